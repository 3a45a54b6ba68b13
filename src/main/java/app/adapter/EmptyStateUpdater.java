package app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.model.CategoryItem2;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

//empty state updater
public final class EmptyStateUpdater implements Runnable {
    /**
     * Swaps the adapter's visible list for the current filter text, then refreshes it.
     */
    public final TextView emptyView;
    public final String text;
    public final VodAdapter adapter;

    public EmptyStateUpdater(String filterText, VodAdapter vodAdapter, TextView textView) {
        text = filterText;
        adapter = vodAdapter;
        emptyView = textView;
    }

    @Override
    public final void run() {
        List<CategoryItem2> list;
        String filterText = text;
        VodAdapter vodAdapter = adapter;
        TextView emptyView = this.emptyView;
        Intrinsics.checkNotNullParameter(filterText, "$text");
        Intrinsics.checkNotNullParameter(vodAdapter, "this$0");
        Intrinsics.checkNotNullParameter(emptyView, "$tv_no_record_found");

        // Null or empty text restores the full list; otherwise filteredItems must be non-null.
        if (TextUtils.isEmpty(filterText)) {
            list = vodAdapter.allItems;
            vodAdapter.items = list;
        } else {
            // Every path here ends with items set to filteredItems, so a filter with no matches
            // shows an empty list.
            List<CategoryItem2> list2 = vodAdapter.filteredItems;
            Intrinsics.checkNotNull(list2);
            if (list2.isEmpty()) {
                List<CategoryItem2> list3 = vodAdapter.filteredItems;
                Intrinsics.checkNotNull(list3);
                if (list3.isEmpty()) {
                    List<CategoryItem2> list4 = vodAdapter.filteredItems;
                    Intrinsics.checkNotNull(list4);
                    vodAdapter.items = list4;
                }
            } else {
                List<CategoryItem2> list5 = vodAdapter.filteredItems;
                Intrinsics.checkNotNull(list5);
                vodAdapter.items = list5;
            }
        }
        // This only shows the empty view; nothing here hides it.
        if (vodAdapter.items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        vodAdapter.totalCount = vodAdapter.focusIndex;
        vodAdapter.notifyDataSetChanged();
    }
}
