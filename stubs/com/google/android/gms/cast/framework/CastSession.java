// Stand-in for Google Cast (no real SDK; no cast device, reports no session).
package com.google.android.gms.cast.framework;

public class CastSession {
    CastSession() {
    }

    public boolean isConnected() {
        return false;
    }
}
