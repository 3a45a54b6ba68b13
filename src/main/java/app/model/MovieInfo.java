/*
 * Gson model of a movie's details. Each field is filled from the JSON key in its annotation and
 * stays null when that key is missing. Every field has a getter except imdbId.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class MovieInfo {

    /**
     * backdrop_path must arrive as a JSON array of strings; a plain string at that key makes the
     * Gson parse fail.
     */
    @SerializedName("backdrop_path")
    private List<String> backdropPath;

    @SerializedName("cast")
    private String cast;

    @SerializedName("director")
    private String director;

    /**
     * Duration, rating and release date are kept as raw strings, with no parsing.
     */
    @SerializedName("duration")
    private String duration;

    @SerializedName("genre")
    private String genre;

    @SerializedName("imdb_id")
    private String imdbId;

    @SerializedName("movie_image")
    private String movieImage;

    @SerializedName("plot")
    private String plot;

    @SerializedName("rating")
    private String rating;

    @SerializedName("releasedate")
    private String releaseDate;

    @SerializedName("youtube_trailer")
    private String youtubeTrailer;

    public final List<String> getBackdropPath() {
        return backdropPath;
    }

    public final String getCast() {
        return cast;
    }

    public final String getDirector() {
        return director;
    }

    public final String getDuration() {
        return duration;
    }

    public final String getGenre() {
        return genre;
    }

    public final String getMovieImage() {
        return movieImage;
    }

    public final String getPlot() {
        return plot;
    }

    public final String getRating() {
        return rating;
    }

    public final String getReleaseDate() {
        return releaseDate;
    }

    public final String getYoutubeTrailer() {
        return youtubeTrailer;
    }
}
