package app.core.adapters;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.iptv.model.CategoryItem;

/**
 * Filters the series categories by name (case-insensitive) off the UI thread, then shows the
 * result on the UI thread; emptyView shows when nothing matches. An empty text shows every row.
 */
public final class CategoryFilterRunnable implements Runnable {
    private final SeriesCategoryAdapter adapter;
    private final String text;
    private final TextView emptyView;

    public CategoryFilterRunnable(SeriesCategoryAdapter adapter, String text, TextView emptyView) {
        this.adapter = adapter;
        this.text = text.toLowerCase();
        this.emptyView = emptyView;
    }

    @Override
    public void run() {
        List<CategoryItem> result = new ArrayList<>();
        for (CategoryItem item : adapter.allItems) {
            if (item.categoryName != null && item.categoryName.toLowerCase().contains(text)) {
                result.add(item);
            }
        }
        emptyView.post(() -> {
            adapter.displayList = result;
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }
}
