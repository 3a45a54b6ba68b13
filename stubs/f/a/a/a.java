// Stand-in for AdColony, shrunk names (no real SDK; shows nothing, reports no ad).
package f.a.a;

import android.app.Activity;

/** The SDK entry point: e = configure, g = request a banner ad view. */
public class a {
    private a() {
    }

    /** Configure: does nothing. */
    public static void e(Activity activity, f_2 appOptions, String appId) {
    }

    /** Request an ad view: never fills; reports "not filled" to the listener at once. */
    public static void g(String zoneId, e_2 listener, c_2 size, b_2 options) {
        if (listener != null) {
            listener.f(new m_2(zoneId));
        }
    }
}
