/*
 * Gson model of a credit entry whose fields are filled from the JSON keys in the annotations. Only
 * name and job have getters, and each field stays null when its key is absent.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public final class CastMember {

    @SerializedName("gender")
    private Integer gender;

    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    @SerializedName("profile_path")
    private Object profilePath;

    @SerializedName("job")
    private String job;

    @SerializedName("credit_id")
    private String creditId;

    public final String getName() {
        return name;
    }

    public final String getJob() {
        return job;
    }
}
