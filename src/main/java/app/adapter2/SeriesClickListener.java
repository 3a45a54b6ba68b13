/*
 * On click it builds the stream URL with the outer adapter's streamUrl for this stream id and
 * extension. It then passes the URL to playMovie with the "series" type, the extension, the series
 * id as text and the name.
 */
package app.adapter2;

import android.view.View;

import app.iptv.util.IptvUtils;

/**
 * Starts series playback through playMovie. A click does nothing while the outer adapter's
 * playerEnabled flag is false.
 */
public final class SeriesClickListener implements View.OnClickListener {
    public final EpisodeAdapter outer;
    public final int seriesId;
    public final String categoryId;
    public final int streamId;
    public final String extension;
    public final String name;

    @Override
    public final void onClick(View v) {
        if (outer.playerEnabled) {
            // Every argument is fixed at construction, so this listener starts the same stream
            // each time it is clicked.
            IptvUtils.Companion.playMovie(outer.context, streamId, "series", extension, String.valueOf(seriesId), name, outer.streamUrl(streamId, extension));
        }
    }

    public SeriesClickListener(
            EpisodeAdapter outer,
            int seriesId,
            String categoryId,
            int streamId,
            String extension,
            String name
    ) {
        this.outer = outer;
        this.seriesId = seriesId;
        this.categoryId = categoryId;
        this.streamId = streamId;
        this.extension = extension;
        this.name = name;
    }
}
