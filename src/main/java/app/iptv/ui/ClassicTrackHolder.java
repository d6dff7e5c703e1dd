/*
 * Gets the play data for the title open in VodPlayerClassic and hands it to the player.
 * doInBackground requests play data for the current audio choice and decrypts crypt_url; it also
 * requests and decrypts a url for each other audio code, and the reply fields land in this task's
 * public strings. onPostExecute checks, in order, the session, the package and the link. It then
 * builds the audio, subtitle and quality lists with their click handlers and starts playback at
 * the resume position. The click handlers receive this task, so its fields stay readable after it
 * finishes.
 */
package app.iptv.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.melvizo.tvapp.MainActivity;
import com.melvizo.tvapp.VodPlayer2;
import com.melvizo.tvapp.VodPlayerClassic;
import com.uptv.v3.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * VodPlayerClassic's play-data task: asks vod/play_uptv for the title with the player's audio,
 * quality and subtitle choices, fills the audio, subtitle and quality lists and starts the stream.
 * The list click handlers reach the player through owner.
 */
public final class ClassicTrackHolder extends AsyncTask<Object, Object, Object> {
    public final VodPlayerClassic owner;

    /**
     * Stays "" until the fetch; both doInBackground and onPostExecute compare it with "session
     * failed".
     */
    public String response = "";
    public String hasPackage = "";
    /**
     * The "0" default parses to 0, so when no lastpos arrives the player's own resume position is
     * kept.
     */
    public String lastPosition = "0";
    /**
     * "" means there is no usable link. It stays "" when no movie element arrives or decryption
     * fails, and onPostExecute then closes the player.
     */
    public String streamUrl = "";
    public String resolutions = "";
    public String selectedResolution = "";
    public String audio = "";
    public String fullAudio = "";
    public String selectedAudio = "";
    public String subsAvailable = "";
    public String selectedSubs = "";
    /**
     * One playable url per audio code, in the order of the audio codes.
     */
    public String[] audioUrls = new String[0];

    public ClassicTrackHolder(VodPlayerClassic player) {
        this.owner = player;
    }

    /**
     * The play request for one audio code. Series use the episode id, the others the CODE extra;
     * "vip" sends no subs parameter.
     */
    public final String playUrl(String sound) {
        String type = owner.getIntent().getStringExtra("TYPE");
        // Example: TYPE "vip" gives xxx, "vod" or "movie" gives movie, and any other value gives
        // series. The TYPE extra must be present, or equals throws.
        String vodType = type.equals("vip") ? "xxx" : type.equals("vod") || type.equals("movie") ? "movie" : "series";
        String contentId = vodType.equals("series") ? owner.episodeId : owner.getIntent().getStringExtra("CODE");
        String url = owner.getResources().getString(R.string.api_url) + "vod/play_uptv/?user_loggedsession=" + VodPlayerClassic.session
                + "&screen=" + owner.screenSize + "&vod_type=" + vodType + "&vod_content_id=" + contentId
                + "&vod_sound=" + sound + "&res=" + owner.quality;
        if (!vodType.equals("xxx")) {
            // A subUrl of "na" is sent as "auto"; any other value is sent as is.
            url = url + "&subs=" + (owner.subUrl.equals("na") ? "auto" : owner.subUrl);
        }
        return url;
    }

    /**
     * Base64, then the 8-byte IV and Blowfish/CBC under the native key; "" when it cannot be read.
     */
    public static String decrypt(String cryptUrl) {
        try {
            // The HTML entity and the CDATA markers are stripped first, so only Base64 text
            // reaches the decoder.
            byte[] data = Base64.decode(cryptUrl.replace("&amp;", "&").replace("<![CDATA[", "").replace("]]>", ""), Base64.DEFAULT);
            SecretKeySpec key = new SecretKeySpec(VodPlayer2.getNativeKey().getBytes(StandardCharsets.UTF_8), "Blowfish");
            Cipher cipher = Cipher.getInstance("BLOWFISH/CBC/PKCS5Padding");
            // The first 8 bytes are the IV and the rest is ciphertext. A payload shorter than 8
            // bytes makes the second copyOfRange throw, which ends in "".
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Arrays.copyOfRange(data, 0, 8)));
            return new String(cipher.doFinal(Arrays.copyOfRange(data, 8, data.length)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * One grid_item row per value, the value kept under key.
     */
    public final SimpleAdapter listAdapter(String[] values, String key) {
        // Example: values {"720","1080"} with key "res" give two rows, each shown in item1.
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        for (String value : values) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(key, value);
            rows.add(map);
        }
        return new SimpleAdapter(owner.getApplicationContext(), rows, R.layout.grid_item, new String[]{key}, new int[]{R.id.item1});
    }

    @Override
    public final Object doInBackground(Object... params) {
        XmlFetcher fetcher = new XmlFetcher();
        // Uses the player's chosen audio code when the index is within audioCodes, and "pref"
        // otherwise, since audioCodes may be null on the first run. The index must not be
        // negative.
        String sound = owner.audioCodes != null && owner.selectedAudioIndex < owner.audioCodes.length ? owner.audioCodes[owner.selectedAudioIndex] : "pref";
        String url = playUrl(sound);
        // The session is masked before the URL is logged.
        Log.e("callurl", url.replace("user_loggedsession=" + VodPlayerClassic.session, "user_loggedsession=***"));
        response = fetcher.fetchUrl(url);
        Log.e("XML", response);
        // A plain "session failed" reply skips parsing and the audio requests; onPostExecute
        // reports it.
        if (response.equals("session failed")) {
            return null;
        }
        Document doc = null;
        try {
            doc = fetcher.parseXml(response);
        } catch (DOMException e) {
        }
        if (doc != null) {
            NodeList users = doc.getElementsByTagName("user");
            // These loops keep the last element's values when several elements arrive.
            for (int i = 0; i < users.getLength(); i++) {
                hasPackage = fetcher.getTagText((Element) users.item(i), "has_package");
            }
            NodeList movies = doc.getElementsByTagName("movie");
            for (int i = 0; i < movies.getLength(); i++) {
                Element movie = (Element) movies.item(i);
                lastPosition = fetcher.getTagText(movie, "lastpos");
                streamUrl = decrypt(fetcher.getTagText(movie, "crypt_url"));
                resolutions = fetcher.getTagText(movie, "res");
                selectedResolution = fetcher.getTagText(movie, "res_selected");
                audio = fetcher.getTagText(movie, "audio");
                fullAudio = fetcher.getTagText(movie, "audio_full");
                selectedAudio = fetcher.getTagText(movie, "audio_selected");
                subsAvailable = fetcher.getTagText(movie, "subs_available");
                selectedSubs = fetcher.getTagText(movie, "subs_selected");
            }
        }
        // The audio list switches streams directly, so each other audio code is asked for its own
        // url.
        String[] codes = audio.split(",");
        audioUrls = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            // Example: with audio "th,en" and sound "th", only "en" needs its own request.
            if (codes[i].equals(sound) || codes[i].equals(selectedAudio)) {
                audioUrls[i] = streamUrl;
                continue;
            }
            Document audioDoc = null;
            try {
                // The requests run one after another on this thread, so each extra audio code adds
                // a full round trip before playback.
                audioDoc = fetcher.parseXml(fetcher.fetchUrl(playUrl(codes[i])));
            } catch (DOMException e) {
            }
            // Set first, so an unparsable reply leaves "" for that code.
            audioUrls[i] = "";
            if (audioDoc != null) {
                NodeList audioMovies = audioDoc.getElementsByTagName("movie");
                for (int j = 0; j < audioMovies.getLength(); j++) {
                    audioUrls[i] = decrypt(fetcher.getTagText((Element) audioMovies.item(j), "crypt_url"));
                }
            }
        }
        // Replaced after the loop, so the next run's selectedAudioIndex indexes into these codes.
        owner.audioCodes = codes;
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The session failure is checked first because in that case no other field was filled.
        if (response.equals("session failed")) {
            Toast.makeText(owner.getApplicationContext(), "Error Session Failed , Please Login Again.", Toast.LENGTH_LONG).show();
            // Logs out in the background, opens MainActivity and closes the player.
            new VodPlayerClassicLogoutTask(owner).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, owner);
            owner.startActivity(new Intent(owner.getApplicationContext(), MainActivity.class));
            owner.finish();
            return;
        }
        // Only the exact string "0" blocks playback; an empty has_package lets playback go on.
        if (hasPackage.equals("0")) {
            Toast.makeText(owner.getApplicationContext(), "You do not have a package for this content", Toast.LENGTH_SHORT).show();
            owner.finish();
            return;
        }
        if (streamUrl.equals("")) {
            Toast.makeText(owner.getApplicationContext(), "Video link Error", Toast.LENGTH_SHORT).show();
            owner.finish();
            return;
        }

        // The rows come from audio_full, while audioUrls follows the order of audio; both are
        // passed to the handler together.
        String[] labels = fullAudio.split(",");
        owner.audioListView.setAdapter(listAdapter(labels, "audiocode"));
        owner.audioListView.setOnItemClickListener(new ItemClickHandler(this, audioUrls, labels, 1));
        owner.audioButton.setText("Audio: " + selectedAudio);

        // Each available subtitle is burnt into the stream by the server; "off" asks for none.
        ArrayList<HashMap<String, String>> subtitles = new ArrayList<HashMap<String, String>>();
        // An empty string would split into one blank row, so it is checked first and yields an
        // empty list.
        if (!subsAvailable.equals("")) {
            for (String lang : subsAvailable.split(",")) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("lang", lang);
                // Example: "th,off" gives the rows th (burn) and off (off), each with suburl set
                // to its language.
                map.put("subtype", lang.equals("off") ? "off" : "burn");
                map.put("suburl", lang);
                subtitles.add(map);
            }
        }
        owner.subsListView.setAdapter(new SimpleAdapter(owner.getApplicationContext(), subtitles, R.layout.grid_item, new String[]{"lang"}, new int[]{R.id.item1}));
        owner.subsListView.setOnItemClickListener(new PackageItemClickListener(this, subtitles, 6));
        owner.subsText.setText("Subs: " + selectedSubs);

        // An empty res field still gives one blank quality row, since "".split(",") returns {""}.
        String[] qualities = resolutions.split(",");
        owner.qualityList.setAdapter(listAdapter(qualities, "res"));
        owner.qualityList.setOnItemClickListener(new ItemClickHandler2(this, qualities, 8));
        owner.qualityButton.setText("Quality: " + selectedResolution);

        // A position the player already holds wins over the server's lastpos.
        int lastpos = 0;
        try {
            // A lastpos that is not a number counts as 0.
            lastpos = Integer.parseInt(lastPosition);
        } catch (NumberFormatException e) {
        }
        // Example: with resumePosition 0 and lastpos "120", playback starts at 120; with
        // resumePosition 45, it stays at 45.
        if (owner.resumePosition == 0 && lastpos > 0) {
            owner.resumePosition = lastpos;
        }
        owner.currentUrl = streamUrl;
        owner.savedPosition = owner.resumePosition;
        owner.startPlayback();
    }
}
