package app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pribeNo.R;

/**
 * Applies a filter result to the adapter: it picks which list is displayed, shows the empty
 * message, and swaps in the pending list.
 */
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
                String text = EmptyMessageRunnable.this.text;
                VodAdapter m_indexSortWeight = EmptyMessageRunnable.this.adapter;
                TextView tv_no_record_found = EmptyMessageRunnable.this.emptyView;
                if (TextUtils.isEmpty(text)) {
                    m_indexSortWeight.items = m_indexSortWeight.allItems;
                } else {
                    // Both branches assign filteredItems, so a non-empty query always shows the
                    // filtered result, even when it is empty.
                    if (m_indexSortWeight.filteredItems.isEmpty()) {
                        if (m_indexSortWeight.filteredItems.isEmpty()) {
                            m_indexSortWeight.items = m_indexSortWeight.filteredItems;
                        }
                    } else {
                        m_indexSortWeight.items = m_indexSortWeight.filteredItems;
                    }
                }
                // The message is shown only for a non-null, empty list. It is never hidden here.
                if (!(m_indexSortWeight.items == null || m_indexSortWeight.items.size() != 0)) {
                    tv_no_record_found.setVisibility(View.VISIBLE);
                    // The adapter's context must be an Activity, or this cast throws.
                    tv_no_record_found.setText(((Activity) m_indexSortWeight.context).getResources().getString(R.string.no_record_found));
                }
                m_indexSortWeight.totalCount = m_indexSortWeight.focusIndex;
                m_indexSortWeight.notifyDataSetChanged();
    }
}
