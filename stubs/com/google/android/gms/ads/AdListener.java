// Stand-in for Google Mobile Ads (no real SDK; shows nothing, reports no ad).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
