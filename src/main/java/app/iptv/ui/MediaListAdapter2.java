package app.iptv.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.iptv.log.ApiLogger;
import image.ImageRequest;
import image.ImageScaleType;
import image.ImageTransitions;
import image.Images;

/**
 * Adapter over a list of HashMaps whose keys depend on mode: 0 categories, 1 channels, 2 episodes,
 * 3 movies, any other value seasons. Rows are recycled through convertView, so a branch that
 * changes a view must set it again on each call.
 */
public final class MediaListAdapter2 extends BaseAdapter {

    public ArrayList items;
    public Context context;
    public final int mode;

    /**
     * Count is the live size of the shared list.
     */
    public final int getCount() {
        return this.items.size();
    }

    /**
     * getItem always returns null and getItemId always returns 0, so click handlers must find
     * items by position in the list themselves.
     */
    public final Object getItem(final int n) {
        return null;
    }

    public final long getItemId(final int n) {
        return 0L;
    }

    public final View getView(final int position, View convertView, final ViewGroup viewGroup) {
        // mode is final, so every recycled convertView comes from the same layout and branches
        // never receive another branch's row.
        switch (mode) {
            default:
                if (convertView == null) {
                    convertView = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.season_list,null);
                }

                final ImageView icon_image = (ImageView) convertView.findViewById(R.id.icon_image);

                final TextView txt_title = (TextView)convertView.findViewById(R.id.txt_title);

                // Season thumbnail path, e.g. serie_code "abc" and season_number "2" give
                // image_url + "series/thumbs/abc/S2/thumb.jpg".
                final String imageUrl = this.context.getResources().getString(R.string.image_url) + "series/thumbs/" + (String) ((HashMap) this.items.get(position)).get("serie_code") + "/S" + (String) ((HashMap) this.items.get(position)).get("season_number") + "/thumb.jpg";
                final ImageRequest imageRequest = (ImageRequest)Images.with(this.context).load(imageUrl).fitCenter();
                imageRequest.transition = ImageTransitions.crossFade();
                final ImageRequest placeholderRequest = (ImageRequest)imageRequest.placeholder(R.drawable.placeholder);
                final ImageScaleType scaleTypes = ImageScaleType.CENTER_CROP;
                final ImageRequest scaledRequest = (ImageRequest)placeholderRequest.scaleType(scaleTypes);
                scaledRequest.into(icon_image);

                txt_title.setText((CharSequence)(String) ((HashMap) this.items.get(position)).get("season_title"));
                break;
            case 0:
                if (convertView == null) {
                    final LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
                    convertView = layoutInflater.inflate(R.layout.cats_row_cats_tv, null);
                }
                final TextView txtCatName = (TextView)convertView.findViewById(R.id.txtCatName);
                final HashMap value = (HashMap) this.items.get(position);
                final String key = "category_name";

                final String category_name = (String)value.get(key);
                txtCatName.setText(category_name);
                break;
            case 1:
                final String key2;
                if (convertView == null) {
                    final LayoutInflater layoutInflater2 = (LayoutInflater) this.context.getSystemService("layout_inflater");
                    convertView = layoutInflater2.inflate(R.layout.channels_list_home, null);
                }

                final ImageView icon_image2 = (ImageView) convertView.findViewById(R.id.icon_image);
                final TextView txt_title2 = (TextView)convertView.findViewById(R.id.txt_title);

                final View statusTag = (TextView) convertView.findViewById(R.id.statusTag);
                // Hidden, and the icon shown at full opacity, first because a recycled row may
                // still show the tag and the dimmed icon from an earlier channel.
                statusTag.setVisibility(View.GONE);
                icon_image2.setAlpha(1.0f);

                final HashMap value2 = (HashMap) this.items.get(position);
                key2 = "channel_icon";

                final String channel_icon = (String)value2.get(key2);
                final HashMap value3 = (HashMap) this.items.get(position);
                final String key3 = "channel_name";
                final String channel_name = (String)value3.get(key3);
                txt_title2.setText((CharSequence)channel_name);
                final ImageRequest imageRequest2 = Images.with(this.context.getApplicationContext()).load(channel_icon);
                final ImageRequest placeholderRequest2 = (ImageRequest)imageRequest2.placeholder(R.drawable.loadingchannel);
                final ImageRequest fittedRequest2 = (ImageRequest)placeholderRequest2.fitCenter();
                fittedRequest2.transition = ImageTransitions.crossFade();
                final ImageScaleType scaleType2 = ImageScaleType.CENTER_CROP;
                final ImageRequest scaledRequest2 = (ImageRequest)fittedRequest2.scaleType(scaleType2);
                scaledRequest2.into(icon_image2);
                String getStatus = "";
                final HashMap value4 = (HashMap) this.items.get(position);
                final String val5 = "channel_status";
                getStatus = (String)value4.get(val5);
                final String getStatus2 = "0";
                // A channel_status of "0" shows the tag and dims the icon to 30% opacity.
                final boolean equals = getStatus.equals(getStatus2);
                if (equals) {
                    statusTag.setVisibility(View.VISIBLE);
                    icon_image2.setAlpha(0.3f);
                    break;
                }
                break;
            case 2:
                if (convertView == null) {
                    convertView = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.ep_list,null);
                }

                final TextView txtEpTitle = (TextView)convertView.findViewById(R.id.txtEpTitle);

                final ImageView icon_image3 = (ImageView) convertView.findViewById(R.id.icon_image);

                final SeekBar barProgress = (SeekBar) convertView.findViewById(R.id.barProgress);

                final String imageUrl2 = (String) ((HashMap) this.items.get(position)).get("ep_thumbnail");
                txtEpTitle.setText(new StringBuilder("Ep.").append((String) ((HashMap) this.items.get(position)).get("ep_number")).append(" ").append((String) ((HashMap) this.items.get(position)).get("ep_title")).toString());

                // Progress is hidden when the duration is "NA" or no position is saved. Both keys
                // must be present in the map for these equals calls.
                if (((String) ((HashMap) this.items.get(position)).get("ep_duration")).equals("NA") || ((String) ((HashMap) this.items.get(position)).get("episode_lastposition")).equals("0")) {
                    barProgress.setVisibility(View.GONE);
                }
                else {
                    barProgress.setVisibility(View.VISIBLE);
                    final HashMap value6 = (HashMap) this.items.get(position);
                    final String s = (String) value6.get("ep_duration");
                    final int minutes = Integer.parseInt(s);
                    // ep_duration is in minutes and the bar works in milliseconds, e.g. 45 gives
                    // 2,700,000. This int stays in range up to 35,791 minutes.
                    // episode_lastposition is used directly as progress on that scale.
                    final int intValue2 = minutes * 60 * 1000;
                    final int seconds = Integer.parseInt((String) ((HashMap) this.items.get(position)).get("episode_lastposition"));
                    barProgress.setMax(intValue2);
                    barProgress.setProgress(seconds);
                }
                final ImageRequest imageRequest3 = (ImageRequest)Images.with(this.context).load(imageUrl2).fitCenter();
                imageRequest3.transition = ImageTransitions.crossFade();
                final ImageScaleType scaleType3 = ImageScaleType.CENTER_CROP;
                final ImageRequest scaledRequest3 = (ImageRequest)imageRequest3.scaleType(scaleType3);
                final ImageRequest placeholderRequest3 = (ImageRequest)scaledRequest3.placeholder(R.drawable.epplaceholder);
                final ImageRequest rescaledRequest3 = (ImageRequest)placeholderRequest3.scaleType(scaleType3);
                rescaledRequest3.into(icon_image3);
                break;
            case 3:
                if (convertView == null) {
                    convertView = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.mov_list_tvmode,null);
                }

                final ImageView icon_image4 = (ImageView) convertView.findViewById(R.id.icon_image);
                final ImageView imgtag = (ImageView) convertView.findViewById(R.id.imgtag);
                final ImageView imgRibbon = (ImageView) convertView.findViewById(R.id.imgRibbon);

                final ImageView imgGradient = (ImageView) convertView.findViewById(R.id.imgGradient);

                final TextView txt_title3 = (TextView)convertView.findViewById(R.id.txt_title);
                final TextView txtWatchedString = (TextView)convertView.findViewById(R.id.txtWatchedString);
                final SeekBar barProgress2 = (SeekBar) convertView.findViewById(R.id.barProgress);
                String imgurl2 = "";
                final String key4 = "movie_youtubeid";
                final String movie_youtubeid = (String) ((HashMap) this.items.get(position)).get(key4);
                final String val7 = "xxx";
                // A movie_youtubeid of "xxx" selects the xxx/thumbs folder. Otherwise, e.g.
                // movie_code "m1" gives image_url + "vod/thumbs/m1.jpg".
                final boolean ruling2 = movie_youtubeid.equals(val7);
                if (ruling2) {
                    imgurl2 = new StringBuilder()
                            .append(this.context.getResources().getString(R.string.image_url))
                            .append("xxx/thumbs/")
                            .append((String) ((HashMap) this.items.get(position)).get("movie_code"))
                            .append(".jpg")
                            .toString();
                } else {
                    imgurl2 = new StringBuilder()
                            .append(this.context.getResources().getString(R.string.image_url))
                            .append("vod/thumbs/")
                            .append((String) ((HashMap) this.items.get(position)).get("movie_code"))
                            .append(".jpg")
                            .toString();
                }

                final ImageRequest imageRequest4 = Images.with(this.context.getApplicationContext()).load(imgurl2);
                final ImageRequest placeholderRequest4 = (ImageRequest)imageRequest4.placeholder(R.drawable.placeholder);
                final ImageRequest fittedRequest4 = (ImageRequest)placeholderRequest4.fitCenter();
                fittedRequest4.transition = ImageTransitions.crossFade();
                final ImageScaleType scaleType4 = ImageScaleType.CENTER_CROP;
                final ImageRequest scaledRequest4 = (ImageRequest)fittedRequest4.scaleType(scaleType4);
                scaledRequest4.into(icon_image4);
                txt_title3.setText((String) ((HashMap) this.items.get(position)).get("movie_name_en"));

                int visibility = View.VISIBLE;
                // The ribbon shows only for codes containing "-th" or "-rong". Otherwise it is
                // INVISIBLE, which keeps its layout space.
                if (((String) ((HashMap) this.items.get(position)).get("movie_code")).contains("-th") || ((String) ((HashMap) this.items.get(position)).get("movie_code")).contains("-rong")) {
                    imgRibbon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ribbon_master));
                } else {
                    visibility = View.INVISIBLE;
                }

                imgRibbon.setVisibility(visibility);

                // A tag1 containing "NA" hides the tag icon. The checks below are substring tests,
                // so a tag1 with "fhd" also runs the "hd" branch.
                if (((String) ((HashMap) this.items.get(position)).get("tag1")).contains("NA")) {
                    imgtag.setVisibility(View.GONE);
                }
                else {
                    // Hidden first, so a tag1 with no known tag shows no badge from a recycled
                    // row.
                    imgtag.setVisibility(View.GONE);
                    if (((String) ((HashMap) this.items.get(position)).get("tag1")).contains("zoom")) {
                        ApiLogger.showTag(this.context, R.drawable.zoom, imgtag, 0);
                    }
                    if (((String) ((HashMap) this.items.get(position)).get("tag1")).contains("hd")) {
                        final Context context = this.context;
                        ApiLogger.showTag(context, R.drawable.hd, imgtag, 0);
                    }
                    if (((String) ((HashMap) this.items.get(position)).get("tag1")).contains("fhd")) {
                        final Context context2 = this.context;
                        ApiLogger.showTag(context2, R.drawable.fhd, imgtag, 0);
                    }
                    if (((String) ((HashMap) this.items.get(position)).get("tag1")).contains("3d")) {
                        ApiLogger.showTag(this.context, R.drawable.tag3d, imgtag, 0);
                    }
                    if (((String) ((HashMap) this.items.get(position)).get("tag1")).contains("4k")) {
                        final Context context3 = this.context;
                        ApiLogger.showTag(context3, R.drawable.tag4k, imgtag, 0);
                    }
                    if (((String) ((HashMap) this.items.get(position)).get("tag1")).contains("zone1")) {
                        // The zone1 image is set directly on imgtag, after any showTag calls
                        // above.
                        imgtag.setImageDrawable(this.context.getResources().getDrawable(R.drawable.zone1));
                        imgtag.setVisibility(View.VISIBLE);
                    }
                }
                // Same rule as episodes: "NA" runtime or a lastpos of "0" hides the bar, the
                // remaining-time text and the gradient.
                if (((String) ((HashMap) this.items.get(position)).get("movie_runtime")).equals("NA") || ((String) ((HashMap) this.items.get(position)).get("lastpos")).equals("0")) {
                    barProgress2.setVisibility(View.GONE);
                    txtWatchedString.setVisibility(View.GONE);
                    imgGradient.setVisibility(View.GONE);
                }
                else {
                    barProgress2.setVisibility(View.VISIBLE);
                    imgGradient.setVisibility(View.VISIBLE);
                    txtWatchedString.setVisibility(View.VISIBLE);
                    final HashMap value8 = (HashMap) this.items.get(position);
                    final String s2 = (String) value8.get("movie_runtime");
                    final int runtimeMinutes = Integer.parseInt(s2);
                    // movie_runtime is in minutes, converted to milliseconds to match lastpos,
                    // e.g. 90 gives 5,400,000.
                    final int runtimeMs = runtimeMinutes * 60 * 1000;
                    final int positionMs = Integer.parseInt((String) ((HashMap) this.items.get(position)).get("lastpos"));
                    barProgress2.setMax(runtimeMs);
                    barProgress2.setProgress(positionMs);
                    Log.e("progress", new StringBuilder()
                            .append(positionMs)
                            .append("/")
                            .append(runtimeMs)
                            .toString());

                    // Remaining time is formatted as h:m:s, e.g. 5,400,000 − 1,230,000 = 4,170,000
                    // ms shows "01:09:30 left".
                    final long remaining = runtimeMs - positionMs;
                    final Object[] args = new Object[3];
                    args[0] = TimeUnit.MILLISECONDS.toHours(remaining);
                    final TimeUnit tu1 = TimeUnit.MILLISECONDS;
                    final long r1 = (long) remaining;
                    final long l2 = tu1.toMinutes(r1);
                    // Total minutes minus the minutes in whole hours gives minutes within the
                    // hour, e.g. 69 − 60 = 9.
                    args[1] = l2 - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(remaining));
                    // Total seconds minus the seconds in whole minutes gives seconds within the
                    // minute, e.g. 4170 − 4140 = 30.
                    args[2] = TimeUnit.MILLISECONDS.toSeconds(remaining) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remaining));

                    final CharSequence text = String.format("%02d:%02d:%02d left", args);
                    txtWatchedString.setText(text);
                }
                break;
        }
        return convertView;
    }

    public MediaListAdapter2(final Context context, final ArrayList items, final int mode) {
        super();
        this.mode = mode;
        this.context = context;
        // Keeps the caller's list itself, so later additions appear once the view redraws.
        this.items = items;
    }
}
