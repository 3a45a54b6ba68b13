package app.iptv.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import app.adapter.MovieListAdapter;
import app.model.CategoryItem2;

/**
 * Search over a MovieListAdapter: picks, off the UI thread, the rows (of the list the adapter was
 * built with) whose name contains the text, ignoring case; then, on the UI thread, shows them and
 * shows emptyView when none matched.
 */
public final class FilterTask implements Runnable {
    public final MovieListAdapter adapter;
    public final String text;
    public final TextView emptyView;

    public FilterTask(MovieListAdapter adapter, String text, TextView emptyView) {
        this.adapter = adapter;
        this.text = text;
        this.emptyView = emptyView;
    }

    @Override
    public void run() {
        final ArrayList<CategoryItem2> found = new ArrayList<>();
        String query = text.toLowerCase(Locale.ROOT);
        for (CategoryItem2 item : adapter.itemsCopy) {
            if (item.name != null && item.name.toLowerCase(Locale.ROOT).contains(query)) {
                found.add(item);
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            adapter.items = found;
            adapter.notifyDataSetChanged();
            if (emptyView != null) {
                emptyView.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
