package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

public class GuideRange {
	/**
	 * Initial value of latitude and longitude. A field still holding it was never given a
	 * position.
	 */
	private static final double inf = 999999.0;
	
	public double latitude = inf;
	public double longitude = inf;
	public double direction = -1;
}
