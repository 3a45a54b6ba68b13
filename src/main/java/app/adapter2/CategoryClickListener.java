/*
 * Handles a tap on a playlist category row by recording which row is selected, then starting the
 * sub-category screen for that category.
 */
package app.adapter2;

import android.content.Intent;
import android.view.View;

import com.pribeNo.Activity.M3UsubCategoriesActivity;

/** A tap on a playlist category: marks the row and opens its streams (extras category_id / category_name). */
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
        // The position is read from the holder at click time, not captured at bind, so it follows
        // the row after list changes; it can be RecyclerView.NO_POSITION while the row is being
        // removed.
        adapter.selectedPosition = holder.getAdapterPosition();
        Intent intent = new Intent(adapter.context, M3UsubCategoriesActivity.class);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("category_name", categoryName);
        adapter.context.startActivity(intent);
    }
}
