/*
 * Builds the rows of a sports match list from string maps, one row per match. Each row shows the
 * league, the date and start time split from match_date, a live label, and either the score or
 * "VS". It also shows both team logos and one or two channel icons, loaded through Images requests
 * with a cross-fade and a placeholder. Since rows are reused through convertView, every
 * match-dependent view is set on each call, including the visibility of the second channel icon.
 */
package app.iptv.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.uptv.v3.R;

import image.ImageRequest;
import image.ImageScaleType;
import image.ImageTransitions;
import image.Images;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;

public final class MatchListAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<HashMap<String, String>> matches;

    /**
     * matches is kept by reference, not copied, so later changes to the list appear after
     * notifyDataSetChanged.
     */
    public MatchListAdapter(Context context, ArrayList<HashMap<String, String>> matches) {

        this.context = context;
        this.matches = matches;

        // these objects are created and discarded, nothing is kept
        new MemoryCache();
        Collections.synchronizedMap(new WeakHashMap<>());
        new Handler();
        new DiskCache(context);
        Executors.newFixedThreadPool(5);

        new MemoryCache();
        Collections.synchronizedMap(new WeakHashMap<>());
        new Handler();
        new DiskCache(this.context);
        Executors.newFixedThreadPool(5);

        new MemoryCache();
        Collections.synchronizedMap(new WeakHashMap<>());
        new Handler();
        new DiskCache(this.context);
        Executors.newFixedThreadPool(5);

        new MemoryCache();
        Collections.synchronizedMap(new WeakHashMap<>());
        new Handler();
        new DiskCache(this.context);
        Executors.newFixedThreadPool(5);
    }

    @Override
    public int getCount() {
        // The count follows the current size of the shared list.
        return matches.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem always returns null and getItemId always 0, so callers must map a position back
        // through matches themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A row is inflated only when there is no view to reuse; otherwise the old row's views
            // are overwritten below.
            view = vi.inflate(R.layout.sport_list_sq, null);
        }

        ImageView homeLogoView = view.findViewById(R.id.imageView17);
        ImageView awayLogoView = view.findViewById(R.id.imageView18);
        ImageView channel1View = view.findViewById(R.id.imageView20);
        ImageView channel2View = view.findViewById(R.id.imageView24);
        ImageView channel3View = view.findViewById(R.id.imageView28);
        TextView title = view.findViewById(R.id.textView26);
        TextView liveLabel = view.findViewById(R.id.textView27);
        TextView dateView = view.findViewById(R.id.textView28);
        TextView score = view.findViewById(R.id.textView24);
        TextView chanCount = view.findViewById(R.id.textView46);

        // team logo urls
        String imageURL = this.matches.get(position).get("match_home_logo");
        String imageURL2 = this.matches.get(position).get("match_away_logo");

        title.setText(matches.get(position).get("match_league"));

        String homeg = matches.get(position).get("match_home_goals");
        String awayg = matches.get(position).get("match_away_goals");

        // match_date needs at least two space-separated parts, date then time. For example, "D T"
        // gives date "D" and start time "T". A value without a space throws
        // ArrayIndexOutOfBoundsException at dataslices[1].
        String dataslices[] =  matches.get(position).get("match_date").split(" ");

        dateView.setText("Date " + dataslices[0] + "    Starttime " + dataslices[1]);

        // Any value other than exactly "inactive" counts as live, so "Inactive" also shows "Live
        // Now". A missing key shows "Live Sports".
        if (matches.get(position).get("match_active") != null && !matches.get(position).get("match_active").equals("inactive") ) {

            liveLabel.setText("Live Now");
            liveLabel.setTextColor(Color.parseColor("#ffee00"));

        } else {
            liveLabel.setText("Live Sports");
            liveLabel.setTextColor(Color.parseColor("#ffffff"));

        }

        // The score appears only when match_haslivescore is present and is neither "na" nor "NA".
        // Goals are joined as home-away, so 2 and 1 give "2-1", and a missing goal value prints as
        // "null".
        if (matches.get(position).get("match_haslivescore") != null && !matches.get(position).get("match_haslivescore").equals("na") && !matches.get(position).get("match_haslivescore").equals("NA")) {
            score.setText(homeg + "-" + awayg);
            score.setTextColor(Color.parseColor("#ffee00"));
        } else {
            score.setText("VS");
            score.setTextColor(Color.parseColor("#ffffff"));

        }


        // create image with anim
        ImageRequest homeLogoRequest = (ImageRequest) Images.with(context).load(imageURL).centerCrop();
        // The transition is set as a field on the request before placeholder, scaleType and into
        // are chained.
        homeLogoRequest.transition = ImageTransitions.crossFade();

        ((ImageRequest) homeLogoRequest.placeholder(R.drawable.placeholder).scaleType(ImageScaleType.DEFAULT)).into(homeLogoView);

        ImageRequest awayLogoRequest = (ImageRequest) Images.with(context).load(imageURL2).centerCrop();
        awayLogoRequest.transition = ImageTransitions.crossFade();

        ((ImageRequest) awayLogoRequest.placeholder(R.drawable.placeholder).scaleType(ImageScaleType.DEFAULT)).into(awayLogoView);

        // channel icons

        String chanURL = matches.get(position).get("match_channel1_icon");
        // The first channel icon always goes into channel1View; channel2View is for the second channel
        // only.
        ImageRequest chanRequest = (ImageRequest) Images.with(context).load(chanURL).centerCrop();
        // Channel icons use the loadingchannel placeholder, unlike the team logos.
        chanRequest.transition = ImageTransitions.crossFade();

        ((ImageRequest) chanRequest.placeholder(R.drawable.loadingchannel).scaleType(ImageScaleType.DEFAULT)).into(channel1View);


        // Only match_channel2 decides between one and two channels. "na" or a missing key gives a
        // one-channel row.
        if (matches.get(position).get("match_channel2") != null && !matches.get(position).get("match_channel2").equals("na")) {
            channel1View.setVisibility(View.VISIBLE);
            channel2View.setVisibility(View.VISIBLE);
            // chanCount is rewritten on each call, so a reused row never keeps an old count.
            chanCount.setText("2 Channels");

            String chanURL2 = matches.get(position).get("match_channel2_icon");
            ImageRequest chanRequest2 = (ImageRequest) Images.with(context).load(chanURL2).centerCrop();
            chanRequest2.transition = ImageTransitions.crossFade();
            ((ImageRequest) chanRequest2.placeholder(R.drawable.loadingchannel).scaleType(ImageScaleType.DEFAULT)).into(channel2View);
        } else {
            channel1View.setVisibility(View.VISIBLE);
            // channel2View has to be hidden again because a recycled row may have shown it for a
            // two-channel match.
            channel2View.setVisibility(View.GONE);
            chanCount.setText("1 Channel");
        }

        return view;
    }

}
