/*
 * Switches the app's language in place by changing the default locale for the whole process and
 * updating the given context's Resources with a copied configuration.
 */
package app.iptv.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the saved language ("th" or "en") to the default locale and to the context's
 * resources, so that the layout inflates in that language.
 */
public final class LocaleHelper {

    private LocaleHelper() {
    }

    public static Context setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        // The same context is returned, and its resources now carry the new locale.
        return context;
    }
}
