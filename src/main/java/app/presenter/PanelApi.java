package app.presenter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.model.pojo.LoginResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The panel's player_api.php calls the app makes (Retrofit, Gson). */
public interface PanelApi {
    /** No action: the login answer (user_info, server_info). */
    @GET("player_api.php")
    Call<LoginResponse> login(@Query("username") String username, @Query("password") String password);

    /** A list action: get_live_categories, get_vod_streams, get_series, ... */
    @GET("player_api.php")
    Call<JsonArray> list(@Query("username") String username, @Query("password") String password, @Query("action") String action);

    /** One series' seasons, info and episodes (get_series_info). */
    @GET("player_api.php")
    Call<JsonObject> seriesInfo(@Query("username") String username, @Query("password") String password, @Query("action") String action, @Query("series_id") String seriesId);
}
