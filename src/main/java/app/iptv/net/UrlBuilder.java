/*
 * A static helper that writes a base URL held in a resource, then a path, into the caller's
 * builder; it returns nothing, and the builder carries the result.
 */
package app.iptv.net;

import android.content.Context;

/**
 * Appends a base URL from a string resource and then a path; callers append the session after.
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    public static void appendResource(Context context, int stringRes, StringBuilder sb, String path) {
        sb.append(context.getResources().getString(stringRes)).append(path);
    }
}
