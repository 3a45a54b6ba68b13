/*
 * Gson maps the answer's user_info and server_info objects onto these fields; absent keys leave
 * them null.
 */
package app.model.pojo;

import com.google.gson.annotations.SerializedName;

/** The panel's player_api login answer. */
public class LoginResponse {
    @SerializedName("user_info")
    public UserInfo userInfo;

    @SerializedName("server_info")
    public ServerInfo serverInfo;

    public static class ServerInfo {
        /**
         * Server address parts, both kept as strings.
         */
        @SerializedName("url")
        public String url;

        @SerializedName("port")
        public String port;
    }
}
