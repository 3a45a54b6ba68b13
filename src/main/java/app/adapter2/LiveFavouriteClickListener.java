/*
 * Handles a tap on a live channel's heart by toggling that channel's favourite for the current
 * profile and then redrawing. The adapter builds the listener for each row and passes in the
 * favourites it already found for that row. An empty or null list means the tap adds a favourite,
 * and any entry means it removes one. The profile's playlist type picks the store: LocalDatabase
 * for m3u playlists, ApiClient for panel logins. The heart image then shows the new state, and the
 * adapter rebinds.
 */
package app.adapter2;

import android.view.View;
import android.widget.ImageView;

import com.pribeNo.R;

import java.util.ArrayList;

import app.iptv.data.FavouriteItem;
import app.iptv.data.local.ApiClient;
import app.model.CategoryItem2;
import app.model.M3uChannel;
import app.model.db.LocalDatabase;
import app.model.db.ProfileUtils;
import app.text.StringUtils;

/**
 * The heart of a live channel row: removes the favourite the adapter found for the row, or adds
 * one (playlists by the entry's num, panels by stream id), then swaps the heart.
 */
public class LiveFavouriteClickListener implements View.OnClickListener {
    private final ChannelListAdapter adapter;
    private final ArrayList<M3uChannel> m3uFavourites;
    private final String channelId;
    private final int position;
    private final ArrayList<FavouriteItem> favourites;
    private final int streamId;

    public LiveFavouriteClickListener(ChannelListAdapter adapter, ArrayList<M3uChannel> m3uFavourites, String channelId, int position, ArrayList<FavouriteItem> favourites, int streamId) {
        this.adapter = adapter;
        this.m3uFavourites = m3uFavourites;
        this.channelId = channelId;
        this.position = position;
        this.favourites = favourites;
        this.streamId = streamId;
    }

    @Override
    public void onClick(View view) {
        // position indexes the adapter's filtered rows, so it must still be in range of
        // getFilteredData() when the tap arrives.
        CategoryItem2 item = adapter.getFilteredData().get(position);
        int userId = ProfileUtils.getUserId(adapter.getContext());
        boolean added;
        // A type containing "m3u" selects the playlist store, keyed on channelId; the panel branch
        // below keys the favourite on streamId instead.
        if (StringUtils.contains(ProfileUtils.getPlaylistType(adapter.getContext()), "m3u")) {
            LocalDatabase database = new LocalDatabase(adapter.getContext());
            // With no stored entry for this row (null or empty list), added is true and a new
            // favourite is written; one entry or more turns the tap into a removal.
            added = m3uFavourites == null || m3uFavourites.isEmpty();
            if (added) {
                M3uChannel favourite = new M3uChannel();
                favourite.num = channelId;
                favourite.userId = userId;
                favourite.name = item.name;
                favourite.streamId = item.streamId;
                favourite.url = item.url;
                favourite.categoryId = item.categoryId;
                database.addToFavourites(favourite);
            } else {
                database.removeFromFavourites(channelId, userId);
            }
        } else {
            ApiClient apiClient = new ApiClient(adapter.getContext());
            added = favourites == null || favourites.isEmpty();
            if (added) {
                FavouriteItem favourite = new FavouriteItem();
                favourite.streamId = streamId;
                favourite.categoryId = item.categoryId;
                favourite.name = item.name;
                favourite.num = item.number;
                favourite.profileId = userId;
                apiClient.addFavourite(favourite, "live");
            } else {
                apiClient.removeFavourite(streamId, userId);
            }
        }
        ((ImageView) view).setImageResource(added ? R.drawable.ic_filled_heart_live : R.drawable.ic_empty_heart_live);
        adapter.notifyDataSetChanged();
    }
}
