/*
 * Backs the VOD movie grid and the section list beside it. The static showCategory counts each
 * section and builds the movie adapter by calling load once per section and once more for the
 * chosen id, all on one LocalDatabase. It then fills the host's views and reveals fl_frame. Each
 * bound row gets a MovieClickListener that carries its ids as ints, and playStream turns such
 * values into extras for the details screen.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribeNo.Activity.ViewDetailsActivity;
import com.pribeNo.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import app.adapter2.VodCategoryAdapter;
import app.model.CategoryItem2;
import app.model.CategoryItem3;
import app.model.db.LocalDatabase;
import app.model.db.ProfileUtils;

/** The movies of one VOD category (poster and name); a tap opens the movie's details. */
public final class VodAdapter extends RecyclerView.Adapter<VodAdapter.MovieHolder> {
    /** The VOD sections of VodCategoryAdapter's rows, by position: All, Favourites, Recent. */
    public static final String[] SECTION_IDS = {"0", "-1", "-4"};
    public Context context;
    public List<CategoryItem2> allItems;
    public List<CategoryItem2> items;
    public List<CategoryItem2> filteredItems = new ArrayList<>();
    public int totalCount;
    public int focusIndex;

    public VodAdapter(List<CategoryItem2> list, Context context) {
        // allItems and items start as the same list object; binding and getItemCount read only
        // items.
        this.allItems = list;
        this.items = list;
        this.context = context;
        this.totalCount = list.size();
    }

    /**
     * Shows the movies of a list id ("0" all, "-1" favourites, "-4" recent, "" uncategorized, else
     * a group) in the host's fl_frame, above the three sections; the host's back hides it again.
     */
    public static void showCategory(Activity activity, String categoryId, String categoryName) {
        LocalDatabase db = new LocalDatabase(activity);
        String[] names = {activity.getString(R.string.all), activity.getString(R.string.categories_favourites), activity.getString(R.string.recent_watch)};
        ArrayList<CategoryItem3> sections = new ArrayList<>();
        // SECTION_IDS and names are paired by index, so both arrays must keep the same length and
        // order.
        for (int i = 0; i < SECTION_IDS.length; i++) {
            CategoryItem3 section = new CategoryItem3();
            section.name = names[i];
            // The count is the size of the full list that load returns for that section.
            section.count = load(activity, db, SECTION_IDS[i]).size();
            sections.add(section);
        }
        RecyclerView sectionList = activity.findViewById(R.id.rv_vod_sections);
        sectionList.setLayoutManager(new LinearLayoutManager(activity));
        sectionList.setAdapter(new VodCategoryAdapter(sections, activity));
        VodAdapter adapter = new VodAdapter(load(activity, db, categoryId), activity);
        RecyclerView movieList = activity.findViewById(R.id.rv_vod_movies);
        movieList.setLayoutManager(new GridLayoutManager(activity, 3));
        movieList.setAdapter(adapter);
        ((TextView) activity.findViewById(R.id.tv_vod_category)).setText(categoryName);
        // The empty text is shown only when the chosen list has zero movies, and is hidden
        // otherwise.
        activity.findViewById(R.id.tv_vod_empty).setVisibility(adapter.items.isEmpty() ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.my_recycler_view).setClickable(false);
        activity.findViewById(R.id.fl_frame).setVisibility(View.VISIBLE);
    }

    /**
     * The movies of a list id: the playlist's rows of type "movie", or the panel's ("-1" its vod
     * favourites, "-4" its recently watched nums, "-3" those without category).
     */
    public static ArrayList<CategoryItem2> load(Context context, LocalDatabase db, String id) {
        // For an m3u playlist the id goes straight to the m3u query, and none of the panel clauses
        // below are used.
        if ("m3u".equals(ProfileUtils.getPlaylistType(context))) {
            return db.getM3uStreamsByCategory(id, "movie");
        }
        // The user id is bound as ?1, which the main WHERE and each subquery reuse.
        String user = String.valueOf(ProfileUtils.getUserId(context));
        // One extra clause is picked by id. Example: "0" adds nothing, so all of the user's movies
        // are returned; "-3" keeps rows whose category_id is null or empty; any other value, such
        // as "12", matches category_id = ?2.
        String where = "0".equals(id) ? "" : "-1".equals(id) ? " AND CAST(stream_id AS INTEGER) IN (SELECT stream_id FROM iptv_api_favourites WHERE type = 'vod' AND user_id_referred = ?1)"
                : "-4".equals(id) ? " AND num IN (SELECT num FROM iptv_recent_watched_m3u WHERE stream_type = 'movie' AND user_id_referred = ?1)"
                : "-3".equals(id) ? " AND IFNULL(category_id, '') = ''" : " AND category_id = ?2";
        // A second argument is passed only when the clause names ?2, so the arguments match the
        // numbered placeholders. Example: "-1" gives {user}, and "12" gives {user, "12"}.
        String[] args = where.contains("?2") ? new String[]{user, id} : new String[]{user};
        ArrayList<CategoryItem2> list = new ArrayList<>();
        // Every column is wrapped in IFNULL, so each getString below returns an empty string
        // instead of null.
        Cursor c = db.getReadableDatabase().rawQuery("SELECT IFNULL(num, ''), IFNULL(name, ''), IFNULL(stream_id, ''), IFNULL(stream_icon, ''), IFNULL(category_id, ''), IFNULL(container_extension, '')"
                + " FROM iptv_api_streams"
                + " WHERE stream_type = 'movie' AND user_id_referred = ?1" + where + " ORDER BY id", args);
        while (c.moveToNext()) {
            CategoryItem2 item = new CategoryItem2();
            item.number = c.getString(0);
            // For panel rows m3uId repeats the num.
            item.m3uId = item.number;
            item.name = c.getString(1);
            item.streamId = c.getString(2);
            item.posterUrl = c.getString(3);
            item.categoryId = c.getString(4);
            item.extension = c.getString(5);
            item.url = "";
            list.add(item);
        }
        c.close();
        return list;
    }

    @Override
    public MovieHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MovieHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_vod_movie_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MovieHolder holder, int position) {
        CategoryItem2 item = items.get(position);
        holder.name.setText(item.name);
        // Picasso runs only for a non-empty URL, and noposter serves as both the placeholder and
        // the error image.
        if (item.posterUrl != null && !item.posterUrl.isEmpty()) {
            Picasso.with(context).load(item.posterUrl).placeholder(R.drawable.noposter).error(R.drawable.noposter).into(holder.poster);
        }
        int streamId = parseInt(item.streamId);
        // The stream id and the category id reach the listener as ints, and either is -1 when its
        // text is not numeric.
        holder.itemView.setOnClickListener(new MovieClickListener(streamId, this, parseInt(item.categoryId), item.name, item.categoryName,
                "movie", item.extension, item.m3uId, item.number, item.posterUrl, item.url));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns -1 for any text Integer.parseInt rejects, such as "" or "12a"; null also gives -1,
     * because parseInt throws NumberFormatException for null.
     */
    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Opens ViewDetailsActivity with the extras it reads, and the movies player chosen in the player settings. */
    public void playStream(int categoryId, String movieName, String categoryName, String streamType, String containerExtension,
                           String sourceId, String num, String streamIcon, String url, String streamId) {
        Intent intent = new Intent(context, ViewDetailsActivity.class);
        intent.putExtra("Stream Id", streamId);
        intent.putExtra("movie", movieName);
        // The player is read from key VODPkgName in MyPrefPlayer at call time; when the key is
        // unset an empty string is passed.
        intent.putExtra("selectedPlayer", context.getSharedPreferences("MyPrefPlayer", Context.MODE_PRIVATE).getString("VODPkgName", ""));
        intent.putExtra("streamType", streamType);
        intent.putExtra("containerExtension", containerExtension);
        // categoryID is sent as a string, so a -1 from parseInt arrives as "-1".
        intent.putExtra("categoryID", String.valueOf(categoryId));
        intent.putExtra("num", num);
        intent.putExtra("movie_icon", streamIcon);
        context.startActivity(intent);
    }

    public static final class MovieHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final ImageView poster;

        public MovieHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_movie_name);
            poster = view.findViewById(R.id.iv_movie_image);
        }
    }
}
