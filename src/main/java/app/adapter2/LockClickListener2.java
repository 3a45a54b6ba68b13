/*
 * Toggles a category's lock when its row is clicked, writing the change to LocalDatabase and
 * updating the row's icon and a short toast. Each click first re-reads the lock record into the
 * adapter's shared lockInfo, so the decision follows the stored state rather than the icon. A
 * status of "1" becomes "0" and a status of "0" becomes "1". Any other status fills the record in
 * place and adds it as a new locked entry.
 */
package app.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.pribeNo.R;

import app.model.db.HiddenCategoryRecord;
import app.model.db.LocalDatabase;
import app.model.db.ProfileUtils;
import app.text.StringUtils;
import app.iptv.util.IptvUtils;

import java.util.Objects;

public final class LockClickListener2 implements View.OnClickListener {
    public final String categoryId;
    public final LiveCategoryAdapter adapter;
    public final LiveCategoryAdapter.LiveCategoryViewHolder holder;
    public final String categoryName;


    @Override
    public final void onClick(View view) {
        // Throws if the adapter was built with a null context, since no database was opened in
        // that case.
        Objects.requireNonNull(adapter.database);
        adapter.lockInfo = adapter.database.getCategoryLock(adapter.username, categoryId, ProfileUtils.getUserId(adapter.context));
        HiddenCategoryRecord record = adapter.lockInfo;
        // A null lookup result throws here, so the branches below run only when a record exists.
        Objects.requireNonNull(record);
        if (record.lockStatus != null && StringUtils.equals(record.lockStatus, "1", false, 2)) {
            View lockIcon = holder.itemView.findViewById(R.id.iv_lock_staus);
            Objects.requireNonNull(lockIcon);
            ((ImageView) lockIcon).setImageResource(R.drawable.ic_unlock_lock);
            LocalDatabase database = adapter.database;
            if (database != null) {
                // Writes "0" under the same username, category and profile that the lookup used.
                database.updateCategoryLock(adapter.username, categoryId, "0", ProfileUtils.getUserId(adapter.context));
            }
            Context context = adapter.context;
            if (context == null) {
                return;
            }
            // The toast text is the localized unlocked string, a space, and the category name.
            IptvUtils.showShortToast(context, adapter.context.getResources().getString(R.string.unlocked) + " " + categoryName);
            return;
        }


        HiddenCategoryRecord lockRecord = adapter.lockInfo;
        if (lockRecord != null) {
            if (lockRecord.lockStatus != null && StringUtils.equals(lockRecord.lockStatus, "0", false, 2)) {
                View lockIcon = holder.itemView.findViewById(R.id.iv_lock_staus);
                Objects.requireNonNull(lockIcon);
                ((ImageView) lockIcon).setImageResource(R.drawable.ic_lock_on_category);
                LocalDatabase database = adapter.database;
                if (database != null) {
                    // Writes "1" under the same keys as the lookup, so the next click sees the row
                    // as locked and unlocks it.
                    database.updateCategoryLock(adapter.username, categoryId, "1", ProfileUtils.getUserId(adapter.context));
                }
                Context context = adapter.context;
                if (context == null) {
                    return;
                }
                IptvUtils.showShortToast(context, adapter.context.getResources().getString(R.string.locked) + " " + categoryName);
                return;
            }
        }

        // Reached when the status is neither "1" nor "0", for example null; the record returned by
        // the lookup is filled in and stored as a locked entry.
        HiddenCategoryRecord lockInfo = adapter.lockInfo;
        if (lockInfo == null) {
            return;
        }
        lockInfo.categoryId = categoryId;
        lockInfo.username = adapter.username;
        lockInfo.lockStatus = "1";
        lockInfo.profileId = ProfileUtils.getUserId(adapter.context);
        LocalDatabase database = adapter.database;
        if (database != null) {
            Objects.requireNonNull(adapter.lockInfo);
            // This step adds a record instead of updating one, so after this click the stored
            // status is "1" and the next click takes the unlock branch.
            database.addCategoryLock(adapter.lockInfo);
        }
        View lockIcon = holder.itemView.findViewById(R.id.iv_lock_staus);
        Objects.requireNonNull(lockIcon);
        ((ImageView) lockIcon).setImageResource(R.drawable.ic_lock_on_category);
        Context context = adapter.context;
        if (context == null) {
            return;
        }
        IptvUtils.showShortToast(context, adapter.context.getResources().getString(R.string.locked) + " " + categoryName);
    }

    /**
     * Built once per bind; the stored id, name and holder identify the row this click acts on.
     */
    public LockClickListener2(LiveCategoryAdapter liveCategoryAdapter, String categoryId, LiveCategoryAdapter.LiveCategoryViewHolder liveCategoryViewHolder, String categoryName) {
        this.adapter = liveCategoryAdapter;
        this.categoryId = categoryId;
        holder = liveCategoryViewHolder;
        this.categoryName = categoryName;
    }
}
