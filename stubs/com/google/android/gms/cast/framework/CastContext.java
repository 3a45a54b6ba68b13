// Stand-in for Google Cast (no real SDK; no cast device, reports no session).
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {
    private static final CastContext INSTANCE = new CastContext();

    private final SessionManager sessionManager = new SessionManager();

    private CastContext() {
    }

    public static CastContext getSharedInstance(Context context) {
        return INSTANCE;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
