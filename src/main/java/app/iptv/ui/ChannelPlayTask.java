/*
 * Requests playback data for a live channel, decrypts its stream address, and then either starts
 * the player or handles a missing package or a failed session. doInBackground stores the raw reply
 * on the player activity, along with the parsed crypt_url, zap code, has_package flag and
 * decrypted URL. onPostExecute reads those same activity fields on the UI thread to choose a
 * branch, so it relies on doInBackground having filled them. On success it releases any previous
 * player, starts a new one on the decrypted URL and launches a now-playing lookup for the same
 * channel.
 */
package app.iptv.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.melvizo.tvapp.HomeActivity;
import com.melvizo.tvapp.MainActivity;
import com.melvizo.tvapp.TvExoPlayerActivityNative;
import com.uptv.v3.R;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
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

public final class ChannelPlayTask extends AsyncTask {
    public final TvExoPlayerActivityNative activity;
    public final String channelCode;

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Either condition stops playback. has_package "0" means no package covers the channel,
        // and a raw reply equal to "session failed" means the server rejected the session. The
        // session check compares the whole reply text, not a parsed element.
        if (this.activity.hasPackage.equals("0") || this.activity.playResponse.equals("session failed")) {
            Activity act;
            if (this.activity.playResponse.equals("session failed")) {
                // On a session failure this logs out in the background and opens the login screen.
                // It then closes this player and, further down, the home screen, so neither stays
                // on the back stack.
                new TvLogoutTask2(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
                Intent i = new Intent(TvExoPlayerActivityNative.instance, MainActivity.class);
                TvExoPlayerActivityNative.instance.startActivity(i);
                Toast.makeText(TvExoPlayerActivityNative.instance, "Session Fail ,Please Login Again", Toast.LENGTH_SHORT).show();
                this.activity.finish();
                act = HomeActivity.instance;
            } else {
                Toast.makeText(this.activity.getApplicationContext(), "You do not have a package for this content", Toast.LENGTH_SHORT).show();
                // Without a package, only this player screen is closed after the toast.
                act = this.activity;
            }

            // HomeActivity.instance is null when HomeActivity was never opened (the classic home).
            if (act != null) act.finish();
        } else {
            Log.e("url_channel", this.activity.streamUrl);
        // The previous instance is released before startPlayer creates its replacement for the new
        // stream URL.
        if (this.activity.player != null) {
            this.activity.player.setPlayWhenReady(true);
            this.activity.player.release();
        }
            this.activity.startPlayer(this.activity.streamUrl);

            // The now-playing lookup starts only after the player does, with a fresh empty list to
            // collect its results.
            new PlayerNowPlayingTask(activity, channelCode, new ArrayList()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
        }

    }

    public ChannelPlayTask(TvExoPlayerActivityNative activity, String chCode) {
        this.activity = activity;
        this.channelCode = chCode;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        XmlFetcher fetcher = new XmlFetcher();
        activity.playResponse = fetcher.fetchUrl(activity.getResources().getString(R.string.api_url) + "tv/ch/play_uptv/?c=" + this.channelCode + "&screen=" + activity.screenSize + "&user_loggedsession=" + TvExoPlayerActivityNative.session);
        Log.e("XML", activity.playResponse);
        Document doc = null;

        try {
            doc = fetcher.parseXml(activity.playResponse);
        } catch (DOMException e) {
        }

        if (doc != null) {
            NodeList channels = doc.getElementsByTagName("channel");
            // With several channel elements, each one overwrites the activity fields, so the last
            // element decides what plays.
            for(int i=0; i< channels.getLength(); ++i) {
                Element channel = (Element)channels.item(i);
                activity.cryptUrl =fetcher.getTagText(channel, "crypt_url");
                activity.currentZapCode =fetcher.getTagText(channel, "zap");
                Log.e("currzap", activity.currentZapCode);
                activity.hasPackage =fetcher.getTagText(channel, "has_package");
                // crypt_url holds an 8-byte IV followed by the Blowfish-encrypted stream URL
                byte[] decodedByte = Base64.decode(activity.cryptUrl, Base64.DEFAULT);
                // The key string comes from a native method, and its UTF-8 bytes form the Blowfish
                // key.
                String key = TvExoPlayerActivityNative.getNativeKey();

                SecretKeySpec skeyspec=new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8),"Blowfish");
                // Blowfish uses 8-byte blocks, so the first 8 decoded bytes are the CBC IV and the
                // rest is ciphertext. For example, a 40-byte decode gives bytes 0 to 7 as the IV
                // and 32 bytes of ciphertext, a multiple of 8 as PKCS5 padding requires.
                byte[] iv=Arrays.copyOfRange(decodedByte, 0, 8);
                byte[] secretMessage=Arrays.copyOfRange(decodedByte, 8, decodedByte.length);

                IvParameterSpec iv1=new IvParameterSpec(iv);
                Cipher cipher = null;
                try {
                    cipher = Cipher.getInstance("BLOWFISH/CBC/PKCS5Padding");
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                }
                try {
                    cipher.init(Cipher.DECRYPT_MODE, skeyspec,iv1);
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (InvalidAlgorithmParameterException e) {
                    e.printStackTrace();
                }
                // Starts as an empty array, so if doFinal throws, the stream URL becomes an empty
                // string rather than a value from an earlier channel.
                byte[] decrypted = new byte[0];
                try {
                    decrypted = cipher.doFinal(secretMessage);
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                } catch (IllegalBlockSizeException e) {
                    e.printStackTrace();
                }
                // new String(decrypted) uses the platform default charset, which on Android is
                // UTF-8.
                activity.streamUrl = new String(decrypted);
            }

        }

        return null;
    }
}
