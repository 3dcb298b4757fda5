package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

/** 最適迂回検知の通知・計算結果取得情報 */
public class OptimumRerouteInfo {
	/** 検知機能の有効状態 */
	public boolean enabled = false;

	/** 計算できない原因の種別 */
	public YNOptimumRerouteNG_Couse couse = YNOptimumRerouteNG_Couse.NONE;

	/** 最適経路までの距離 */
	public int distance = 0;

	/** 最適経路までの所要時間 */
	public int time = 0;

	/** 推奨経路側の案内地点までの距離 */
	public int recommendDistance = 0;
}
