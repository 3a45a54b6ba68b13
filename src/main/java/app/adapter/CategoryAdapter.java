/*
 * Backs a RecyclerView of movie categories. The constructor copies the incoming list into
 * originalList, keeps that same list as sourceList and displayList, and opens the local, API and
 * recent-watched stores. It then sorts every row after the first three by the saved vodcatsort
 * preference. onBindViewHolder fills each row's name, its focus, click and long-click handlers,
 * and a count whose source depends on the playlist type and the category id; the "-1" row is
 * handed to CountTask for a background count. focusIndex links binding to moveSelection, and
 * totalCount links the m3u bind of row 0 to removeCategoryAt.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.iptv.model.CategoryItem;
import app.iptv.data.local.ApiClient;
import app.model.db.ContentStore;
import app.model.db.LocalDatabase;
import app.model.db.ProfileUtils;
import app.text.StringUtils;
import app.iptv.util.ViewModeSettings;
import app.common.support.util.AppUtils;
import com.pribeNo.R;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

//category adapter
public final class CategoryAdapter extends RecyclerView.Adapter {
    public final String language = "";
    public Context context;
    public List<CategoryItem> displayList;
    public ApiClient vodDao;
    /**
     * Row that onBindViewHolder gives focus to on large screens; moveSelection shifts it and
     * rebinds both the old and the new row.
     */
    public int focusIndex;
    /**
     * Only the value 0 lets onBindViewHolder request focus for the focusIndex row.
     */
    public int featureFlag;
    public LocalDatabase m3uDao;
    public int itemPosition;
    public ContentStore recentDao;
    /**
     * Stays -1 until the constructor reads the profile's id; it is put into the recent-watched
     * count queries.
     */
    public int userId = -1;
    /**
     * Set from row 0's count during m3u binding and lowered by removeCategoryAt, which writes it
     * back into the All row.
     */
    public int totalCount;
    //dialog
    public ProgressDialog progressDialog;
    /**
     * A separate copy made before the sort below, so it keeps the order the caller passed in.
     */
    public List<CategoryItem> originalList;
    /**
     * The same object as displayList and the caller's list, so removals made through displayList
     * show up here too.
     */
    public List<CategoryItem> sourceList;
    public View selectedView;

    public CategoryAdapter(List<CategoryItem> list, Context context) {
        ArrayList<CategoryItem> arrayList = new ArrayList<>();
        originalList = arrayList;
        Intrinsics.checkNotNull(arrayList);
        Intrinsics.checkNotNull(list);
        arrayList.addAll(list);
        // No copy is made here, so the sort below and later removals change the caller's list
        // itself.
        this.sourceList = list;
        this.displayList = list;
        this.context = context;
        // The three store constructors and ProfileUtils below all dereference context, so it must
        // be non-null.
        Intrinsics.checkNotNull(context);
        m3uDao = new LocalDatabase(context);
        vodDao = new ApiClient(context);
        this.userId = ProfileUtils.getUserId(context);
        this.recentDao = new ContentStore(context);

        //sort
        String sortOrder = AppUtils.getPreferenceString(context, "context", "IPTVSort", Context.MODE_PRIVATE, "vodcatsort", "0");
        // "1" sorts by name ascending and "2" descending, below the fixed All, Favourites and
        // Recent rows; any other value, including the default "0", keeps the given order.
        if (Intrinsics.areEqual(sortOrder, "1")) {
            // Math.min keeps the range valid for short lists: with two items subList(2, 2) is
            // empty and nothing moves, while with ten items only indexes 3 to 9 are reordered, in
            // place in the backing list.
            Collections.sort(list.subList(Math.min(3, list.size()), list.size()), new AscendingComparator());
        }
        if (Intrinsics.areEqual(sortOrder, "2")) {
            Collections.sort(list.subList(Math.min(3, list.size()), list.size()), new DescendingComparator());
        }
    }

    /**
     * Leaves displayList null, so getItemCount and binding fail their null checks until the list
     * is assigned.
     */
    public CategoryAdapter() {
    }

    //return data size
    @Override
    public int getItemCount() {
        List<CategoryItem> list = this.displayList;
        Intrinsics.checkNotNull(list);
        return list.size();
    }

    /**
     * Drops the category at index and rebuilds row 0 as an All entry (id "0") counting totalCount
     * minus the removed count. For example, a total of 120 with a removed count of 20 leaves an
     * All row of 100. A null or empty list is ignored, and index must be in range.
     */
    public static final void removeCategoryAt(CategoryAdapter categoryAdapter, int index) {
        List<CategoryItem> list = categoryAdapter.displayList;
        if (list != null) {
            Intrinsics.checkNotNull(list);
            if (list.size() > 0) {
                // Read before the removal, so the count subtracted is the removed item's own.
                int currentTotal = categoryAdapter.totalCount;
                Intrinsics.checkNotNull(categoryAdapter.displayList);
                categoryAdapter.totalCount = currentTotal - categoryAdapter.displayList.get(index).count;
                Intrinsics.checkNotNull(categoryAdapter.displayList);
                categoryAdapter.displayList.remove(index);
                CategoryItem categoryItem = new CategoryItem();
                categoryItem.categoryId = "0";
                categoryItem.count = categoryAdapter.totalCount;
                categoryItem.categoryName = AppUtils.getString(categoryAdapter.context, R.string.all);
                Intrinsics.checkNotNull(categoryAdapter.displayList);
                // set overwrites whatever sits at position 0 instead of inserting, so the list
                // shrinks by exactly one row.
                categoryAdapter.displayList.set(0, categoryItem);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        // Key handling is delegated to CategoryKeyListener, which receives both the RecyclerView
        // and this adapter.
        recyclerView.setOnKeyListener(new CategoryKeyListener(recyclerView, this));
    }

    //recycler view
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast relies on every holder coming from onCreateViewHolder.
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(categoryViewHolder, "holder");
        List<CategoryItem> list = this.displayList;
        Intrinsics.checkNotNull(list);
        CategoryItem item = list.get(position);

        String categoryName = item.categoryName;
        String categoryId = item.categoryId;
        Bundle bundle = new Bundle();

        bundle.putString("category_id", categoryId);
        bundle.putString("category_name", categoryName);


        if (categoryViewHolder.nameView != null) {
            AppUtils.applyFont(context, context, R.font.redrose_bold, categoryViewHolder.nameView);
        }
        // A null or empty name leaves the name view with whatever text the inflated layout gave
        // it.
        if (categoryName != null && !Intrinsics.areEqual(categoryName, "") && categoryName.length() != 0) {
            Intrinsics.checkNotNull(categoryViewHolder.nameView);
            categoryViewHolder.nameView.setText(categoryName);
        }
        RelativeLayout container = categoryViewHolder.container;
        Intrinsics.checkNotNull(container);
        // The listener switches the container between the focused and the plain category shapes.
        container.setOnFocusChangeListener(new CategoryFocusListener(container));


        if (this.context != null) {
            Intrinsics.checkNotNull(context);
            // screen size class 3 is a large screen
            if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE && this.featureFlag == 0
                    && !ViewModeSettings.suppressFocus && position == this.focusIndex) {

                // Runs only for the focusIndex row, on a large-size screen, while featureFlag is 0
                // and suppressFocus is off. The notifyItemChanged calls in moveSelection rebind
                // the rows, so the newly chosen row takes focus here.
                Intrinsics.checkNotNull(categoryViewHolder.container);
                categoryViewHolder.container.requestFocus();
                Intrinsics.checkNotNull(categoryViewHolder.container);
                categoryViewHolder.container.setBackgroundResource(R.drawable.shape_list_categories_focused);
            }
        }


        Intrinsics.checkNotNull(categoryViewHolder.container);
        // The click handler receives this row's id and name as they were at bind time.
        categoryViewHolder.container.setOnClickListener(new CategoryClickListener(this, categoryViewHolder, categoryId, categoryName));
        if (categoryViewHolder.countView != null) {
            AppUtils.applyFont(context, context, R.font.redrose_bold, categoryViewHolder.countView);
        }

        // Playlists whose type starts with m3u are handled in this block, which always returns;
        // every other type falls through to the switch on the category id.
        if (StringUtils.startsWith(ProfileUtils.getPlaylistType(context), "m3u", false, 2)) {
            String itemCategoryId = item.categoryId;

            // "-1" is counted by CountTask off the main thread, "-4" by a recent-watched query run
            // here, and any other id shows the item's stored count.
            if (Intrinsics.areEqual(itemCategoryId, "-1")) {
                CountTask countTask = new CountTask(categoryViewHolder);
                // THREAD_POOL_EXECUTOR lets several count tasks run in parallel instead of
                // queueing on AsyncTask's serial executor.
                countTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new CategoryViewHolder[]{categoryViewHolder});
            } else if (!Intrinsics.areEqual(itemCategoryId, "-4")) {
                Intrinsics.checkNotNull(categoryViewHolder.countView);
                categoryViewHolder.countView.setText(String.valueOf(item.count));
            } else {
                LocalDatabase localDatabase = this.m3uDao;
                Intrinsics.checkNotNull(localDatabase);
                int currentUserId = this.userId;
                Intrinsics.checkNotNullParameter("movie", "type");
                // -1 marks a failed query and is printed as "0", just like an empty result.
                int recentCount = -1;
                // Counts this user's recent-watched movie rows; userId is an int, so only digits
                // are concatenated into the SQL.
                String query = "SELECT  COUNT(*) FROM iptv_recent_watched_m3u WHERE user_id_referred=" + currentUserId + " AND " + "stream_type" + "='" + "movie" + '\'';
                try {
                    SQLiteDatabase readableDatabase = localDatabase.getReadableDatabase();
                    Intrinsics.checkNotNullExpressionValue(readableDatabase, "this.readableDatabase");
                    Cursor rawQuery = readableDatabase.rawQuery(query, null);
                    // COUNT(*) yields a single row, so moveToFirst followed by column 0 reads the
                    // total; any exception skips the assignment and keeps -1.
                    rawQuery.moveToFirst();
                    int queriedCount = rawQuery.getInt(0);
                    rawQuery.close();
                    recentCount = queriedCount;
                } catch (Exception ignored) {
                }
                if (recentCount == 0 || recentCount == -1) {
                    Intrinsics.checkNotNull(categoryViewHolder.countView);
                    categoryViewHolder.countView.setText("0");
                } else {
                    Intrinsics.checkNotNull(categoryViewHolder.countView);
                    categoryViewHolder.countView.setText(String.valueOf(recentCount));
                }
            }
            // Only the m3u path records totalCount, taken from whichever item sits at position 0.
            if (position == 0) {
                this.totalCount = item.count;
            }
            // Rows "-1" and "0" get no long-click handler; the others capture position as it was
            // at bind time.
            if (!Intrinsics.areEqual(categoryId, "-1") && !Intrinsics.areEqual(categoryId, "0")) {
                Intrinsics.checkNotNull(categoryViewHolder.container);
                categoryViewHolder.container.setOnLongClickListener(new CategoryLongClickListener(this, categoryViewHolder, categoryId, position));
                return;
            }
            return;
        }
        // For other playlists the switch keys on String.hashCode: "0" is 48, "-1" is 45*31+49 =
        // 1444, "-3" is 1446 and "-4" is 1447. The equals call inside each case sends any other
        // string with the same hash to its stored count.
        String categoryKey = item.categoryId;
        int count = item.count;
        if (categoryKey != null) {
            switch (categoryKey.hashCode()) {
                case 48:
                    if (categoryKey.equals("0")) {
                        LocalDatabase localDatabase = this.m3uDao;
                        Intrinsics.checkNotNull(localDatabase);
                        // The "0" row shows the local movie total; 0 or -1 leaves the count blank
                        // instead of printing "0".
                        int typeCount = localDatabase.getTypeCount("movie");
                        if (!(typeCount == 0 || typeCount == -1)) {
                            Intrinsics.checkNotNull(categoryViewHolder.countView);
                            categoryViewHolder.countView.setText(String.valueOf(typeCount));
                            return;
                        } else {
                            Intrinsics.checkNotNull(categoryViewHolder.countView);
                            categoryViewHolder.countView.setText("");
                            return;
                        }
                    } else {
                        Intrinsics.checkNotNull(categoryViewHolder.countView);
                        categoryViewHolder.countView.setText(String.valueOf(count));
                        return;
                    }
                case 1444:
                    if (categoryKey.equals("-1")) {
                        CountTask countTask = new CountTask(categoryViewHolder);
                        countTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new CategoryViewHolder[]{categoryViewHolder});
                        return;
                    } else {
                        Intrinsics.checkNotNull(categoryViewHolder.countView);
                        categoryViewHolder.countView.setText(String.valueOf(count));
                        return;
                    }
                case 1446:
                    if (categoryKey.equals("-3")) {
                        LocalDatabase localDatabase = this.m3uDao;
                        Intrinsics.checkNotNull(localDatabase);
                        // The "-3" row counts local movie streams in category -3; 0 or -1 prints
                        // "0".
                        int categoryCount = localDatabase.getStreamCountByCategory("-3", "movie");
                        if (!(categoryCount == 0 || categoryCount == -1)) {
                            Intrinsics.checkNotNull(categoryViewHolder.countView);
                            categoryViewHolder.countView.setText(String.valueOf(categoryCount));
                            return;
                        }
                        Intrinsics.checkNotNull(categoryViewHolder.countView);
                        categoryViewHolder.countView.setText("0");
                        return;
                    }
                    Intrinsics.checkNotNull(categoryViewHolder.countView);
                    categoryViewHolder.countView.setText(String.valueOf(count));
                    return;
                case 1447:
                    if (categoryKey.equals("-4")) {
                        ContentStore contentStore = this.recentDao;
                        Intrinsics.checkNotNull(contentStore);
                        // The "-4" row counts recent items for this user through ContentStore; 0
                        // or -1 prints "0".
                        int recentCount = contentStore.getRecentCount(this.userId);
                        if (recentCount == 0 || recentCount == -1) {
                            Intrinsics.checkNotNull(categoryViewHolder.countView);
                            categoryViewHolder.countView.setText("0");
                            return;
                        }
                        Intrinsics.checkNotNull(categoryViewHolder.countView);
                        categoryViewHolder.countView.setText(String.valueOf(recentCount));
                        return;
                    }
                    Intrinsics.checkNotNull(categoryViewHolder.countView);
                    categoryViewHolder.countView.setText(String.valueOf(count));
                    return;
                default:
                    Intrinsics.checkNotNull(categoryViewHolder.countView);
                    categoryViewHolder.countView.setText(String.valueOf(count));
                    return;

            }
        } else {
            // A null category id skips the switch and shows the stored count.
            Intrinsics.checkNotNull(categoryViewHolder.countView);
            categoryViewHolder.countView.setText(String.valueOf(count));
        }
    }


    /**
     * A null bar is ignored.
     */
    public final void hideBar(ProgressBar progressBar) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /** The row last opened (null clears it; MoviesActivity clears it on resume). */
    public final void setSelectedView(View view) {
        this.selectedView = view;
    }

    //view holder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");

        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params apply.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_vod_new_flow_list_item, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(itemView, "from(parent.context)\n   …list_item, parent, false)");
        ImageView imageView = itemView.findViewById(R.id.iv_foraward_arrow);

        //arabic change
        if (StringUtils.equals(language, "Arabic", true)) {
            imageView.setImageResource(R.drawable.left_icon_cat);
        }
        return new CategoryViewHolder(itemView);
    }

    //move selection
    public final boolean moveSelection(RecyclerView.LayoutManager layoutManager, int offset) {
        // Moves focusIndex by offset, e.g. 4 + (-1) = 3. A target outside 0..getItemCount()-1
        // returns false and leaves focus unchanged; otherwise both the old and new positions go to
        // notifyItemChanged before scrollToPosition receives the new index. layoutManager must be
        // non-null when the move is in range.
        int target = this.focusIndex + offset;

        if (target < 0 || target >= getItemCount()) {
            return false;
        }
        notifyItemChanged(this.focusIndex);
        this.focusIndex = target;
        notifyItemChanged(target);
        Intrinsics.checkNotNull(layoutManager);
        layoutManager.scrollToPosition(this.focusIndex);
        return true;
    }

    //descending comparator
    public static final class DescendingComparator implements Comparator {
        @Override
        public int compare(Object first, Object second) {
            CategoryItem firstItem = (CategoryItem) first;
            CategoryItem secondItem = (CategoryItem) second;
            Intrinsics.checkNotNull(secondItem);
            // The arguments are swapped, giving descending order: for "A" and "B" it returns
            // "B".compareTo("A") = 1, so "A" is placed after "B". String.compareTo compares UTF-16
            // code units, so letter case affects the order, and a null name throws.
            String name = secondItem.categoryName;
            Intrinsics.checkNotNull(name);
            Intrinsics.checkNotNull(firstItem);
            String otherName = firstItem.categoryName;
            Intrinsics.checkNotNull(otherName);
            return name.compareTo(otherName);
        }
    }

    //ascending comparator
    public static final class AscendingComparator implements Comparator {
        @Override
        public int compare(Object first, Object second) {
            CategoryItem firstItem = (CategoryItem) first;
            CategoryItem secondItem = (CategoryItem) second;
            Intrinsics.checkNotNull(firstItem);
            // Natural, case-sensitive String order; a null item or name fails its null check and
            // aborts the sort.
            String name = firstItem.categoryName;
            Intrinsics.checkNotNull(name);
            Intrinsics.checkNotNull(secondItem);
            String otherName = secondItem.categoryName;
            Intrinsics.checkNotNull(otherName);
            return name.compareTo(otherName);
        }
    }

    public static final class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView countView;
        public RelativeLayout container;

        public CategoryViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNull(view);
            view.findViewById(R.id.iv_tv_icon);
            this.nameView = view.findViewById(R.id.tv_movie_category_name);
            view.findViewById(R.id.iv_foraward_arrow);
            view.findViewById(R.id.pb_paging_loader);
            view.findViewById(R.id.rl_list_of_categories);
            this.container = view.findViewById(R.id.rl_outer);
            this.countView = view.findViewById(R.id.tv_sub_cat_count);
            // setIsRecyclable(false) stops RecyclerView from reusing this holder for another
            // position, so a CountTask writes to the row it was started for.
            setIsRecyclable(false);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final class CountTask extends AsyncTask {
        /**
         * The holder whose count view the task hides, fills and shows again; the params array is
         * only null-checked.
         */
        public final CategoryViewHolder holder;

        public CountTask(CategoryViewHolder categoryViewHolder) {
            Intrinsics.checkNotNullParameter(CategoryAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(categoryViewHolder, "holder");
            this.holder = categoryViewHolder;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work starts, hiding the count until
            // the result arrives.
            TextView textView = this.holder.countView;
            Intrinsics.checkNotNull(textView);
            textView.setVisibility(View.GONE);
        }

        @Override
        public Object doInBackground(Object[] params) {
            CategoryViewHolder[] categoryViewHolderArr = (CategoryViewHolder[]) params;
            Intrinsics.checkNotNullParameter(categoryViewHolderArr, "myViewHolders");
            int result = 0;
            try {
                // m3u playlists count local movie entries. Other types ask ApiClient for the vod
                // count of the current profile, whose id is read again from ProfileUtils here
                // instead of from userId.
                if (StringUtils.startsWith(ProfileUtils.getPlaylistType(CategoryAdapter.this.context), "m3u", false, 2)) {
                    LocalDatabase localDatabase = CategoryAdapter.this.m3uDao;
                    Intrinsics.checkNotNull(localDatabase);
                    return Integer.valueOf(localDatabase.getM3uCount("movie"));
                }
                ApiClient apiClient = CategoryAdapter.this.vodDao;
                Intrinsics.checkNotNull(apiClient);
                Context context = CategoryAdapter.this.context;
                Intrinsics.checkNotNull(context);
                return Integer.valueOf(apiClient.countByType("vod", ProfileUtils.getUserId(context)));
            } catch (Exception unused) {
                //ignored
            }
            // Reached only when a call throws, so a failure shows as 0.
            return Integer.valueOf(result);
        }

        @Override
        public void onPostExecute(Object obj) {
            // obj is the Integer built in doInBackground; 0 and -1 both print "0" before the view
            // is made visible again.
            int count = ((Number) obj).intValue();
            super.onPostExecute(Integer.valueOf(count));
            if (count == 0 || count == -1) {
                TextView textView = this.holder.countView;
                Intrinsics.checkNotNull(textView);
                textView.setText("0");
            } else {
                TextView textView = this.holder.countView;
                Intrinsics.checkNotNull(textView);
                textView.setText(String.valueOf(count));
            }
            TextView textView = this.holder.countView;
            Intrinsics.checkNotNull(textView);
            textView.setVisibility(View.VISIBLE);

        }
    }

    //category focus listener
    public final class CategoryFocusListener implements View.OnFocusChangeListener {
        /**
         * The container given at bind time; its background is the one changed, whichever view
         * onFocusChange receives.
         */
        public final View view;

        public CategoryFocusListener(View view) {
            Intrinsics.checkNotNullParameter(CategoryAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(view, "view");
            this.view = view;
        }

        @Override
        @SuppressLint({"ResourceType"})
        public void onFocusChange(View view, boolean hasFocus) {
            Intrinsics.checkNotNullParameter(view, "v");
            if (hasFocus) {
                // Logs the container's tag at error level on every focus gain.
                Log.e("id is", Intrinsics.stringPlus("", this.view.getTag()));
                this.view.setBackgroundResource(R.drawable.shape_list_categories_focused);
            } else if (!hasFocus) {
                this.view.setBackgroundResource(R.drawable.shape_list_categories);
            }
        }
    }

}
