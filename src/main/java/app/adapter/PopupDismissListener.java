/*
 * Click handler that dismisses the given popup only while it is showing, so clicks after it has
 * closed do nothing.
 */
package app.adapter;

import android.view.View;
import android.widget.PopupWindow;

import kotlin.jvm.internal.Intrinsics;

//popup dismiss listener
public final class PopupDismissListener implements View.OnClickListener {
    public final PopupWindow popup;


    public PopupDismissListener(PopupWindow popupWindow) {
        popup = popupWindow;
    }


    @Override
    public final void onClick(View view) {
        PopupWindow popupWindow = popup;
        Intrinsics.checkNotNullParameter(popupWindow, "$playeraddedpopup");
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
