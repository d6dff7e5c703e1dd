/*
 * Fetches a channel's play data in the background, decrypts the stream URL and then hands it to an
 * external video player. doInBackground calls the API with the channel and Tv_Home's session and
 * takes crypt_url from each channel element. It Base64-decodes that value and decrypts it with
 * Blowfish in CBC mode using Tv_Home's native key, then writes the result to liveUrl[0].
 * onPostExecute reads that slot on the UI thread and starts a player if one is installed,
 * otherwise it opens the store page.
 */
package app.iptv.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.melvizo.tvapp.Tv_Home;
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

public final class StreamUrlTask extends AsyncTask {
    public final Tv_Home home;
    public final String channel;
    /**
     * The caller's array must have at least one element; only slot 0 is used, and it also carries
     * the result back.
     */
    public final String[] liveUrl;
    public final String title;

    public StreamUrlTask(final Tv_Home tv_Home, final String channel, final String[] liveUrl, final String title) {
        this.home = tv_Home;
        this.channel = channel;
        this.liveUrl = liveUrl;
        this.title = title;
    }

    @Override
    public final Object doInBackground(final Object... array) {
        Document document = null;
        final XmlFetcher fetcher = new XmlFetcher();
        final String xml = fetcher.fetchUrl(this.home.getResources().getString(R.string.api_url) + "tv/ch/play_v3/?q=auto&c=" + this.channel + "&user_loggedsession=" + Tv_Home.session);
        Log.e("XML", xml);
        try {
            document = fetcher.parseXml(xml);
        } catch (DOMException ex) {
        }
        if (document != null) {
            final NodeList nodes = document.getElementsByTagName("channel");
            // Each channel element overwrites liveUrl[0], so the last one wins; with no elements
            // the slot keeps the caller's value.
            for (int i = 0; i < nodes.getLength(); ++i) {
                final Element element = (Element) nodes.item(i);
                this.liveUrl[0] = fetcher.getTagText(element, "crypt_url");
                final byte[] decoded = Base64.decode(this.liveUrl[0], Base64.DEFAULT);
                final String nativeKey = Tv_Home.getNativeKey();
                // The UTF-8 bytes of the native key string are used directly as the raw Blowfish
                // key.
                final SecretKeySpec key = new SecretKeySpec(nativeKey.getBytes(StandardCharsets.UTF_8), "Blowfish");
                // the first 8 bytes are the IV, the rest is the ciphertext
                final byte[] ivBytes = Arrays.copyOfRange(decoded, 0, 8);
                // For example, 40 decoded bytes give an 8-byte IV and 32 bytes of ciphertext, four
                // 8-byte Blowfish blocks; fewer than 8 decoded bytes make this copyOfRange throw
                // IllegalArgumentException.
                final byte[] encrypted = Arrays.copyOfRange(decoded, 8, decoded.length);
                final IvParameterSpec iv = new IvParameterSpec(ivBytes);
                Cipher cipher = null;
                try {
                    cipher = Cipher.getInstance("BLOWFISH/CBC/PKCS5Padding");
                } catch (NoSuchAlgorithmException | NoSuchPaddingException ex2) {
                    ex2.printStackTrace();
                }
                try {
                    cipher.init(Cipher.DECRYPT_MODE, key, iv);
                } catch (InvalidKeyException | InvalidAlgorithmParameterException ex3) {
                    ex3.printStackTrace();
                }
                // If doFinal fails, the empty array remains, so liveUrl[0] ends up as an empty
                // string.
                byte[] decrypted = new byte[0];
                try {
                    decrypted = cipher.doFinal(encrypted);
                } catch (BadPaddingException | IllegalBlockSizeException ex4) {
                    ex4.printStackTrace();
                }
                this.liveUrl[0] = new String(decrypted);
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(final Object o) {
        super.onPostExecute(o);
        Log.d("url", this.liveUrl[0]);
        final Tv_Home home = this.home;
        final String url = this.liveUrl[0];

        final String title = this.title;
        // mx is the package opened in the store when neither player package is installed.
        String mx = "com.mxtech.videoplayer.ad";
        if( home.isPackageInstalled("com.mxtech.videoplayer.pro") || home.isPackageInstalled("com.mxtech.videoplayer.ad") ){
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.parse(url), "*/mkv");
            // The pro package is preferred when both are present; naming the activity class sends
            // the intent straight to it without a chooser.
            if( home.isPackageInstalled("com.mxtech.videoplayer.pro") ){
                intent.setPackage("com.mxtech.videoplayer.pro");
                intent.setClassName("com.mxtech.videoplayer.pro", "com.mxtech.videoplayer.ActivityScreen");
            }else{
                intent.setPackage("com.mxtech.videoplayer.ad");
                intent.setClassName("com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ad.ActivityScreen");
            }

            intent.putExtra("secure_uri", true);
            intent.putExtra("title", title);
            intent.putExtra("position", 0);
            intent.putExtra("return_result", true);
            home.startActivityForResult(intent, 0);
        }else{
            // With no player installed, the user gets a toast and a market: link to install one.
            Toast.makeText(home.getApplicationContext(), "Please install MX Player", Toast.LENGTH_SHORT).show();
            home.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + mx)));
        }
    }
}
