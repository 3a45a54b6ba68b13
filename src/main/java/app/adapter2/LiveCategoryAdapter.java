/*
 * Lists categories in a RecyclerView, each row showing a name and a lock icon that mirrors a lock
 * record stored in LocalDatabase for the signed-in user and the current profile. The constructor
 * reads the username from the "loginPrefs" preferences and opens the database. onBindViewHolder
 * then looks up each row's lock record and attaches a LockClickListener2 that toggles it. The
 * adapter and its click listeners share the lockInfo field, which every bind and every click
 * overwrites with the latest lookup. Search is handed to a CategorySearchRunnable on a new thread.
 */
package app.adapter2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribeNo.Activity.ParentalControlActivitity;
import com.pribeNo.R;

import app.iptv.model.CategoryItem;
import app.model.db.HiddenCategoryRecord;
import app.model.db.LocalDatabase;
import app.model.db.ProfileUtils;
import app.text.StringUtils;
import app.common.support.util.AppUtils;

import java.util.ArrayList;
import java.util.Objects;

public final class LiveCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Reassigned as each holder is created, so it refers to the most recently inflated row, not
     * necessarily a visible or selected one.
     */
    public LiveCategoryViewHolder lastHolder;
    public SharedPreferences prefs;
    public String username = "";
    /**
     * The list the adapter counts and binds; getItemCount throws if it is null.
     */
    public ArrayList<CategoryItem> displayedCategories;

    public final Context context;
    /**
     * Starts as the same list object as displayedCategories, so both fields see the same contents
     * until displayedCategories is reassigned.
     */
    public final ArrayList<CategoryItem> allCategories;

    public ArrayList<CategoryItem> cachedCategories;
    public LocalDatabase database;
    /**
     * Holds the result of the latest lock lookup; LockClickListener2 replaces it and may edit it
     * in place on each click.
     */
    public HiddenCategoryRecord lockInfo;

    public LiveCategoryAdapter(ArrayList<CategoryItem> categories, Context context, ParentalControlActivitity parentalControlActivitity, Typeface typeface) {
        this.displayedCategories = categories;
        this.context = context;
        this.allCategories = this.displayedCategories;
        // With a null context, prefs, database and lockInfo stay null, and binding later throws at
        // the database check.
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
            this.prefs = sharedPreferences;
            String storedUsername = null;
            if (!(sharedPreferences == null)) {
                // A missing key gives an empty username, which is then used as-is in every lock
                // lookup.
                storedUsername = sharedPreferences.getString("username", "");
            }
            this.username = storedUsername;
            this.database = new LocalDatabase(context);
            this.lockInfo = new HiddenCategoryRecord();
        }
    }

    /**
     * Returns at once; each call starts its own thread carrying the adapter, the query and the
     * empty-state view.
     */
    public final void searchCategories(String query, TextView emptyView) {
        new Thread(new CategorySearchRunnable(this, query, emptyView)).start();
    }

    @Override
    public int getItemCount() {
        Objects.requireNonNull(this.displayedCategories);
        return this.displayedCategories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_live_category_list_item, parent, false);
        LiveCategoryViewHolder liveCategoryViewHolder = new LiveCategoryViewHolder(view);
        this.lastHolder = liveCategoryViewHolder;
        return liveCategoryViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LiveCategoryViewHolder liveCategoryViewHolder = (LiveCategoryViewHolder) holder;
        ArrayList<CategoryItem> categories = this.displayedCategories;
        if (categories != null) {
            CategoryItem categoryItem = categories.get(position);
            String categoryId = categoryItem == null ? null : categoryItem.categoryId;
            String categoryName;
            if (categoryItem == null) {
                categoryName = null;
            } else {
                categoryName = categoryItem.categoryName;
            }
            // A null item or null category id stops binding here with a NullPointerException; the
            // name alone may be null, and the click toast then shows the text null.
            Objects.requireNonNull(categoryId);
            // Old lock records for the current profile are cleared on every bind, before the
            // lookup below.
            if (database != null) {
                database.deleteOldLockRecords(ProfileUtils.getUserId(context));
            }
            Objects.requireNonNull(this.database);
            // The lookup uses username, category id and profile id; a null result leaves the
            // unlocked icon in place.
            lockInfo = this.database.getCategoryLock(this.username, categoryId, ProfileUtils.getUserId(context));
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt <= Build.VERSION_CODES.LOLLIPOP) {
                View lockIcon = liveCategoryViewHolder.itemView.findViewById(R.id.iv_lock_staus);
                Objects.requireNonNull(lockIcon);
                ((ImageView) lockIcon).setImageResource(R.drawable.ic_unlock_lock);
            }
            // The icon is reset to unlocked before the status check because holders are reused;
            // without the reset, a row bound after a locked one would keep the locked icon.
            View statusIcon = liveCategoryViewHolder.itemView.findViewById(R.id.iv_lock_staus);
            Objects.requireNonNull(statusIcon);
            Objects.requireNonNull(context);
            ((ImageView) statusIcon).setImageDrawable(
                    context.getResources().getDrawable(R.drawable.ic_unlock_lock, null));
            HiddenCategoryRecord hiddenCategoryRecord = this.lockInfo;
            if (hiddenCategoryRecord != null) {
                String lockStatus = hiddenCategoryRecord.lockStatus;
                // Only a status equal to "1" shows the locked icon; "0", null or any other value
                // keeps the unlocked one.
                if (lockStatus != null && StringUtils.equals(lockStatus, "1", false, 2)) {
                    if (sdkInt <= Build.VERSION_CODES.LOLLIPOP) {
                        View lockIcon = liveCategoryViewHolder.itemView.findViewById(R.id.iv_lock_staus);
                        Objects.requireNonNull(lockIcon);
                        ((ImageView) lockIcon).setImageResource(R.drawable.ic_lock_on_category);
                    }
                    View lockIcon = liveCategoryViewHolder.itemView.findViewById(R.id.iv_lock_staus);
                    Objects.requireNonNull(lockIcon);
                    Objects.requireNonNull(context);
                    ((ImageView) lockIcon).setImageDrawable(
                            context.getResources().getDrawable(R.drawable.ic_lock_on_category, null));
                }
            }
            TextView nameView = (TextView) liveCategoryViewHolder.itemView.findViewById(R.id.tv_category_name);
            if (nameView != null) {
                nameView.setText(categoryItem.categoryName);
            }
            TextView nameLabel = (TextView) liveCategoryViewHolder.itemView.findViewById(R.id.tv_category_name);
            if (nameLabel != null) {
                AppUtils.applyFont(context, context, R.font.redrose_medium, nameLabel);
            }
            RelativeLayout categoryLayout = (RelativeLayout) liveCategoryViewHolder.itemView.findViewById(R.id.rl_category);
            Objects.requireNonNull(categoryLayout);
            // The listener captures this row's id, name and holder, so a click acts on the row it
            // was bound to.
            categoryLayout.setOnClickListener(new LockClickListener2(this, categoryId, liveCategoryViewHolder, categoryName));
        }
        RelativeLayout keyLayout = (RelativeLayout) liveCategoryViewHolder.itemView.findViewById(R.id.rl_category1);
        Objects.requireNonNull(keyLayout);
        // Key handling goes on rl_category1, a different view from the rl_category that takes
        // clicks.
        keyLayout.setOnKeyListener(new CategoryKeyListener(liveCategoryViewHolder));
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so there is a single view type.
        return 0;
    }

    public final class LiveCategoryViewHolder extends RecyclerView.ViewHolder {
        public LiveCategoryViewHolder(View view) {
            super(view);
            Objects.requireNonNull(view);
        }
    }
}
