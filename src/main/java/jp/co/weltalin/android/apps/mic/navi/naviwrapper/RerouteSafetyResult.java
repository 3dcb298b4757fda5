package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

/** Whether switching to a better route is safe, and why not. */
public class RerouteSafetyResult {
	public boolean isSafe = false;
	public int distance = 0;
	public int recommendDistance = 0;
	public YNOptimumRerouteNG_Couse ngCause = YNOptimumRerouteNG_Couse.NONE;
}
