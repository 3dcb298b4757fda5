/*
 * Holds the destination point and target zoom level for a map animation, both set once in the
 * constructor.
 */
package jp.co.weltalin.android.maps.illustmap.viewlayer.tile;

import jp.co.weltalin.android.maps.DoublePoint;

/**
 * タイルを用いたマップのアニメーション用クラス
 */
public class MapAnimation {
	/** アニメーションの目的地 */
	private DoublePoint mToGeoPoint = null;
	/** アニメーションの目的の拡大率(Level値) */
	private int mToZLevel = 0;


	/**
	 * The first argument is stored as the destination that getToGeoPoint returns.
	 */
	public MapAnimation(DoublePoint fromGeoPoint, int toZLevel) {
		mToGeoPoint = fromGeoPoint;
		mToZLevel = toZLevel;
	}

	public DoublePoint getToGeoPoint() {
		return mToGeoPoint;
	}

	public int getToZLevel() {
		return mToZLevel;
	}

}
