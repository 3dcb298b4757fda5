/*
 * Holds one section's route calculation error: its section number and a cause that causeOf decodes
 * from a raw code.
 */
package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

/**
 * 演算失敗した理由の内訳。開始地点または終了地点のエラーコードと、その位置をセクション番号で示す。
 */
public class RouteErrorDetail {
	/**
	 * セクション番号
	 * 
	 * @see {@link PARouteRecvInfo#rteErrorSection}
	 */
	public int section = -1;

	/**
	 * 演算エラーの原因。
	 * 
	 * @see {@link PARouteRecvInfo#rteErrorInfomation} {@link YN_ROUTECALC_ERR_CAUSE}
	 */
	public YN_ROUTECALC_ERR_CAUSE cause;

	/**
	 * Codes 1, 2 and 153 map to specific causes, while 0 and any unlisted code give UNKNOWN.
	 */
	public static YN_ROUTECALC_ERR_CAUSE causeOf(int code) {
		switch (code) {
		case 0:
			return YN_ROUTECALC_ERR_CAUSE.UNKNOWN;
		case 1: // 出発リンクがエラー
			return YN_ROUTECALC_ERR_CAUSE.START_LINK;
		case 2: // 到着リンクがエラー
			return YN_ROUTECALC_ERR_CAUSE.END_LINK;
		case 153: // その他
			return YN_ROUTECALC_ERR_CAUSE.OTHER;
		default:
			return YN_ROUTECALC_ERR_CAUSE.UNKNOWN;
		}
	}
}
