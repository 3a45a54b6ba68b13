/*
 * Declares the Retrofit endpoints that look up a movie on the movie database: a text search first,
 * then details, credits and videos fetched by the numeric id.
 */
package app.iptv.data.api;

import app.iptv.data.response.CastResponse;
import app.iptv.data.response.GenreDurationResponse;
import app.iptv.data.response.MovieDetailsResponse;
import app.iptv.data.response.TrailerResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The movie database calls (v3 paths, relative to the base URL of IptvUtils.getRetrofit). */
public interface RetrofitPost {
    /**
     * Every call sends the key as the api_key query parameter; the id from a search result fills
     * {id} in the other three paths.
     */
    @GET("search/movie")
    Call<MovieDetailsResponse> searchMovie(@Query("api_key") String apiKey, @Query("query") String query);

    @GET("movie/{id}")
    Call<GenreDurationResponse> getMovieDetails(@Path("id") int movieId, @Query("api_key") String apiKey);

    @GET("movie/{id}/credits")
    Call<CastResponse> getCredits(@Path("id") int movieId, @Query("api_key") String apiKey);

    @GET("movie/{id}/videos")
    Call<TrailerResponse> getVideos(@Path("id") int movieId, @Query("api_key") String apiKey);
}
