/*
 * Resolves a sports channel's stream URL and opens it in an external video player. doInBackground
 * fetches play_v3 XML for the channel id and the current session. For each channel element it
 * Base64-decodes crypt_url and decrypts it with Blowfish in CBC mode under the key from
 * SportActivity.getNativeKey, leaving the result in the caller's urls[0]. onPostExecute then
 * starts the pro player package if it is installed, else the ad-supported one. If neither is
 * present, it opens the store listing so the user can install one.
 */
package app.iptv.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.melvizo.tvapp.SportActivity;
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

public final class StreamUrlTask2 extends AsyncTask {
    public final SportActivity activity;
    public final String channelId;
    public final String[] urls;
    public final String title;

    public StreamUrlTask2(SportActivity activity, String channelId, String[] urls, String title) {
        this.activity = activity;
        this.channelId = channelId;
        this.urls = urls;
        this.title = title;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        XmlFetcher fetcher = new XmlFetcher();
        String streamUrl = this.activity.getResources().getString(R.string.api_url) + "tv/ch/play_v3/?q=auto&c=" + this.channelId + "&user_loggedsession=" + SportActivity.session;
        String xml = fetcher.fetchUrl(streamUrl);
        Log.e("XML", xml);
        Document doc = null;
        try {
            doc = fetcher.parseXml(xml);
        } catch (DOMException e) {
            doc = null;
        }
        if (doc != null) {
            NodeList channels = doc.getElementsByTagName("channel");
            for (int i = 0; i < channels.getLength(); i++) {
                Element element = (Element) channels.item(i);
                // Each channel element overwrites urls[0], so with several elements only the last
                // decrypted URL is used.
                this.urls[0] = fetcher.getTagText(element, "crypt_url");
                byte[] decoded = Base64.decode(this.urls[0], Base64.DEFAULT);
                String key = SportActivity.getNativeKey();
                // The key string's UTF-8 bytes are used directly as the raw Blowfish key.
                SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "Blowfish");
                // the first 8 bytes are the IV, the rest is the ciphertext
                byte[] iv = Arrays.copyOfRange(decoded, 0, 8);
                // Example: 48 decoded bytes give an 8-byte IV and 40 bytes of ciphertext. With
                // Blowfish's 8-byte block and PKCS5 padding, the ciphertext length must be a
                // multiple of 8, or doFinal throws IllegalBlockSizeException.
                byte[] encrypted = Arrays.copyOfRange(decoded, 8, decoded.length);
                IvParameterSpec ivSpec = new IvParameterSpec(iv);
                Cipher cipher = null;
                try {
                    cipher = Cipher.getInstance("BLOWFISH/CBC/PKCS5Padding");
                } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                    e.printStackTrace();
                }
                try {
                    cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
                } catch (InvalidKeyException | InvalidAlgorithmParameterException e2) {
                    e2.printStackTrace();
                }
                // If doFinal throws, the empty array stays, so urls[0] becomes an empty string
                // rather than the still-encrypted text.
                byte[] decrypted = new byte[0];
                try {
                    decrypted = cipher.doFinal(encrypted);
                } catch (BadPaddingException | IllegalBlockSizeException e3) {
                    e3.printStackTrace();
                }
                // new String decodes with the platform default charset, which is UTF-8 on Android.
                this.urls[0] = new String(decrypted);
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        Log.e("url", this.urls[0]);
        SportActivity activity = this.activity;
        String url = this.urls[0];
        String title = this.title;
        // The pro package wins when both are installed; the ad-supported one is used only when the
        // pro one is absent.
        if ((activity.isPackageInstalled("com.mxtech.videoplayer.pro")) || (activity.isPackageInstalled("com.mxtech.videoplayer.ad"))) {
            Intent intentMx = new Intent("android.intent.action.VIEW");
            intentMx.setDataAndType(Uri.parse(url), "*/mkv");
            if (!activity.isPackageInstalled("com.mxtech.videoplayer.pro")) {
                intentMx.setPackage("com.mxtech.videoplayer.ad");
                intentMx.setClassName("com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ad.ActivityScreen");
            } else {
                intentMx.setPackage("com.mxtech.videoplayer.pro");
                intentMx.setClassName("com.mxtech.videoplayer.pro", "com.mxtech.videoplayer.ActivityScreen");
            }
            intentMx.putExtra("secure_uri", true);
            intentMx.putExtra("title", title);
            intentMx.putExtra("position", 0);
            intentMx.putExtra("return_result", true);
            // startActivityForResult with request code 0 sends the player's result back to this
            // activity's onActivityResult.
            activity.startActivityForResult(intentMx, 0);
            return;
        }
        Toast.makeText(activity.getApplicationContext(), "Please install MX Player", Toast.LENGTH_SHORT).show();
        // The store link targets the ad-supported package, the one this branch would fall back to.
        Intent installIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.mxtech.videoplayer.ad"));
        activity.startActivity(installIntent);
    }
}
