/*
 * Gson target for the search answer: total_results becomes a nullable Integer, and results becomes
 * a list of TvShow entries.
 */
package app.iptv.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.model.TvShow;

/** The movie database's search answer. */
public class MovieDetailsResponse {
    @SerializedName("total_results")
    public Integer totalResults;

    @SerializedName("results")
    public List<TvShow> results;
}
