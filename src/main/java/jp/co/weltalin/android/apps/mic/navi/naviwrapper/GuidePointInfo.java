package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

/** Road kind and sub kind of a guidance point. */
public class GuidePointInfo {
	public int roadType = 0;
	public int subType = 0;
}
