/*
 * Binds one of three row layouts to an ArrayList of HashMap rows, picking the layout and the keys
 * it reads by the mode fixed at construction. Mode 0 shows payment packages with an icon loaded
 * through ImageLoader, plus a title, description and price. Mode 1 shows channels with an icon
 * loaded through Images and dims the offline ones. Any other mode shows one EPG line per row. Each
 * getView call reuses convertView when one is given, otherwise inflates the mode's layout, and
 * then fills the row from items.get(position).
 */
package app.iptv.ui;

import android.content.Context;
import android.util.Log;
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
import java.util.HashMap;
import java.util.Random;

// mode 0: payment packages, mode 1: channel list, otherwise: EPG entries
public final class ContentAdapter extends BaseAdapter {
    /**
     * Final, so every convertView this adapter gets back was inflated from the same layout that
     * getView expects for this mode.
     */
    public final int mode;
    public Context context;
    /**
     * The list the caller passed is kept as is and read again on each getView; each element must
     * be a HashMap whose values are Strings.
     */
    public ArrayList items;
    /**
     * Used only by mode 0; mode 1 loads its icons through Images instead.
     */
    public ImageLoader imageLoader;

    public ContentAdapter(Context context, ArrayList items, int mode) {
        this.mode = mode;
        this.context = context;
        this.items = items;
        this.imageLoader = new ImageLoader(context);
    }

    @Override
    public final int getCount() {
        // Every branch returns the list size, so the count is the same whatever the mode.
        switch (this.mode) {
            case 0:
                return this.items.size();
            case 1:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public final Object getItem(int position) {
        // getView reads rows straight from items, so it does not depend on these two methods.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        String imageUrl;
        int cacheBuster;
        LayoutInflater inflater;
        View view;
        switch (this.mode) {
            case 0: {
                view = convertView;

                if (convertView == null) {
                    // A null root makes inflate return the layout's own root view without
                    // attaching it; the list view adds the row itself.
                    parent = null;
                    inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
                    view = inflater.inflate(R.layout.ad_payment, parent);
                }

                imageUrl = (String) ((HashMap) this.items.get(position)).get("package_image");
                // random query parameter so the image is not served from cache
                cacheBuster = (new Random()).nextInt(9934) + 65;
                ImageView imageView = (ImageView) view.findViewById(R.id.packageIcon);
                // The number lies in 65 to 9998 because nextInt gives 0 to 9933. A draw of 4000
                // makes the URL end in ?r=4065, so most binds ask for a different URL.
                imageUrl = imageUrl + "?r=" + cacheBuster;
                this.imageLoader.displayImage(imageUrl, imageView);
                TextView txtTitle = (TextView) view.findViewById(R.id.packageTitle);
                TextView txtDesc = (TextView) view.findViewById(R.id.packageDesc);
                TextView txtPrice = (TextView) view.findViewById(R.id.packagePrice);
                txtTitle.setText((String) ((HashMap) this.items.get(position)).get("package_title"));
                txtDesc.setText((String) ((HashMap) this.items.get(position)).get("package_desc"));
                // Price and period are joined with a fixed separator: "299" and "month" give "299B
                // / month".
                txtPrice.setText((String) ((HashMap) this.items.get(position)).get("package_price") + "B / " + (String) ((HashMap) this.items.get(position)).get("string_month"));
                return view;
            }
            case 1: {
                view = convertView;

                if (convertView == null) {
                    parent = null;
                    inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
                    view = inflater.inflate(R.layout.channels_list, parent);
                }

                // Any exception while binding is swallowed, and the row keeps whatever was set
                // before it failed. For example, a missing channel_status makes the equals call
                // below throw a NullPointerException.
                try {
                    ImageView imageView = (ImageView) view.findViewById(R.id.icon_image);
                    imageUrl = (String) ((HashMap) this.items.get(position)).get("channel_icon");
                    TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
                    TextView offlineTag = (TextView) view.findViewById(R.id.statusTag);
                    // The offline tag is hidden and the icon shown at full opacity first, because
                    // recycled rows may still show both from an earlier offline channel.
                    offlineTag.setVisibility(View.GONE);
                    imageView.setAlpha(1.0F);
                    txtTitle.setText((String) ((HashMap) this.items.get(position)).get("channel_name"));
                    // The loading drawable shows until the icon arrives; the image then
                    // cross-fades in, cropped to fill the view.
                    ImageRequest request = (ImageRequest) Images.with(this.context.getApplicationContext())
                            .load(imageUrl)
                            .placeholder(R.drawable.loadingchannel).centerCrop();
                    request.transition = ImageTransitions.crossFade();
                    ((ImageRequest) request.scaleType(ImageScaleType.DEFAULT)).into(imageView);

                    Log.d("status", (String) ((HashMap) this.items.get(position)).get("channel_code") + ": " + (String) ((HashMap) this.items.get(position)).get("channel_status"));
                    // channels with status "0" are offline
                    if (((String) ((HashMap) this.items.get(position)).get("channel_status")).equals("0")) {

                        // Offline rows show the tag and draw the icon at 30% opacity.
                        offlineTag.setVisibility(View.VISIBLE);
                        imageView.setAlpha(0.3F);

                    }
                } catch (Exception ignored) {
                }

                return view;
            }
            default: {
                view = convertView;

                if (convertView == null) {
                    LayoutInflater epgInflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
                    view = epgInflater.inflate(R.layout.epg_data, null);
                }

                TextView txtData = (TextView) view.findViewById(R.id.txtData);
                String start_time = (String) ((HashMap) this.items.get(position)).get("start_time_human");

                // "na" in start_time_human marks a row with no guide data. Other rows show the
                // time and the title joined by a colon, e.g. "20:00: News".
                if (start_time.equals("na")) {
                    txtData.setText("No EPG Data Found");
                } else {
                    txtData.setText(((String) ((HashMap) this.items.get(position)).get("start_time_human")) + ": " + (String) ((HashMap) this.items.get(position)).get("title_name_tha"));
                }

                return view;
            }
        }
    }
}
