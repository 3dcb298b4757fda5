/*
 * Holds a floor id and an indoor id, read from the lower-case JSON keys "floorid" and "indoorid"
 * into camel-case fields.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlaceInfoEntity implements Serializable {

    private static final long serialVersionUID = 4415226048581692976L;

    public PlaceInfoEntity() {
    }

    /**
     * PoiResultEntity.fromPlace fills this with String.valueOf of the place's floor level, so a
     * level of 2 is stored as "2".
     */
    @Expose
    @SerializedName("floorid")
    private String floorId;

    @Expose
    @SerializedName("indoorid")
    private String indoorId;

    public String getFloorId() {
        return this.floorId;
    }

    public String getIndoorId() {
        return this.indoorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public void setIndoorId(String indoorId) {
        this.indoorId = indoorId;
    }

}
