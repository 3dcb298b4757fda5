package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

/** A tunnel on the route, as distances along it. */
public class TunnelSection {
	public int startDistance = -1;
	public int endDistance = -1;
	public int distanceToExit = -1;
}
