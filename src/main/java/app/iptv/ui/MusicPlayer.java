/*
 * Fetches the version file on a background thread and turns the text of each music element into a
 * URL in the caller's array at the same index. On the UI thread it plays the first of these
 * through the main activity's MediaPlayer. The array is also handed to MusicCompletionListener,
 * which works with the activity's nextTrack index. Playback is set up only on API 21 or later.
 */
package app.iptv.ui;

import android.media.AudioAttributes;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.melvizo.tvapp.MainActivity;
import com.uptv.v3.R;

import java.io.IOException;
import java.net.URL;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Loads the music list from the version file and starts playing the first entry
public final class MusicPlayer extends AsyncTask {
    public final MainActivity activity;
    /**
     * The array needs at least as many slots as there are music elements, because slot i receives
     * the i-th element.
     */
    public final URL[] urls;
    public MusicPlayer(MainActivity activity, URL[] urls) {
        this.activity = activity;
        this.urls = urls;
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        XmlFetcher fetcher = new XmlFetcher();
        String version_url = activity.getResources().getString(R.string.version_url);
        String xml = fetcher.fetchUrl(version_url);
        Log.e("XML", String.valueOf(xml));
        Document document = null;
        try {
            document = fetcher.parseXml(xml);
        } catch (DOMException ignored) {

        }
        if (document != null) {
            NodeList nodeList = document.getElementsByTagName("music");
            for (int i = 0; i < nodeList.getLength(); i++) {

                //get the music
                Element element = (Element) nodeList.item(i);

                Log.d("music", element.getTextContent());

                try {
                    // A malformed address throws MalformedURLException, which is an IOException,
                    // so its slot stays null while later entries still load.
                    URL streamUrl = new URL(element.getTextContent());
                    urls[i] = streamUrl;
                }catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }
        return null;
    }

    @Override
    public final void onPostExecute(Object o) {
        super.onPostExecute(o);
        // No track read (failed request, unparsable version file or no music element): no music.
        if (urls[0] == null) {
            return;
        }
        activity.musicUrl = urls[0].toString();
        Log.d("Playing Music", activity.musicUrl);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // The attributes mark the stream as media music, and they are applied before
            // setDataSource and prepareAsync.
            activity.mediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .build()
            );

            try {
                // If setDataSource throws, the error is only logged and prepareAsync is still
                // called.
                activity.mediaPlayer.setDataSource(activity.musicUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // prepareAsync returns at once, and the end of preparation is reported to the
            // PreparedListener registered next.
            activity.mediaPlayer.prepareAsync();

            activity.mediaPlayer.setOnPreparedListener(new PreparedListener(MusicPlayer.this, 1));

            // Index 0 is loading now, so 1 is the next entry to play.
            activity.nextTrack = 1;
            activity.mediaPlayer.setOnCompletionListener(new MusicCompletionListener(MusicPlayer.this,urls));

        }

    }

}
