/*
 * Turns D-pad presses on the category grid into focus moves by handing adapter.moveFocus a signed
 * step. Horizontal keys step by one item and vertical keys by the grid's span count, so with 4
 * columns down moves +4 and up moves -4. The result of moveFocus is returned, so the key counts as
 * consumed only when that call returns true.
 */
package app.adapter2;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** D-pad on the category grid: left/right move the selection by one, up/down by one grid row. */
public final class RecyclerKeyListener implements View.OnKeyListener {
    public final RecyclerView recyclerView;
    public final CategoryAdapter adapter;

    public RecyclerKeyListener(RecyclerView recyclerView, CategoryAdapter adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only key-down is handled, so one press moves once instead of acting again on key-up.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Layouts that are not grids get a span of 1, so up and down then step by one item, like
        // left and right.
        int spanCount = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return adapter.moveFocus(layoutManager, 1);
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return adapter.moveFocus(layoutManager, -1);
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return adapter.moveFocus(layoutManager, spanCount);
            case KeyEvent.KEYCODE_DPAD_UP:
                return adapter.moveFocus(layoutManager, -spanCount);
            default:
                return false;
        }
    }
}
