/*
 * Two static helpers used by other classes. log appends a value to the caller's builder and writes
 * the builder's whole text at error level, so the builder still holds the appended value
 * afterwards. showTag swaps an ImageView's drawable and its visibility in one call.
 */
package app.iptv.log;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

/**
 * Request logging and the tag icons of the list adapters. log appends the value to the builder and
 * writes the whole text under the tag; showTag puts a drawable in an ImageView and sets its
 * visibility.
 */
public final class ApiLogger {

    private ApiLogger() {
    }

    public static void log(StringBuilder sb, String value, String tag) {
        sb.append(value);
        Log.e(tag, sb.toString());
    }

    public static void showTag(Context context, int drawableRes, ImageView imageView, int visibility) {
        imageView.setImageDrawable(context.getResources().getDrawable(drawableRes));
        imageView.setVisibility(visibility);
    }
}
