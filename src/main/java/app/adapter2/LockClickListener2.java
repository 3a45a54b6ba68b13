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

/**
 * Toggles the lock on a live category for the stored username and the current profile. It reads
 * the record again on every click rather than using adapter.lockInfo, which holds whichever row
 * was bound last.
 */
public final class LockClickListener2 implements View.OnClickListener {
    public final String categoryId;
    public final LiveCategoryAdapter adapter;
    public final LiveCategoryAdapter.LiveCategoryViewHolder holder;
    public final String categoryName;


    @Override
    public final void onClick(View view) {
        String id = categoryId;
        LiveCategoryAdapter.LiveCategoryViewHolder liveCategoryViewHolder = holder;
        String name = categoryName;

        LocalDatabase localDatabase = adapter.database;
        Objects.requireNonNull(localDatabase);
        // This overwrites the adapter's shared lockInfo. If the lookup returns null, the next
        // check throws.
        adapter.lockInfo = localDatabase.getCategoryLock(adapter.username, id, ProfileUtils.getUserId(adapter.context));
        HiddenCategoryRecord hiddenCategoryRecord = adapter.lockInfo;
        Objects.requireNonNull(hiddenCategoryRecord);
        // If the status is "1", the category is unlocked. The icon changes before the database
        // write, so it flips even when database is null.
        if (hiddenCategoryRecord.lockStatus != null && StringUtils.equals(hiddenCategoryRecord.lockStatus, "1", false, 2)) {
            View findViewById = liveCategoryViewHolder.itemView.findViewById(R.id.iv_lock_staus);
            Objects.requireNonNull(findViewById);
            ((ImageView) findViewById).setImageResource(R.drawable.ic_unlock_lock);
            LocalDatabase localDatabase2 = adapter.database;
            if (localDatabase2 != null) {
                localDatabase2.updateCategoryLock(adapter.username, id, "0", ProfileUtils.getUserId(adapter.context));
            }
            Context context = adapter.context;
            if (context == null) {
                return;
            }
            // With a null context the toast is skipped, but the icon and database changes have
            // already been made.
            IptvUtils.showShortToast(context, adapter.context.getResources().getString(R.string.unlocked) + " " + name);
            return;
        }


        HiddenCategoryRecord hiddenCategoryRecord2 = adapter.lockInfo;
        if (hiddenCategoryRecord2 != null) {
            // If the status is "0", the category is locked, mirroring the unlock branch.
            if (hiddenCategoryRecord2.lockStatus != null && StringUtils.equals(hiddenCategoryRecord2.lockStatus, "0", false, 2)) {
                View findViewById2 = liveCategoryViewHolder.itemView.findViewById(R.id.iv_lock_staus);
                Objects.requireNonNull(findViewById2);
                ((ImageView) findViewById2).setImageResource(R.drawable.ic_lock_on_category);
                LocalDatabase localDatabase3 = adapter.database;
                if (localDatabase3 != null) {
                    localDatabase3.updateCategoryLock(adapter.username, id, "1", ProfileUtils.getUserId(adapter.context));
                }
                Context context2 = adapter.context;
                if (context2 == null) {
                    return;
                }
                IptvUtils.showShortToast(context2, adapter.context.getResources().getString(R.string.locked) + " " + name);
                return;
            }
        }

        // If the status is neither "0" nor "1", for example null, the fetched record is filled in
        // and inserted as a new lock with status "1".
        HiddenCategoryRecord lockInfo = adapter.lockInfo;
        if (lockInfo == null) {
            return;
        }
        lockInfo.categoryId = id;
        lockInfo.username = adapter.username;
        lockInfo.lockStatus = "1";
        lockInfo.profileId = ProfileUtils.getUserId(adapter.context);
        LocalDatabase localDatabase5 = adapter.database;
        if (localDatabase5 != null) {
            HiddenCategoryRecord hiddenCategoryRecord3 = adapter.lockInfo;
            Objects.requireNonNull(hiddenCategoryRecord3);
            localDatabase5.addCategoryLock(hiddenCategoryRecord3);
        }
        View findViewById3 = liveCategoryViewHolder.itemView.findViewById(R.id.iv_lock_staus);
        Objects.requireNonNull(findViewById3);
        ((ImageView) findViewById3).setImageResource(R.drawable.ic_lock_on_category);
        Context context3 = adapter.context;
        if (context3 == null) {
            return;
        }
        IptvUtils.showShortToast(context3, adapter.context.getResources().getString(R.string.locked) + " " + name);
    }

    public LockClickListener2(LiveCategoryAdapter liveCategoryAdapter, String categoryId, LiveCategoryAdapter.LiveCategoryViewHolder liveCategoryViewHolder, String categoryName) {
        this.adapter = liveCategoryAdapter;
        this.categoryId = categoryId;
        holder = liveCategoryViewHolder;
        this.categoryName = categoryName;
    }
}
