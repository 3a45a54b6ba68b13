/*
 * Binds one VOD category's id and name to its row, so a tap marks that row's container as selected
 * and passes the id to VodAdapter to query and show the movies.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;

/** A VOD category row tap: marks the row and shows the category's movies (VodAdapter.showCategory). */
public final class CategoryClickListener implements View.OnClickListener {
    public final CategoryAdapter adapter;
    public final CategoryAdapter.CategoryViewHolder holder;
    public final String categoryId;
    public final String categoryName;

    public CategoryClickListener(CategoryAdapter adapter, CategoryAdapter.CategoryViewHolder holder, String categoryId, String categoryName) {
        this.adapter = adapter;
        this.holder = holder;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    @Override
    public void onClick(View view) {
        adapter.setSelectedView(holder.container);
        // The cast needs the adapter's context to be an Activity, since showCategory looks up the
        // host screen's views; any other Context throws ClassCastException.
        VodAdapter.showCategory((Activity) adapter.context, categoryId, categoryName);
    }
}
