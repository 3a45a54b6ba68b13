/*
 * Click handler for one VodAdapter movie row. It carries the stream id, category, names, type,
 * container extension, source id, number, icon and url captured when it was built. On click it
 * stores the stream id as text in the shared ViewModeSettings.streamId, then calls playStream with
 * the same values plus that id string. A null movieName, streamType, containerExtension, num,
 * StreamIcon or url throws before anything happens; categoryName may be null.
 */
package app.adapter;

import android.view.View;

import app.iptv.util.ViewModeSettings;
import kotlin.jvm.internal.Intrinsics;

//on click listener
public final class MovieClickListener implements View.OnClickListener {
    public final String containerExtension;
    public final int categoryId;
    public final String categoryName;
    public final String movieName;
    public final String url;
    public final String streamType;
    public final int streamId;
    public final String StreamIcon;
    public final VodAdapter adapter;
    public final String sourceId;
    public final String num;


    public MovieClickListener(int streamId, VodAdapter vodAdapter, int categoryId, String movieName, String categoryName, String streamType, String containerExtension, String sourceId, String num, String streamIcon, String url) {
        this.streamId = streamId;
        adapter = vodAdapter;
        this.categoryId = categoryId;
        this.movieName = movieName;
        this.categoryName = categoryName;
        this.streamType = streamType;
        this.containerExtension = containerExtension;
        this.sourceId = sourceId;
        this.num = num;
        StreamIcon = streamIcon;
        this.url = url;
    }


    @Override
    public final void onClick(View view) {
        int streamId = this.streamId;
        VodAdapter vodAdapter = adapter;
        int categoryId = this.categoryId;
        String movieName = this.movieName;
        String categoryName = this.categoryName;
        String streamType = this.streamType;
        String containerExtension = this.containerExtension;
        String sourceId = this.sourceId;
        String num = this.num;
        String streamIcon = StreamIcon;
        String url = this.url;
        Intrinsics.checkNotNullParameter(vodAdapter, "this$0");
        Intrinsics.checkNotNullParameter(movieName, "$movieName");
        Intrinsics.checkNotNullParameter(streamType, "$streamType");
        Intrinsics.checkNotNullParameter(containerExtension, "$containerExtension");
        Intrinsics.checkNotNullParameter(num, "$num");
        Intrinsics.checkNotNullParameter(streamIcon, "$StreamIcon");
        Intrinsics.checkNotNullParameter(url, "$url");

        String streamIdText = String.valueOf(streamId);
        Intrinsics.checkNotNullParameter(streamIdText, "<set-?>");
        // Written before playStream is called; stream 1234 is stored as "1234".
        ViewModeSettings.streamId = streamIdText;

        // A null sourceId throws only here, after ViewModeSettings.streamId has already been
        // updated.
        Intrinsics.checkNotNull(sourceId);
        vodAdapter.playStream(categoryId, movieName, categoryName, streamType, containerExtension, sourceId, num, streamIcon, url, String.valueOf(streamId));
    }

}
