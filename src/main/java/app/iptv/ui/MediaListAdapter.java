/*
 * Binds a list of HashMap rows to one of three row layouts, chosen once by the viewType given to
 * the constructor: category names, a poster grid of tv, movie, serie and xxx content, or a sports
 * schedule. getView looks up each field by string key in the map at that position and fills a
 * newly inflated or recycled row. Rows are reused, so the poster branch sets the visibility of
 * every optional part it touches, and nothing carries over from an earlier item. Posters and logos
 * are loaded through the Images request builder with a placeholder and a cross-fade transition.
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
import image.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class MediaListAdapter
extends BaseAdapter {
    /**
     * Fixed at construction, so one adapter never mixes row layouts, and a recycled view passed to
     * getView always comes from the layout this adapter inflates.
     */
    public final int viewType;
    /**
     * Each element is cast to a HashMap whose values are read as Strings by key. The caller's list
     * is held by reference, so later changes to it are picked up by getCount and getView.
     */
    public ArrayList items;
    public Context context;

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final int getCount() {
        // Every view type counts the same way: one row per list element.
        switch (viewType) {
            case 0: {
                int count = 0;
                count = this.items.size();
                return count;
            }
            case 1: {
                int count = this.items.size();
                return count;
            }
        }
        int count = this.items.size();
        return count;
    }

    // viewType 0: category rows, 1: content grid, anything else: sports schedule.
    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        switch (viewType) {
            case 0: {
                // A null convertView means there is nothing to recycle, so the row layout is
                // inflated through the layout inflater service. Otherwise the old row is rebound
                // in place.
                view = view == null ? ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.cats_row_cats, null) : view;
                TextView textView = (TextView)view.findViewById(R.id.txtCatName_list);
                textView.setText((CharSequence)((HashMap)items.get(position)).get("category_name"));
                return view;
            }
            case 1: {
                view = view == null ? ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.gen_list_big, null) : view;
                ImageView posterView = (ImageView)view.findViewById(R.id.icon_image);
                ImageView tagView = (ImageView)view.findViewById(R.id.imgtag);
                ImageView gradientView = (ImageView)view.findViewById(R.id.imgGradient);
                TextView titleView = (TextView)view.findViewById(R.id.txt_title);
                TextView watchedView = (TextView)view.findViewById(R.id.txtWatchedString);
                SeekBar seekBar = (SeekBar)view.findViewById(R.id.barProgress);
                TextView langTagView = (TextView)view.findViewById(R.id.langTag);
                // content_type selects the image folder and extension under the image_url
                // resource. For example, a movie with code M1 loads image_url +
                // "vod/thumbs/M1.jpg", while a tv row with the same code loads
                // "tv/png_poster/M1.png".
                String imageUrl = "";
                if (((String)((HashMap)items.get(position)).get("content_type")).equals("tv")) {
                    imageUrl = this.context.getResources().getString(R.string.image_url) + "tv/png_poster/" + (String)((HashMap)items.get(position)).get("content_code") + ".png";
                    // INVISIBLE keeps its layout space, GONE does not.
                    tagView.setVisibility(View.INVISIBLE);
                    seekBar.setVisibility(View.GONE);
                    langTagView.setVisibility(View.INVISIBLE);
                    watchedView.setVisibility(View.GONE);
                    gradientView.setVisibility(View.GONE);
                } else if (((String)((HashMap)items.get(position)).get("content_type")).equals("movie")) {
                    imageUrl = this.context.getResources().getString(R.string.image_url) + "vod/thumbs/" + (String)((HashMap)items.get(position)).get("content_code") + ".jpg";
                    // A runtime of "NA" or a last position of "0" means there is no usable
                    // progress, so the bar, time left and gradient are all hidden.
                    if (((String)((HashMap)items.get(position)).get("content_runtime")).equals("NA") || ((String)((HashMap)items.get(position)).get("content_lastpos")).equals("0")) {
                        // The time left and gradient go with the bar, or a recycled row keeps
                        // the previous movie's.
                        seekBar.setVisibility(View.GONE);
                        watchedView.setVisibility(View.GONE);
                        gradientView.setVisibility(View.GONE);
                    } else {
                        gradientView.setVisibility(View.VISIBLE);
                        seekBar.setVisibility(View.VISIBLE);
                        // content_runtime is in minutes and content_lastpos in milliseconds. The
                        // compound assignment in setMax converts the runtime so both values share
                        // a unit. For example, runtime "90" with lastpos "1800000" gives a max of
                        // 5400000 and a progress of 1800000.
                        int runtimeMs = Integer.parseInt((String)((HashMap)items.get(position)).get("content_runtime"));
                        int lastPosition = Integer.parseInt((String)((HashMap)items.get(position)).get("content_lastpos"));
                        seekBar.setMax(runtimeMs *= 60000);
                        seekBar.setProgress(lastPosition);
                        Log.e("progress", lastPosition + "/" + runtimeMs);
                        watchedView.setVisibility(View.VISIBLE);
                        // The remaining milliseconds are split into whole hours, minutes within
                        // the hour and seconds within the minute. For example, 3600000 prints
                        // "01:00:00 left" and 3725000 prints "01:02:05 left".
                        watchedView.setText(String.format("%02d:%02d:%02d left", TimeUnit.MILLISECONDS.toHours(runtimeMs - lastPosition), TimeUnit.MILLISECONDS.toMinutes(runtimeMs - lastPosition) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(runtimeMs - lastPosition)), TimeUnit.MILLISECONDS.toSeconds(runtimeMs - lastPosition) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(runtimeMs - lastPosition))));
                    }
                    // Any tag1 containing "NA" means no badge is shown.
                    if (((String)((HashMap)items.get(position)).get("tag1")).contains("NA")) {
                        tagView.setVisibility(View.GONE);
                    } else {
                        // Hidden first, so a tag1 with no known tag shows no badge from a
                        // recycled row.
                        tagView.setVisibility(View.GONE);
                        // The checks are not exclusive and run in order, so the last match decides
                        // the image. "fhd" also contains "hd", so it runs the hd call and then the
                        // fhd call. A tag1 holding both 3d and 4k ends on the 4k badge.
                        if (((String)((HashMap)items.get(position)).get("tag1")).contains("zoom")) {
                            ApiLogger.showTag(this.context, R.drawable.zoom, tagView, View.VISIBLE);
                        }
                        if (((String)((HashMap)items.get(position)).get("tag1")).contains("hd")) {
                            ApiLogger.showTag(this.context, R.drawable.hd, tagView, View.VISIBLE);
                        }
                        if (((String)((HashMap)items.get(position)).get("tag1")).contains("fhd")) {
                            ApiLogger.showTag(this.context, R.drawable.fhd, tagView, View.VISIBLE);
                        }
                        if (((String)((HashMap)items.get(position)).get("tag1")).contains("3d")) {
                            ApiLogger.showTag(this.context, R.drawable.tag3d, tagView, View.VISIBLE);
                        }
                        if (((String)((HashMap)items.get(position)).get("tag1")).contains("4k")) {
                            ApiLogger.showTag(this.context, R.drawable.tag4k, tagView, View.VISIBLE);
                        }
                        if (((String)((HashMap)items.get(position)).get("tag1")).contains("zone1")) {
                            // zone1 sets the drawable and visibility directly rather than through
                            // showTag. As the last check, it replaces any badge set above.
                            tagView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.zone1));
                            tagView.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (((String)((HashMap)items.get(position)).get("content_type")).equals("serie")) {
                    gradientView.setVisibility(View.VISIBLE);
                    // Series thumbnails sit in one folder per content code under a fixed file
                    // name, unlike the flat movie and xxx folders.
                    imageUrl = this.context.getResources().getString(R.string.image_url) + "series/thumbs/" + (String)((HashMap)items.get(position)).get("content_code") + "/thumb.jpg";
                    tagView.setVisibility(View.INVISIBLE);
                    langTagView.setVisibility(View.INVISIBLE);
                    gradientView.setVisibility(View.INVISIBLE);
                    seekBar.setVisibility(View.GONE);
                    watchedView.setVisibility(View.GONE);
                } else if (((String)((HashMap)items.get(position)).get("content_type")).equals("xxx")) {
                    imageUrl = this.context.getResources().getString(R.string.image_url) + "xxx/thumbs/" + (String)((HashMap)items.get(position)).get("content_code") + ".jpg";
                    // As for tv rows, a recycled movie row's tag and progress are hidden.
                    tagView.setVisibility(View.INVISIBLE);
                    seekBar.setVisibility(View.GONE);
                    watchedView.setVisibility(View.GONE);
                    gradientView.setVisibility(View.GONE);
                }
                // Reset for every content type before the name checks, so a recycled row never
                // keeps an earlier badge.
                langTagView.setVisibility(View.INVISIBLE);
                // The first label string is tested first, so a name containing both strings gets
                // only that label, on the badge_success background. The label also stays inside
                // the title shown below.
                if (((String)((HashMap)items.get(position)).get("content_name_en")).contains("พากย์ไทย")) {
                    langTagView.setVisibility(View.VISIBLE);
                    langTagView.setText((CharSequence)"พากย์ไทย");
                    langTagView.setBackground(this.context.getResources().getDrawable(R.drawable.badge_success));
                } else if (((String)((HashMap)items.get(position)).get("content_name_en")).contains("ซับไทย")) {
                    langTagView.setVisibility(View.VISIBLE);
                    langTagView.setText((CharSequence)"ซับไทย");
                    langTagView.setBackground(this.context.getResources().getDrawable(R.drawable.badge_primary));
                } else {
                    langTagView.setVisibility(View.INVISIBLE);
                }
                // Assigning to the request's transition field breaks the builder chain, so the
                // request is held in a local. The placeholder drawable is set before into() binds
                // the poster view.
                ImageRequest posterRequest = (ImageRequest) ((ImageRequest) Images.with(this.context.getApplicationContext()).load(imageUrl).placeholder(R.drawable.placeholder)).centerCrop();
                posterRequest.transition = ImageTransitions.crossFade();
                ((ImageRequest) posterRequest.scaleType(ImageScaleType.DEFAULT)).into(posterView);
                // The title is the full content_name_en, including any language label text it
                // contains.
                titleView.setText((CharSequence)((HashMap)items.get(position)).get("content_name_en"));
                return view;
            }
            default: {
                // Sports rows use the schedule layout, whose fields are all filled from the match_
                // keys of the same map.
                view = view == null ? ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.sportshcedule_list_, null) : view;
                TextView countryView = (TextView)view.findViewById(R.id.name_country);
                TextView leagueView = (TextView)view.findViewById(R.id.name_league);
                ImageView homeIconView = (ImageView)view.findViewById(R.id.icon_home);
                ImageView awayIconView = (ImageView)view.findViewById(R.id.icon_away);
                TextView homeView = (TextView)view.findViewById(R.id.txt_home);
                TextView awayView = (TextView)view.findViewById(R.id.txt_away);
                ImageView channel1View = (ImageView)view.findViewById(R.id.ch_live1);
                ImageView channel2View = (ImageView)view.findViewById(R.id.ch_live2);
                TextView dateView = (TextView)view.findViewById(R.id.date);
                TextView timeView = (TextView)view.findViewById(R.id.time);
                TextView liveNowView = (TextView)view.findViewById(R.id.textLiveNow);
                leagueView.setText((CharSequence)((HashMap)items.get(position)).get("match_league"));
                countryView.setText((CharSequence)((HashMap)items.get(position)).get("match_country"));
                homeView.setText((CharSequence)((HashMap)items.get(position)).get("match_home"));
                awayView.setText((CharSequence)((HashMap)items.get(position)).get("match_away"));
                String homeLogo = (String)((HashMap)items.get(position)).get("match_home_logo");
                String awayLogo = (String)((HashMap)items.get(position)).get("match_away_logo");
                String matchDate = (String)((HashMap)items.get(position)).get("match_date");
                String channel1 = (String)((HashMap)items.get(position)).get("match_channel1");
                String channel1Icon = (String)((HashMap)items.get(position)).get("match_channel1_icon");
                String channel2 = (String)((HashMap)items.get(position)).get("match_channel2");
                String channel2Icon = (String)((HashMap)items.get(position)).get("match_channel2_icon");
                // A match_active of "active" shows the live label in place of the date and time.
                if (((String)((HashMap)items.get(position)).get("match_active")).equals("active")) {
                    liveNowView.setVisibility(View.VISIBLE);
                    dateView.setVisibility(View.GONE);
                    timeView.setVisibility(View.GONE);
                } else {
                    liveNowView.setVisibility(View.GONE);
                    // match_date must hold two parts separated by a space. A value "A B" shows
                    // "Date A" and "Time B", and a value with no space throws on dateParts[1].
                    String[] dateParts = matchDate.split(" ");
                    dateView.setText((CharSequence)("Date " + dateParts[0]));
                    timeView.setText((CharSequence)("Time " + dateParts[1]));
                }
                // The home, away and channel icons use the same builder chain. Only the order of
                // the placeholder and scaleType calls and the channel placeholder drawable differ.
                ImageRequest homeRequest = (ImageRequest) Images.with(context).load(homeLogo).centerCrop();
                homeRequest.transition = ImageTransitions.crossFade();
                RequestOptions homeOptions = (ImageRequest) homeRequest.placeholder(R.drawable.placeholder);
                ImageScaleType imageScaleType = ImageScaleType.DEFAULT;
                ((ImageRequest) homeOptions.scaleType(imageScaleType)).into(homeIconView);
                ImageRequest awayRequest = (ImageRequest) Images.with(context).load(awayLogo).centerCrop();
                awayRequest.transition = ImageTransitions.crossFade();
                ((ImageRequest) ((ImageRequest) awayRequest.placeholder(R.drawable.placeholder)).scaleType(imageScaleType)).into(awayIconView);
                ImageRequest channel1Request = (ImageRequest) Images.with(context).load(channel1Icon).centerCrop();
                channel1Request.transition = ImageTransitions.crossFade();
                ((ImageRequest) ((ImageRequest) channel1Request.scaleType(imageScaleType)).placeholder(R.drawable.loadingchannel)).into(channel1View);
                // The second channel icon is shown only when match_channel2 is present and not
                // "na". The first channel icon is made visible in both cases.
                if (channel2 != null && !channel2.equals("na")) {
                    channel1View.setVisibility(View.VISIBLE);
                    channel2View.setVisibility(View.VISIBLE);
                    ImageRequest channel2Request = (ImageRequest) Images.with(context).load(channel2Icon).centerCrop();
                    channel2Request.transition = ImageTransitions.crossFade();
                    ((ImageRequest) ((ImageRequest) channel2Request.placeholder(R.drawable.loadingchannel)).scaleType(imageScaleType)).into(channel2View);
                } else {
                    channel1View.setVisibility(View.VISIBLE);
                    channel2View.setVisibility(View.GONE);
                }
                return view;
            }
        }
    }

    /**
     * viewType picks the row layout for the adapter's whole lifetime. The context inflates rows
     * and resolves string and drawable resources.
     */
    public MediaListAdapter(Context context, ArrayList arrayList, int viewType) {
        super();
        this.viewType = viewType;
        this.context = context;
        items = arrayList;
    }
}
