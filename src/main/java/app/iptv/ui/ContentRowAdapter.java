/*
 * Builds the list and grid rows for four kinds of screen from a list of string maps, choosing the
 * layout and the map keys by a view type that is fixed at construction. Type 0 shows category
 * names, type 1 shows channel icons and names, and type 2 shows mixed content rows keyed by
 * content_type; SearchTask uses type 2. Any other value shows movie tiles. Images load through the
 * Images request chain with a placeholder, center crop and cross-fade. Badges, ribbon, progress
 * bar and time-left text come from the tag, code and position fields of each map. Rows are
 * recycled, so the handled branches set each optional view's visibility on every bind rather than
 * trusting what the previous row left.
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

import app.iptv.log.ApiLogger;
import image.ImageRequest;
import image.ImageScaleType;
import image.ImageTransitions;
import image.Images;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * The row layout is decided once, by viewType, and never per position, so getView reuses any
 * convertView as if it already had this adapter's layout.
 */
public final class ContentRowAdapter extends BaseAdapter {

    /**
     * 0 selects category rows, 1 channel rows, 2 mixed content rows and any other value movie
     * tiles; being final, it keeps every recycled view on the same layout.
     */
    public final int viewType;
    public Context context;
    /**
     * getView casts each element to HashMap and reads it by string keys, and the keys it needs
     * depend on viewType; a key that is read through equals or contains must be present, or the
     * bind throws NullPointerException.
     */
    public ArrayList items;

    /**
     * Every branch returns the list size, so the row count is the same whatever viewType is.
     */
    @Override
    public int getCount() {
        switch (viewType) {
            case 0:
                return items.size();
            case 1:
                return items.size();
            case 2:
                return items.size();
            default:
                return items.size();
        }
    }

    /**
     * getView reads items directly by position and does not go through this method, which returns
     * null for every position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Builds a row with the layout chosen by the view type. Tag1 holds the quality tags shown on the tag image.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Starts from the recycled view and inflates a new one only when none is passed; the null
        // root means no parent layout params are applied at inflation.
        View vi = convertView;
        switch (viewType) {
            case 0:
                if (convertView == null)
                    vi = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cats_row_cats_tv_classic, null);


                // Category rows need only category_name from the map.
                TextView txtCatNameclassic = (TextView) vi.findViewById(R.id.txtCatNameclassic);
                txtCatNameclassic.setText((CharSequence) ((HashMap) items.get(position)).get("category_name"));

                return vi;


            case 1:


                if (convertView == null) {
                    vi = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.channels_list_player, null);

                }


                ImageView channelIcon = (ImageView) vi.findViewById(R.id.icon_image);

                TextView txtChannelName = (TextView) vi.findViewById(R.id.txt_title);


                // channel_icon is used as the whole image URL, unlike the content rows below,
                // which build theirs from the image_url resource.
                String channelIconUrl = (String) ((HashMap) items.get(position)).get("channel_icon");


                txtChannelName.setText((CharSequence) ((HashMap) items.get(position)).get("channel_name"));

                // The request is built on the application context, with the loadingchannel
                // drawable shown until the icon arrives; transition is assigned as a field between
                // building and into, so it has to be set before into starts the load.
                ImageRequest channelIconRequest = (ImageRequest) Images.with(context.getApplicationContext()).load(channelIconUrl).placeholder(R.drawable.loadingchannel).centerCrop();
                channelIconRequest.transition = ImageTransitions.crossFade();
                ((ImageRequest) channelIconRequest.scaleType(ImageScaleType.DEFAULT)).into(channelIcon);


                return vi;

            case 2: {
                // If content_type matches none of tv, movie, serie or xxx, this initial URL is
                // used as it is, and only the language badge, image and title are set for the row.
                String contentImageUrl = "";

                if (convertView == null) {
                    vi = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gen_list_tvmode, null);

                }

                ImageView contentGridImage = (ImageView) vi.findViewById(R.id.icon_image);
                ImageView contentTagImage = (ImageView) vi.findViewById(R.id.imgtag);
                ImageView contentGradient = (ImageView) vi.findViewById(R.id.imgGradient);
                TextView txtContentName = (TextView) vi.findViewById(R.id.txt_title);
                TextView youWatchedText = (TextView) vi.findViewById(R.id.txtWatchedString);
                SeekBar watchedSeekBar = (SeekBar) vi.findViewById(R.id.barProgress);
                TextView langTag = (TextView) vi.findViewById(R.id.langTag);
                // content_type picks both the image folder and the overlays allowed: tv, serie and
                // xxx rows always hide progress and quality tags, and only movie rows read
                // content_runtime, content_lastpos and tag1.
                if (((String) ((HashMap) items.get(position)).get("content_type")).equals("tv")) {

                    // For content_code "abc" the URL is the image_url resource followed by
                    // tv/png_poster/abc.png.
                    contentImageUrl = context.getResources().getString(R.string.image_url) + "tv/png_poster/" + ((String) ((HashMap) items.get(position)).get("content_code")) + ".png";
                    contentTagImage.setVisibility(View.INVISIBLE);
                    langTag.setVisibility(View.INVISIBLE);
                    watchedSeekBar.setVisibility(View.GONE);
                    youWatchedText.setVisibility(View.GONE);
                    contentGradient.setVisibility(View.GONE);


                } else if (((String) ((HashMap) items.get(position)).get("content_type")).equals("movie")) {
                    // For content_code "abc" the URL ends in vod/thumbs/abc.jpg.
                    contentImageUrl = context.getResources().getString(R.string.image_url) + "vod/thumbs/" + ((String) ((HashMap) items.get(position)).get("content_code")) + ".jpg";

                    /**
                     * SeekBar progress.
                     */
                    if (!((String) ((HashMap) items.get(position)).get("content_runtime")).equals("NA") && (!((String) ((HashMap) items.get(position)).get("content_lastpos")).equals("0"))) {
                        // Progress shows only when content_runtime is not NA and content_lastpos
                        // is not 0; both must then be whole numbers in decimal text, or parseInt
                        // throws NumberFormatException and the row fails to bind.
                        contentGradient.setVisibility(View.VISIBLE);
                        watchedSeekBar.setVisibility(View.VISIBLE);


                        /**
                         * We need to multiply with 60 and 1000 as we got minutes as content_runtime and milliseconds as
                         * content_lastpos.
                         */
                        int movieDuration = Integer.parseInt((String) ((HashMap) items.get(position)).get("content_runtime")) * 60 * 1000; // converts minutes to milliseconds
                        int watchedDuration = Integer.parseInt((String) ((HashMap) items.get(position)).get("content_lastpos"));


                        // Max and progress are both in milliseconds: content_runtime "90" and
                        // content_lastpos "1800000" give max 5400000 and progress 1800000. The int
                        // product stays in range up to 35791 minutes.
                        watchedSeekBar.setMax(movieDuration);
                        watchedSeekBar.setProgress(watchedDuration);

                        Log.e("progress", watchedDuration + "/" + movieDuration);

                        /**
                         * This shows the remaining time for the item.
                         */
                        youWatchedText.setVisibility(View.VISIBLE);

                        // Splits the remaining milliseconds into whole hours, then the minutes and
                        // seconds left over after whole hours and minutes; with the numbers above,
                        // 3600000 ms remain, giving 1, 60-60=0 and 3600-3600=0, so the text reads
                        // 01:00:00 left.
                        youWatchedText.setText(String.format("%02d:%02d:%02d left",
                                TimeUnit.MILLISECONDS.toHours(movieDuration - watchedDuration),
                                TimeUnit.MILLISECONDS.toMinutes(movieDuration - watchedDuration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(movieDuration - watchedDuration)),
                                TimeUnit.MILLISECONDS.toSeconds(movieDuration - watchedDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(movieDuration - watchedDuration))));
                    } else {
                        // A recycled row may still show the previous movie's time left and
                        // gradient, so both are hidden with the bar.
                        watchedSeekBar.setVisibility(View.GONE);
                        youWatchedText.setVisibility(View.GONE);
                        contentGradient.setVisibility(View.GONE);
                    }

                    /**
                     * tag display work.
                     */
                    if (((String) ((HashMap) items.get(position)).get("tag1")).contains("NA")) {

                        // NA anywhere in tag1 hides the badge, whatever other tags share the
                        // string; the check is case-sensitive.
                        contentTagImage.setVisibility(View.GONE);
                    } else {
                        // Hidden first, so a tag1 with no known tag shows no badge from a
                        // recycled row.
                        contentTagImage.setVisibility(View.GONE);
                        // display zoom
                        if (((String) ((HashMap) items.get(position)).get("tag1")).contains("zoom")) {
                            ApiLogger.showTag(this.context, R.drawable.zoom, contentTagImage, View.VISIBLE);
                        }
                        // display hd
                        if (((String) ((HashMap) items.get(position)).get("tag1")).contains("hd")) {
                            // The checks are independent and run in this order, so a tag1 of "fhd"
                            // matches both the hd check and the fhd check, and the fhd call is
                            // made later; any string that matches several tags gets a call for
                            // each, in this order.
                            ApiLogger.showTag(this.context, R.drawable.hd, contentTagImage, View.VISIBLE);
                        }
                        //display fhd
                        if (((String) ((HashMap) items.get(position)).get("tag1")).contains("fhd")) {
                            ApiLogger.showTag(this.context, R.drawable.fhd, contentTagImage, View.VISIBLE);
                        }
                        //3d
                        if (((String) ((HashMap) items.get(position)).get("tag1")).contains("3d")) {
                            ApiLogger.showTag(this.context, R.drawable.tag3d, contentTagImage, View.VISIBLE);
                        }
                        //4k
                        if (((String) ((HashMap) items.get(position)).get("tag1")).contains("4k")) {
                            ApiLogger.showTag(this.context, R.drawable.tag4k, contentTagImage, View.VISIBLE);

                        }
                        // zone1
                        if (((String) ((HashMap) items.get(position)).get("tag1")).contains("zone1")) {
                            // zone1 sets the drawable and visibility directly instead of calling
                            // showTag, and as the last check its drawable is set after any showTag
                            // call above.
                            contentTagImage.setImageDrawable(this.context.getResources().getDrawable(R.drawable.zone1));
                            contentTagImage.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (((String) ((HashMap) items.get(position)).get("content_type")).equals("serie")) {
                    // series work
                    contentGradient.setVisibility(View.VISIBLE);
                    // Series thumbs sit in a folder per content_code: for "abc" the URL ends in
                    // series/thumbs/abc/thumb.jpg.
                    contentImageUrl = context.getResources().getString(R.string.image_url) + "series/thumbs/" + ((String) ((HashMap) items.get(position)).get("content_code")) + "/thumb.jpg";
                    contentTagImage.setVisibility(View.INVISIBLE);
                    langTag.setVisibility(View.INVISIBLE);
                    contentGradient.setVisibility(View.INVISIBLE);
                    watchedSeekBar.setVisibility(View.GONE);
                    youWatchedText.setVisibility(View.GONE);
                } else if (((String) ((HashMap) items.get(position)).get("content_type")).equals("xxx")) {
                    // For content_code "abc" the URL ends in xxx/thumbs/abc.jpg.
                    contentImageUrl = context.getResources().getString(R.string.image_url) + "xxx/thumbs/" + ((String) ((HashMap) items.get(position)).get("content_code")) + ".jpg";
                    // As for TV rows, a recycled movie row's tag and progress are hidden.
                    contentTagImage.setVisibility(View.INVISIBLE);
                    watchedSeekBar.setVisibility(View.GONE);
                    youWatchedText.setVisibility(View.GONE);
                    contentGradient.setVisibility(View.GONE);
                }
                // The language badge is hidden for every content type before the check, so a
                // recycled row never keeps its old badge; content_name_en must be present here for
                // every row.
                langTag.setVisibility(View.INVISIBLE);
                // The first marker phrase is checked first, so a name that contains both phrases
                // gets the first phrase with the badge_success background; the second phrase gets
                // badge_primary.
                if (((String) ((HashMap) items.get(position)).get("content_name_en")).contains("พากย์ไทย")) {
                    langTag.setVisibility(View.VISIBLE);
                    langTag.setText("พากย์ไทย");
                    langTag.setBackground(this.context.getResources().getDrawable(R.drawable.badge_success));
                }else if (((String) ((HashMap) items.get(position)).get("content_name_en")).contains("ซับไทย")) {
                    langTag.setVisibility(View.VISIBLE);
                    langTag.setText("ซับไทย");
                    langTag.setBackground(this.context.getResources().getDrawable(R.drawable.badge_primary));
                }else {
                    langTag.setVisibility(View.INVISIBLE);
                }

                // The image loads after all overlay visibility is settled, with the placeholder
                // drawable shown until it arrives.
                ImageRequest contentImageRequest = (ImageRequest) Images.with(context.getApplicationContext()).load(contentImageUrl).placeholder(R.drawable.placeholder).centerCrop();
                contentImageRequest.transition = ImageTransitions.crossFade();
                ((ImageRequest) contentImageRequest.scaleType(ImageScaleType.DEFAULT)).into(contentGridImage);
                // set title
                txtContentName.setText((String) ((HashMap) items.get(position)).get("content_name_en"));

                return vi;
            }

            default: {

                // Movie tiles read movie_code, movie_name_en, movie_youtubeid, movie_runtime,
                // lastpos and tag1, not the content_* keys that type 2 uses.
                if (convertView == null)
                    vi = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mov_list_big, null);


                ImageView movieGridImage = (ImageView) vi.findViewById(R.id.icon_image);
                ImageView imgTag = (ImageView) vi.findViewById(R.id.imgtag);
                ImageView imgRibbon = (ImageView) vi.findViewById(R.id.imgRibbon);
                ImageView imgGradient = (ImageView) vi.findViewById(R.id.imgGradient);
                TextView txtMovieName = (TextView) vi.findViewById(R.id.txt_title);
                TextView youWatchedText = (TextView) vi.findViewById(R.id.txtWatchedString);
                SeekBar watchedSeekBar = (SeekBar) vi.findViewById(R.id.barProgress);


                String imageUrl;
                //  xxx movie image case
                if (((String) ((HashMap) items.get(position)).get("movie_youtubeid")).equals("xxx")) {
                    imageUrl = context.getResources().getString(R.string.image_url) + "xxx/thumbs/" + (String) ((HashMap) items.get(position)).get("movie_code") + ".jpg";
                } else {
                    imageUrl = context.getResources().getString(R.string.image_url) + "vod/thumbs/" + (String) ((HashMap) items.get(position)).get("movie_code") + ".jpg";
                }

                ImageRequest movieImageRequest = (ImageRequest) Images.with(context.getApplicationContext()).load(imageUrl).placeholder(R.drawable.placeholder).centerCrop();
                movieImageRequest.transition = ImageTransitions.crossFade();
                ((ImageRequest) movieImageRequest.scaleType(ImageScaleType.DEFAULT)).into(movieGridImage);

                txtMovieName.setText((String) ((HashMap) items.get(position)).get("movie_name_en"));


                // Ribbon for codes containing "-th" or "-rong"
                if (((String) ((HashMap) items.get(position)).get("movie_code")).contains("-th") || ((String) ((HashMap) items.get(position)).get("movie_code")).contains("-rong")) {
                    imgRibbon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ribbon_master));
                    imgRibbon.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the ribbon's space in the layout, and it
                    // also clears a ribbon left by a recycled tile.
                    imgRibbon.setVisibility(View.INVISIBLE);
                }

                /**
                 * Tag image display work
                 */
                if (((String) ((HashMap) items.get(position)).get("tag1")).contains("NA")) {
                    imgTag.setVisibility(View.GONE);
                } else {
                    // Hidden first, so a tag1 with no known tag shows no badge from a recycled
                    // row.
                    imgTag.setVisibility(View.GONE);
                    // display zoom
                    if (((String) ((HashMap) items.get(position)).get("tag1")).contains("zoom")) {
                        ApiLogger.showTag(this.context, R.drawable.zoom, imgTag, View.VISIBLE);
                    }
                    // display hd
                    if (((String) ((HashMap) items.get(position)).get("tag1")).contains("hd")) {
                        ApiLogger.showTag(this.context, R.drawable.hd, imgTag, View.VISIBLE);
                    }
                    //display fhd
                    if (((String) ((HashMap) items.get(position)).get("tag1")).contains("fhd")) {
                        ApiLogger.showTag(this.context, R.drawable.fhd, imgTag, View.VISIBLE);
                    }
                    //3d
                    if (((String) ((HashMap) items.get(position)).get("tag1")).contains("3d")) {
                        ApiLogger.showTag(this.context, R.drawable.tag3d, imgTag, View.VISIBLE);
                    }
                    //4k
                    if (((String) ((HashMap) items.get(position)).get("tag1")).contains("4k")) {
                        ApiLogger.showTag(this.context, R.drawable.tag4k, imgTag, View.VISIBLE);

                    }
                    // zone1
                    if (((String) ((HashMap) items.get(position)).get("tag1")).contains("zone1")) {
                        imgTag.setImageDrawable(this.context.getResources().getDrawable(R.drawable.zone1));
                        imgTag.setVisibility(View.VISIBLE);

                    }
                }
                /**
                 * SeekBar progress.
                 */
                if (!((String) ((HashMap) items.get(position)).get("movie_runtime")).equals("NA") && (!((String) ((HashMap) items.get(position)).get("lastpos")).equals("0"))) {
                    // This follows the same rule as type 2 movie rows, with movie_runtime in
                    // minutes and lastpos in milliseconds; movie_runtime "120" and lastpos
                    // "900000" give max 7200000, with 6300000 ms remaining, so the text reads
                    // 01:45:00 left.
                    watchedSeekBar.setVisibility(View.VISIBLE);
                    imgGradient.setVisibility(View.VISIBLE);
                    youWatchedText.setVisibility(View.VISIBLE);

                    /**
                     * We need to multiply with 60 and 1000 as we got minutes as movie_runtime and milliseconds as
                     * lastpos.
                     */
                    int movieDuration = Integer.parseInt((String) ((HashMap) items.get(position)).get("movie_runtime")) * 60 * 1000; // converts minutes to milliseconds
                    int watchedDuration = Integer.parseInt((String) ((HashMap) items.get(position)).get("lastpos"));


                    watchedSeekBar.setMax(movieDuration);
                    watchedSeekBar.setProgress(watchedDuration);

                    Log.e("progress", watchedDuration + "/" + movieDuration);

                    /**
                     * This shows the remaining time for each movie item on movie grid.
                     */
                    youWatchedText.setText(String.format("%02d:%02d:%02d left",
                            TimeUnit.MILLISECONDS.toHours(movieDuration - watchedDuration),
                            TimeUnit.MILLISECONDS.toMinutes(movieDuration - watchedDuration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(movieDuration - watchedDuration)),
                            TimeUnit.MILLISECONDS.toSeconds(movieDuration - watchedDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(movieDuration - watchedDuration))));
                } else {
                    // All three progress overlays are hidden together, so a recycled tile shows
                    // none of them.
                    watchedSeekBar.setVisibility(View.GONE);
                    youWatchedText.setVisibility(View.GONE);
                    imgGradient.setVisibility(View.GONE);
                }

                return vi;
            }
        }
    }

    /**
     * Stores the caller's list itself, not a copy, so each bind reads whatever the list holds at
     * that moment.
     */
    public ContentRowAdapter(Context target, ArrayList data, int type) {
        this.viewType = type;
        this.context = target;
        this.items = data;
    }
}
