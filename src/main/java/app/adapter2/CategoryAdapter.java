/*
 * Lists stream categories as focusable rows, each with a name and an item count. The constructor
 * copies the given list into allCategories, keeps the list itself as both originalCategories and
 * visibleCategories, and then sorts it in place past the first two rows. onBindViewHolder fills
 * each row from visibleCategories and attaches focus, click and long-click listeners. It picks
 * where the count comes from by playlist type and category id: the item itself, liveStreamStore,
 * or a background LiveCountTask for id "-1". selectedPosition is the row that regains focus on
 * large screens; moveFocus shifts it, and a key listener built with this adapter is placed on the
 * RecyclerView when it attaches.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribeNo.R;

import app.common.support.util.AppUtils;
import app.text.StringUtils;
import app.iptv.model.CategoryItem;
import app.iptv.data.local.ApiClient;
import app.model.db.LocalDatabase;
import app.model.db.ProfileUtils;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CategoryAdapter
extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    /**
     * Copied before the constructor sorts, so it keeps the order the list was given in, unlike
     * originalCategories and visibleCategories.
     */
    public List<CategoryItem> allCategories;
    public final ApiClient apiClient;
    public final Context context;

    public int loadedCount,
        lastLoadedCount;
    public ProgressDialog progressDialog;

    /**
     * selectedPosition starts at 0 and only moveFocus changes it. totalCount is taken from the "0"
     * row when that row is bound in m3u mode, and removeCategory reduces it.
     */
    public int selectedPosition,
        totalCount;
    /**
     * The same list object as visibleCategories at construction, so removals through
     * removeCategory show in both while visibleCategories still points at it.
     */
    public final List<CategoryItem> originalCategories;
    public List<CategoryItem> visibleCategories;
    /**
     * Local store read for the "-1" count in m3u mode and for the cached "live" count on the "0"
     * row in api mode.
     */
    public final LocalDatabase liveStreamStore;


    /**
     * Keeps the name, outer layout and count views of a category row.
     */
    public static final class CategoryViewHolder
    extends RecyclerView.ViewHolder {
        public TextView categoryName;
        public RelativeLayout outerLayout;

        public TextView subCountView;


        public CategoryViewHolder(View view) {

            super(view);
            Intrinsics.checkNotNull(view);
            view.findViewById(R.id.iv_tv_icon);
            categoryName = view.findViewById(R.id.tv_movie_category_name);
            view.findViewById(R.id.iv_foraward_arrow);
            view.findViewById(R.id.pb_paging_loader);
            view.findViewById(R.id.rl_list_of_categories);
            outerLayout = view.findViewById(R.id.rl_outer);
            subCountView = view.findViewById(R.id.tv_sub_cat_count);
            // A holder marked not recyclable is not returned to the pool, so when it scrolls out
            // it is dropped instead of being reused for another position.
            setIsRecyclable(false);
        }
    }

    /**
     * Drops the row at position from visibleCategories and rebuilds row 0 as the "All" entry.
     * position must be a valid index, and row 0 is overwritten whatever it held. Example: with
     * totalCount 100, removing a row with count 30 leaves totalCount 70 and a new row 0 with count
     * 70. A null or empty list changes nothing.
     */
    public static final void removeCategory(CategoryAdapter adapter, int position) {
        List list = adapter.visibleCategories;
        if (list != null) {
            Intrinsics.checkNotNull(list);
            if (list.size() > 0) {
                adapter.totalCount -= ((CategoryItem) list.get(position)).count;
                Intrinsics.checkNotNull(list);
                list.remove(position);
                // Rebuild the "All" entry at the top with the updated total
                CategoryItem categoryItem = new CategoryItem();
                categoryItem.categoryId = "0";
                categoryItem.count = adapter.totalCount;
                categoryItem.categoryName = AppUtils.getString(adapter.context, R.string.all);
                Intrinsics.checkNotNull(list);
                list.set(0, categoryItem);
            }
        }
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {



        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNull(visibleCategories);
        // position must lie within visibleCategories, and both the name and the id must be
        // non-null or the checks below throw.
        CategoryItem categoryItem = visibleCategories.get(position);
        String categoryName = categoryItem.categoryName;
        Intrinsics.checkNotNull(categoryName);
        String categoryId = categoryItem.categoryId;
        Intrinsics.checkNotNull(categoryId);
        Bundle bundle = new Bundle();
        bundle.putString("category_id", categoryId);
        bundle.putString("category_name", categoryName);


        TextView nameView = holder.categoryName;
        if (nameView != null) {
            AppUtils.applyFont(context, context, R.font.redrose_bold, nameView);
        }

        if (nameView != null) {
            nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }

        if (nameView != null) {
            nameView.setMarqueeRepeatLimit(-1);
        }
        if (nameView != null) {
            nameView.setSingleLine(true);
        }

        // The marquee only scrolls while the view is selected; with a single line and a repeat
        // limit of -1, a long name keeps scrolling.
        if (nameView != null) {
            nameView.setSelected(true);
        }

        // An empty name leaves whatever text the view already shows.
        if (!Intrinsics.areEqual(categoryName, "") && categoryName.length() != 0) {
            Intrinsics.checkNotNull(nameView);
            nameView.setText(categoryName);
        }

        RelativeLayout relativeLayout = holder.outerLayout;
        Intrinsics.checkNotNull(relativeLayout);
        // Each bind installs a new focus listener that swaps the row background.
        relativeLayout.setOnFocusChangeListener(new CategoryFocusListener(relativeLayout));
        TextView countView = holder.subCountView;
        String appType = ProfileUtils.getPlaylistType(context);

        // For m3u playlists the count comes from the item, except for the "-1" row, which is
        // counted off the UI thread.
        if (StringUtils.contains(appType, "m3u", false, 2)) {
            if (StringUtils.contains(categoryId, "-1", false, 2)) {
                (new LiveCountTask(holder)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new CategoryViewHolder[]{holder});
            } else {
                if (countView != null) {
                    countView.setText(String.valueOf(categoryItem.count));
                }
            }

            // Binding the "0" row refreshes totalCount, which removeCategory later subtracts from.
            if (Intrinsics.areEqual(categoryId, "0")) {
                totalCount = categoryItem.count;
            }



            // Only ordinary categories get a long-click action; the "-1" and "0" rows do not.
            if (!Intrinsics.areEqual(categoryId, "-1") && !Intrinsics.areEqual(categoryId, "0")) {
                Intrinsics.checkNotNull(relativeLayout);
                relativeLayout.setOnLongClickListener(new CategoryLongClickListener(this, holder, categoryId, position));
            }

            if (countView != null) {
                AppUtils.applyFont(context, context, R.font.redrose_bold, countView);
            }


        } else {
            // Other playlist types use the same count rule as above, and then the "0" row's count
            // is overwritten from liveStreamStore.
            if (countView != null) {
                AppUtils.applyFont(context, context, R.font.redrose_bold, countView);
            }
            if (StringUtils.contains(categoryId, "-1", false, 2)) {

                (new LiveCountTask(holder)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new CategoryViewHolder[]{holder});
            } else {
                if (countView != null) {
                    countView.setText(String.valueOf(categoryItem.count));
                }
            }

            if (Intrinsics.areEqual(categoryId, "0")) {
                // In api mode the "All" row shows the cached live count, and both 0 and -1 blank
                // it. countView must exist, or this throws.
                int liveCount = liveStreamStore.getTypeCount("live");
                if (liveCount == 0 || liveCount == -1) {
                    Intrinsics.checkNotNull(countView);
                    countView.setText("");
                } else {
                    Intrinsics.checkNotNull(countView);
                    countView.setText(String.valueOf(liveCount));
                }
            }
        }

        // The mask keeps only the screen-size bits of screenLayout.
        // On large screens, restore focus to the selected row
        if (context != null && (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE && position == selectedPosition) {
            Intrinsics.checkNotNull(relativeLayout);
            relativeLayout.requestFocus();
        }

        Intrinsics.checkNotNull(relativeLayout);
        // The click listener receives this row's id and name as they are bound now.
        relativeLayout.setOnClickListener(new CategoryClickListener(this, holder, categoryId, categoryName));


    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Intrinsics.checkNotNullParameter(parent, "parent");

        // Inflates from the parent's context with attachToRoot false, so RecyclerView adds the row
        // itself.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_live_new_flow_list_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(layout, "from(parent.context)\n   …list_item, parent, false)");
        ImageView ivArrow = layout.findViewById(R.id.iv_foraward_arrow);

        Intrinsics.checkNotNull(context);
        String language = ProfileUtils.getSelectedLanguage(context);

        // When the language setting is Arabic, the forward arrow is swapped to the left_icon_cat
        // drawable.
        if (StringUtils.equals(language, "Arabic", true)) {
            ivArrow.setImageResource(R.drawable.left_icon_cat);
        }
        return (new CategoryViewHolder(layout));
    }

    /**
     * step is added to selectedPosition. A target outside 0..getItemCount()-1 changes
     * nothing and returns false. Example: with row 4 selected and step -1, the selection moves
     * to 3 and rows 4 and 3 are both rebound, so the old row loses its highlight and the new one
     * can take focus.
     */
    public final boolean moveFocus(RecyclerView.LayoutManager layoutManager, int step) {
        int newPosition = this.selectedPosition + step;
        if (newPosition >= 0 && newPosition < getItemCount()) {
            notifyItemChanged(this.selectedPosition);
            this.selectedPosition = newPosition;
            notifyItemChanged(this.selectedPosition);
            layoutManager.scrollToPosition(this.selectedPosition);
            return true;
        }
        return false;
    }

    /**
     * When a sort order is set, the given list is sorted in place, so the caller's list is
     * reordered too; allCategories was filled before that and keeps the given order.
     */
    public CategoryAdapter(List<CategoryItem> list, Context context) {
        Intrinsics.checkNotNullParameter(list, "movieList");
        this.allCategories = new ArrayList();
        this.allCategories.addAll(list);
        this.originalCategories = list;
        this.visibleCategories = list;
        this.context = context;
        this.liveStreamStore = new LocalDatabase(context);
        Intrinsics.checkNotNull(context);
        this.apiClient = new ApiClient(context);
        String sortOrder = ProfileUtils.getSortOrder(context);
        // Sort order "1" sorts by name A to Z and "2" Z to A; any other value keeps the given
        // order. Rows 0 and 1 (All, Favourites) stay on top: removeCategory rewrites row 0.
        if (Intrinsics.areEqual(sortOrder, "1")) {
            // Math.min guards short lists: with one row, subList(1, 1) is empty and nothing is
            // sorted; with five rows, only rows 2 to 4 are sorted.
            Collections.sort(list.subList(Math.min(2, list.size()), list.size()), new app.adapter.CategoryAdapter.AscendingComparator());
        }

        if (Intrinsics.areEqual(sortOrder, "2")) {
            Collections.sort(list.subList(Math.min(2, list.size()), list.size()), new app.adapter.CategoryAdapter.DescendingComparator());
        }
    }


    @Override
    public int getItemCount() {
        // Throws if visibleCategories has been set to null.
        Intrinsics.checkNotNull(visibleCategories);

        return visibleCategories.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");



        // A view holds a single key listener, so this replaces any key listener already on the
        // RecyclerView.
        recyclerView.setOnKeyListener(new RecyclerKeyListener(recyclerView, this));

    }


    /**
     * Swaps the row background between the focused and plain shapes, and logs the row's tag when
     * focus is gained.
     */
    public final class CategoryFocusListener
    implements View.OnFocusChangeListener {
        public final View view;

        public CategoryFocusListener(View view) {
            Intrinsics.checkNotNullParameter(CategoryAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(view, "view");
            this.view = view;
        }

        @Override
        @SuppressLint("ResourceType")
        public void onFocusChange(View v, boolean hasFocus) {
            Intrinsics.checkNotNullParameter(v, "v");
            if (hasFocus) {
                Log.e("id is", Intrinsics.stringPlus("", view.getTag()));
                view.setBackgroundResource(R.drawable.shape_list_categories_focused);

            } else if (hasFocus) {
                return;
            } else {

                view.setBackgroundResource(R.drawable.shape_list_categories);
            }
        }
    }

    /**
     * Loads a count off the UI thread for one row: the count view is hidden before the work and
     * shown again with the result.
     */
    @SuppressLint("StaticFieldLeak")
    public final class LiveCountTask
    extends AsyncTask<CategoryViewHolder, Integer, Integer> {

        /**
         * The row whose count view is hidden and later filled; a null count view makes the checks
         * throw.
         */
        public final CategoryViewHolder viewHolder;

        public LiveCountTask(CategoryViewHolder categoryViewHolder) {
            Intrinsics.checkNotNullParameter(CategoryAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(categoryViewHolder, "MyViewHolder");
            this.viewHolder = categoryViewHolder;
        }

        /**
         * A result of 0 or -1 is shown as "0", and any other value is shown as is, so 42 shows
         * "42". The view is made visible again in every case.
         */
        @Override
        public void onPostExecute(Integer result) {
            int count = result;
            super.onPostExecute(count);

            if (count == 0 || count == -1) {
                Intrinsics.checkNotNull(viewHolder.subCountView);
                viewHolder.subCountView.setText("0");
            } else {
                Intrinsics.checkNotNull(viewHolder.subCountView);
                viewHolder.subCountView.setText(String.valueOf(count));
            }
            Intrinsics.checkNotNull(viewHolder.subCountView);
            viewHolder.subCountView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            Intrinsics.checkNotNull(viewHolder.subCountView);
            viewHolder.subCountView.setVisibility(View.GONE);
        }

        @Override
        public Integer doInBackground(CategoryViewHolder[] holders) {

            Intrinsics.checkNotNullParameter(holders, "myViewHolders");
            int count = 0;
            // For m3u, live streams are counted in the local store; other types ask apiClient for
            // the active user. Any exception leaves count at 0, which shows as "0".
            try {
                String appType = ProfileUtils.getPlaylistType(context);
                if (StringUtils.contains(appType, "m3u", false, 2)) {
                    count = liveStreamStore.countItemsIn("-1");
                } else {
                    count = apiClient.countByType("live", ProfileUtils.getUserId(context));
                }


            } catch (Exception unused) {

            }

            return count;
        }
    }
}
