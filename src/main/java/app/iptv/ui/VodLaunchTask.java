/*
 * Requests a movie's play reply for the activity's screen size, with sound and resolution "auto",
 * on a background thread. From each movie element it reads crypt_url and lastpos into slot 0 of
 * the caller's arrays. It decrypts the address with Blowfish in CBC mode, using the key from
 * HomeActivity.getNativeKey and the first 8 Base64-decoded bytes as the IV. On the UI thread it
 * opens the result in the player at the saved position. The caller's one-element arrays let the
 * caller read every value back.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.melvizo.tvapp.HomeActivity;
import com.uptv.v3.R;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Fetches and decrypts a movie's stream URL, then opens it with the last position
public final class VodLaunchTask extends AsyncTask {
    public final HomeActivity activity;

    public final String title;

    public final String[] cryptUrls;
    public final String[] lastPositions;
    public final String[] decryptedUrls;
    public final String contentId;
    /**
     * Always "auto", because the constructor takes no resolution.
     */
    public final String resolution;
    public VodLaunchTask(HomeActivity activity, String contentId, String[] cryptUrls, String[] lastPositions, String[] decryptedUrls, String title) {
        this.activity = activity;
        this.resolution = "auto";
        this.contentId = contentId;
        this.cryptUrls = cryptUrls;
        this.lastPositions = lastPositions;
        this.decryptedUrls = decryptedUrls;
        this.title = title;
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        XmlFetcher fetcher = new XmlFetcher();
        // The session id, content id and screen size are joined into the query unencoded.
        String xmlUrl = activity.getResources().getString(R.string.api_url) + "vod/play_uptv/?user_loggedsession=" + HomeActivity.sessionId + "&screen=" + activity.screenSize + "&vod_type=" + "movie" + "&vod_content_id=" + contentId + "&vod_sound=" + "auto" + "&res=" + resolution;

        String xml = fetcher.fetchUrl(xmlUrl);

        Log.d("XML", String.valueOf(xml));
        Document document = null;
        try {
            // A DOMException leaves document null, so the loop is skipped.
            document = fetcher.parseXml(xml);
        } catch (DOMException ignored) {

        }
        if (document != null) {
            NodeList nodeList = document.getElementsByTagName("movie");
            // Each movie element overwrites slot 0, so the last one wins; with none, the arrays
            // keep the caller's values.
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                cryptUrls[0] = fetcher.getTagText(element, "crypt_url");
                // The position is kept as text and parsed only on the UI thread.
                lastPositions[0] = fetcher.getTagText(element, "lastpos");
                // Turns an escaped ampersand back into "&" and strips any CDATA markers, so that
                // Base64.decode sees only the payload.
                cryptUrls[0] = cryptUrls[0].replace("&amp;", "&");
                cryptUrls[0] = cryptUrls[0].replace("<![CDATA[", "");
                cryptUrls[0] = cryptUrls[0].replace("]]>", "");
                Log.d("crypturl", cryptUrls[0]);
                // Example: a 24-byte payload splits into an 8-byte IV and 16 bytes of ciphertext,
                // which is two Blowfish blocks.
                byte[] data = Base64.decode(cryptUrls[0], Base64.DEFAULT);
                String key = HomeActivity.getNativeKey();
                // The key bytes are the UTF-8 encoding of the native key string.
                SecretKeySpec spec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "Blowfish");
                // the first 8 bytes are the IV, the rest is the ciphertext
                byte[] iv = Arrays.copyOfRange(data, 0, 8);
                byte[] encryptedText = Arrays.copyOfRange(data, 8, data.length);
                IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
                Cipher cipher = null;
                try {
                    cipher = Cipher.getInstance("BLOWFISH/CBC/PKCS5Padding");
                } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                    e.printStackTrace();
                }
                try {
                    cipher.init(Cipher.DECRYPT_MODE, spec, ivParameterSpec);
                } catch (InvalidKeyException | InvalidAlgorithmParameterException e) {
                    e.printStackTrace();
                }
                // If doFinal throws, decrypted stays empty and the address becomes "".
                byte[] decrypted = new byte[0];
                try {
                    decrypted = cipher.doFinal(encryptedText);
                } catch (BadPaddingException | IllegalBlockSizeException e) {
                    e.printStackTrace();
                }
                // new String(byte[]) decodes with the platform default charset.
                decryptedUrls[0] = new String(decrypted);

            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object o) {
        super.onPostExecute(o);
        // This is the address written by doInBackground, or the caller's initial value if no movie
        // element was parsed.
        String url = decryptedUrls[0];
        // A movie element without lastpos leaves it empty, and playback starts at 0.
        int start = lastPositions[0].isEmpty() ? 0 : Integer.valueOf(lastPositions[0]);
        // Example: a lastpos of "1250" opens the movie with start 1250.
        activity.openInMxPlayer(url, title, start);

    }

}
