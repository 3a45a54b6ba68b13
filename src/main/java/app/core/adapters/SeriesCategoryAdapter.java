package app.core.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribeNo.Activity.SeriesActivitNewFlowSubCat;
import com.pribeNo.Activity.SeriesActivityNewFlowSubCategoriesM3U;
import com.pribeNo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.iptv.data.local.ApiClient;
import app.iptv.model.CategoryItem;
import app.model.db.LocalDatabase;
import app.model.db.ProfileUtils;

/**
 * Series category grid (the series twin of app.adapter.CategoryAdapter). Rows show name and
 * count; a click opens the category's series with the extras "category_id" and "category_name":
 * SeriesActivityNewFlowSubCategoriesM3U for playlists, SeriesActivitNewFlowSubCat for panels.
 * "IPTVSort"/"seriescatsort" "1" sorts by name A to Z, "2" Z to A, below the All, Favourites and
 * Recent rows, which stay on top.
 */
public final class SeriesCategoryAdapter extends RecyclerView.Adapter<SeriesCategoryAdapter.ViewHolder> {
    public final Context context;
    public List<CategoryItem> displayList;
    /** Every row in display order; the search filters from it. */
    public final List<CategoryItem> allItems;
    public final boolean m3u;

    public SeriesCategoryAdapter(ArrayList<CategoryItem> list, Context context) {
        this.context = context;
        this.m3u = "m3u".equals(ProfileUtils.getPlaylistType(context));
        String sortOrder = context.getSharedPreferences("IPTVSort", Context.MODE_PRIVATE).getString("seriescatsort", "0");
        if ("1".equals(sortOrder) || "2".equals(sortOrder)) {
            int fixed = 0;
            while (fixed < list.size() && isSpecial(list.get(fixed).categoryId)) {
                fixed++;
            }
            Comparator<CategoryItem> byName = (a, b) -> String.valueOf(a.categoryName).compareToIgnoreCase(String.valueOf(b.categoryName));
            Collections.sort(list.subList(fixed, list.size()), "1".equals(sortOrder) ? byName : Collections.reverseOrder(byName));
        }
        this.displayList = list;
        this.allItems = new ArrayList<>(list);
    }

    private static boolean isSpecial(String id) {
        return "0".equals(id) || "-1".equals(id) || "-4".equals(id);
    }

    @Override
    public int getItemCount() {
        return displayList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_vod_new_flow_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CategoryItem item = displayList.get(position);
        holder.nameView.setText(item.categoryName);
        holder.countView.setText(String.valueOf(countOf(item)));
        holder.container.setOnClickListener(v -> {
            Intent intent = new Intent(context, m3u ? SeriesActivityNewFlowSubCategoriesM3U.class : SeriesActivitNewFlowSubCat.class);
            intent.putExtra("category_id", item.categoryId);
            intent.putExtra("category_name", item.categoryName);
            context.startActivity(intent);
        });
    }

    /**
     * Favourites are the series hearts (ApiClient, type "series"); playlist rows carry the counts
     * the screen computed; panel rows are counted here ("0" all, "-4" recently watched series,
     * else per category).
     */
    public int countOf(CategoryItem item) {
        if ("-1".equals(item.categoryId)) {
            return new ApiClient(context).countByType("series", ProfileUtils.getUserId(context));
        }
        if (m3u) {
            return item.count;
        }
        if ("-4".equals(item.categoryId)) {
            return SeriesActivitNewFlowSubCat.Companion.loadPanelSeries(context, "-4").size();
        }
        LocalDatabase database = new LocalDatabase(context);
        return "0".equals(item.categoryId) ? database.getTypeCount("series") : database.getStreamCountByCategory(item.categoryId, "series");
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView countView;
        public final RelativeLayout container;

        public ViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_movie_category_name);
            countView = view.findViewById(R.id.tv_sub_cat_count);
            container = view.findViewById(R.id.rl_outer);
        }
    }
}
