/*
 * Asks the VOD play endpoint for one movie's stream, decrypts the returned URL, and hands it to MX
 * Player with the saved resume position. Results pass from doInBackground to onPostExecute through
 * one-slot arrays supplied by the caller: hasPackage, cryptUrls and lastPositions. If has_package
 * is "0", the activity is closed with a message. Otherwise the task launches MX Player, preferring
 * the pro package, or opens its store page when neither package is installed. onPostExecute reads
 * all three slots, so the caller must fill them with non-null values first.
 */
package app.iptv.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.melvizo.tvapp.PrivateActivity;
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

public final class PlayMovieTask extends AsyncTask<Void, Void, Void> {
    public final PrivateActivity activity;
    /**
     * One-slot output arrays shared with the caller. Only index 0 is read or written.
     */
    public final String[] hasPackage;
    public final String[] cryptUrls;
    public final String[] lastPositions;
    public final String title;

    public PlayMovieTask(final PrivateActivity activity, final String[] hasPackage,
                                       final String[] cryptUrls, final String[] lastPositions, final String title) {
        this.activity = activity;
        this.hasPackage = hasPackage;
        this.cryptUrls = cryptUrls;
        this.lastPositions = lastPositions;
        this.title = title;
    }

    @Override
    public Void doInBackground(final Void... args) {

        XmlFetcher fetcher = new XmlFetcher();
        // Session, screen size and the activity's content code go into the query.
        String url = this.activity.getResources().getString(R.string.api_url)+"vod/play_uptv" + "/?user_loggedsession="
                + PrivateActivity.session + "&screen=" + this.activity.screenSize
                + "&vod_type=movie" + "&vod_content_id="
                + this.activity.contentCode;
        // With the row's youtube id "xxx" (kept in youtubeId) the request uses vod_type=xxx
        // instead of movie. Every other parameter is the same.
        if (this.activity.youtubeId.equals("xxx")) {
            url = this.activity.getResources().getString(R.string.api_url)+"vod/play_uptv" + "/?user_loggedsession="
                    + PrivateActivity.session + "&screen=" + this.activity.screenSize
                    + "&vod_type=xxx" + "&vod_content_id="
                    + this.activity.contentCode;
        }
        String xml = fetcher.fetchUrl(url);
        Log.e("xmlurl", url.replaceAll("user_loggedsession=[^&]*", "user_loggedsession=***"));
        Log.e("XML", String.valueOf(xml));
        Document doc = null;
        try {
            doc = fetcher.parseXml(xml);
        } catch (DOMException ignored) {
        }
        if (doc != null) {
            // Process XML
            NodeList nodes = doc.getElementsByTagName("user");

            // If several user elements come back, the last one's has_package is kept.
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                this.hasPackage[0] = fetcher.getTagText(e, "has_package");
            }
        }

        if (doc != null) {
            // Process XML
            NodeList nodes = doc.getElementsByTagName("movie");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                // Each movie element overwrites slot 0, so only the last one's URL and position
                // are kept.
                this.cryptUrls[0] = fetcher.getTagText(e, "crypt_url");
                this.lastPositions[0] = fetcher.getTagText(e, "lastpos");

                    // the first 8 bytes are the IV, the rest is the encrypted URL
                    byte[] decoded = Base64.decode(this.cryptUrls[0], Base64.DEFAULT);
                    // The key comes from getNativeKey, and its UTF-8 bytes form the Blowfish key.
                    String key = PrivateActivity.getNativeKey();

                    SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8),"Blowfish");
                    // For example, a 40-byte decoded value gives an 8-byte IV and 32 bytes of
                    // ciphertext, which CBC with PKCS5 padding turns back into 24 to 31 bytes of
                    // text.
                    byte[] iv = Arrays.copyOfRange(decoded, 0, 8);
                    byte[] message = Arrays.copyOfRange(decoded, 8, decoded.length);
                    IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

                    Cipher cipher = null;
                    try {
                        cipher = Cipher.getInstance("BLOWFISH/CBC/PKCS5Padding");
                    }  catch (NoSuchAlgorithmException | NoSuchPaddingException e1) {
                        e1.printStackTrace();
                    }
                    try {
                        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);
                    }  catch (InvalidKeyException| InvalidAlgorithmParameterException e1) {
                        e1.printStackTrace();
                    }

                    // results starts empty, so a padding or block-size failure leaves slot 0 as an
                    // empty string rather than the encrypted text.
                    byte[] results = new byte[0];
                    try {
                        results = cipher.doFinal(message);
                    } catch (BadPaddingException | IllegalBlockSizeException e1) {
                        e1.printStackTrace();
                    }
                    // The decrypted bytes are turned into text with the platform's default
                    // charset.
                    this.cryptUrls[0] = new String(results);
                }



        }
        return null;
    }

    @Override
    public void onPostExecute(Void args) {
        super.onPostExecute(args);

        Log.e("url", this.cryptUrls[0]);

            String streamUrl = this.cryptUrls[0];
            // An empty lastpos (no movie element was read) starts at 0; any other value must be a
            // decimal integer string, or this conversion throws on the UI thread.
            int lastpos = this.lastPositions[0].isEmpty() ? 0 : Integer.valueOf(this.lastPositions[0]);

            // has_package is compared as the string "0". Any other value, including empty, takes
            // the play path.
            if (this.hasPackage[0].equals("0")) {

                Toast.makeText(this.activity.getApplicationContext(),
                        "You do not have a package for this content",
                        Toast.LENGTH_SHORT).show();
                    this.activity.finish();


            } else {
                PrivateActivity callerActivity = this.activity;
                String title = this.title;
                    // Either package counts as installed. Only when both are missing does the
                    // store page for the .ad package open.
                    if (!callerActivity.isPackageInstalled("com.mxtech.videoplayer.pro")
                            && !callerActivity.isPackageInstalled("com.mxtech.videoplayer.ad")) {
                        Toast.makeText(callerActivity.getApplicationContext(), "Please install MX Player", Toast.LENGTH_SHORT).show();
                        callerActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.mxtech.videoplayer.ad")));
                    } else {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        Uri videoUri = Uri.parse(streamUrl);
                        i.setDataAndType(videoUri, "*/mkv");
                        // The pro package is used whenever it is installed, and the free one only
                        // otherwise. Their screen class names differ in package path.
                        if (!callerActivity.isPackageInstalled("com.mxtech.videoplayer.pro")) {
                            i.setPackage("com.mxtech.videoplayer.ad");
                            i.setClassName("com.mxtech.videoplayer.ad",
                                    "com.mxtech.videoplayer.ad.ActivityScreen");
                        } else {
                            i.setPackage("com.mxtech.videoplayer.pro");
                            i.setClassName("com.mxtech.videoplayer.pro",
                                    "com.mxtech.videoplayer.ActivityScreen");
                        }

                        // The player gets the title, lastpos as its start position and a request
                        // to return a result, which comes back to the activity under request code
                        // 0.
                        i.putExtra("secure_uri", true);
                        i.putExtra("title", title);
                        i.putExtra("position", lastpos);
                        i.putExtra("return_result", true);
                        callerActivity.startActivityForResult(i, 0);
                    }
            }


    }
}
