/*
 * Applies a search string to a VodAdapter when run: an empty string puts the full list back, any
 * other string switches to the filtered list, and an empty result shows a "no record found"
 * message in the given TextView. The adapter is then told to redraw.
 */
package app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pribeNo.R;

public final class EmptyMessageRunnable implements Runnable {
    public final String text;
    public final VodAdapter adapter;
    public final TextView emptyView;

    public EmptyMessageRunnable(String text, VodAdapter adapter, TextView emptyView) {
        this.text = text;
        this.adapter = adapter;
        this.emptyView = emptyView;
    }

    @Override
    public final void run() {
                VodAdapter vodAdapter = EmptyMessageRunnable.this.adapter;
                TextView emptyView = EmptyMessageRunnable.this.emptyView;
                // An empty or null text means no search, so the adapter shows allItems again.
                if (TextUtils.isEmpty(text)) {
                    vodAdapter.items = vodAdapter.allItems;
                } else {
                    // Both branches end with items pointing at filteredItems, so any non-empty
                    // text always shows the filtered list, even when that list is empty.
                    if (vodAdapter.filteredItems.isEmpty()) {
                        if (vodAdapter.filteredItems.isEmpty()) {
                            vodAdapter.items = vodAdapter.filteredItems;
                        }
                    } else {
                        vodAdapter.items = vodAdapter.filteredItems;
                    }
                }
                // The message is shown only when items is non-null and holds zero entries; a null
                // list leaves the view untouched.
                if (!(vodAdapter.items == null || vodAdapter.items.size() != 0)) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(((Activity) vodAdapter.context).getResources().getString(R.string.no_record_found));
                }
                vodAdapter.totalCount = vodAdapter.focusIndex;
                vodAdapter.notifyDataSetChanged();
    }
}
