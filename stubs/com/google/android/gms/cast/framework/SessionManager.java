// Stand-in for Google Cast (no real SDK; no cast device, reports no session).
package com.google.android.gms.cast.framework;

public class SessionManager {
    SessionManager() {
    }

    /** No cast device, so there is never a session. */
    public CastSession getCurrentCastSession() {
        return null;
    }
}
