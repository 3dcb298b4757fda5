/*
 * Holds two string identifiers for a place, read from the lower-case JSON keys floorid and
 * indoorid.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlaceInfoEntity implements Serializable {
	private static final long serialVersionUID = 4415226048581692979L;
	@Expose
	@SerializedName("floorid")
	private String floorId;
	@Expose
	@SerializedName("indoorid")
	private String indoorId;

	public String getFloorId() {
		return floorId;
	}

	public String getIndoorId() {
		return indoorId;
	}

	public void setFloorId(String floorId) {
		this.floorId = floorId;
	}

	public void setIndoorId(String indoorId) {
		this.indoorId = indoorId;
	}

}
