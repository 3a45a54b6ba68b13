package app.model;

import kotlin.jvm.internal.Intrinsics;

public final class TextState {

    public String query;
    public String label;

    /**
     * Both fields start as empty strings, not null; setQuery also rejects null.
     */
    public TextState() {
        this.query = "";
        this.label = "";
    }

    public final void setQuery(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.query = value;
    }
}
