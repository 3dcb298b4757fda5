/*
 * Holds one route endpoint, start or end, with its name, position, station and floor IDs, and
 * indoor and floor numbers. The LatLng is transient, so custom writeObject and readObject carry it
 * through the lat and lon fields and the position survives serialization.
 */
package jp.co.weltalin.android.apps.mic.maps.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jp.co.weltalin.android.app.carnavi.map.LatLng;

public class RoutePositionData implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Serialized copies of latLng only: writeObject refreshes them before writing and readObject
	 * rebuilds latLng from them.
	 */
	private double lat = 0;
	private double lon = 0;
	/**
	 * Skipped by default serialization; readObject rebuilds it from lat and lon.
	 */
	private transient LatLng latLng;
	private String name;
	private int zenrinIndoorId = 0;
	private int zenrinFloorId = -999;

	private int positionflg = 0;
	private String station_id;   //主要駅ID
	private String floor_id;      //階層ID

	public static final int START_POSITION = 1;
	public static final int END_POSITION = 2;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setLatLng(LatLng latLng) {
		this.latLng = latLng;
	}

	public LatLng getLatLng() {
		return latLng;
	}

	public void setPositionFlg(int positionflg) {
		this.positionflg = positionflg;
	}

	public int getPositionFlg() {
		return positionflg;
	}

	public void setStationId(String ID) {
		station_id = ID;
	}

	public String getStationID() {
		return station_id;
	}

	public void setFloorId(String ID) {
		floor_id = ID;
	}

	public String getFloorId() {
		return floor_id;
	}

	public int getZenrinIndoorId() {
		return zenrinIndoorId;
	}

	public void setZenrinIndoorId(int arg) {
		zenrinIndoorId = arg;
	}

	public int getZenrinFloorId() {
		return zenrinFloorId;
	}

	public void setZenrinFloorId(int arg) {
		zenrinFloorId = arg;
	}

	/**
	 * latLng must be set before serializing, since its fields are read without a null check.
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		lat = latLng.latitude;
		lon = latLng.longitude;
		stream.defaultWriteObject();
	}

	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		latLng = new LatLng(lat, lon);
	}

	public String toString() {
		StringBuilder sb                                   = new StringBuilder();
		// Any flag other than START_POSITION, including the default 0, prints as "end".
		String positionString = (positionflg == START_POSITION)? "start" : "end";
		sb.append("position: ").append(positionString).append(", name=");
		sb.append(((name != null)? name : "null"));
		sb.append(", matchLatlng=");
		sb.append((latLng != null)? latLng.toString() : "null");
		return sb.toString();
	}
}
