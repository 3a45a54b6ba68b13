/*
 * Applies a filter result to a VodAdapter when run. An empty filter text restores allItems, and
 * any other text makes filteredItems the shown list, whether or not it is empty. It then shows the
 * no-records view if nothing is left, copies focusIndex into totalCount and calls
 * notifyDataSetChanged. It touches views, so it must run on the main thread.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

//empty state updater
public final class EmptyStateUpdater implements Runnable {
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
        String filterText = text;
        VodAdapter vodAdapter = adapter;
        TextView emptyView = this.emptyView;
        Intrinsics.checkNotNullParameter(filterText, "$text");
        Intrinsics.checkNotNullParameter(vodAdapter, "this$0");
        Intrinsics.checkNotNullParameter(emptyView, "$tv_no_record_found");

        // A null text has already failed the check above, so only an empty string restores the
        // full list.
        if (TextUtils.isEmpty(filterText)) {
            vodAdapter.items = vodAdapter.allItems;
        } else {
            Intrinsics.checkNotNull(vodAdapter.filteredItems);
            if (vodAdapter.filteredItems.isEmpty()) {
                Intrinsics.checkNotNull(vodAdapter.filteredItems);
                if (vodAdapter.filteredItems.isEmpty()) {
                    Intrinsics.checkNotNull(vodAdapter.filteredItems);
                    vodAdapter.items = vodAdapter.filteredItems;
                }
            } else {
                Intrinsics.checkNotNull(vodAdapter.filteredItems);
                vodAdapter.items = vodAdapter.filteredItems;
            }
        }
        if (vodAdapter.items.size() == 0) {
            // The view is only ever shown here, never hidden again.
            emptyView.setVisibility(View.VISIBLE);
        }
        vodAdapter.totalCount = vodAdapter.focusIndex;
        vodAdapter.notifyDataSetChanged();
    }
}
