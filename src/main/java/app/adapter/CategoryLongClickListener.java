/*
 * Removes one category from the adapter's list on a long press, using the position captured when
 * the row was bound.
 */
package app.adapter;

import android.view.View;

/** A VOD category row long-press: hides that row from the list (removeCategoryAt) and redraws. */
public final class CategoryLongClickListener implements View.OnLongClickListener {
    public final CategoryAdapter adapter;
    public final CategoryAdapter.CategoryViewHolder holder;
    public final String categoryId;
    public final int position;

    public CategoryLongClickListener(CategoryAdapter adapter, CategoryAdapter.CategoryViewHolder holder, String categoryId, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.categoryId = categoryId;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        // The position is the index from bind time, so it is only correct while the rows match the
        // list; notifyDataSetChanged below rebinds them after each removal.
        CategoryAdapter.removeCategoryAt(adapter, position);
        adapter.notifyDataSetChanged();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
