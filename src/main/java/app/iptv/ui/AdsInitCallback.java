package app.iptv.ui;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** The ads initialisation callback of the time format screen: nothing to do when it completes. */
public final class AdsInitCallback implements OnInitializationCompleteListener {
    public static final AdsInitCallback listener = new AdsInitCallback();

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
