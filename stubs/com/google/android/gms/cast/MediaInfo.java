// Stand-in for Google Cast (no real SDK; no cast device, reports no session).
package com.google.android.gms.cast;

/**
 * Holds the values the caller passes. The caller uses a 17-argument constructor: only the content
 * id, stream type, content type, metadata and the two longs are given; the other arguments are
 * always null there, so they are typed Object and not kept.
 */
public class MediaInfo {
    public static final int STREAM_TYPE_BUFFERED = 1;

    private final String contentId;
    private final int streamType;
    private final String contentType;
    private final MediaMetadata metadata;
    private final long streamDuration;
    private final long secondLong;

    public MediaInfo(String contentId, int streamType, String contentType, MediaMetadata metadata,
            long streamDuration, Object unused6, Object unused7, Object unused8, Object unused9,
            Object unused10, Object unused11, Object unused12, long secondLong,
            Object unused14, Object unused15, Object unused16, Object unused17) {
        this.contentId = contentId;
        this.streamType = streamType;
        this.contentType = contentType;
        this.metadata = metadata;
        this.streamDuration = streamDuration;
        this.secondLong = secondLong;
    }
}
