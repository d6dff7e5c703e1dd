/*
 * Fetches a channel's playback data in the background, decrypts its stream address and opens it in
 * MX Player on the UI thread. doInBackground requests play_v3 for channelId with the shared
 * session and parses the XML. For each channel element it Base64-decodes crypt_url, decrypts it
 * with Blowfish in CBC mode keyed by the native key, and writes the plaintext into urls[0]. The
 * urls array is the only state shared by the two phases, since onPostExecute plays whatever
 * urls[0] holds. When no MX Player edition is installed, it opens the store page instead.
 */
package app.iptv.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.melvizo.tvapp.SportChannelsActivity;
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

public final class ChannelStreamTask extends AsyncTask {
    public final SportChannelsActivity activity;
    public final String channelId;
    /**
     * Single-slot output holder: doInBackground writes index 0 and onPostExecute reads it, so the
     * caller must pass an array with at least one element.
     */
    public final String[] urls;
    public final String title;

    public ChannelStreamTask(SportChannelsActivity activity, String channelId,
                             String[] urls, String title) {
        this.activity = activity;
        this.channelId = channelId;
        this.urls = urls;
        this.title = title;
    }

    public final Object doInBackground(Object[] objArr) {
        XmlFetcher xmlFetcher = new XmlFetcher();
        // The request URL is built by plain concatenation, so channelId and the session value are
        // sent without URL encoding.
        String xml = xmlFetcher.fetchUrl(activity.getResources().getString(R.string.api_url) + "tv/ch/play_v3/?q=auto&c=" + channelId + "&user_loggedsession=" + SportChannelsActivity.session);
        Log.e("XML", xml);
        Document parseXml = null;
        try {
            parseXml = xmlFetcher.parseXml(xml);
        } catch (DOMException e) {
        }
        if (parseXml != null) {
            NodeList nodeList = parseXml.getElementsByTagName("channel");
            // Each channel element overwrites urls[0], so when the response holds several channels
            // the last one is the one played.
            for (int i = 0; i < nodeList.getLength(); i++) {
                String encstr = xmlFetcher.getTagText((Element) nodeList.item(i), "crypt_url");
                urls[0] = encstr;
                String nativeSt = SportChannelsActivity.getNativeKey();
                // For example, a 40-byte decoded payload splits into an
                // 8-byte IV and 32 bytes of ciphertext.
                byte[] decryption = Base64.decode(encstr, Base64.DEFAULT);
                // The key bytes are the UTF-8 encoding of the native key string, so its byte
                // length, not its character count, is what Blowfish sees.
                SecretKeySpec skeySpec = new SecretKeySpec(nativeSt.getBytes(StandardCharsets.UTF_8), "Blowfish");
                // The first 8 bytes of the payload are the IV, the rest is the ciphertext.
                byte[] iv = Arrays.copyOfRange(decryption, 0, 8);
                byte[] msg = Arrays.copyOfRange(decryption, 8, decryption.length);
                IvParameterSpec ivSpec = new IvParameterSpec(iv);
                Cipher cipher = null;
                try {
                    // JCA transformation names are case-insensitive, so BLOWFISH resolves to
                    // Blowfish; PKCS5 padding requires the ciphertext after the IV to be a whole
                    // number of 8-byte blocks.
                    cipher = Cipher.getInstance("BLOWFISH/CBC/PKCS5Padding");
                } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                    e.printStackTrace();
                }
                try {
                    cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
                } catch (InvalidKeyException | InvalidAlgorithmParameterException e) {
                    e.printStackTrace();
                }
                // If doFinal throws, this empty array stays in place and urls[0] ends up as an
                // empty string.
                byte[] decryptedVal = new byte[0];
                try {
                    decryptedVal = cipher.doFinal(msg);
                } catch (BadPaddingException | IllegalBlockSizeException e) {
                    e.printStackTrace();
                }
                // new String without a charset uses the platform default, which is UTF-8 on
                // Android.
                String decryptedUrl = new String(decryptedVal);
                urls[0] = decryptedUrl;
            }
        }
        return null;
    }

    /**
     * Runs on the UI thread after doInBackground returns, so starting activities and showing
     * toasts are allowed here.
     */
    public final void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        Log.d("url", urls[0]);
        SportChannelsActivity sportChannelsActivity = activity;
        // With neither edition present, it shows a toast, opens the store listing for the free
        // edition and returns without playing.
        if (!sportChannelsActivity.isPackageInstalled("com.mxtech.videoplayer.pro") &&
                !sportChannelsActivity.isPackageInstalled("com.mxtech.videoplayer.ad")) {
            Toast.makeText(sportChannelsActivity.getApplicationContext(),
                    "Please install MX Player", Toast.LENGTH_SHORT).show();
            sportChannelsActivity.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("market://details?id=com.mxtech.videoplayer.ad")));
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.parse(urls[0]), "*/mkv");
        // The pro edition is preferred whenever it is installed. The two editions differ in both
        // package name and player activity class path.
        if (!sportChannelsActivity.isPackageInstalled("com.mxtech.videoplayer.pro")) {
            intent.setPackage("com.mxtech.videoplayer.ad");
            intent.setClassName("com.mxtech.videoplayer.ad",
                    "com.mxtech.videoplayer.ad.ActivityScreen");
        } else {
            intent.setPackage("com.mxtech.videoplayer.pro");
            intent.setClassName("com.mxtech.videoplayer.pro",
                    "com.mxtech.videoplayer.ActivityScreen");
        }
        intent.putExtra("secure_uri", true);
        intent.putExtra("title", title);
        intent.putExtra("position", 0);
        intent.putExtra("return_result", true);
        // Request code 0 together with the return_result extra lets the activity get the player's
        // result back in onActivityResult.
        sportChannelsActivity.startActivityForResult(intent, 0);
    }
}
