package app.iptv.ui;

import android.content.DialogInterface;

/** Dismiss listener of the EPG days dialog: nothing to do. */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public static final DialogDismissListener INSTANCE = new DialogDismissListener();

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
