package app.adapter;

import android.view.View;

import app.iptv.util.IptvUtils;

/**
 * A tap on a stream row (card, poster or row): plays the row's stream in the player chosen for
 * movies (selectedPlayer; the internal one when built-in), as long as the adapter's play check
 * (canPlay) allows it.
 */
public final class CardClickListener implements View.OnClickListener {
    public final MovieListAdapter adapter;
    public final String num;
    public final String name;
    public final String selectedPlayer;
    public final String categoryName;

    public CardClickListener(MovieListAdapter adapter, String num, String name, String selectedPlayer, String categoryName) {
        this.adapter = adapter;
        this.num = num;
        this.name = name;
        this.selectedPlayer = selectedPlayer;
        this.categoryName = categoryName;
    }

    @Override
    public void onClick(View view) {
        if (adapter.canPlay) {
            if (IptvUtils.isBuiltInPlayer(selectedPlayer)) {
                adapter.openPlayer(adapter.urlOf(num), name, "", num);
            } else {
                IptvUtils.playMovie(adapter.context, -1, "movie", "", num, name, adapter.urlOf(num));
            }
        }
    }
}
