/*
 * Fills list rows from a list of string maps, with mode picking both the row layout and the keys
 * read: 0 shows category names, 1 channels, 2 episodes, 3 movies and any other value seasons.
 * getView inflates the mode's layout only when no view is handed in and otherwise rebinds the
 * recycled one, which is why branches set visibility and alpha in both outcomes of their checks.
 * Images go through the Images builder chain into the row's ImageView, with a placeholder and a
 * cross-fade transition. getItem and getItemId return fixed values, so callers that need a row's
 * data read items directly.
 */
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

public final class MediaListAdapter2 extends BaseAdapter {

    /**
     * Each element is read as a HashMap of string keys to string values. Every key a mode reads
     * must be present, since a missing key yields null and the equals, contains and parseInt calls
     * on it then throw.
     */
    public ArrayList items;
    public Context context;
    /**
     * Set once, so a recycled convertView always carries the layout this same mode inflated.
     */
    public final int mode;

    /**
     * The count is the list size at each call, so rows added to items appear once the adapter is
     * notified of the change.
     */
    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(final int n) {
        return null;
    }

    public final long getItemId(final int n) {
        return 0L;
    }

    public final View getView(final int position, View convertView, final ViewGroup viewGroup) {
        switch (mode) {
            default:
                if (convertView == null) {
                    // "layout_inflater" is the name of Context.LAYOUT_INFLATER_SERVICE; the row is
                    // inflated with a null parent.
                    convertView = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.season_list,null);
                }

                final ImageView icon_image = (ImageView) convertView.findViewById(R.id.icon_image);

                final TextView txt_title = (TextView)convertView.findViewById(R.id.txt_title);

                // Builds the season thumbnail path from serie_code and season_number; "abc" and
                // "2" give image_url + "series/thumbs/abc/S2/thumb.jpg".
                final String imageUrl = this.context.getResources().getString(R.string.image_url) + "series/thumbs/" + (String) ((HashMap) this.items.get(position)).get("serie_code") + "/S" + (String) ((HashMap) this.items.get(position)).get("season_number") + "/thumb.jpg";
                final ImageRequest imageRequest = (ImageRequest)Images.with(this.context).load(imageUrl).fitCenter();
                imageRequest.transition = ImageTransitions.crossFade();
                ((ImageRequest) imageRequest.placeholder(R.drawable.placeholder).scaleType(ImageScaleType.CENTER_CROP)).into(icon_image);

                txt_title.setText((String) ((HashMap) this.items.get(position)).get("season_title"));
                break;
            case 0:
                if (convertView == null) {
                    final LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
                    convertView = layoutInflater.inflate(R.layout.cats_row_cats_tv, null);
                }
                final TextView txtCatName = (TextView)convertView.findViewById(R.id.txtCatName);
                txtCatName.setText((String) ((HashMap) this.items.get(position)).get("category_name"));
                break;
            case 1:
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

                // channel_icon is loaded as a complete URL, with no image_url prefix.
                final String channel_icon = (String) ((HashMap) this.items.get(position)).get("channel_icon");
                final String channel_name = (String) ((HashMap) this.items.get(position)).get("channel_name");
                txt_title2.setText((CharSequence)channel_name);
                final ImageRequest channelRequest = (ImageRequest) Images.with(this.context.getApplicationContext()).load(channel_icon).placeholder(R.drawable.loadingchannel).fitCenter();
                channelRequest.transition = ImageTransitions.crossFade();
                ((ImageRequest) channelRequest.scaleType(ImageScaleType.CENTER_CROP)).into(icon_image2);
                final String channel_status = (String) ((HashMap) this.items.get(position)).get("channel_status");
                // A channel_status of exactly "0" shows the tag and dims the icon to 30% opacity;
                // any other value keeps the reset state.
                if (channel_status.equals("0")) {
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

                // ep_thumbnail is loaded as a full URL, unlike the season and movie thumbnails
                // built on image_url.
                final String imageUrl2 = (String) ((HashMap) this.items.get(position)).get("ep_thumbnail");
                // The title reads "Ep." then the number, a space and the title, e.g. "Ep.3 Pilot".
                txtEpTitle.setText(new StringBuilder("Ep.").append((String) ((HashMap) this.items.get(position)).get("ep_number")).append(" ").append((String) ((HashMap) this.items.get(position)).get("ep_title")).toString());

                // The bar is hidden when the duration is "NA" or the position is "0". Otherwise
                // both values must parse as integers, or parseInt throws NumberFormatException.
                if (((String) ((HashMap) this.items.get(position)).get("ep_duration")).equals("NA") || ((String) ((HashMap) this.items.get(position)).get("episode_lastposition")).equals("0")) {
                    barProgress.setVisibility(View.GONE);
                }
                else {
                    barProgress.setVisibility(View.VISIBLE);
                    final int minutes = Integer.parseInt((String) ((HashMap) this.items.get(position)).get("ep_duration"));
                    // ep_duration is in minutes and episode_lastposition in milliseconds, so the
                    // minutes are scaled to match: 45 minutes gives a max of 2,700,000, and a
                    // position of 1,350,000 fills half the bar. The int product stays in range up
                    // to 35,791 minutes.
                    final int durationMs = minutes * 60 * 1000;
                    final int lastPosition = Integer.parseInt((String) ((HashMap) this.items.get(position)).get("episode_lastposition"));
                    barProgress.setMax(durationMs);
                    barProgress.setProgress(lastPosition);
                }
                final ImageRequest thumbRequest = (ImageRequest)Images.with(this.context).load(imageUrl2).fitCenter();
                thumbRequest.transition = ImageTransitions.crossFade();
                ((ImageRequest) thumbRequest.scaleType(ImageScaleType.CENTER_CROP).placeholder(R.drawable.epplaceholder).scaleType(ImageScaleType.CENTER_CROP)).into(icon_image3);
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
                final String movie_youtubeid = (String) ((HashMap) this.items.get(position)).get("movie_youtubeid");
                // A movie_youtubeid of exactly "xxx" takes the thumbnail from "xxx/thumbs/", and
                // any other value from "vod/thumbs/". Both end in movie_code plus ".jpg", so code
                // "m1" gives image_url + "vod/thumbs/m1.jpg".
                if (movie_youtubeid.equals("xxx")) {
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

                final ImageRequest posterRequest = (ImageRequest) Images.with(this.context.getApplicationContext()).load(imgurl2).placeholder(R.drawable.placeholder).fitCenter();
                posterRequest.transition = ImageTransitions.crossFade();
                ((ImageRequest) posterRequest.scaleType(ImageScaleType.CENTER_CROP)).into(icon_image4);
                txt_title3.setText((String) ((HashMap) this.items.get(position)).get("movie_name_en"));

                // The ribbon shows only when movie_code contains "-th" or "-rong". Otherwise it is
                // INVISIBLE, which unlike GONE keeps its space in the layout.
                int visibility = View.VISIBLE;
                if (((String) ((HashMap) this.items.get(position)).get("movie_code")).contains("-th") || ((String) ((HashMap) this.items.get(position)).get("movie_code")).contains("-rong")) {
                    imgRibbon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ribbon_master));
                } else {
                    visibility = View.INVISIBLE;
                }

                imgRibbon.setVisibility(visibility);

                // "NA" anywhere in tag1 hides the badge, before any tag check runs.
                if (((String) ((HashMap) this.items.get(position)).get("tag1")).contains("NA")) {
                    imgtag.setVisibility(View.GONE);
                }
                else {
                    // Hidden first, so a tag1 with no known tag shows no badge from a recycled
                    // row.
                    imgtag.setVisibility(View.GONE);
                    // These are substring tests run in this order, not exclusive choices: "fhd"
                    // also contains "hd", so a tag1 of "fhd" calls showTag for hd and then for
                    // fhd.
                    if (((String) ((HashMap) this.items.get(position)).get("tag1")).contains("zoom")) {
                        ApiLogger.showTag(this.context, R.drawable.zoom, imgtag, View.VISIBLE);
                    }
                    if (((String) ((HashMap) this.items.get(position)).get("tag1")).contains("hd")) {
                        ApiLogger.showTag(this.context, R.drawable.hd, imgtag, View.VISIBLE);
                    }
                    if (((String) ((HashMap) this.items.get(position)).get("tag1")).contains("fhd")) {
                        ApiLogger.showTag(this.context, R.drawable.fhd, imgtag, View.VISIBLE);
                    }
                    if (((String) ((HashMap) this.items.get(position)).get("tag1")).contains("3d")) {
                        ApiLogger.showTag(this.context, R.drawable.tag3d, imgtag, View.VISIBLE);
                    }
                    if (((String) ((HashMap) this.items.get(position)).get("tag1")).contains("4k")) {
                        ApiLogger.showTag(this.context, R.drawable.tag4k, imgtag, View.VISIBLE);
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
                    final int runtimeMinutes = Integer.parseInt((String) ((HashMap) this.items.get(position)).get("movie_runtime"));
                    final int runtimeMs = runtimeMinutes * 60 * 1000;
                    final int positionMs = Integer.parseInt((String) ((HashMap) this.items.get(position)).get("lastpos"));
                    barProgress2.setMax(runtimeMs);
                    barProgress2.setProgress(positionMs);
                    // Logs position/runtime in milliseconds at error level on each bind of a
                    // watched movie.
                    Log.e("progress", new StringBuilder()
                            .append(positionMs)
                            .append("/")
                            .append(runtimeMs)
                            .toString());

                    // Remaining time is runtime minus position in milliseconds: 100 minutes
                    // (6,000,000) with a lastpos of 1,500,000 leaves 4,500,000, shown as "01:15:00
                    // left".
                    final long remaining = runtimeMs - positionMs;
                    final Object[] args = new Object[3];
                    args[0] = TimeUnit.MILLISECONDS.toHours(remaining);
                    // Each unit subtracts the whole larger units already counted, so the minutes
                    // and seconds stay below 60.
                    args[1] = TimeUnit.MILLISECONDS.toMinutes(remaining) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(remaining));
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
        this.items = items;
    }
}
