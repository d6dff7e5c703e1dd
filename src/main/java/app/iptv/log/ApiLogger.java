package app.iptv.log;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

/**
 * Request logging and the tag icons of the list adapters. The log calls append the value to the
 * builder and write the whole text under the tag; callers use several names for each.
 */
public final class ApiLogger {

    private ApiLogger() {
    }

    public static void log(StringBuilder sb, String value, String tag) {
        sb.append(value);
        Log.e(tag, sb.toString());
    }

    public static void logUrl(StringBuilder sb, String value, String tag) {
        log(sb, value, tag);
    }

    public static void logAppended(StringBuilder sb, String value, String tag) {
        log(sb, value, tag);
    }

    public static void appendAndLog(StringBuilder sb, String value, String tag) {
        log(sb, value, tag);
    }

    public static void showTag(Context context, int drawableRes, ImageView imageView, int visibility) {
        imageView.setImageDrawable(context.getResources().getDrawable(drawableRes));
        imageView.setVisibility(visibility);
    }

    public static void showDrawable(Context context, int drawableRes, ImageView imageView, int visibility) {
        showTag(context, drawableRes, imageView, visibility);
    }

    public static void addTagIcon(Context context, int drawableRes, ImageView imageView, int visibility) {
        showTag(context, drawableRes, imageView, visibility);
    }
}
