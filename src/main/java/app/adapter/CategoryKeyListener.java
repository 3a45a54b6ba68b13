/*
 * Turns D-pad presses on the category grid into selection moves, where the step size in adapter
 * positions comes from the grid's span count.
 */
package app.adapter;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** D-pad on the VOD category grid: left/right move one row, up/down one grid line (moveSelection). */
public final class CategoryKeyListener implements View.OnKeyListener {
    public final RecyclerView recyclerView;
    public final CategoryAdapter adapter;

    public CategoryKeyListener(RecyclerView recyclerView, CategoryAdapter adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only key-down moves the selection, so each press moves once; key-up and other actions
        // return false and are left to other handlers.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Without a GridLayoutManager the list counts as one column, so up and down step by one,
        // as left and right do. Example: with a span count of 4, down gives moveSelection +4 and
        // up gives -4.
        int columns = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return adapter.moveSelection(manager, 1);
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return adapter.moveSelection(manager, -1);
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return adapter.moveSelection(manager, columns);
            case KeyEvent.KEYCODE_DPAD_UP:
                return adapter.moveSelection(manager, -columns);
            default:
                // Keys other than the four directions are not consumed, so OK, back and the rest
                // reach the view's normal handling.
                return false;
        }
    }
}
