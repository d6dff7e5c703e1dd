/*
 * Requests a channel's play reply from the API on a background thread. It takes the encrypted
 * stream address from each channel element and decrypts it with Blowfish in CBC mode, using the
 * key from HomeActivity.getNativeKey. On the UI thread it then passes the result to the home
 * activity's player launcher. The caller supplies one-element arrays for the crypt text, start
 * position and decrypted address; the task writes into slot 0, so the caller can read the values
 * back after it runs.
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

// Fetches and decrypts a channel's stream URL, then opens it from the start
public final class ChannelCryptTask extends AsyncTask {
    public final HomeActivity activity;
    public final String channelId;
    public final String[] cryptUrls;
    public final String[] startPositions;
    public final String[] decryptedUrls;
    public final String title;
    /**
     * The arrays are stored as passed and both task methods use index 0, so each needs at least
     * one slot.
     */
    public ChannelCryptTask(HomeActivity activity, String channelId, String[] cryptUrls, String[] startPositions, String[] decryptedUrls, String title) {
        this.activity = activity;
        this.channelId = channelId;
        this.cryptUrls = cryptUrls;
        this.startPositions = startPositions;
        this.decryptedUrls = decryptedUrls;
        this.title = title;
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        XmlFetcher fetcher = new XmlFetcher();
        // The channel id and the static session id are joined into the query unencoded.
        String xmlUrl = activity.getResources().getString(R.string.api_url) + "tv/ch/play_v3/?c=" + channelId + "&user_loggedsession=" + HomeActivity.sessionId;

        String xml = fetcher.fetchUrl(xmlUrl);

        Log.d("XML", xml);
        Document document = null;
        try {
            // A DOMException from parsing is swallowed, which leaves document null and skips the
            // loop.
            document = fetcher.parseXml(xml);
        } catch (DOMException ignored) {

        }
        if (document != null) {
            NodeList nodeList = document.getElementsByTagName("channel");
            // Every channel element overwrites slot 0, so the last one wins; with none, the arrays
            // keep the caller's values.
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                cryptUrls[0] = fetcher.getTagText(element, "crypt_url");
                // Live channels get a start of "0" rather than a saved position.
                startPositions[0] = "0"; //lastpos
                // Turns an escaped ampersand back into "&" and strips any CDATA markers left in
                // the tag text, so that Base64.decode sees only the payload.
                cryptUrls[0] = cryptUrls[0].replace("&amp;", "&");
                cryptUrls[0] = cryptUrls[0].replace("<![CDATA[", "");
                cryptUrls[0] = cryptUrls[0].replace("]]>", "");
                Log.d("crypturl", cryptUrls[0]);
                // Example: a 40-byte payload splits into an 8-byte IV and 32 bytes of ciphertext,
                // which is a whole number of 8-byte Blowfish blocks.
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
                // If doFinal throws, decrypted stays empty and the address becomes "" instead of
                // null.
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
        Log.d("url", decryptedUrls[0]);
        String url = decryptedUrls[0];
        // Whenever a channel element was parsed, startPositions[0] is "0", so start is 0.
        int start = Integer.valueOf(startPositions[0]);
        activity.openInMxPlayer(url, title, start);

    }

}
