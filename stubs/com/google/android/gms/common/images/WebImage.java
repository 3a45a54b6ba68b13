// Stand-in for Google Cast (no real SDK; no cast device, reports no session).
package com.google.android.gms.common.images;

import android.net.Uri;

public class WebImage {
    private final Uri url;
    private final int width;
    private final int height;

    public WebImage(Uri url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }
}
