package app.adapter2;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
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

/**
 * Lists categories. Id "0" is the combined "All" row and "-1" rows load their count in the
 * background. Other rows take a long press only when the app type is m3u.
 */
public final class CategoryAdapter
extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    public List<CategoryItem> allCategories;
    public final ApiClient apiClient;
    public final Context context;

    public int loadedCount,
        lastLoadedCount;
    public ProgressDialog progressDialog;

    public int selectedPosition,
        totalCount;
    public final List<CategoryItem> originalCategories;
    public List<CategoryItem> visibleCategories;
    public final LocalDatabase liveStreamStore;


    public static final class CategoryViewHolder
    extends RecyclerView.ViewHolder {
        public TextView categoryName;
        public RelativeLayout outerLayout;

        public TextView subCountView;


        /**
         * Holders are never recycled, so a LiveCountTask that finishes late still writes into the
         * row it was started for.
         */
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
            setIsRecyclable(false);
        }
    }

    /**
     * Precondition: position is in range and above 0, because index 0 is replaced afterwards. The
     * removed row's count leaves totalCount first; for example, 120 - 20 gives an "All" row of
     * 100.
     */
    public static final void removeCategory(CategoryAdapter adapter, int position) {
        List list = adapter.visibleCategories;
        // A null or empty list leaves totalCount and the rows unchanged.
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



        CategoryViewHolder categoryViewHolder = holder;
        Intrinsics.checkNotNullParameter(categoryViewHolder, "holder");
        List list = visibleCategories;
        Intrinsics.checkNotNull(list);
        CategoryItem categoryItem = (CategoryItem) list.get(position);
        String categoryName = categoryItem.categoryName;
        Intrinsics.checkNotNull(categoryName);
        String categoryId = categoryItem.categoryId;
        Intrinsics.checkNotNull(categoryId);
        Bundle bundle = new Bundle();
        bundle.putString("category_id", categoryId);
        bundle.putString("category_name", categoryName);


        TextView textView = categoryViewHolder.categoryName;
        if (textView != null) {
            Context context = this.context;
            AppUtils.applyFont(context, context, R.font.redrose_bold, textView);
        }

        if (textView != null) {
            // Marquee scrolling needs single-line text and the selected state. A repeat limit of
            // -1 scrolls without end.
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }

        if (textView != null) {
            textView.setMarqueeRepeatLimit(-1);
        }
        if (textView != null) {
            textView.setSingleLine(true);
        }

        if (textView != null) {
            textView.setSelected(true);
        }

        // An empty name leaves whatever text the layout gave the row.
        if (!Intrinsics.areEqual(categoryName, "") && categoryName.length() != 0) {
            Intrinsics.checkNotNull(textView);
            textView.setText(categoryName);
        }

        RelativeLayout relativeLayout = categoryViewHolder.outerLayout;
        Intrinsics.checkNotNull(relativeLayout);
        relativeLayout.setOnFocusChangeListener(new CategoryFocusListener(relativeLayout));
        TextView textView2 = categoryViewHolder.subCountView;
        String appType = ProfileUtils.getPlaylistType(context);

        String userId = categoryId;
        if (StringUtils.contains(appType, "m3u", false, 2)) {
            if (StringUtils.contains(userId, "-1", false, 2)) {
                (new LiveCountTask(categoryViewHolder)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new CategoryViewHolder[]{categoryViewHolder});
            } else {
                if (textView2 != null) {
                    textView2.setText(String.valueOf(categoryItem.count));
                }
            }

            // In m3u mode the "All" row's own count becomes totalCount, which removeCategory later
            // lowers.
            if (Intrinsics.areEqual(userId, "0")) {
                totalCount = categoryItem.count;
            }



            // Only real categories get the long-press handler; "All" and "-1" rows have none.
            if (!Intrinsics.areEqual(userId, "-1") && !Intrinsics.areEqual(userId, "0")) {
                Intrinsics.checkNotNull(relativeLayout);
                relativeLayout.setOnLongClickListener(new CategoryLongClickListener(this, categoryViewHolder, userId, position));
            }

            if (textView2 != null) {
                Context context2 = context;
                AppUtils.applyFont(context2, context2, R.font.redrose_bold, textView2);
            }


        } else {
            if (textView2 != null) {
                Context context3 = context;
                AppUtils.applyFont(context3, context3, R.font.redrose_bold, textView2);
            }
            if (StringUtils.contains(userId, "-1", false, 2)) {

                (new LiveCountTask(categoryViewHolder)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new CategoryViewHolder[]{categoryViewHolder});
            } else {
                if (textView2 != null) {
                    textView2.setText(String.valueOf(categoryItem.count));
                }
            }

            if (Intrinsics.areEqual(userId, "0")) {
                // In api mode the "All" row shows the cached live count, and both 0 and -1 blank
                // it. textView2 must exist, or this throws.
                int liveCount = liveStreamStore.getTypeCount("live");
                if (liveCount == 0 || liveCount == -1) {
                    Intrinsics.checkNotNull(textView2);
                    textView2.setText("");
                } else {
                    Intrinsics.checkNotNull(textView2);
                    textView2.setText(String.valueOf(liveCount));
                }
            }
        }

        // The mask 15 keeps only the screen-size bits of screenLayout, and 3 is the large size
        // class.
        Context context4 = context;
        // On large screens, restore focus to the selected row
        if (context4 != null && (context4.getResources().getConfiguration().screenLayout & 15) == 3 && position == selectedPosition) {
            Intrinsics.checkNotNull(relativeLayout);
            relativeLayout.requestFocus();
        }

        Intrinsics.checkNotNull(relativeLayout);
        // The click listener is set on every bind and replaces the one from any earlier bind.
        relativeLayout.setOnClickListener(new CategoryClickListener(this, categoryViewHolder, userId, categoryName));


    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        Intrinsics.checkNotNullParameter(viewGroup, "parent");

        View layout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_live_new_flow_list_item, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(layout, "from(parent.context)\n   …list_item, parent, false)");
        ImageView ivArrow = layout.findViewById(R.id.iv_foraward_arrow);

        Context context = this.context;
        Intrinsics.checkNotNull(context);
        String language = ProfileUtils.getSelectedLanguage(context);

        // Arabic gets a left-pointing arrow; any other language keeps the layout's default image.
        if (StringUtils.equals(language, "Arabic", true)) {
            ivArrow.setImageResource(R.drawable.left_icon_cat);
        }
        return (new CategoryViewHolder(layout));
    }

    /**
     * counter is a step added to selectedPosition. A target outside 0..getItemCount()-1 changes
     * nothing and returns false. Example: with row 4 selected and counter -1, the selection moves
     * to 3 and rows 4 and 3 are both rebound, so the old row loses its highlight and the new one
     * can take focus.
     */
    public final boolean moveFocus(RecyclerView.LayoutManager layoutManager, int counter) {
        RecyclerView.LayoutManager layoutManager2 = layoutManager;
        int selectedPosition = this.selectedPosition + counter;
        if (selectedPosition >= 0 && selectedPosition < getItemCount()) {
            notifyItemChanged(this.selectedPosition);
            this.selectedPosition = selectedPosition;
            notifyItemChanged(this.selectedPosition);
            layoutManager2.scrollToPosition(this.selectedPosition);
            return true;
        }
        return false;
    }

    public CategoryAdapter(List<CategoryItem> list, Context context) {
        Intrinsics.checkNotNullParameter(list, "movieList");
        // allCategories is copied before the sort below, so it keeps the caller's order.
        // originalCategories and visibleCategories are the caller's list itself and get sorted in
        // place.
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
            Collections.sort(list.subList(Math.min(2, list.size()), list.size()), new app.adapter.CategoryAdapter.AscendingComparator());
        }

        if (Intrinsics.areEqual(sortOrder, "2")) {
            Collections.sort(list.subList(Math.min(2, list.size()), list.size()), new app.adapter.CategoryAdapter.DescendingComparator());
        }
    }


    @Override
    public int getItemCount() {
        // A null visibleCategories throws here rather than giving 0.
        List<CategoryItem> visibleCategoryList = visibleCategories;
        Intrinsics.checkNotNull(visibleCategoryList);

        return visibleCategoryList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");



        // Key handling is set on the RecyclerView itself and replaces any key listener it had.
        recyclerView.setOnKeyListener(new RecyclerKeyListener(recyclerView, this));

    }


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
            // The row background follows focus: the focused shape on gain, the plain shape on
            // loss.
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
     * Started on THREAD_POOL_EXECUTOR from onBindViewHolder, so counts for several rows are
     * fetched in parallel.
     */
    @SuppressLint("StaticFieldLeak")
    public final class LiveCountTask
    extends AsyncTask<CategoryViewHolder, Integer, Integer> {

        public final CategoryViewHolder viewHolder;

        public LiveCountTask(CategoryViewHolder categoryViewHolder) {
            Intrinsics.checkNotNullParameter(CategoryAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(categoryViewHolder, "MyViewHolder");
            this.viewHolder = categoryViewHolder;
        }

        @Override
        public void onPostExecute(Integer intValue) {
            int intValue2 = intValue;
            super.onPostExecute(intValue2);

            // A count of 0 or -1 both show "0". The count view becomes visible again only here.
            if (intValue2 == 0 || intValue2 == -1) {
                TextView textView2 = viewHolder.subCountView;
                Intrinsics.checkNotNull(textView2);
                textView2.setText("0");
            } else {
                TextView textView3 = viewHolder.subCountView;
                Intrinsics.checkNotNull(textView3);
                textView3.setText(String.valueOf(intValue2));
            }
            TextView textView4 = viewHolder.subCountView;
            Intrinsics.checkNotNull(textView4);
            textView4.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            TextView textView = viewHolder.subCountView;
            Intrinsics.checkNotNull(textView);
            // The count stays hidden while loading, so no stale number shows.
            textView.setVisibility(View.GONE);
        }

        @Override
        public Integer doInBackground(CategoryViewHolder[] categoryViewHolderArr) {

            Intrinsics.checkNotNullParameter(categoryViewHolderArr, "myViewHolders");
            int counter = 0;
            // For m3u, live streams are counted in the local store; other types ask apiClient for
            // the active user. Any exception leaves counter at 0, which shows as "0".
            try {
                String appType = ProfileUtils.getPlaylistType(context);
                if (StringUtils.contains(appType, "m3u", false, 2)) {
                    counter = liveStreamStore.countItemsIn("-1");
                } else {
                    ApiClient storeCategory = apiClient;
                    counter = storeCategory.countByType("live", ProfileUtils.getUserId(context));
                }


            } catch (Exception unused) {

            }

            return counter;
        }
    }
}
