package app.iptv.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The movie database's details answer: genres stay Gson maps, runtime a number. */
public class GenreDurationResponse {
    @SerializedName("genres")
    public List<Object> genres;

    @SerializedName("runtime")
    public Object runtime;
}
