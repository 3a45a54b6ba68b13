/*
 * Binds CategoryItem2 rows to movie cards in a RecyclerView. A stored preference chooses a list or
 * grid layout, Picasso loads each poster, and LocalDatabase marks favourites. Each bind passes the
 * row's number, name, category and the chosen player package to CardClickListener and
 * MenuClickListener. The constructor decides canPlay once, from the days since a stored time and
 * from the app label and package name; the popup menu's play entry checks that flag. urlOf finds a
 * row's stream address by its number, and both the menu and the details screen use it.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pribeNo.Activity.ViewDetailsTMDBActivity;
import com.pribeNo.R;
import com.pribeNo.exoplayer.EXOPlayerMoviesActivity;

import app.iptv.util.IptvUtils;
import app.iptv.util.ViewModeSettings;
import app.model.CategoryItem2;
import app.model.M3uChannel;
import app.model.db.ContentStore;
import app.model.db.LocalDatabase;
import app.model.db.ProfileUtils;
import app.text.StringUtils;
import app.common.support.util.AppUtils;
import com.squareup.picasso.Picasso;
import kotlin.jvm.internal.Intrinsics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class MovieListAdapter extends RecyclerView.Adapter {
    /**
     * A separate ArrayList holding the same row objects as items at construction time, so later
     * changes to the list itself do not reach it.
     */
    public List<CategoryItem2> itemsCopy;
    public List<CategoryItem2> items;
    public SharedPreferences listGridPrefs;
    public SimpleDateFormat dateFormat;
    public String appSignature;
    public String expectedPackage;
    public Context context;
    /**
     * Starts true and can only be set to false, in the constructor; showItemMenu's play entry
     * checks it.
     */
    public boolean canPlay = true;
    public String expectedSignature;
    public String packageName;
    public SharedPreferences selectedPlayerPrefs;
    /**
     * The list passed to the constructor, with the same reference as items.
     */
    public List<CategoryItem2> originalItems;
    public DateFormat localDateFormat;
    public LocalDatabase favouritesDb;
    public Date now;
    public int cachedCount = 0;
    public boolean showPosters = true;
    public int lastIndex;
    /**
     * Set once so that only the first bind of position 0 takes focus, not every rebind.
     */
    public boolean focusRequested;
    public MovieListAdapter(ArrayList<CategoryItem2> items, Context context, boolean showPosters) {
        this.items = items;
        this.context = context;
        // Both expected values are kept Base64-encoded and decoded here; appSignature, the app's
        // visible label, is compared against the first, and the package name against the second.
        expectedSignature = IptvUtils.decodeBase64("SVBUViBBR0lMRSBQTEFZRVI=");
        packageName = context.getApplicationContext().getPackageName();
        itemsCopy = new ArrayList<>();
        appSignature = AppUtils.getAppLabel(context, context.getApplicationInfo());
        expectedPackage = IptvUtils.decodeBase64("Y29tLmlwdHZBZ2lsZVBsYXllck90dA==");
        itemsCopy.addAll(items);
        dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        originalItems = items;
        localDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        favouritesDb = new LocalDatabase(context);
        now = new Date();
        new ContentStore(context);
        SimpleDateFormat simpleDateFormat = dateFormat;
        SimpleDateFormat simpleDateFormat1 = dateFormat;
        // The stored time and the current time are both formatted and parsed back at one-second
        // resolution. The difference is then cut down to whole days: 6 days 23 hours gives 6,
        // which keeps canPlay true. A parse failure counts as 0 days.
        String eLkUser = simpleDateFormat1.format(new Date(StringUtils.getStoredTimeMillis(context)));
        String formattedDate1 = localDateFormat.format(now);
        long dayDifference;
        try {
            dayDifference = TimeUnit.DAYS.convert(simpleDateFormat.parse(formattedDate1).getTime() - simpleDateFormat.parse(eLkUser).getTime(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            dayDifference = 0L;
        }
        // From the seventh day on, playback is disabled unless signature and package match the expected values
        if (dayDifference >= 7 && expectedSignature != null && expectedPackage != null) {
            // A label mismatch disables playback at once. A matching label still disables it if
            // the package name differs. Only a match on both leaves canPlay true.
            if (Intrinsics.areEqual(appSignature, expectedSignature)) {
                if (expectedSignature != null) {
                    if (expectedPackage != null && !Intrinsics.areEqual(packageName, expectedPackage)) {
                        canPlay = false;
                    }
                }
            } else {
                canPlay = false;
            }
        }
        new Handler();
        this.showPosters = showPosters;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MovieViewHolder movieViewHolder = (MovieViewHolder) holder;
        try {
            if (context != null) {
                // The chosen VOD player package defaults to "" and is handed to the click and menu
                // listeners.
                SharedPreferences sharedpreferences = context.getSharedPreferences("MyPrefPlayer", Context.MODE_PRIVATE);
                selectedPlayerPrefs = sharedpreferences;
                String selectedPlayer = sharedpreferences.getString("VODPkgName", "");
                if (position == 0 && movieViewHolder.rowLayout != null && !focusRequested) {
                    focusRequested = true;
                    movieViewHolder.rowLayout.requestFocus();
                }
                final String streamId = items.get(position).streamId;
                movieViewHolder.titleText.setText(items.get(position).name);
                final String posterUrl = items.get(position).posterUrl;
                final String requestedCategoryName = items.get(position).categoryName;
                final String channelName = items.get(position).name;
                final String num = items.get(position).number;
                // With posters turned off, every card shows the recent-watch icon.
                if (!showPosters) {
                    movieViewHolder.recentIcon.setVisibility(View.VISIBLE);
                }
                // Clears any earlier image before the new poster, or the placeholder, is set.
                movieViewHolder.posterImage.setImageDrawable(null);
                // A null or empty URL skips Picasso and shows the noposter drawable directly;
                // otherwise noposter is used both while loading and on error.
                if (posterUrl != null && !posterUrl.equals("") && posterUrl.length() != 0) {
                    Picasso.with(context).load(items.get(position).posterUrl).placeholder(R.drawable.noposter).error(R.drawable.noposter).into(movieViewHolder.posterImage, null);
                } else {
                    movieViewHolder.posterImage.setImageDrawable(context.getResources().getDrawable(R.drawable.noposter, null));
                }
                // Queries the favourites table for this number and the current user on every bind;
                // any match shows the heart icon.
                if (favouritesDb.getFavourites(num, ProfileUtils.getUserId(context)).size() > 0) {
                    movieViewHolder.favouriteIcon.setVisibility(View.VISIBLE);
                } else {
                    movieViewHolder.favouriteIcon.setVisibility(View.INVISIBLE);
                }
                // The card, poster and row all get the same click handling, so a tap on any of
                // them behaves the same.
                movieViewHolder.cardView.setOnClickListener(new CardClickListener(this, num, channelName, selectedPlayer, requestedCategoryName));
                movieViewHolder.posterImage.setOnClickListener(new CardClickListener(this, num, channelName, selectedPlayer, requestedCategoryName));
                movieViewHolder.rowLayout.setOnClickListener(new CardClickListener(this, num, channelName, selectedPlayer, requestedCategoryName));
                movieViewHolder.rowLayout.setOnFocusChangeListener(new FocusHighlightListener(movieViewHolder.rowLayout));

                // A long press on any of the three views, or a tap on the menu area, goes to
                // MenuClickListener with the full set of row values.
                movieViewHolder.rowLayout.setOnLongClickListener(new MenuClickListener(this, movieViewHolder, streamId, channelName, selectedPlayer, num, requestedCategoryName));
                movieViewHolder.posterImage.setOnLongClickListener(new MenuClickListener(this, movieViewHolder, streamId, channelName, selectedPlayer, num, requestedCategoryName));
                movieViewHolder.cardView.setOnLongClickListener(new MenuClickListener(this, movieViewHolder, streamId, channelName, selectedPlayer, num, requestedCategoryName));
                movieViewHolder.menuLayout.setOnClickListener(new MenuClickListener(this, movieViewHolder, streamId, channelName, selectedPlayer, num, requestedCategoryName));
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = null;
        listGridPrefs = context.getSharedPreferences("listgridview", Context.MODE_PRIVATE);
        listGridPrefs.edit();
        // The value is also stored in the shared static ViewModeSettings.playlistViewMode, so
        // other code sees the latest mode read here.
        ViewModeSettings.playlistViewMode = listGridPrefs.getInt("playlist", 0);
        View itemView = null;
        // Only 1 picks the list layout; 0, the default, and any other value pick the grid.
        if (ViewModeSettings.playlistViewMode == 1) {
            inflater = LayoutInflater.from(viewGroup.getContext());
            itemView = inflater.inflate(R.layout.vod_linear_layout, viewGroup, false);
            return new MovieViewHolder(itemView);
        } else {
            inflater = LayoutInflater.from(viewGroup.getContext());
            itemView = inflater.inflate(R.layout.vod_grid_layout, viewGroup, false);
            return new MovieViewHolder(itemView);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Starts EXOPlayerMoviesActivity with the stream URL and title. num must be a decimal integer
     * string, because Integer.parseInt throws NumberFormatException on anything else, null
     * included.
     */
    public final void openPlayer(String videoUrl, String videoTitle, String streamId, String num) {
        IptvUtils.Companion instance = IptvUtils.Companion;
        Context context = this.context;
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            PreferenceManager.getDefaultSharedPreferences(applicationContext);
            applicationContext.getSharedPreferences("pref.using_opensl_es", Context.MODE_PRIVATE);
            applicationContext.getSharedPreferences("pref.using_opengl", Context.MODE_PRIVATE);
            applicationContext.getSharedPreferences("pref.using_media_codec", Context.MODE_PRIVATE);
            applicationContext.getSharedPreferences("pref.using_infbuf", Context.MODE_PRIVATE);
            applicationContext.getSharedPreferences("pref.using_sub_font_size", Context.MODE_PRIVATE);
            applicationContext.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
            Intent intent = new Intent(context, EXOPlayerMoviesActivity.class);
            intent.putExtra("type", "movies");
            // -1 is passed as the stream id; showItemMenu's play path passes the same -1 to
            // IptvUtils.playMovie.
            intent.putExtra("OPENED_STREAM_ID", -1);
            intent.putExtra("STREAM_TYPE", "movie");
            intent.putExtra("VIDEO_NUM", Integer.parseInt(num));
            intent.putExtra("VIDEO_TITLE", videoTitle);
            intent.putExtra("CONTAINER_EXTENSION", "");
            intent.putExtra("VIDEO_URL", videoUrl);
            context.startActivity(intent);
        }
    }

    /** The stream address of the row whose num is given ("" when no row has it). */
    public final String urlOf(String num) {
        // Linear scan in which the first row with a matching non-null number wins.
        for (CategoryItem2 item : items) {
            if (item.number != null && item.number.equals(num)) return item.url;
        }
        return "";
    }

    public final class MovieViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public RelativeLayout rowLayout;
        public ImageView posterImage;
        public CardView cardView;
        public TextView optionsText;
        public ImageView favouriteIcon;
        public LinearLayout menuLayout;
        public ImageView recentIcon;
        public MovieViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_movie_name);
            rowLayout = view.findViewById(R.id.rl_movie);
            posterImage = view.findViewById(R.id.iv_movie_image);
            cardView = view.findViewById(R.id.card_view);
            optionsText = view.findViewById(R.id.tv_streamOptions);
            favouriteIcon = view.findViewById(R.id.iv_favourite);
            menuLayout = view.findViewById(R.id.ll_menu);
            recentIcon = view.findViewById(R.id.iv_recent_watch);
            // Marks the holder as not recyclable, so RecyclerView does not put it back into its
            // pool for reuse.
            setIsRecyclable(false);
        }
    }

    /**
     * Only logs, at error level, the tag of the view it was built with when that view gains focus;
     * losing focus does nothing.
     */
    public static final class FocusHighlightListener implements View.OnFocusChangeListener {
        public final View view;
        public FocusHighlightListener(View view) {
            this.view = view;
        }

        @Override
        @SuppressLint("ResourceType")
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                Log.e("id is", "" + view.getTag());
            }

        }
    }

    /**
     * Builds the long-press popup for one row. Which entries are visible depends on the favourite
     * state and on showPosters, and each action uses the row values captured at bind time.
     */
    public final void showItemMenu(final MovieViewHolder movieViewHolder, final String streamId, final String channelName, final String selectedPlayer, final String num, final String requestedCategoryName) {
        if (context != null) {
            PopupMenu actionMenu = new PopupMenu(context, movieViewHolder.optionsText);
            actionMenu.inflate(R.menu.menu_card_vod_playlist);
            // Menu positions 4 and 3 are shown the other way round from the favourite state: 4 for
            // a row that is already a favourite, 3 otherwise. The indices rely on the item order
            // in menu_card_vod_playlist.
            if (favouritesDb.getFavourites(num, ProfileUtils.getUserId(context)).size() > 0) {
                actionMenu.getMenu().getItem(4).setVisible(true);
            } else {
                actionMenu.getMenu().getItem(3).setVisible(true);
            }
            // Position 5 is visible only when posters are turned off, the same condition that
            // shows the recent-watch icon.
            if (showPosters) {
                actionMenu.getMenu().getItem(5).setVisible(false);
            } else {
                actionMenu.getMenu().getItem(5).setVisible(true);
            }
            actionMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_view_details:
                            // The details screen gets the stream address looked up by number, or
                            // "" if no row has that number.
                            context.startActivity(new Intent(context, ViewDetailsTMDBActivity.class).putExtra("Stream Id", streamId).putExtra("movie", channelName).putExtra("streamType", "movie").putExtra("num", num).putExtra("videoURL", urlOf(num)));
                            break;
                        case R.id.nav_play:
                            // When canPlay is false, choosing play does nothing, with no message.
                            if (canPlay) {
                                IptvUtils.playMovie(context, -1, "movie", "", num, channelName, urlOf(num));
                            }
                            break;
                        case R.id.nav_add_to_fav:
                            // The favourite record holds the number, current user id, name and
                            // stream id; the icon is updated right away instead of waiting for a
                            // rebind.
                            M3uChannel favourite = new M3uChannel();
                            favourite.num = num;
                            favourite.userId = ProfileUtils.getUserId(context);
                            favourite.name = channelName;
                            favourite.streamId = streamId;
                            favouritesDb.addToFavourites(favourite);
                            movieViewHolder.favouriteIcon.setVisibility(View.VISIBLE);
                            break;
                        case R.id.nav_remove_from_fav:
                            // Removal is keyed by number and user id, the same pair used for the
                            // lookups above.
                            favouritesDb.removeFromFavourites(num, ProfileUtils.getUserId(context));
                            movieViewHolder.favouriteIcon.setVisibility(View.INVISIBLE);
                            break;
                    }
                    // Returning false reports that the click was not consumed, even after one of
                    // the actions has been handled.
                    return false;
                }
            });
            actionMenu.show();
        }
    }
}
