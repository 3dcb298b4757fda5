/*
 * Holds one access entry of a place: station name, station sub-id and caption, each a String read
 * by Gson from lowercase JSON keys. PlaceEntity keeps a list of these; any field is null when its
 * key is absent, and stationsubid stays text even if it holds digits.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.specialContent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccessEntity implements Serializable {
    private static final long serialVersionUID = 4452099268737623464L;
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
