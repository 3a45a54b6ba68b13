/*
 * Forwards a long press from a series tile to the tile's card_view, so that the card's own
 * long-click handling runs, and reports the press as consumed.
 */
package app.adapter2;

import android.view.View;

import androidx.cardview.widget.CardView;

import com.pribeNo.R;

public final class CardLongClickListener implements View.OnLongClickListener {
    public final SeriesAdapter.SeriesHolder holder;

    @Override
    public final boolean onLongClick(View v) {
        ((CardView) holder.itemView.findViewById(R.id.card_view)).performLongClick();
        return true;
    }

    public CardLongClickListener(SeriesAdapter.SeriesHolder holder) {
        this.holder = holder;
    }
}
