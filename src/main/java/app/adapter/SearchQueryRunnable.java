package app.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.iptv.model.CategoryItem;
import com.pribeNo.R;

/**
 * Filters the VOD categories by name (case-insensitive) off the UI thread, then on the UI thread
 * shows the matches (all rows for an empty text) and the "no record" text when none match.
 */
public final class SearchQueryRunnable implements Runnable {
    public final CategoryAdapter adapter;
    public final String text;
    public final TextView emptyView;

    public SearchQueryRunnable(CategoryAdapter adapter, String text, TextView emptyView) {
        this.adapter = adapter;
        this.text = text;
        this.emptyView = emptyView;
    }

    @Override
    public void run() {
        String query = text.trim().toLowerCase();
        List<CategoryItem> matches = new ArrayList<>();
        for (CategoryItem item : adapter.sourceList) {
            if (item.categoryName != null && item.categoryName.toLowerCase().contains(query)) {
                matches.add(item);
            }
        }
        List<CategoryItem> shown = query.isEmpty() ? adapter.sourceList : matches;
        new Handler(Looper.getMainLooper()).post(() -> {
            adapter.displayList = shown;
            if (shown.isEmpty()) {
                emptyView.setText(R.string.no_record_found);
                emptyView.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        });
    }
}
