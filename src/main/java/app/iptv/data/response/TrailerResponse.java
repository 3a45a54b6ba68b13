/*
 * Gson target for the videos answer. Each result keeps only its type and key, and Gson drops the
 * other JSON fields of a video.
 */
package app.iptv.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The movie database's videos answer. */
public class TrailerResponse {
    @SerializedName("results")
    public List<Video> results;

    public static class Video {
        @SerializedName("type")
        public String type;

        @SerializedName("key")
        public String key;
    }
}
