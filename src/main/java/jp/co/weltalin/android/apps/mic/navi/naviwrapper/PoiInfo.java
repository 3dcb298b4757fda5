package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

/** The next place of interest along the route. */
public class PoiInfo {
	public long poiId = -1;
	public double latitude = 999999.0;
	public double longitude = 999999.0;
	public int distance = -1;
	public TrafficEvent link = null;
}
