/*
 * Mirrors AccessEntity field for field with the same JSON keys but its own serialVersionUID, and
 * is the element type of the accesses list in PlaceEntity_; the two classes are distinct types, so
 * a list typed for one cannot hold the other. Each field is null when its key is missing.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.specialContent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccessEntity_ implements Serializable {
    private static final long serialVersionUID = -8122894817056938666L;
    @Expose
    @SerializedName("stationname")
    private String stationname;
    @Expose
    @SerializedName("stationsubid")
    private String stationsubid;
    @Expose
    @SerializedName("caption")
    private String caption;

    public String getCaption() {
        return caption;
    }

    public String getStationname() {
        return stationname;
    }

    public String getStationsubid() {
        return stationsubid;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setStationname(String stationname) {
        this.stationname = stationname;
    }

    public void setStationsubid(String stationsubid) {
        this.stationsubid = stationsubid;
    }
}
