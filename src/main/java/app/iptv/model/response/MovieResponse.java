/*
 * Gson target for get_vod_info. Only the info object is parsed, and getInfo returns null when it
 * is absent.
 */
package app.iptv.model.response;

import com.google.gson.annotations.SerializedName;

import app.model.MovieInfo;

/** The panel's get_vod_info answer. */
public class MovieResponse {
    @SerializedName("info")
    private MovieInfo info;

    public MovieInfo getInfo() {
        return info;
    }
}
