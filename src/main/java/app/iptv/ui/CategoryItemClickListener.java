/*
 * Click handler for the category list. It looks up the clicked row's category id in the activity's
 * categoryList and starts that activity's ChannelItemHolder task for it.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.melvizo.tvapp.TvPlayerClassicActivity;

/**
 * Category list click on TvPlayerClassicActivity: loads the clicked category's channels.
 */
public final class CategoryItemClickListener implements AdapterView.OnItemClickListener {

    public final ChannelCategoryLoadTask task;

    public CategoryItemClickListener(ChannelCategoryLoadTask task) {
        this.task = task;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TvPlayerClassicActivity activity = task.activity;
        // position indexes categoryList directly, so the list must stay in the same order as the
        // adapter rows.
        String categoryId = activity.categoryList.get(position).get("category_id");
        // The task runs on the thread pool, so rapid clicks can start several loads at once.
        activity.new ChannelItemHolder(categoryId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
    }
}
