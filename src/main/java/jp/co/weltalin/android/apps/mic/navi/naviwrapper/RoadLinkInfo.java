/*
 * Describes a road link by start, middle and end ids, start and end coordinates, and a kind, each
 * -1 or 999999.0 until set.
 */
package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

public class RoadLinkInfo implements Cloneable {
	public int startId = -1;
	public int endId = -1;
	public double startLat = 999999.0;
	public double startLon = 999999.0;
	public int midId = -1;
	public double endLat = 999999.0;
	public double endLon = 999999.0;
	public int kind = -1;
	
	/**
	 * Compares only the end coordinates, using exact double equality; a null argument gives false.
	 */
	public boolean isSameEnd(RoadLinkInfo addr) {
		if (addr == null) return false;
		return endLon == addr.endLon &&
			endLat == addr.endLat;
	}
	
	/**
	 * Also requires equal start coordinates, while ids and kind are ignored.
	 */
	public boolean isSameSpan(RoadLinkInfo addr) {
		if (addr == null) return false;
		return startLon == addr.startLon &&
			startLat == addr.startLat &&
			endLon == addr.endLon &&
			endLat == addr.endLat;
	}
	
	/**
	 * Object.clone copies each field, and all fields are primitives, so the copy shares no state.
	 */
	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}
}
