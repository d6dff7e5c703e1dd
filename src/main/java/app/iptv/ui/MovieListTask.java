/*
 * Loads the movies of one VOD category for MovieActivity off the main thread and shows them in its
 * grid. doInBackground requests the category XML with the activity's language and session and
 * keeps the raw text in activity.xml. It then turns each movie element into a HashMap appended to
 * the caller's list. onPostExecute binds that list to movieGrid through a ContentRowAdapter,
 * chooses between the grid, the empty view and a return to login, and hides the loader.
 * activity.xml is shared between the two steps, and the "session failed" text in it is what
 * triggers the logout.
 */
package app.iptv.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.melvizo.tvapp.HomeActivity;
import com.melvizo.tvapp.MainActivity;
import com.melvizo.tvapp.MovieActivity;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.iptv.log.ApiLogger;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final
class MovieListTask
        extends AsyncTask {

  public final String categoryId;
  /**
   * Supplied by the caller and only appended to, so entries left from an earlier run on the same
   * list stay in it.
   */
  public final ArrayList movies;
  public final MovieActivity activity;

  @Override
  public final Object doInBackground(Object[] params) {
    XmlFetcher fetcher = new XmlFetcher();
    // The response text is stored on the activity rather than in a local, so onPostExecute can
    // compare it with "session failed".
    this.activity.xml = fetcher.fetchUrl(
            this.activity.getResources()
                    .getString(R.string.api_url) + "vod/get/cat/?lang=" + MovieActivity.language + "&catid=" + this.categoryId + "&user_loggedsession=" + MovieActivity.session);
    // The URL handed to ApiLogger stops before the session value, which is passed as a separate
    // argument.
    ApiLogger.log(new StringBuilder().append(this.activity.getResources()
            .getString(R.string.api_url)).append("vod/get/cat/?lang=").append(MovieActivity.language).append("&catid=").append(this.categoryId).append("&user_loggedsession="), MovieActivity.session, "XMLURL");
    Log.e("XML", this.activity.xml);

    Document doc = null;
    try {
      // parseXml already returns null for a failed fetch or malformed XML; this catch only covers
      // DOMException.
      doc = fetcher.parseXml(this.activity.xml);
    } catch (DOMException ignored) {
    }
    if (doc != null) {
      NodeList nodes = doc.getElementsByTagName("movie");

      // Each movie element becomes one map. Source tags prefixed movie_ are stored under content_
      // keys, content_type is always "movie", and a tag missing from the element is stored as ""
      // because getTagText returns that.
      for (int i = 0; i < nodes.getLength(); ++i) {
        HashMap movieMap = new HashMap();
        Element element = (Element) nodes.item(i);
        movieMap.put("content_type", "movie");
        movieMap.put("content_code", fetcher.getTagText(element, "movie_code"));
        movieMap.put("content_name_en", fetcher.getTagText(element, "movie_name_en"));
        movieMap.put("content_youtubeid", fetcher.getTagText(element, "movie_youtubeid"));
        movieMap.put("content_poster", fetcher.getTagText(element, "movie_poster"));
        movieMap.put("content_background", fetcher.getTagText(element, "movie_background"));
        movieMap.put("content_director", fetcher.getTagText(element, "movie_director"));
        movieMap.put("content_actors", fetcher.getTagText(element, "movie_actors"));
        movieMap.put("content_year", fetcher.getTagText(element, "movie_year"));
        movieMap.put("content_studio", fetcher.getTagText(element, "movie_studio"));
        movieMap.put("content_runtime", fetcher.getTagText(element, "movie_runtime"));
        movieMap.put("content_rating", fetcher.getTagText(element, "movie_rating"));
        movieMap.put("content_imdbrating", fetcher.getTagText(element, "movie_imdbrating"));
        movieMap.put("available_res", fetcher.getTagText(element, "available_res"));
        movieMap.put("content_description", fetcher.getTagText(element, "movie_description"));
        movieMap.put("content_audio", fetcher.getTagText(element, "movie_audio"));
        movieMap.put("content_subtitles", fetcher.getTagText(element, "movie_subtitles"));
        movieMap.put("content_lastpos", fetcher.getTagText(element, "lastpos"));
        movieMap.put("has_mkv", fetcher.getTagText(element, "has_mkv"));
        movieMap.put("tag1", fetcher.getTagText(element, "tag1"));
        this.movies.add(movieMap);

      }
    }
    return null;
  }

  @Override
  public final void onPostExecute(Object result) {
    super.onPostExecute(result);
    this.activity.movieGrid.setVisibility(View.VISIBLE);
    // Mode 2 of ContentRowAdapter is used. The adapter is set before the result is checked, so the
    // grid is bound even when the list is empty.
    ContentRowAdapter adapter = new ContentRowAdapter(this.activity, this.movies, 2);
    this.activity.movieGrid.setAdapter(adapter);

    // There are three outcomes. Movies plus a live session hide the empty view. "session failed"
    // logs out and goes to login, whether or not any movies were parsed. Anything else, such as an
    // empty category, hides the grid and shows the empty view.
    if (this.movies.size() != 0 && !this.activity.xml.equals("session failed")) {
      this.activity.noDataView.setVisibility(View.GONE);
    } else if (this.activity.xml.equals("session failed")) {

      // expired session: log out and return to the login screen
      // Logout runs in the background while the login screen starts. Both this activity and
      // HomeActivity.instance are finished, so Back cannot return to them.
      new MovieLogoutTask(this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.activity);

      Intent loginIntent = new Intent(this.activity, MainActivity.class);
      this.activity.startActivity(loginIntent);
      Toast.makeText(this.activity, "Session Fail ,Please Login Again", Toast.LENGTH_SHORT).show();
      this.activity.finish();
      if (HomeActivity.instance != null) HomeActivity.instance.finish();
    } else {
      this.activity.movieGrid.setVisibility(View.GONE);
      this.activity.noDataView.setVisibility(View.VISIBLE);
    }

    // The listeners and the loader are handled after all three branches, so the loader is hidden
    // even when the activity is finishing.
    this.activity.movieGrid.setOnItemClickListener(new ItemClickHandler2(this, this.movies, 1));

    this.activity.movieGrid.setOnItemSelectedListener(new NoOpSelectionListener());
    this.activity.loader.setVisibility(View.GONE);

  }

  public MovieListTask(MovieActivity activity, String categoryId, ArrayList movies) {
    this.activity = activity;
    this.categoryId = categoryId;
    this.movies = movies;
  }
}
