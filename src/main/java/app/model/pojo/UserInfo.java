/*
 * Gson fills each field from the JSON key named in its SerializedName annotation; a key the answer
 * lacks stays null.
 */
package app.model.pojo;

import com.google.gson.annotations.SerializedName;

/** user_info of the panel's login answer; auth 1 = accepted. */
public class UserInfo {
    /**
     * Integer, not int, so a missing auth reads as null rather than 0.
     */
    @SerializedName("auth")
    public Integer auth;

    @SerializedName("status")
    public String status;

    @SerializedName("username")
    public String username;

    @SerializedName("password")
    public String password;

    @SerializedName("exp_date")
    public String expDate;

    @SerializedName("is_trial")
    public String isTrial;

    @SerializedName("active_cons")
    public String activeCons;

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("max_connections")
    public String maxConnections;
}
