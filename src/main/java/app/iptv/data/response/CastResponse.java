/*
 * Gson target for the credits answer. The cast and crew arrays both parse into CastMember lists,
 * and either list is null when its key is absent.
 */
package app.iptv.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.model.CastMember;

/** The movie database's credits answer. */
public class CastResponse {
    @SerializedName("cast")
    public List<CastMember> cast;

    @SerializedName("crew")
    public List<CastMember> crew;
}
