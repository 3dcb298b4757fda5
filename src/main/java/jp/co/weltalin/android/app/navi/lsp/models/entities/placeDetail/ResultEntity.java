/*
 * Holds the main record of a place, all bound to JSON keys by Gson: name, address, the gid and uid
 * identifiers, a type, coordinates, a station, placeinfo, a headline image, a list of modules and
 * a list of guide informations.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResultEntity implements Serializable {
	private static final long serialVersionUID = -1187563198135671398L;
	@Expose
	@SerializedName("address")
	private String address;
	@Expose
	@SerializedName("image")
	private ImageEntity image;
	/**
	 * Starts as an empty list so that getModules is not null when the key is absent; the list
	 * keeps the JSON order, and each ModuleEntity also carries its own order value.
	 */
	@Expose
	@SerializedName("modules")
	private List<ModuleEntity> modules = new ArrayList<ModuleEntity>();
	@Expose
	@SerializedName("placeinfo")
	private PlaceInfoEntity placeInfo;
	@Expose
	@SerializedName("name")
	private String name;
	@Expose
	@SerializedName("station")
	private StationEntity station;
	@Expose
	@SerializedName("gid")
	private String gid;
	@Expose
	@SerializedName("coordinates")
	private CoordinatesEntity coordinates;
	@Expose
	@SerializedName("type")
	private String type;
	@Expose
	@SerializedName("uid")
	private String uid;
	/**
	 * Unlike modules, this list has no initial value, so it is null when the JSON has no
	 * guideInformations key.
	 */
	@Expose
	@SerializedName("guideInformations")
	private List<GuideInformationEntity> guideInformations;

	public String getAddress() {
		return address;
	}

	public CoordinatesEntity getCoordinates() {
		return coordinates;
	}

	public String getGid() {
		return gid;
	}

	public ImageEntity getImage() {
		return image;
	}

	public List<ModuleEntity> getModules() {
		return modules;
	}

	public String getName() {
		return name;
	}

	public PlaceInfoEntity getPlaceInfo() {
		return placeInfo;
	}

	public StationEntity getStation() {
		return station;
	}

	public String getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCoordinates(CoordinatesEntity coordinates) {
		this.coordinates = coordinates;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setImage(ImageEntity image) {
		this.image = image;
	}

	public void setModules(List<ModuleEntity> modules) {
		this.modules = modules;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPlaceInfo(PlaceInfoEntity placeInfo) {
		this.placeInfo = placeInfo;
	}

	public void setStation(StationEntity station) {
		this.station = station;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	};
}
