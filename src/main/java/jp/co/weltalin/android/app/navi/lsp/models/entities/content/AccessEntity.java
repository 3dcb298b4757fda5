/*
 * Holds one access entry, a caption, a station name and a station sub id, each read by Gson from
 * its lowercase JSON key; it has no logic beyond getters and setters.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccessEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps older serialized instances loadable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 8848789944020728351L;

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
    public AccessEntity() {
        // Gson can build instances through this no-argument constructor; every field starts null
        // until Gson or a setter fills it.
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
