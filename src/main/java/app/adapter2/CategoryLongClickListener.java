/*
 * Stores a lock for one category on a long press, then drops the category from the shown list. The
 * lock is looked up by the saved login username, the category id and the profile's user id. A
 * missing lock is inserted and an existing one is updated to status "1".
 */
package app.adapter2;

import android.content.Context;
import android.view.View;

import com.pribeNo.R;

import app.iptv.util.IptvUtils;
import app.model.db.HiddenCategoryRecord;
import app.model.db.LocalDatabase;
import app.model.db.ProfileUtils;

/**
 * A long press on a playlist category: hides it. Its lock row gets status "1" (the row the
 * category screens filter on), and the row leaves the list with its count taken off "All".
 */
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
        Context context = adapter.context;
        LocalDatabase database = adapter.liveStreamStore;
        int userId = ProfileUtils.getUserId(context);
        String username = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).getString("username", "");
        HiddenCategoryRecord record = database.getCategoryLock(username, categoryId, userId);
        // A null lockStatus is taken to mean no stored row, so the returned record gets status "1"
        // and is inserted; otherwise the stored row is updated under the username it already
        // holds.
        if (record.lockStatus == null) {
            record.lockStatus = "1";
            database.addCategoryLock(record);
        } else {
            database.updateCategoryLock(record.username, categoryId, "1", userId);
        }
        // The name is read before the removal and rebind, because afterwards the holder's view may
        // show another category.
        String name = holder.categoryName != null ? holder.categoryName.getText().toString() : "";
        // position is the index from bind time; the notifyDataSetChanged below rebinds the rows,
        // so later listeners get the shifted indices.
        CategoryAdapter.removeCategory(adapter, position);
        adapter.notifyDataSetChanged();
        IptvUtils.showShortToast(context, context.getString(R.string.locked) + " " + name);
        return true;
    }
}
