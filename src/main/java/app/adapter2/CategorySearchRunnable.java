package app.adapter2;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import app.iptv.model.CategoryItem;

/**
 * Filters the live categories of LiveCategoryAdapter by name off the UI thread, then shows the
 * result (and the empty text when nothing matches) on the UI thread. An empty query shows all.
 */
public final class CategorySearchRunnable implements Runnable {
    public final LiveCategoryAdapter adapter;
    public final String query;
    public final TextView emptyView;

    public CategorySearchRunnable(LiveCategoryAdapter adapter, String query, TextView emptyView) {
        this.adapter = adapter;
        this.query = query;
        this.emptyView = emptyView;
    }

    @Override
    public void run() {
        String text = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        ArrayList<CategoryItem> all = adapter.allCategories == null ? new ArrayList<CategoryItem>() : adapter.allCategories;
        final ArrayList<CategoryItem> result;
        if (text.isEmpty()) {
            result = all;
        } else {
            result = new ArrayList<>();
            for (CategoryItem item : all) {
                if (item != null && item.categoryName != null
                        && item.categoryName.toLowerCase(Locale.ROOT).contains(text)) {
                    result.add(item);
                }
            }
        }
        emptyView.post(new Runnable() {
            @Override
            public void run() {
                adapter.displayedCategories = result;
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
