/*
 * Binds a list of SeriesItem records to series tiles in a RecyclerView and picks a list or grid
 * row layout from the "series" value in the "listgridview" preferences. Each bind copies the
 * item's fields into non-null defaults, loads the cover with Picasso, and sets the heart icon from
 * a favourites lookup through ApiClient for the current profile. It then sets click, focus and
 * long-click listeners on the tile. Each click listener set here on the tile calls openSeriesInfo,
 * which packs the captured fields into an Intent for SeriesInfoActivity. Binding and holder
 * creation both write the shared static ViewModeSettings.seriesViewMode.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pribeNo.Activity.SeriesInfoActivity;
import com.pribeNo.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.common.support.util.AppUtils;
import app.text.StringUtils;
import app.iptv.data.local.ApiClient;
import app.model.db.ProfileUtils;
import app.iptv.data.FavouriteItem;
import app.iptv.data.model.SeriesItem;
import app.iptv.util.ViewModeSettings;

public final class SeriesAdapter extends RecyclerView.Adapter<SeriesAdapter.SeriesHolder> {
    /**
     * Separate list filled with the constructor's elements, so reassigning items later leaves it
     * as it was.
     */
    public List<SeriesItem> filteredItems;
    /**
     * The list actually shown: getItemCount and onBindViewHolder both read it, so it must not be
     * null.
     */
    public List<SeriesItem> items;
    public SharedPreferences playerPrefs;
    public SharedPreferences gridPrefs;
    /**
     * Holds the same list object as items at construction, not a copy, so changes made through
     * either reference show in both until items is reassigned.
     */
    public final List<SeriesItem> allItems;
    /**
     * Favourites store built from the context in the constructor; bind and the heart click look
     * up, add and remove favourites through it.
     */
    public ApiClient favourites;
    public int columnCount;
    /**
     * Set on the first bind of position 0 and not cleared anywhere in this class, so the initial
     * focus request happens once per adapter.
     */
    public boolean focusRequested;
    public final Context context;

    public static final class SeriesHolder extends RecyclerView.ViewHolder {
        public SeriesHolder(View view) {
            super(view);
            // Marks the holder as not recyclable, so RecyclerView does not put it in its pool for
            // reuse at another position.
            setIsRecyclable(false);
        }
    }

    public int lastPosition;

    @Override
    public int getItemCount() {
        // Counts items, not filteredItems, so the row count follows whichever list items currently
        // points to.
        return items.size();
    }

    @Override
    public void onBindViewHolder(SeriesHolder holder, int position) {
        // Without a context nothing is bound, and the holder keeps the state of its inflated
        // layout.
        if (context != null) {
            // Defaults kept when the list is empty or a field is null: -1 for the series id and
            // empty text for every string, so the listeners below never capture null.
            String seriesNum = "";
            String seriesName = "";
            int seriesID = -1;
            String categoryID = "";
            String streamType = "";
            String cover = "";
            String plot = "";
            String cast = "";
            String director = "";
            String genre = "";
            String releaseDate = "";
            String lastModified = "";
            String rating = "";
            String youtubeTrailer = "";
            String backdrop = "";

            if (items != null && items.size() > 0) {
                // position is supplied by RecyclerView and lies below getItemCount, which is
                // items.size().
                SeriesItem item = items.get(position);
                if (item.num != null) seriesNum = item.num;
                if (item.name != null) seriesName = item.name;
                if (item.streamType != null) streamType = item.streamType;
                if (item.seriesId != -1) seriesID = item.seriesId;
                if (item.cover != null) cover = item.cover;
                if (item.plot != null) plot = item.plot;
                if (item.cast != null) cast = item.cast;
                if (item.director != null) director = item.director;
                if (item.genre != null) genre = item.genre;
                if (item.releaseDate != null) releaseDate = item.releaseDate;
                if (item.lastModified != null) lastModified = item.lastModified;
                if (item.rating != null) rating = item.rating;
                if (item.categoryId != null) categoryID = item.categoryId;
                if (item.youtubeTrailer != null) youtubeTrailer = item.youtubeTrailer;
                if (item.backdrop != null) backdrop = item.backdrop;
            }

            playerPrefs = context.getSharedPreferences("MyPrefPlayer", Context.MODE_PRIVATE);
            playerPrefs.getString("SeriesPkgName", "");

            // Only for position 0 and only once: this gives focus to the first tile, so key
            // navigation starts there.
            if (position == 0 && holder.itemView.findViewById(R.id.rl_movie) != null && !focusRequested) {
                focusRequested = true;
                ((RelativeLayout) holder.itemView.findViewById(R.id.rl_movie)).requestFocus();
            }

            gridPrefs = context.getSharedPreferences("listgridview", Context.MODE_PRIVATE);
            gridPrefs.edit();
            // Refreshes the shared view-mode value on every bind, with 0 when the key is absent.
            ViewModeSettings.seriesViewMode = gridPrefs.getInt("series", 0);

            ((TextView) holder.itemView.findViewById(R.id.tv_movie_name)).setText(items.get(position).name);
            // The font is applied only when the name view exists in the inflated layout.
            TextView movieName = (TextView) holder.itemView.findViewById(R.id.tv_movie_name);
            if (movieName != null) {
                AppUtils.applyFont(context, context, R.font.redrose_light, movieName);
            }

            // Clear image first
            ((ImageView) holder.itemView.findViewById(R.id.iv_movie_image)).setImageDrawable(null);

            // An empty cover goes straight to the noposter drawable. A non-empty one is loaded by
            // Picasso, which also falls back to noposter if the load fails.
            if (!cover.equals("")) {
                Picasso.with(context).load(cover)
                        .error(R.drawable.noposter)
                        .into((ImageView) holder.itemView.findViewById(R.id.iv_movie_image), null);
            } else {
                ((ImageView) holder.itemView.findViewById(R.id.iv_movie_image))
                        .setImageDrawable(context.getResources().getDrawable(R.drawable.noposter, null));
            }

            // Trim series name
            final String name = StringUtils.replace(seriesName.trim(), "'", " ", false, 4);

            // A non-empty result from the lookup by series id, category id, the "series" type and
            // the current profile means the series is already a favourite, so the filled heart is
            // shown.
            if (favourites.getFavourites(
                    seriesID,
                    categoryID,
                    "series",
                    ProfileUtils.getUserId(context)
            ).size() > 0) {
                ((ImageView) holder.itemView.findViewById(R.id.iv_favourite))
                        .setImageDrawable(context.getDrawable(R.drawable.ic_filled_heart));
            } else {
                ((ImageView) holder.itemView.findViewById(R.id.iv_favourite))
                        .setImageDrawable(context.getDrawable(R.drawable.ic_unfilled_heart));
            }

            ((ImageView) holder.itemView.findViewById(R.id.iv_favourite)).setVisibility(View.VISIBLE);

            // Anonymous listeners and lambdas may capture only effectively final locals. The
            // working variables above are reassigned, so each is copied into a final one before
            // capture.
            final int finalSeriesID = seriesID;
            final String finalCategoryID = categoryID;

            // The favourite record stores this raw name. The detail screen and the long-click
            // listener instead get name, which is the trimmed name passed through
            // StringUtils.replace.
            final String finalSeriesName = seriesName;
            final String finalSeriesNum = seriesNum;
            final String finalStreamType = streamType;
            final String finalCover = cover;
            final String finalPlot = plot;
            final String finalCast = cast;
            final String finalDirector = director;
            final String finalGenre = genre;
            final String finalReleaseDate = releaseDate;
            final String finalLastModified = lastModified;
            final String finalRating = rating;
            final String finalYoutubeTrailer = youtubeTrailer;
            final String finalBackdrop = backdrop;

            ((ImageView) holder.itemView.findViewById(R.id.iv_favourite)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle runs in the end action, after a 200 ms grow-and-fade of the heart
                    // to scale 1.5 and alpha 0. The end action resets scale and alpha, so the icon
                    // is visible again at normal size.
                    if (v != null) {
                        v.animate()
                                .scaleX(1.5f)
                                .scaleY(1.5f)
                                .alpha(0f)
                                .setDuration(200)
                                .withEndAction(() -> {
                                    v.setVisibility(View.INVISIBLE);
                                    v.setVisibility(View.VISIBLE);
                                    v.setScaleX(1f);
                                    v.setScaleY(1f);
                                    v.setAlpha(1f);

                                    // Queries the store again at click time instead of reusing the
                                    // state from bind, so each tap toggles against the current
                                    // favourites.
                                    List<?> findFavourites = favourites.getFavourites(
                                            finalSeriesID,
                                            finalCategoryID,
                                            "series",
                                            ProfileUtils.getUserId(context)
                                    );
                                    if (findFavourites.size() > 0) {
                                        // Removal is keyed by series id and profile only; unlike
                                        // the lookup, it does not use the category id.
                                        favourites.removeFavourite(
                                                finalSeriesID,
                                                ProfileUtils.getUserId(context)
                                        );
                                        ((ImageView) holder.itemView.findViewById(R.id.iv_favourite))
                                                .setImageDrawable(context.getDrawable(R.drawable.ic_unfilled_heart));
                                    } else {
                                        // The new favourite stores the series id in streamId,
                                        // along with name, category and profile. It is added under
                                        // the "series" type, the same type the lookup uses.
                                        FavouriteItem favouriteItem = new FavouriteItem();
                                        favouriteItem.name = finalSeriesName;
                                        favouriteItem.streamId = finalSeriesID;
                                        favouriteItem.categoryId = finalCategoryID;
                                        favouriteItem.profileId = ProfileUtils.getUserId(context);
                                        favourites.addFavourite(favouriteItem, "series");
                                        ((ImageView) holder.itemView.findViewById(R.id.iv_favourite))
                                                .setImageDrawable(context.getDrawable(R.drawable.ic_filled_heart));
                                    }
                                })
                                .start();
                    }
                }
            });

            ((CardView) holder.itemView.findViewById(R.id.card_view)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Card, poster, tile body and menu row all open the same detail screen with
                    // identical arguments and empty episode-list JSON.
                    openSeriesInfo(
                            finalSeriesNum,
                            name,
                            finalStreamType,
                            finalSeriesID,
                            finalCover,
                            finalPlot,
                            finalCast,
                            finalDirector,
                            finalGenre,
                            finalReleaseDate,
                            finalLastModified,
                            finalRating,
                            finalCategoryID,
                            finalYoutubeTrailer,
                            finalBackdrop,
                            ""
                    );
                }
            });
            ((ImageView) holder.itemView.findViewById(R.id.iv_movie_image)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSeriesInfo(
                            finalSeriesNum,
                            name,
                            finalStreamType,
                            finalSeriesID,
                            finalCover,
                            finalPlot,
                            finalCast,
                            finalDirector,
                            finalGenre,
                            finalReleaseDate,
                            finalLastModified,
                            finalRating,
                            finalCategoryID,
                            finalYoutubeTrailer,
                            finalBackdrop,
                            ""
                    );
                }
            });
            ((RelativeLayout) holder.itemView.findViewById(R.id.rl_movie)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSeriesInfo(
                            finalSeriesNum,
                            name,
                            finalStreamType,
                            finalSeriesID,
                            finalCover,
                            finalPlot,
                            finalCast,
                            finalDirector,
                            finalGenre,
                            finalReleaseDate,
                            finalLastModified,
                            finalRating,
                            finalCategoryID,
                            finalYoutubeTrailer,
                            finalBackdrop,
                            ""
                    );
                }
            });
            ((RelativeLayout) holder.itemView.findViewById(R.id.rl_movie))
                    .setOnFocusChangeListener(new FocusTagListener((RelativeLayout) holder.itemView.findViewById(R.id.rl_movie)));
            ((RelativeLayout) holder.itemView.findViewById(R.id.rl_movie))
                    .setOnLongClickListener(
                            new MovieLongClickListener(
                                    this,
                                    holder,
                                    finalSeriesID,
                                    finalCategoryID,
                                    name,
                                    finalSeriesNum,
                                    ""
                            )
                    );

            ((LinearLayout) holder.itemView.findViewById(R.id.ll_menu)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSeriesInfo(
                            finalSeriesNum,
                            name,
                            finalStreamType,
                            finalSeriesID,
                            finalCover,
                            finalPlot,
                            finalCast,
                            finalDirector,
                            finalGenre,
                            finalReleaseDate,
                            finalLastModified,
                            finalRating,
                            finalCategoryID,
                            finalYoutubeTrailer,
                            finalBackdrop,
                            ""
                    );
                }
            });
        }
    }

    /**
     * Starts SeriesInfoActivity with one extra per argument and does nothing when context is null.
     */
    public final void openSeriesInfo(
            String series_num,
            String series_name,
            String series_streamType,
            int series_seriesID,
            String series_cover,
            String series_plot,
            String series_cast,
            String series_director,
            String series_genre,
            String series_releaseDate,
            String series_last_modified,
            String series_rating,
            String series_categoryId,
            String series_youtube_trailer,
            String series_backdrop,
            String epListJson
    ) {
        if (context != null) {
            // Always open SeriesInfoActivity
            Intent intent = new Intent(context, SeriesInfoActivity.class);
            // Each value is stored under a fixed key string, and any reader of this Intent has to
            // use the same keys.
            intent.putExtra("series_num", series_num);
            intent.putExtra("series_name", series_name);
            intent.putExtra("series_streamType", series_streamType);
            // The id is sent as text: 42 becomes "42", and the default -1 becomes "-1".
            intent.putExtra("series_seriesID", String.valueOf(series_seriesID));
            intent.putExtra("series_cover", series_cover);
            intent.putExtra("series_plot", series_plot);
            intent.putExtra("series_cast", series_cast);
            intent.putExtra("series_director", series_director);
            intent.putExtra("series_genre", series_genre);
            intent.putExtra("series_releaseDate", series_releaseDate);
            intent.putExtra("series_last_modified", series_last_modified);
            intent.putExtra("series_rating", series_rating);
            intent.putExtra("series_categoryId", series_categoryId);
            intent.putExtra("series_youtube_trailer", series_youtube_trailer);
            intent.putExtra("series_backdrop", series_backdrop);
            intent.putExtra("", epListJson);
            context.startActivity(intent);
        }
    }

    @Override
    public SeriesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reads the view mode again whenever a holder is created, so a changed preference affects
        // rows created afterwards.
        gridPrefs = context.getSharedPreferences("listgridview", Context.MODE_PRIVATE);
        ViewModeSettings.seriesViewMode = gridPrefs.getInt("series", 0);

        View itemView;
        // A value of 1 selects the linear row layout; 0, which is the default, and any other value
        // get the grid layout.
        if (ViewModeSettings.seriesViewMode == 1) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.vod_linear_layout, parent, false);
            return new SeriesHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.vod_grid_layout, parent, false);
            return new SeriesHolder(itemView);
        }
    }

    /**
     * Focus listener that keeps a reference to the view whose tag it logs.
     */
    public final class FocusTagListener implements View.OnFocusChangeListener {
        public final View view;

        public FocusTagListener(View view) {
            this.view = view;
        }

        @Override
        @SuppressLint("ResourceType")
        public void onFocusChange(View v, boolean hasFocus) {
            // When focus arrives it logs the stored view's tag at error level under the tag "id
            // is"; losing focus does nothing.
            if (hasFocus) {
                Log.e("id is", "" + view.getTag());
            }
        }
    }

    /**
     * items must be non-null, because ArrayList.addAll throws on null. context must also be
     * non-null, or requireNonNull throws before the favourites store is created.
     */
    public SeriesAdapter(List<SeriesItem> items, Context context) {
        this.items = items;
        this.context = context;
        filteredItems = new ArrayList<>();
        filteredItems.addAll(items); // Copy original items
        allItems = items;
        this.favourites = new ApiClient(Objects.requireNonNull(context));
    }
}
