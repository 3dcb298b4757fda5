package jp.co.weltalin.android.maps.data.triangulate;

import jp.co.weltalin.android.maps.data.Point;

/**
 * 多角形の辺の情報（カットする点、始点の点、終点の点）を保持するデータクラス。
 *
 */
public class Edge {
	/**
	 * Stays null when the two-point constructor is used, so getCutPnt then returns null.
	 */
	Point cutoff = null;	// 内部に三角形を持つ点
	Point strt;				// 始点
	Point nd;				// 終点
	
	/** コンストラクタ */
	public Edge( Point s, Point n, Point cutPnt ) {
		strt = s;
		nd = n;
		// cutPnt is stored as passed, with no null check.
		cutoff = cutPnt;
	}
	
	/** コンストラクタ */
	public Edge( Point s, Point n ) {
		strt = s;
		nd = n;
	}
	
	/** カットする点情報を取得 */
	Point getCutPnt() {
		return cutoff;
	}
	
	/** 辺終点情報を取得 */
	Point getEnd() {
		return nd;
	}
	
	/** 辺始点情報を取得 */
	Point getStart() {
		return strt;
	}
}
