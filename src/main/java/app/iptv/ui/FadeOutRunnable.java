/*
 * Posted runnable that fades the details backdrop view to transparent over 500 ms and then removes
 * it from the layout.
 */
package app.iptv.ui;

import android.view.View;

import com.pribeNo.Activity.ViewDetailsTMDBActivity;
import com.pribeNo.R;

/** The backdrop failed to load: fade its empty view out of the app bar. */
public class FadeOutRunnable implements Runnable {
    private final ViewDetailsTMDBActivity host;

    public FadeOutRunnable(ViewDetailsTMDBActivity host) {
        this.host = host;
    }

    @Override
    public void run() {
        View backdrop = host.findViewById(R.id.motionIV);
        // Does nothing when the layout lacks the view.
        if (backdrop != null) {
            backdrop.animate().alpha(0f).setDuration(500).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // Runs in the end action, so the view leaves the layout only after it has
                    // fully faded out.
                    backdrop.setVisibility(View.GONE);
                }
            });
        }
    }
}
