/*
 * Fills the private section's movie grid with the titles of one category. doInBackground requests
 * the list with the language and session token, keeps the raw reply in activity.xml, and turns
 * each movie element into a map under the content_* keys. onPostExecute shows the grid, then takes
 * one of three paths: it logs the user out when the reply is "session failed", shows the
 * empty-state view when no movies were parsed, and hides that view otherwise. Last, it attaches
 * listeners and hides the loader.
 */
package app.iptv.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.melvizo.tvapp.HomeActivity;
import com.melvizo.tvapp.MainActivity;
import com.melvizo.tvapp.PrivateActivity;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Fetches movies for a given category id and renders them as poster tiles. */
public final class MovieCategoryTask extends AsyncTask<Object, Object, Object> {

    /**
     * Activity whose grid, loader and xml field this task reads and writes.
     */
    public final PrivateActivity activity;
    /**
     * Sent as the catid query parameter.
     */
    public final String categoryId;
    /**
     * Caller's list, appended to in doInBackground and bound to the adapter in onPostExecute; it
     * is not cleared first, so any earlier entries stay.
     */
    public final ArrayList<HashMap<String, String>> movies;

    public MovieCategoryTask(PrivateActivity activity,
                              String categoryId,
                              ArrayList<HashMap<String, String>> movies) {
        super();
        this.activity = activity;
        this.categoryId = categoryId;
        this.movies = movies;
    }

    @Override
    public Object doInBackground(Object[] params) {
        XmlFetcher backendXml = new XmlFetcher();
        // The raw response is kept in activity.xml because onPostExecute checks it for
        // "session failed".
        activity.xml = backendXml.fetchUrl(activity.getResources().getString(R.string.api_url)
            + "xxx/get/cat/?lang=" + PrivateActivity.language
            + "&catid=" + categoryId
            + "&user_loggedsession=" + PrivateActivity.session
        );

        // The session token is left out of the log.
        Log.e("XMLURL",
            activity.getResources().getString(R.string.api_url)
            + "xxx/get/cat/?lang=" + PrivateActivity.language
            + "&catid=" + categoryId
        );

        Log.e("XML", activity.xml);

        Document backendDoc = null;
        // A DOMException leaves backendDoc null, so no movies are added.
        try {backendDoc = backendXml.parseXml(activity.xml);} catch (DOMException d) {}

        if(backendDoc != null)
        {
            NodeList backendNodeList = backendDoc.getElementsByTagName("movie");
            for (int i = 0; i < backendNodeList.getLength(); i++)
            {
                HashMap<String, String> backendMap = new HashMap<String, String>();
                Element backendElement = (Element)backendNodeList.item(i);
                // Every entry is tagged "xxx" as its content type, and the remaining keys rename
                // movie_* tags to content_* names.
                backendMap.put("content_type", "xxx");
                backendMap.put("content_code", backendXml.getTagText(backendElement, "movie_code"));
                backendMap.put("content_name_en", backendXml.getTagText(backendElement, "movie_name_en"));
                backendMap.put("content_youtubeid", backendXml.getTagText(backendElement, "movie_youtubeid"));
                backendMap.put("content_poster", backendXml.getTagText(backendElement, "movie_poster"));
                backendMap.put("content_background", backendXml.getTagText(backendElement, "movie_background"));
                backendMap.put("content_director", backendXml.getTagText(backendElement, "movie_director"));
                backendMap.put("content_actors", backendXml.getTagText(backendElement, "movie_actors"));
                backendMap.put("content_year", backendXml.getTagText(backendElement, "movie_year"));
                backendMap.put("content_studio", backendXml.getTagText(backendElement, "movie_studio"));
                backendMap.put("content_runtime", backendXml.getTagText(backendElement, "movie_runtime"));
                backendMap.put("content_rating", backendXml.getTagText(backendElement, "movie_rating"));
                backendMap.put("content_imdbrating", backendXml.getTagText(backendElement, "movie_imdbrating"));
                backendMap.put("available_res", backendXml.getTagText(backendElement, "available_res"));
                backendMap.put("content_description", backendXml.getTagText(backendElement, "movie_description"));
                backendMap.put("content_audio", backendXml.getTagText(backendElement, "movie_audio"));
                backendMap.put("content_subtitles", backendXml.getTagText(backendElement, "movie_subtitles"));
                backendMap.put("content_lastpos", backendXml.getTagText(backendElement, "lastpos"));
                backendMap.put("has_mkv", backendXml.getTagText(backendElement, "has_mkv"));
                backendMap.put("tag1", backendXml.getTagText(backendElement, "tag1"));


                movies.add(backendMap);
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);

        // The grid is shown and bound before the checks below, which may hide it again.
        activity.movieGrid.setVisibility(View.VISIBLE);
        ContentRowAdapter adapter = new ContentRowAdapter(activity, movies, 2);
        activity.movieGrid.setAdapter(adapter);

        // The session test comes before the empty test, so a "session failed" reply always takes
        // the logout path, whatever movies holds.
        if (movies.size()==0 || activity.xml.equals("session failed"))
        {
            if(activity.xml.equals("session failed"))
            {
                // The logout request runs on the pool while MainActivity is started and this
                // activity finishes at once.
                new PrivateLogoutTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
                Intent i = new Intent(activity, MainActivity.class);
                activity.startActivity(i);
                Toast.makeText(activity, "Session Fail ,Please Login Again", Toast.LENGTH_SHORT).show();
                activity.finish();
                // HomeActivity.instance is finished too when it is set, so neither screen stays
                // behind MainActivity.
                if (HomeActivity.instance != null) HomeActivity.instance.finish();
            }
            else
            {
                // No content in this category.
                activity.movieGrid.setVisibility(View.GONE);
                activity.noDataView.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // A non-empty result hides any empty-state view left from an earlier category.
            activity.noDataView.setVisibility(View.GONE);
        }

        // Kind 3 selects ItemClickHandler2's behaviour for this grid, and selection changes are
        // ignored.
        activity.movieGrid.setOnItemClickListener(new ItemClickHandler2(this, movies, 3));
        activity.movieGrid.setOnItemSelectedListener(new NoOpItemSelectedListener());

        // The loader is hidden last, once the grid state is settled.
        activity.loader.setVisibility(View.GONE);
    }
}
