/*
 * Holds a route position as a point, link index and point index, unset by default.
 */
package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

public class RoutePosition {
	public GeoPoint link = null;

	/** 現在位置を示すリンクインデックス */
	public int linkIndex = -1;

	public int pointIndex = -1;
};
