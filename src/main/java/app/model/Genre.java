/*
 * Gson model of a genre with an id and a name; only the name is readable.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public final class Genre {

    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    public final String getName() {
        return name;
    }
}
