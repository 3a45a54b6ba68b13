// Stand-in for Google Mobile Ads (no real SDK; shows nothing, reports no ad).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private MobileAds() {
    }

    /** Does nothing and never calls the listener back. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
