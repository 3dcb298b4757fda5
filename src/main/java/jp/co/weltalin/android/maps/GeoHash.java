/*
 * Holds one geohash cell: its string, a number derived from it, its corner coordinates, a screen
 * area computed from them, and a distance used for sorting. Equality and hashing use only the
 * derived number, while ordering uses mDistance.
 */
package jp.co.weltalin.android.maps;

import jp.co.weltalin.android.app.carnavi.map.LatLng;
import jp.co.weltalin.android.maps.graphics.GRectD;

/**
 * GeoHash情報の保持を行うクラス
 */
public class GeoHash implements Comparable<Object> {

	public String mGeohash;	// GeoHash文字列
	public double mDecimal;	// GeoHashから取得した10進数
	public LatLng mMinLatLng = new LatLng();// 座標最小値
	public LatLng mMaxLatLng = new LatLng();// 座標最大値
	public GRectD mArea = new GRectD();	// 表示範囲
	public int mDistance = 0;	// 中心点からの距離

	public GeoHash(String geohash, GRectD area, LatLng min, LatLng max) {
		set(geohash, area, min, max);
	}

	public void set(String geohash, GRectD area, LatLng min, LatLng max) {
		//一旦直接格納
		area.copyTo(mArea);
		//文字列でのGeohash
		mGeohash = geohash;
		//Geohashから10進数での値に変換
		mDecimal = GeoHashUtil.geohashToDecimal(mGeohash);
		//最小値
		mMinLatLng.latitude = min.latitude;
		mMinLatLng.longitude = min.longitude;
		//最大値
		mMaxLatLng.latitude = max.latitude;
		mMaxLatLng.longitude = max.longitude;
	}
	/**
	 * Both corners are converted at world_zoom. The area is then cleared, rebuilt from the two
	 * points and converted relative to world_x and world_y.
	 */
	public void calcGeoHashArea(int world_zoom , double world_x , double world_y) {
		//LatLngからワールドポイントへ変換
		DoublePoint tmp1 = CoordinateManager.latLng2WorldPoint(mMinLatLng, world_zoom);
		DoublePoint tmp2 = CoordinateManager.latLng2WorldPoint(mMaxLatLng, world_zoom);
		//初期化
		mArea.clear();
		//一旦double型のままGeoHashを保持しておく
		mArea.set(tmp1.x,tmp1.y);
		mArea.set(tmp2.x,tmp2.y);
		//現在の座標に合わせてdoubleからfloatに変換
		mArea.convertFloat(world_x, world_y);
	}
	public void getCenterLatLng(LatLng centerLatLng) {
		// Takes the midpoint of the corners, so latitudes 35.0 and 35.2 give 35.1.
		centerLatLng.latitude = (mMinLatLng.latitude + mMaxLatLng.latitude) * 0.5;
		centerLatLng.longitude = ( mMinLatLng.longitude+ mMaxLatLng.longitude) * 0.5;
	}

	@Override
	public String toString() {
		return mGeohash;
	}
	
	@Override
	public int hashCode() {
		// Truncates the same value that equals compares, so equal objects get equal hash codes.
		return (int)mDecimal;
	}

	@Override
	public boolean equals(Object o) {
		if(o == null){
			return false;
		}
		GeoHash target = (GeoHash)o;
		//GeoHashは小さいものは小さい範囲を示すわけではないので重複チェック
		if ( target.mDecimal != mDecimal) {
			return false;
		}
		return true;
	}

	@Override
	public int compareTo(Object another) {
		//中心点からの距離でソート(昇順
		int value = this.mDistance - ((GeoHash)another).mDistance;
		if(value < 0){
			return -1;
		}else if(value > 0){
			return 1;
		}else{
			return 0;
		}
	}
}
