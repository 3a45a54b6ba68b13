/*
 * Toggles the current video in the profile's playlist favourites when the details screen's heart
 * is clicked. The host supplies the store, the video URL, the entry's num and the stream details.
 * If a row with that URL exists for the profile it is deleted, otherwise a new row is added, and
 * the heart icon is then swapped to match.
 */
package app.iptv.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.pribeNo.Activity.ViewDetailsTMDBActivity;
import com.pribeNo.R;

import app.model.M3uChannel;
import app.model.db.LocalDatabase;
import app.model.db.ProfileUtils;

/** The details screen's heart: a playlist favourite found by the video URL is removed, else added. */
public class FavouriteClickListener implements View.OnClickListener {
    private final ViewDetailsTMDBActivity host;
    private final Context context;

    public FavouriteClickListener(ViewDetailsTMDBActivity host, Context context) {
        this.host = host;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        LocalDatabase store = host.getFavouriteStore();
        String url = host.getVideoUrl();
        // With no store or no URL the click does nothing and the icon keeps its current look.
        if (store == null || url == null) {
            return;
        }
        // Favourites are kept per profile, so both the lookup and the write use this id.
        int userId = ProfileUtils.getUserId(context);
        int icon;
        if (store.getFavouriteByUrl(url, userId).size() > 0) {
            store.removeFromFavourites(host.getNum() != null ? host.getNum() : "", userId);
            icon = R.drawable.ic_favorite_orange;
        } else {
            M3uChannel favourite = new M3uChannel();
            favourite.num = host.getNum() != null ? host.getNum() : "";
            favourite.userId = userId;
            favourite.name = host.getMovieName();
            favourite.streamId = String.valueOf(host.getStreamId());
            favourite.url = url;
            favourite.categoryId = host.getCategoryId();
            store.addToFavourites(favourite);
            icon = R.drawable.ic_filled_heart_orange;
        }
        ((ImageView) host.findViewById(R.id.iv_view_favourite_tmdb)).setImageResource(icon);
    }
}
