/*
 * Handles a long press on the channel list by reading the channel code of the gallery's selected
 * item rather than the pressed position. It shows the loader and starts a ChannelFavTask for that
 * code on the thread pool.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.melvizo.tvapp.ChannelLoadTask;
import com.melvizo.tvapp.TvExoPlayerActivityNative;

public final class ChannelLongClickListener2 implements AdapterView.OnItemLongClickListener {
	public final ChannelLoadTask owner;

	public ChannelLongClickListener2(ChannelLoadTask owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
		TvExoPlayerActivityNative activity = owner.activity;
		String channelCode = activity.channelList.get(activity.channelGallery.getSelectedItemPosition()).get("channel_code");
		activity.loader.setVisibility(View.VISIBLE);
		String[] ch = new String[1];
		new ChannelFavTask(activity, channelCode, ch).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
}
