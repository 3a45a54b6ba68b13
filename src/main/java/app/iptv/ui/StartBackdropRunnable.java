/*
 * Runnable that makes the details screen's backdrop view visible once its image has loaded, if the
 * view exists.
 */
package app.iptv.ui;

import android.view.View;

import com.pribeNo.Activity.ViewDetailsTMDBActivity;
import com.pribeNo.R;

/** The backdrop loaded: show it. */
public class StartBackdropRunnable implements Runnable {
    private final ViewDetailsTMDBActivity host;

    public StartBackdropRunnable(ViewDetailsTMDBActivity host) {
        this.host = host;
    }

    @Override
    public void run() {
        View backdrop = host.findViewById(R.id.motionIV);
        if (backdrop != null) {
            // Alpha is set to 1 so the view is fully opaque and not left transparent.
            backdrop.setAlpha(1f);
            backdrop.setVisibility(View.VISIBLE);
        }
    }
}
