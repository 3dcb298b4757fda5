/*
 * Describes a transit entry: a name, an IconEntity_____ icon and a list of DirectionEntity
 * directions, mapped from JSON by Gson.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TransitEntity implements Serializable {
	private static final long serialVersionUID = 1960179787060796633L;
	@Expose
	@SerializedName("icon")
	private IconEntity_____ icon;
	/**
	 * Starts empty so that getDirection returns an empty list when the JSON lacks the key;
	 * setDirection replaces the list object itself rather than copying entries into it.
	 */
	@Expose
	@SerializedName("direction")
	private List<DirectionEntity> direction = new ArrayList<DirectionEntity>();
	@Expose
	@SerializedName("name")
	private String name;

	public List<DirectionEntity> getDirection() {
		return direction;
	}

	public IconEntity_____ getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public void setDirection(List<DirectionEntity> direction) {
		this.direction = direction;
	}

	public void setIcon(IconEntity_____ icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

}
