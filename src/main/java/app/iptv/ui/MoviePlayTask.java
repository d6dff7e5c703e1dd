/*
 * Requests play data for the current movie, then records whether the user has a package, the
 * resume position and an encrypted stream URL. It decrypts that URL, and on the UI thread either
 * closes the details screen or hands the URL to an external player. Results travel through
 * single-element String arrays supplied by the caller. Only slot 0 is used: it is written in
 * doInBackground and read in onPostExecute. The URL arrives as Base64, where the first 8 bytes are
 * a Blowfish CBC IV, and the key comes from MovieDetails.getNativeKey.
 */
package app.iptv.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.melvizo.tvapp.MovieDetails;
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class MoviePlayTask extends AsyncTask {
    public final MovieDetails details;
    /**
     * Slot 0 holds has_package from the last user element, and "0" means no package.
     */
    public final String[] packageStatus;
    public final String[] urls;
    public final String[] lastPositions;
    public final String title;

    @Override
    public final Object doInBackground(Object[] params) {
        XmlFetcher fetcher = new XmlFetcher();
        String xmlUrl;
        xmlUrl = details.getResources().getString(R.string.api_url) + "vod/play_uptv/?user_loggedsession=" + MovieDetails.session + "&screen=" + details.screenSize + "&vod_type=movie&vod_content_id=" + details.movieCode;

        // When the intent's movie_youtubeid extra equals "xxx", the request is rebuilt with
        // vod_type=xxx instead of movie. The extras and that key must be present, or equals is
        // called on null.
        if (details.getIntent().getExtras().getString("movie_youtubeid").equals("xxx")) {
            xmlUrl = details.getResources().getString(R.string.api_url) + "vod/play_uptv/?user_loggedsession=" + MovieDetails.session + "&screen=" + details.screenSize + "&vod_type=xxx&vod_content_id=" + details.movieCode;
        }

        String xml = fetcher.fetchUrl(xmlUrl);
        Log.e("XML", xml);
        Document doc = null;

        try {
            doc = fetcher.parseXml(xml);
        } catch (org.w3c.dom.DOMException ignored) {
        }

        if (doc != null) {
            NodeList nl = doc.getElementsByTagName("user");

            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                // Each user element overwrites slot 0, so the last one wins.
                packageStatus[0] = fetcher.getTagText(e, "has_package");
            }
        }

        if (doc != null) {
            NodeList nl = doc.getElementsByTagName("movie");

            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                urls[0] = fetcher.getTagText(e, "crypt_url");
                lastPositions[0] = fetcher.getTagText(e, "lastpos");
                // The decoded bytes are split below and are not used as text.
                byte[] byteData = Base64.decode(urls[0], Base64.DEFAULT);
                byte[] ivBytes;
                byte[] encBytes;
                String key = MovieDetails.getNativeKey();
                // The key string's UTF-8 bytes become the Blowfish key directly, with no
                // derivation step.
                SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "Blowfish");
                // The first 8 bytes are the IV, the rest is the encrypted URL
                ivBytes = Arrays.copyOfRange(byteData, 0, 8);
                // Blowfish works on 8-byte blocks, so the IV is one block long. Example: 40
                // decoded bytes give an 8-byte IV and 32 bytes, or 4 blocks, of ciphertext. If
                // fewer than 8 bytes are decoded, this copyOfRange throws
                // IllegalArgumentException, because its start is past its end.
                encBytes = Arrays.copyOfRange(byteData, 8, byteData.length);
                IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
                Cipher cipher = null;

                try {
                    cipher = Cipher.getInstance("BLOWFISH/CBC/PKCS5Padding");
                } catch (NoSuchAlgorithmException | NoSuchPaddingException e2) {
                    e2.printStackTrace();
                }

                try {
                    cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
                } catch (InvalidKeyException | InvalidAlgorithmParameterException e2) {
                    e2.printStackTrace();
                }

                // If doFinal throws, decBytes stays zero-length, and urls[0] becomes an empty
                // string.
                byte[] decBytes = new byte[0];

                try {
                    decBytes = cipher.doFinal(encBytes);
                } catch (BadPaddingException | IllegalBlockSizeException e2) {
                    e2.printStackTrace();
                }

                // The decrypted bytes are decoded with the platform's default charset.
                urls[0] = new String(decBytes);
            }
        }

        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        String url = urls[0];
        // Integer.valueOf throws NumberFormatException when lastpos is null or not a whole number,
        // and this happens before the package check.
        int pos = Integer.valueOf(lastPositions[0]);

        // Only the exact value "0" blocks playback, and any other has_package value plays.
        if (packageStatus[0].equals("0")) {
            Toast.makeText(details.getApplicationContext(), "You do not have a package for this content", Toast.LENGTH_SHORT).show();
            // finish closes the movie details screen after the toast.
            details.finish();
        } else {
            playMovie(url, title, pos);
        }
    }

    public MoviePlayTask(MovieDetails details, String[] packageStatus, String[] urls, String[] lastPositions, String title) {
        this.details = details;
        this.packageStatus = packageStatus;
        this.urls = urls;
        this.lastPositions = lastPositions;
        this.title = title;
    }

    /**
     * Prefers the first player package checked when it is installed, and otherwise uses the
     * second. The intent carries the title, the resume position and return_result, and is started
     * with request code 0 so that MovieDetails receives the result. If neither package is
     * installed, a toast is shown and a store listing for the second package is opened instead.
     */
    private void playMovie(String url, String title, int position) {
        if (details.isPackageInstalled("com.mxtech.videoplayer.pro") || details.isPackageInstalled("com.mxtech.videoplayer.ad")) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.parse(url), "*/mkv");
            if (!this.details.isPackageInstalled("com.mxtech.videoplayer.pro")) {
                intent.setPackage("com.mxtech.videoplayer.ad");
                intent.setClassName("com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ad.ActivityScreen");
            } else {
                intent.setPackage("com.mxtech.videoplayer.pro");
                intent.setClassName("com.mxtech.videoplayer.pro", "com.mxtech.videoplayer.ActivityScreen");
            }

            intent.putExtra("secure_uri", true);
            intent.putExtra("title", title);
            intent.putExtra("position", position);
            intent.putExtra("return_result", true);
            details.startActivityForResult(intent, 0);
        } else {
            Toast.makeText(this.details.getApplicationContext(), "Please install MX Player", Toast.LENGTH_SHORT).show();
            details.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.mxtech.videoplayer.ad")));
        }
    }
}
