package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

/** A change of the speed limit ahead. */
public class SpeedChangeInfo {
	public int beforeSpeed = -1;
	public int afterSpeed = -1;
	public GeoPoint point = null;
}
