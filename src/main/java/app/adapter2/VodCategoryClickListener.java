/*
 * Opens a VOD section when its row is tapped, and records the tap in adapter.selectedPosition.
 */
package app.adapter2;

import android.app.Activity;
import android.view.View;

import app.adapter.VodAdapter;

/** A VOD section row tap: shows that section's movies (the rows are All, Favourites, Recent by position). */
public final class VodCategoryClickListener implements View.OnClickListener {
    public final VodCategoryAdapter adapter;
    public final VodCategoryAdapter.VodCategoryViewHolder holder;
    public final int position;
    public final String name;

    public VodCategoryClickListener(VodCategoryAdapter adapter, VodCategoryAdapter.VodCategoryViewHolder holder, int position, String name) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.name = name;
    }

    @Override
    public void onClick(View view) {
        adapter.selectedPosition = position;
        // position indexes VodAdapter.SECTION_IDS, so the adapter's rows must keep that array's
        // order; adapter.context must be an Activity, or the cast throws ClassCastException.
        VodAdapter.showCategory((Activity) adapter.context, VodAdapter.SECTION_IDS[position], name);
    }
}
