package jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The map icon of a search result; an anti-crime result names its own icon.
 */
public class IconEntity implements Serializable {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("crimeName")
    private String crimeName;

    public String getName() {
        return name;
    }

    public String getCrimeName() {
        return crimeName;
    }
}
