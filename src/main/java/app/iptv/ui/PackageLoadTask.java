/*
 * Downloads a package catalogue as XML and turns each "package" element into a map of display
 * fields. It then binds the collected list to the settings screen's packagesGrid with a
 * ContentAdapter and a click listener. The packages list is shared between the phases:
 * doInBackground appends to it, and onPostExecute gives the same instance to both the adapter and
 * the listener. When parsing yields no document, nothing is appended, but the grid is still bound.
 */
package app.iptv.ui;

import android.os.AsyncTask;

import com.melvizo.tvapp.OtherSetting;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class PackageLoadTask extends AsyncTask {
    public static final int DEFAULT_INDEX = 0;
    public final OtherSetting settings;
    public final String url;
    /**
     * The list is never cleared here, so entries already in it stay ahead of the new maps.
     */
    public final ArrayList packages;
    public PackageLoadTask(OtherSetting settings, String url, ArrayList packages) {
        this.settings = settings;
        this.url = url;
        this.packages = packages;
    }
    @Override
    public final Object doInBackground(Object[] objects) {
        XmlFetcher xmlFetcher = new XmlFetcher();
        String packagesXml = xmlFetcher.fetchUrl(url);
        Document packageDoc = null;
        try {
            packageDoc = xmlFetcher.parseXml(packagesXml);
        } catch (DOMException ignored) {
        }
        if (packageDoc != null) {
            NodeList nodes = packageDoc.getElementsByTagName("package");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                HashMap<String, String> map = new HashMap<>();
                map.put("package_code", xmlFetcher.getTagText(element, "package_code"));
                map.put("package_price", xmlFetcher.getTagText(element, "package_price"));
                map.put("package_image", xmlFetcher.getTagText(element, "package_image"));
                map.put("string_month", settings.getString(R.string.month));
                String languageDesc, languageTitle;
                // Objects.equals tolerates a null language, which falls through to the English
                // tags; only "th" picks the Thai ones.
                if (Objects.equals(OtherSetting.language, "th")) {
                    languageDesc = "package_desc_th";
                    languageTitle = "package_title_th";
                } else {
                    languageDesc = "package_desc_en";
                    languageTitle = "package_title_en";
                }
                map.put("package_desc", xmlFetcher.getTagText(element, languageDesc));
                map.put("package_title", xmlFetcher.getTagText(element, languageTitle));
                // Maps are appended in document order, which is the order the adapter receives
                // them.
                packages.add(map);
            }
        }
        return null;
    }
    @Override
    public final void onPostExecute(Object o) {
        super.onPostExecute(o);
        settings.packagesGrid.setFocusable(true);
        ContentAdapter adapter = new ContentAdapter(settings.getApplicationContext(), packages, DEFAULT_INDEX);
        settings.packagesGrid.setAdapter(adapter);
        settings.packagesGrid.setOnItemClickListener(new PackageItemClickListener(this, packages, 2));
    }
}
