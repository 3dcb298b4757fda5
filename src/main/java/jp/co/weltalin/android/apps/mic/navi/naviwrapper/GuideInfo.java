/*
 * Holds guidance values for the next intersection; each field keeps its initial value (0, -1,
 * 999999.0 or null) until it is assigned.
 */
package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

public class GuideInfo {
	/** 次の交差点のガイド種別 */
	public int guideType = 0;

	public int guideIndex = -1;

	/** 次の交差点までの距離 */
	public double distance = 999999.0;

	/** 到着までの累積距離 */
	public double remaining = 999999.0;

	/** 次の交差点リンク */
	public TrafficEvent link = null;
}
