package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

public class GuideRange {
	/**
	 * Initial value of bestDistance and bestTime. A field still holding it was never given a
	 * result.
	 */
	private static final double inf = 999999.0;
	
	public double bestDistance = inf;
	public double bestTime = inf;
	public double bestScore = -1;
}
