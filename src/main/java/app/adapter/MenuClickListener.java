/*
 * A single listener object serves both a tap and a long press on a stream row, and both forward
 * the same stored row data to the adapter's item menu.
 */
package app.adapter;

import android.view.View;

/** A long press on a stream row, or a tap on its menu dots: opens the row's item menu. */
public final class MenuClickListener implements View.OnClickListener, View.OnLongClickListener {
    public final MovieListAdapter adapter;
    public final MovieListAdapter.MovieViewHolder holder;
    public final String streamId;
    public final String name;
    public final String selectedPlayer;
    public final String num;
    public final String categoryName;

    public MenuClickListener(MovieListAdapter adapter, MovieListAdapter.MovieViewHolder holder, String streamId, String name, String selectedPlayer, String num, String categoryName) {
        this.adapter = adapter;
        this.holder = holder;
        this.streamId = streamId;
        this.name = name;
        this.selectedPlayer = selectedPlayer;
        this.num = num;
        this.categoryName = categoryName;
    }

    @Override
    public void onClick(View view) {
        // The menu gets the holder together with the row's ids, name and player, so the same data
        // reaches it whichever gesture opened it.
        adapter.showItemMenu(holder, streamId, name, selectedPlayer, num, categoryName);
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes the long press, so the row's own tap action does not run as
        // well.
        adapter.showItemMenu(holder, streamId, name, selectedPlayer, num, categoryName);
        return true;
    }
}
