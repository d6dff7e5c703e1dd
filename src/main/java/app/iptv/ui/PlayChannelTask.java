/*
 * Fetches a channel's stream address from the play API on a background thread, decrypts it and
 * hands it to MX Player. doInBackground builds the request from the channel code and TvActivity's
 * static session, reads crypt_url from each channel element, and stores the Blowfish-decrypted
 * text in urls[0]. onPostExecute reads that same slot, so the caller's array carries the result
 * between threads. Playback needs the pro or the ad edition of MX Player; with neither installed,
 * the user is sent to the store page instead.
 */
package app.iptv.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.melvizo.tvapp.TvActivity;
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

public final class PlayChannelTask extends AsyncTask {
    public final TvActivity activity;
    public final String channelCode;
    /**
     * One-slot result holder shared with the caller; only index 0 is read or written, so the array
     * needs at least one element.
     */
    public final String[] urls;

    public final String title;

    @Override
    public final Object doInBackground(Object[] objArr) {
        Cipher cipher;
        XmlFetcher xmlFetcher = new XmlFetcher();
        String urlString = activity.getResources().getString(R.string.api_url) + "tv/ch/play_v3/?q=auto&c=" + channelCode
                + "&user_loggedsession=" + TvActivity.session;
        String response = xmlFetcher.fetchUrl(urlString);
        Log.e("XML", response);
        Document doc = null;
        try {
            // A parse failure leaves doc null, which skips decryption and leaves urls[0] as the
            // caller set it.
            doc = xmlFetcher.parseXml(response);
        } catch (DOMException e) {
        }
        if (doc != null) {
            NodeList nodeList = doc.getElementsByTagName("channel");
            // Each channel element overwrites urls[0], so when there are several, the last one
            // wins.
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element channel = (Element) nodeList.item(i);
                urls[0] = xmlFetcher.getTagText(channel, "crypt_url");
                // Decoding the Base64 text yields an 8-byte IV followed by the ciphertext.
                byte[] data = Base64.decode(urls[0], Base64.DEFAULT);
                String nativeKey = TvActivity.getNativeKey();
                // The key bytes are the UTF-8 encoding of the string returned by
                // TvActivity.getNativeKey.
                SecretKeySpec key = new SecretKeySpec(nativeKey.getBytes(StandardCharsets.UTF_8), "Blowfish");
                // The first 8 bytes are the IV, the rest is the ciphertext
                byte[] iv = Arrays.copyOfRange(data, 0, 8);
                // Example: a 24-byte payload splits into an 8-byte IV and 16 bytes of ciphertext,
                // which is two Blowfish blocks; a payload under 8 bytes makes this copy throw.
                byte[] encrypted = Arrays.copyOfRange(data, 8, data.length);
                IvParameterSpec ivSpec = new IvParameterSpec(iv);
                try {
                    cipher = Cipher.getInstance("BLOWFISH/CBC/PKCS5Padding");
                } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                    e.printStackTrace();
                    cipher = null;
                }
                try {
                    cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
                } catch (InvalidKeyException | InvalidAlgorithmParameterException e) {
                    e.printStackTrace();
                }
                // Starts empty, so a padding or block-size failure sets urls[0] to an empty string
                // rather than keeping the encrypted text.
                byte[] decrypted = new byte[0];
                try {
                    decrypted = cipher.doFinal(encrypted);
                } catch (BadPaddingException | IllegalBlockSizeException e) {
                    e.printStackTrace();
                }
                urls[0] = new String(decrypted);
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        Log.d("url", urls[0]);
        TvActivity tvActivity = this.activity;
        String url = urls[0];
        String title = this.title;
        // Both editions are checked, but when neither is installed only the free edition's store
        // page is opened.
        if (!tvActivity.isPackageInstalled("com.mxtech.videoplayer.pro") && !tvActivity.isPackageInstalled("com.mxtech.videoplayer.ad")) {
            Toast.makeText(tvActivity.getApplicationContext(), "Please install MX Player", Toast.LENGTH_SHORT).show();
            tvActivity.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("market://details?id=com.mxtech.videoplayer.ad")));
        } else {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.parse(url), "*/mkv");
            // When both editions are installed, the pro edition is used; each edition has its own
            // activity class name.
            if (!tvActivity.isPackageInstalled("com.mxtech.videoplayer.pro")) {
                intent.setPackage("com.mxtech.videoplayer.ad");
                intent.setClassName("com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ad.ActivityScreen");
            } else {
                intent.setPackage("com.mxtech.videoplayer.pro");
                intent.setClassName("com.mxtech.videoplayer.pro", "com.mxtech.videoplayer.ActivityScreen");
            }
            intent.putExtra("secure_uri", true);
            intent.putExtra("title", title);
            intent.putExtra("position", 0);
            // MX Player is asked to start at position 0 and to return a result, which comes back
            // to TvActivity with request code 0.
            intent.putExtra("return_result", true);
            tvActivity.startActivityForResult(intent, 0);
        }
    }

    public PlayChannelTask(TvActivity tvActivity, String channelCode, String[] urls,String title) {
        this.activity = tvActivity;
        this.channelCode = channelCode;
        this.urls = urls;
        this.title = title;

    }
}
