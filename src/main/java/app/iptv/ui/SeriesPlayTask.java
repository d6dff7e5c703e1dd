/*
 * Starts playback of a series episode in MX Player. doInBackground queries the play endpoint and
 * fills one-slot arrays shared with the caller: the user's has_package flag, the last playback
 * position and the stream URL. The URL is decrypted with Blowfish in CBC mode, keyed by
 * SerieDetails.getNativeKey. onPostExecute then closes the screen if the user has no package, or
 * opens the store if neither MX Player edition is installed. Otherwise it launches the installed
 * edition at the saved position.
 */
package app.iptv.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.melvizo.tvapp.SerieDetails;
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

public final class SeriesPlayTask extends AsyncTask<Object, String, Object> {
    public final SerieDetails activity;
    public final String vodId;
    /**
     * These one-slot holders are written by doInBackground and read in onPostExecute. AsyncTask
     * runs the two in that order, so the values written in the background are visible afterwards.
     */
    public final String[] packageStatus;
    public final String[] cryptUrl;
    public final String[] lastPosition;
    public final String title;

    public SeriesPlayTask(SerieDetails activity, String vodId, String[] packageStatus, String[] cryptUrl, String[] lastPosition, String title) {
        this.activity = activity;
        this.vodId = vodId;
        this.packageStatus = packageStatus;
        this.cryptUrl = cryptUrl;
        this.lastPosition = lastPosition;
        this.title = title;
    }

    @Override
    public final Object doInBackground(Object... params) {
        XmlFetcher fetcher = new XmlFetcher();
        // The session, screen size and episode id go into the query string without encoding.
        String playUrl = activity.getResources().getString(R.string.api_url) + "vod/play_uptv/?user_loggedsession=" + SerieDetails.sessionId + "&screen=" + activity.screenSize + "&vod_type=series&vod_content_id=" + vodId;
        String xmlResponse = fetcher.fetchUrl(playUrl);
        Log.e("XML", xmlResponse);
        Document doc = null;
        try {
            doc = fetcher.parseXml(xmlResponse);
        } catch (DOMException ignored) {
        }
        if (doc != null) {
            NodeList nodes = doc.getElementsByTagName("user");
            // With several user elements, the last has_package value wins. Likewise, each movie
            // element below replaces the URL and position written by the one before it.
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                packageStatus[0] = fetcher.getTagText(e, "has_package");
            }
        }
        if (doc != null) {
            NodeList nodes = doc.getElementsByTagName("movie");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                cryptUrl[0] = fetcher.getTagText(e, "crypt_url");
                lastPosition[0] = fetcher.getTagText(e, "lastpos");
                // The crypt_url text is Base64, and decoding it yields the raw IV-plus-ciphertext
                // bytes split below.
                byte[] crypted = Base64.decode(cryptUrl[0], Base64.DEFAULT);
                String native_key = SerieDetails.getNativeKey();
                // The key bytes are the UTF-8 encoding of the native key string; Blowfish accepts
                // keys of varying length.
                SecretKeySpec key = new SecretKeySpec(native_key.getBytes(StandardCharsets.UTF_8), "Blowfish");
                // The first 8 bytes are the IV, the rest is the encrypted URL
                byte[] iv_vect = Arrays.copyOfRange(crypted, 0, 8);
                byte[] etext = Arrays.copyOfRange(crypted, 8, crypted.length);
                // Blowfish uses a 64-bit block, which is why the IV is exactly 8 bytes; CBC needs
                // it to decrypt the first block.
                IvParameterSpec iv = new IvParameterSpec(iv_vect);
                Cipher cipher = null;
                try {
                    cipher = Cipher.getInstance("BLOWFISH/CBC/PKCS5Padding");
                } catch (NoSuchAlgorithmException | NoSuchPaddingException ex) {
                    ex.printStackTrace();
                }
                try {
                    cipher.init(Cipher.DECRYPT_MODE, key, iv);
                } catch (InvalidKeyException | InvalidAlgorithmParameterException ex) {
                    ex.printStackTrace();
                }
                // If doFinal throws, result stays empty and the URL becomes an empty string.
                byte[] result = new byte[0];
                try {
                    result = cipher.doFinal(etext);
                } catch (BadPaddingException | IllegalBlockSizeException ex) {
                    ex.printStackTrace();
                }
                // This uses the platform default charset, which on Android is UTF-8.
                cryptUrl[0] = new String(result);
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        String url = cryptUrl[0];
        // lastpos must be decimal integer text, or Integer.valueOf throws NumberFormatException on
        // the main thread.
        int lastPos = Integer.valueOf(lastPosition[0]).intValue();
        // Only the exact text 0 blocks playback; any other value lets playback proceed.
        if (packageStatus[0].equals("0")) {
            Toast.makeText(activity.getApplicationContext(), "You do not have a package for this content", Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
        String videoTitle = title;
        // Playback needs either the pro or the free MX Player edition. When neither is present,
        // the store page for the free edition opens and nothing plays.
        if (!activity.isPackageInstalled("com.mxtech.videoplayer.pro") && !activity.isPackageInstalled("com.mxtech.videoplayer.ad")) {
            Toast.makeText(activity.getApplicationContext(), "Please install MX Player", Toast.LENGTH_SHORT).show();
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.mxtech.videoplayer.ad")));
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        // setDataAndType sets both values at once, because calling setData and setType separately
        // would clear the other one.
        intent.setDataAndType(Uri.parse(url), "*/mkv");
        // The pro edition is used whenever it is installed. Each edition has its own package and
        // activity class name.
        if (!activity.isPackageInstalled("com.mxtech.videoplayer.pro")) {
            intent.setPackage("com.mxtech.videoplayer.ad");
            intent.setClassName("com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ad.ActivityScreen");
        } else {
            intent.setPackage("com.mxtech.videoplayer.pro");
            intent.setClassName("com.mxtech.videoplayer.pro", "com.mxtech.videoplayer.ActivityScreen");
        }
        // The extras carry a flag, the title, the start position from lastpos and a request for a
        // result, which comes back through startActivityForResult with request code 0.
        intent.putExtra("secure_uri", true);
        intent.putExtra("title", videoTitle);
        intent.putExtra("position", lastPos);
        intent.putExtra("return_result", true);
        activity.startActivityForResult(intent, 0);
    }
}
