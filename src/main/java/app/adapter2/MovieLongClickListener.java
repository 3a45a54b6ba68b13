/*
 * Shows a one-item popup on a long press of a series row, which toggles that series' favourite for
 * the current profile. The current state is read from adapter.favourites when the menu opens and
 * is captured by the menu callback. The callback then adds or removes the favourite and rebinds
 * just this row. Returning true from onLongClick consumes the press.
 */
package app.adapter2;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.pribeNo.R;

import app.iptv.data.FavouriteItem;
import app.model.db.ProfileUtils;

/**
 * Long press on a series row: a menu that adds the series to, or removes it from, the
 * favourites (the same store as the row's heart).
 */
public final class MovieLongClickListener implements View.OnLongClickListener {
    private final SeriesAdapter adapter;
    private final SeriesAdapter.SeriesHolder holder;
    private final int seriesId;
    private final String categoryId;
    private final String name;
    private final String num;

    /**
     * The last parameter is not stored.
     */
    public MovieLongClickListener(SeriesAdapter adapter, SeriesAdapter.SeriesHolder holder, int seriesId,
                                  String categoryId, String name, String num, String unused) {
        this.adapter = adapter;
        this.holder = holder;
        this.seriesId = seriesId;
        this.categoryId = categoryId;
        this.name = name;
        this.num = num;
    }

    @Override
    public boolean onLongClick(View v) {
        int userId = ProfileUtils.getUserId(adapter.context);
        // Any stored row for this series id, type "series" and profile counts as a favourite; both
        // the menu label and the action chosen later follow this value.
        boolean favourite = !adapter.favourites.getFavourites(seriesId, categoryId, "series", userId).isEmpty();
        PopupMenu menu = new PopupMenu(adapter.context, v);
        menu.getMenu().add(adapter.context.getString(favourite ? R.string.menu_remove_favourite : R.string.menu_add_favourite));
        menu.setOnMenuItemClickListener((MenuItem item) -> {
            if (favourite) {
                adapter.favourites.removeFavourite(seriesId, userId);
            } else {
                FavouriteItem entry = new FavouriteItem();
                entry.streamId = seriesId;
                entry.categoryId = categoryId;
                entry.name = name;
                entry.num = num;
                entry.profileId = userId;
                adapter.favourites.addFavourite(entry, "series");
            }
            // getAdapterPosition() is read when the item is chosen, so the rebind targets the row
            // where the holder sits at that moment.
            adapter.notifyItemChanged(holder.getAdapterPosition());
            return true;
        });
        menu.show();
        return true;
    }
}
