package app.model;

import kotlin.jvm.internal.Intrinsics;

public final class TextState {

    public String appName;
    public String packageName;

    /**
     * Both fields start as empty strings, not null; setAppName also rejects null.
     */
    public TextState() {
        this.appName = "";
        this.packageName = "";
    }

    public final void setAppName(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.appName = value;
    }
}
