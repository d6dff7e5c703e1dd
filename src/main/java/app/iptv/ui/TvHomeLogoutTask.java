/*
 * Sends the logout request for the static Tv_Home.session from a background thread, building the
 * URL from home's api_url resource. It records the same URL prefix and session through ApiLogger
 * under the name "callLogout".
 */
package app.iptv.ui;

import android.os.AsyncTask;

import com.melvizo.tvapp.Tv_Home;
import com.uptv.v3.R;

import app.iptv.log.ApiLogger;

/**
 * Tells the server to end the current session. The reply is not read, and nothing on screen
 * changes when it completes.
 */
public final class TvHomeLogoutTask
      extends AsyncTask
{

      @Override
      public final Object doInBackground(Object[] v) {
            XmlFetcher fetcher=new XmlFetcher();

            String url=this.home.getResources().getString(R.string.api_url)+"user/logout/?user_loggedsession="+Tv_Home.session;
            fetcher.fetchUrl(url);
            ApiLogger.log(new StringBuilder().append(home.getResources().getString(R.string.api_url)).append("user/logout/?user_loggedsession="), Tv_Home.session, "callLogout");
            return null;
      }


      /**
       * Used only for its resources when building the URL.
       */
      public final Tv_Home home;

      public TvHomeLogoutTask(final Tv_Home home)
      {
            this.home = home;
      }

      @Override
      public final void onPostExecute(Object result) {
            super.onPostExecute(result);
      }
}
