/*
 * Gson model of a TV show, filled field by field from the JSON keys in the annotations. Numeric
 * fields use boxed Integer and Double, so a missing key stays null instead of becoming 0. Getters
 * exist only for backdrop path, id, overview, vote average, poster path and release date; the
 * other fields are parsed but not exposed.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class TvShow {

    @SerializedName("backdrop_path")
    private String backdropPath;

    @SerializedName("first_air_date")
    private String firstAirDate;

    @SerializedName("genre_ids")
    private List<Integer> genreIds;

    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    @SerializedName("origin_country")
    private List<String> originCountry;

    @SerializedName("original_language")
    private String originalLanguage;

    @SerializedName("original_name")
    private String originalName;

    @SerializedName("overview")
    private String overview;

    @SerializedName("popularity")
    private Double popularity;

    @SerializedName("poster_path")
    private String posterPath;

    /**
     * Read from release_date, separately from first_air_date; either may be null when its key is
     * absent.
     */
    @SerializedName("release_date")
    private String releaseDate;

    @SerializedName("vote_average")
    private Double voteAverage;

    @SerializedName("vote_count")
    private Integer voteCount;

    public final String getBackdropPath() {
        return backdropPath;
    }

    public final Integer getId() {
        return id;
    }

    public final String getOverview() {
        return overview;
    }

    public final Double getVoteAverage() {
        return voteAverage;
    }

    public final String getPosterPath() {
        return posterPath;
    }

    public final String getReleaseDate() {
        return releaseDate;
    }

}
