package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

/** A point on the route ahead and the distance to it. */
public class GeoPoint {
	public int distance = -1;
	public double latitude = 999999.0;
	public double longitude = 999999.0;
}
