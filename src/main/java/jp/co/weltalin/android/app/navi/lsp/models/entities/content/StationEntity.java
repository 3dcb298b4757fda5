package jp.co.weltalin.android.app.navi.lsp.models.entities.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The nearest station of an event and the walking time from it.
 */
public class StationEntity implements Serializable {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("time")
    private String time;

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }
}
