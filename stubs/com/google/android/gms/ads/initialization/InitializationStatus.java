// Stand-in for Google Mobile Ads (no real SDK; shows nothing, reports no ad).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
