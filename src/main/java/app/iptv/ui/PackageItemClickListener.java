/*
 * Handles taps in several list screens, with kind choosing how owner and items are cast and what a
 * tap at position i does. Kinds 0 and 2 ask the user to confirm a package and pass its code to
 * DialogClickListener3. Kind 1 opens movie details, kind 3 sends a server choice to the API and
 * closes the screen, and kind 4 plays a channel or refuses it. Kind 5 switches video quality and
 * any other kind switches subtitles. Position i indexes items directly, so items must be the same
 * data the adapter shows.
 */
package app.iptv.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.melvizo.tvapp.PinActivity;
import com.melvizo.tvapp.SettingsTvServer;
import com.melvizo.tvapp.TvActivity;
import com.melvizo.tvapp.TvExoPlayerActivityNative;
import com.melvizo.tvapp.VodPlayer2;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PackageItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Fixes the branch and so the types owner and items must have; a mismatched pairing fails with
     * ClassCastException on the first tap.
     */
    public final int kind;
    public final Object owner;
    /**
     * Kind 5 reads it as a String array of quality labels; every other kind reads it as a list of
     * string maps keyed by column name.
     */
    public final Object items;

    public PackageItemClickListener(Object owner, Object items, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        switch (kind) {
            case 0:
            {
                final PackageListTask packageHost = (PackageListTask) owner;
                final ArrayList list = (ArrayList) items;
                // A row without these keys yields null, and a null title is concatenated into the
                // dialog text as the word "null".
                final String package_code = ((HashMap<String, String>) list.get(i)).get("package_code");
                final String package_title = ((HashMap<String, String>) list.get(i)).get("package_title");

                // toString drops the bold styling but keeps the text, so the message is plain:
                // title, two line breaks, prompt text, then the package title.
                final String fromHtml = Html.fromHtml("<b>" + packageHost.activity.getResources().getString(R.string.confirm_package_title) + "</b>" + "<br><br>" + packageHost.activity.getResources().getString(R.string.confirm_package_text) + package_title).toString();
                final AlertDialog.Builder builder = new AlertDialog.Builder(packageHost.activity);
                builder.setMessage(fromHtml);
                builder.setNegativeButton(packageHost.activity.getResources().getString(R.string.generic_no), null);
                // Only the positive button acts, handing the host and the package code to
                // DialogClickListener3. The negative button just closes the dialog.
                builder.setPositiveButton(packageHost.activity.getResources().getString(R.string.generic_ok), new DialogClickListener3(packageHost, package_code, 0));
                final AlertDialog create = builder.create();
                create.show();
                // -2 and -1 are the negative and positive button ids; the buttons exist only after
                // show(), which is why styling comes after it.
                final View button = create.getButton(-2);
                final View button2 = create.getButton(-1);
                button.setBackgroundResource(R.drawable.buttons_touch);
                button2.setBackgroundResource(R.drawable.buttons_touch);
                return;
            }
            case 1:
            {
                final ClassicHomeLoadTask contentListHost = (ClassicHomeLoadTask) this.owner;
                final ArrayList contents = (ArrayList) this.items;
                // Each of the nineteen values is read by key from row i; a missing key passes null
                // rather than failing here.
                contentListHost.activity.openMovieDetails((String) ((HashMap) contents.get(i)).get("content_code"),
                        (String) ((HashMap) contents.get(i)).get("content_name_en"),
                        (String) ((HashMap) contents.get(i)).get("content_youtubeid"),
                        (String) ((HashMap) contents.get(i)).get("content_poster"),
                        (String) ((HashMap) contents.get(i)).get("content_background"),
                        (String) ((HashMap) contents.get(i)).get("content_director"),
                        (String) ((HashMap) contents.get(i)).get("content_actors"),
                        (String) ((HashMap) contents.get(i)).get("content_year"),
                        (String) ((HashMap) contents.get(i)).get("content_studio"),
                        (String) ((HashMap) contents.get(i)).get("content_runtime"),
                        (String) ((HashMap) contents.get(i)).get("content_rating"),
                        (String) ((HashMap) contents.get(i)).get("content_imdbrating"),
                        (String) ((HashMap) contents.get(i)).get("available_res"),
                        (String) ((HashMap) contents.get(i)).get("content_description"),
                        (String) ((HashMap) contents.get(i)).get("content_audio"),
                        (String) ((HashMap) contents.get(i)).get("content_audio_id"),
                        (String) ((HashMap) contents.get(i)).get("content_subtitles"),
                        (String) ((HashMap) contents.get(i)).get("content_lastpos"),
                        (String) ((HashMap) contents.get(i)).get("has_mkv")
                );
                return;
            }
            case 2:
            {
                // Same confirm flow as kind 0, but the context is the host's settings screen and
                // DialogClickListener3 gets mode 1.
                final PackageLoadTask packageListHost = (PackageLoadTask) this.owner;
                final ArrayList list2 = (ArrayList) this.items;
                final String packageCode = (String) ((HashMap) list2.get(i)).get("package_code");
                final String packageTitle = (String) ((HashMap) list2.get(i)).get("package_title");
                final String fromHtml = Html.fromHtml("<b>" + packageListHost.settings.getResources().getString(R.string.confirm_package_title) + "</b>" + "<br><br>" + packageListHost.settings.getResources().getString(R.string.confirm_package_text) + packageTitle).toString();

                final AlertDialog.Builder builder = new AlertDialog.Builder(packageListHost.settings);
                builder.setMessage(fromHtml);
                builder.setNegativeButton(packageListHost.settings.getResources().getString(R.string.generic_no), null);
                builder.setPositiveButton(packageListHost.settings.getResources().getString(R.string.generic_ok), new DialogClickListener3(packageListHost, packageCode, 1));
                final AlertDialog create = builder.create();
                create.show();
                final View button3 = create.getButton(-2);
                final View button4 = create.getButton(-1);
                button3.setBackgroundResource(R.drawable.buttons);
                button3.setFocusable(true);
                // Focus starts on No, so a stray select press on a remote dismisses the dialog
                // instead of confirming.
                button3.requestFocus();
                button4.setBackgroundResource(R.drawable.buttons);
                button4.setFocusable(true);
                return;
            }
            case 3:
            {
                final SettingsTvServer host = (SettingsTvServer) this.owner;
                final ArrayList servers = (ArrayList) this.items;
                final String session  = SettingsTvServer.sessionId;
                final XmlFetcher xmlFetcher = new XmlFetcher();
                // The tapped row's "value" becomes the server_v3 parameter, sent with the static
                // session id from SettingsTvServer.
                xmlFetcher.fetchUrl(host.getResources().getString(R.string.api_url) + "settings/?set=1&server_v3=" + (String) ((HashMap) servers.get(i)).get("value") + "&user_loggedsession=" + SettingsTvServer.sessionId);
                // The screen closes as soon as fetchUrl returns; its result is not read.
                host.finish();
                return;
            }
            case 4:
            {
                final CategoryContentTask categoryTask = (CategoryContentTask) this.owner;
                final ArrayList channels = (ArrayList) this.items;
                final int none = CategoryContentTask.NONE;
                final String s = (String) ((HashMap) channels.get(i)).get("have_package");
                // Only the exact string "1" allows playback; a row without have_package makes s
                // null and equals throws NullPointerException.
                if (s.equals("1")) {
                    TvActivity.channelCode = (String) ((HashMap) channels.get(i)).get("channel_code");
                    TvActivity.channelIcon = (String) ((HashMap) channels.get(i)).get("channel_icon");
                    TvActivity.channelName = (String) ((HashMap) channels.get(i)).get("channel_name");
                    final TvActivity activity = categoryTask.activity;
                    // false opens the built-in player screen; true loads the channel through
                    // PlayChannelTask.
                    if (!activity.extPlayer) {
                        // The built-in player gets code and icon as extras; the name is kept only
                        // in the static field.
                        final Intent intent2 = new Intent(activity, TvExoPlayerActivityNative.class);
                        intent2.putExtra("LASTCHANNEL", TvActivity.channelCode);
                        intent2.putExtra("LASTCHANNELICON", TvActivity.channelIcon);
                        activity.startActivity(intent2);
                    }
                    else {
                        final String channelCode = TvActivity.channelCode;
                        final String channelName = TvActivity.channelName;
                        final String[] array = { "" };
                        TvActivity.channelCode = channelCode;
                        // The task is built before the PIN check but is never run when the PIN
                        // screen is opened instead.
                        final AsyncTask task = new PlayChannelTask(activity, channelCode, array, channelName);
                        // adult channels need the PIN unless private mode is already unlocked
                        if (channelCode.contains("xxx-")) {
                            if (!activity.privateEnabled) {
                                // The picked channel stays in TvActivity's static fields while the
                                // PIN screen is shown.
                                final Intent intent3 = new Intent(activity, PinActivity.class);
                                intent3.putExtra("from", "tv");
                                activity.startActivity(intent3);
                            }
                            else {
                                // THREAD_POOL_EXECUTOR lets the task run alongside other
                                // AsyncTasks instead of queuing behind them; the activity is its
                                // only parameter.
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
                            }
                        }
                        else {
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
                        }
                    }
                }
                else {
                    // Any have_package other than "1" ends here with a toast and changes nothing
                    // else.
                    Toast.makeText(categoryTask.activity.getApplicationContext(), "You do not have a package for this content", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 5:
            {
                final VodPlayer2.loadAfterTask qualityHost = (VodPlayer2.loadAfterTask) this.owner;
                final String[] array3 = (String[]) this.items;
                // items is the String array of quality labels here, so i picks the new preference
                // directly.
                qualityHost.owner.resPref = array3[i];
                // The position is captured before releasePlayer runs, while the player still
                // exists, and loadMovieData then starts loading again.
                qualityHost.owner.resumePosition = (int) qualityHost.owner.player.getCurrentPosition();
                qualityHost.owner.qualityMenu.setText("Quality: " + qualityHost.owner.resPref);
                qualityHost.owner.qualityList.setVisibility(View.GONE);
                qualityHost.owner.qualityMenu.requestFocus();
                qualityHost.owner.bufferLoader.setVisibility(View.VISIBLE);
                qualityHost.owner.releasePlayer();
                qualityHost.owner.loadMovieData();
                return;
            }
            default:
            {
                // Subtitle choice keys off the row's subtype; subUrl "na" marks that no subtitle
                // source was set, and reaching or leaving that state needs a reload at the current
                // position.
                final ClassicTrackHolder classicTrackHolder = (ClassicTrackHolder) this.owner;
                final List subtitles = (List) this.items;
                classicTrackHolder.owner.subsListView.setVisibility(View.GONE);
                final String subType = (String) ((HashMap) subtitles.get(i)).get("subtype");
                classicTrackHolder.owner.subsText.setText("Subs: " + (String) ((HashMap) subtitles.get(i)).get("lang"));
                classicTrackHolder.owner.subsText.requestFocus();
                // For "burn" the side-loaded track is turned off, the new URL stored, and the
                // video reloaded from where it was.
                if (subType.equals("burn")) {
                    classicTrackHolder.owner.subtitleHandler.load("off", null);
                    classicTrackHolder.owner.subUrl = (String) ((HashMap) subtitles.get(i)).get("suburl");
                    classicTrackHolder.owner.resumePosition = classicTrackHolder.owner.videoView.getCurrentPosition();
                    classicTrackHolder.owner.reload();
                }
                if (subType.equals("srt")) {
                    // Checked before subUrl is overwritten on the next line; for example, moving
                    // from "na" to an srt row loads the subs and then reloads.
                    final boolean equals = classicTrackHolder.owner.subUrl.equals("na");
                    classicTrackHolder.owner.subUrl = (String) ((HashMap) subtitles.get(i)).get("suburl");
                    classicTrackHolder.owner.subtitleHandler.load(classicTrackHolder.owner.subUrl, "application/x-subrip");
                    if (equals) {
                        classicTrackHolder.owner.resumePosition = classicTrackHolder.owner.videoView.getCurrentPosition();
                        classicTrackHolder.owner.reload();
                    }
                }
                if (subType.equals("off")) {
                    // Leaving the "na" state reloads with the row's URL; otherwise subtitles are
                    // just switched off without a reload.
                    if (classicTrackHolder.owner.subUrl.equals("na")) {
                        classicTrackHolder.owner.subUrl = (String) ((HashMap) subtitles.get(i)).get("suburl");
                        classicTrackHolder.owner.resumePosition = classicTrackHolder.owner.videoView.getCurrentPosition();
                        classicTrackHolder.owner.reload();
                    }
                    else {
                        classicTrackHolder.owner.subtitleHandler.load("off", null);
                    }
                }
                // A subtype matching none of the three only hides the list and updates the label.
                return;
            }
        }
    }
}
