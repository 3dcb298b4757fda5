/*
 * Holds one polygon edge as a start point, an end point and an optional cut-off point. The
 * two-argument constructor leaves the cut-off point null, and the fields are package-private so
 * same-package code can read them directly.
 */
package jp.co.weltalin.android.maps.data.triangulate;

import jp.co.weltalin.android.maps.DoublePoint;

/**
 * 多角形の辺の情報（カットする点、始点の点、終点の点）を保持するデータクラス。
 *
 */
public class DoubleEdge {
	DoublePoint cutoff = null;		// 内部に三角形を持つ点
	DoublePoint strt;		// 始点
	DoublePoint nd;		// 終点
	
	/** コンストラクタ */
	public DoubleEdge( DoublePoint s, DoublePoint n ) {
		strt = s;
		nd = n;
	}
	
	/** コンストラクタ */
	public DoubleEdge( DoublePoint s, DoublePoint n, DoublePoint cutPnt ) {
		strt = s;
		nd = n;
		cutoff = cutPnt;
	}
	
	/** カットする点情報を取得 */
	DoublePoint getCutPnt() {
		return cutoff;
	}
	
	/** 辺終点情報を取得 */
	DoublePoint getEnd() {
		return nd;
	}
	
	/** 辺始点情報を取得 */
	DoublePoint getStart() {
		return strt;
	}
}
