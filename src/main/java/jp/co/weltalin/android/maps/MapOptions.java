/*
 * Plain holder of map display settings, with getters and setters that check nothing. Zoom starts
 * at 1.0; angle, elevation and map type start at 0; bird's-eye mode is off; the centre stays null
 * until setLatLng is called.
 */
package jp.co.weltalin.android.maps;

import jp.co.weltalin.android.app.carnavi.map.LatLng;

/**
 * オプション系だけをあつめただけ
 *
 */
public class MapOptions {

	/** 表示エリアの中心 */
	private LatLng mLatLng;
	/** マップのズームレベル */
	private double mWorldZoomLevel = 1.0d;
	/** 回転角度 */
	private float mAngleDegree = 0;
	/** バードビューモード */
	private boolean mBirdsViewMode = false;
	/** マップの種類 */
	private int mMapType = 0;
    /** マップのエレベーション */
    private float mElevation = 0;


	public LatLng getLatLng() {
		return mLatLng;
	}

	public void setLatLng(LatLng latLng) {
		this.mLatLng = latLng;
	}

	public float getAngleDegree() {
		return mAngleDegree;
	}

	/**
	 * Stored exactly as given, with no wrapping into 0..360.
	 */
	public void setAngleDegree(float mAngleDegree) {
		this.mAngleDegree = mAngleDegree;
	}

	public boolean getBirdsViewMode() {
		return mBirdsViewMode;
	}

	public void setBirdsViewMode(boolean mBirdsViewMode) {
		this.mBirdsViewMode = mBirdsViewMode;
	}

	public int getMapType() {
		return mMapType;
	}

	public void setMapType(int mMapType) {
		this.mMapType = mMapType;
	}

	public double getWorldZoomLevel() {
		return mWorldZoomLevel;
	}

	/**
	 * No range check, so zero or negative levels are kept as passed.
	 */
	public void setWorldZoomLevel(double mWorldZoomLevel) {
		this.mWorldZoomLevel = mWorldZoomLevel;
	}

	public float getElevation() {
        return mElevation;
    }

	public void setElevation(float elevation) {
	    mElevation = elevation;
	}
}
