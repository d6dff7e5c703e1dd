/*
 * Browses recordings kept under "streambox/recordings" on external storage. onCreate lists the
 * entries of that folder by name in a ListView. When an entry becomes selected, by D-pad or
 * trackball focus rather than a tap, the listener scans that entry's folder. A .jpg found there
 * becomes the thumbnail, and an .mkv supplies the size in whole megabytes and the last-modified
 * date for the detail texts.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.uptv.v3.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecActivity extends Activity {

    public ListView listView1;
    public ImageView imgThumb;
    public TextView txtFilesize;
    public TextView txtDate;

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rec);

        listView1 = (ListView) findViewById(R.id.listView);
        imgThumb = (ImageView) findViewById(R.id.imgThumb);
        txtFilesize = (TextView) findViewById(R.id.txtFileSize);
        txtDate = (TextView) findViewById(R.id.txtFileDate);
        TextView txtDuration = (TextView) findViewById(R.id.txtFileDuration);


        String pathName = Environment.getExternalStorageDirectory() + File.separator + "streambox/recordings";
        File f = new File(pathName);
        // listFiles returns null when the folder is missing or cannot be read; the empty array
        // then gives an empty list.
        File[] files = f.listFiles();
        if (files == null) {
            files = new File[0];
        }


        // final so the anonymous listener can capture it; a list position indexes straight into
        // this array.
        final String[] names = new String[files.length];

        for(int i =0;i<names.length;i++){
            names[i] = files[i].getName();
        }

        ArrayAdapter<String> windAdapter = new ArrayAdapter<>
                (this, R.layout.list_recording, names);
        listView1.setAdapter(windAdapter);
        listView1.setOnItemClickListener(new RecordingClickListener());

        listView1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                File videoFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "streambox/recordings/" + names[position]);
                String thumbnail = "";
                long filesize = 0;
                String date = "";
                // Only folders are scanned; a plain file in recordings leaves thumbnail, size and
                // date at their empty defaults.
                if (videoFolder.isDirectory()) {
                    String[] dirFiles = videoFolder.list();
                    // When several files match, the last .jpg and the last .mkv in list order win.
                    for (int c = 0; c < dirFiles.length; c++) {
                        if (dirFiles[c].endsWith(".jpg")) {
                            thumbnail = dirFiles[c];
                        }
                        if (dirFiles[c].endsWith(".mkv")) {
                            String imagePath = Environment.getExternalStorageDirectory() + File.separator + "streambox/recordings/" + names[position] + "/" + dirFiles[c];
                            File file = new File(imagePath);
                            long fileSizeInBytes = file.length();
                            // Integer division truncates: a 1,572,864-byte file gives 1536 KB and
                            // then 1 MB, and anything under 1 MB shows as 0MB.
                            long fileSizeInKB = fileSizeInBytes / 1024;
                            long fileSizeInMB = fileSizeInKB / 1024;
                            filesize = fileSizeInMB;

                            Date lastModDate = new Date(file.lastModified());
                            // Shows a two-digit day and month followed by a four-digit year,
                            // separated by slashes.
                            SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");

                            date = sdf2.format(lastModDate);
                        }
                    }
                }


                // With no thumbnail found the path ends at the folder itself; decodeFile then
                // returns null, which clears the image view.
                Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + File.separator + "streambox/recordings/" + names[position] + "/" + thumbnail);
                imgThumb.setImageBitmap(bitmap);
                txtFilesize.setText(String.valueOf(filesize) + "MB");
                txtDate.setText(String.valueOf(date));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private class RecordingClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

        }
    }
}
