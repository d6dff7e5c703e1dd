/*
 * Downloads an APK from the apk_url string resource to download/app.apk on external storage, then
 * passes it to the system installer only if its signing certificates equal those of the running
 * app. doInBackground streams the response in 1 KiB chunks and moves the progress dialog forward
 * in whole megabytes. On an I/O failure it posts an error toast to the UI thread. onPostExecute
 * runs after success and failure alike and always reopens the same fixed path, so the signature
 * check decides whether the installer is started or an error toast is shown.
 */
package app.iptv.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.melvizo.tvapp.OtherSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public final class ApkDownloadTask2 extends AsyncTask {
    public final OtherSetting setting;
    public final String apkUrl;
    public final ProgressDialog progressDialog;

    public ApkDownloadTask2(OtherSetting activity, ProgressDialog progressDialog) {
        this.setting = activity;
        this.apkUrl = activity.getString(com.uptv.v3.R.string.apk_url);
        this.progressDialog = progressDialog;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        try {
            URL url = new URL(this.apkUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.connect();
            // mkdirs returns false when the folder already exists, and the result is ignored, so
            // an existing download folder is reused.
            File downloadDir = new File(Environment.getExternalStorageDirectory() + "/download/");
            downloadDir.mkdirs();
            File apkFile = new File(downloadDir, "app.apk");
            FileOutputStream fos = new FileOutputStream(apkFile);
            InputStream is = connection.getInputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int bytesRead = is.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                // Progress is the file's size so far in whole megabytes, read before this chunk is
                // written and truncated by integer division: 3,500,000 bytes / 1024 = 3417, then /
                // 1024 = 3, so the dialog shows 3.
                int downloadedMB = (int) ((apkFile.length() / 1024) / 1024);
                this.progressDialog.setProgress(downloadedMB);
                fos.write(buffer, 0, bytesRead);
            }
            fos.close();
            is.close();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            // a toast can only be shown from the UI thread
            this.setting.runOnUiThread(() ->
                    Toast.makeText(this.setting.getApplicationContext(), "Update error!", Toast.LENGTH_LONG).show());
            return null;
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        File apkFile = new File(Environment.getExternalStorageDirectory() + "/download/app.apk");
        // A missing or unparsable file yields no archive info, so it fails here the same way as a
        // file signed by someone else.
        if (!hasMatchingSignature(apkFile)) {
            Toast.makeText(this.setting.getApplicationContext(), "Update error!", Toast.LENGTH_LONG).show();
            return;
        }
        Intent installIntent = new Intent("android.intent.action.VIEW");
        // A file:// URI may not leave the app from Android 7; the FileProvider lets the installer read it.
        installIntent.setDataAndType(FileProvider.getUriForFile(this.setting, "com.uptv.v3.fileprovider", apkFile), "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, and the new-task flag starts it
        // in its own task.
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        this.setting.startActivity(installIntent);
        // The settings screen closes once the installer has been launched.
        this.setting.finish();
    }

    /**
     * Compares signer lists with Arrays.equals, so both apps need the same number of signatures
     * with equal certificates in the same order. An archive that can't be read, one with no
     * signatures, or a failed lookup of this app's own package all give false.
     */
    private boolean hasMatchingSignature(File apkFile) {
        PackageManager pm = this.setting.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(this.setting.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
