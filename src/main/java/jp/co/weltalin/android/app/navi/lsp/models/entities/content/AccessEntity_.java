/*
 * Mirrors the access entry shape, a caption, a station name and a station sub id, under the same
 * JSON keys, so one JSON object parses into either class.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccessEntity_ implements Serializable {

    /**
     * A different class name and its own serialVersionUID mean Java serialization never treats
     * this class as interchangeable with the one without the underscore.
     */
    private static final long serialVersionUID = 5818102111944760250L;

    @Expose
    @SerializedName("caption")
    private String caption;

    @Expose
    @SerializedName("stationname")
    private String stationname;

    @Expose
    @SerializedName("stationsubid")
    private String stationsubid;

    /**
     * Constructor
     */
    public AccessEntity_() {
        // Leaves all three fields null until Gson or the setters fill them.
        super();
    }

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
