/*
 * Lets a remote or keyboard confirm key work as a click on a live-category row. On key-down of
 * D-pad center or Enter it clicks the row's rl_category layout and consumes the event.
 */
package app.adapter2;

import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.pribeNo.R;

public final class CategoryKeyListener implements View.OnKeyListener {
    public final LiveCategoryAdapter.LiveCategoryViewHolder holder;

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            RelativeLayout category = (RelativeLayout) holder.itemView.findViewById(R.id.rl_category);
            category.performClick();
            return true;
        } else {
            // Other keys, and the key-up of these two, are not consumed and go on to default
            // handling.
            return false;
        }
    }

    public CategoryKeyListener(LiveCategoryAdapter.LiveCategoryViewHolder holder) {
        this.holder = holder;
    }
}
