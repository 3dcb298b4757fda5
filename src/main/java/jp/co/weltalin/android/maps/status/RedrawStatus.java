/*
 * Holds byte bit flags for redraw state. needRedraw tests only the NEED_REDRAW bit, so status 3
 * gives true while status 0 or 2 gives false.
 */
package jp.co.weltalin.android.maps.status;

/**
 * レイヤーの再描画と画面の再描画を分けるためのステータス
 */
public final class RedrawStatus {
	/**
	 * 完了 : 再描画の必要無し
	 */
	public static byte COMPLETED = 0;
	/**
	 * 未完了 : 再描画の必要有り
	 */
	public static byte NEED_REDRAW = 1;
	/**
	 * 不完全なまま再描画を求めない
	 */
	public static byte INCOMPLETE_NO_REDRAW = 1 << 1;
	
	
	public RedrawStatus() {
		
	}
	
	static public boolean needRedraw(byte status){
		return ((NEED_REDRAW & status) == NEED_REDRAW);
	}
}
