/*
 * Keeps a latitude and longitude as decimal strings and turns them back into a LatLng on request.
 */
package jp.co.weltalin.android.apps.mic.maps.data;

import java.io.Serializable;

import jp.co.weltalin.android.app.carnavi.map.LatLng;

/**
 * 距離の測定結果.
 *
 */
public class DistanceData implements Serializable {

	/** 緯度 */
	private String lat;
	/** 経度 */
	private String lon;

	/**
	 * 緯度経度を設定する.
	 *
	 * @param latlng 緯度経度情報
	 */
	public void setLatLon(LatLng latlng) {
		lat = Double.toString(latlng.latitude);
		lon = Double.toString(latlng.longitude);
	}

	/**
	 * 緯度経度を取得する.
	 *
	 * @return 緯度経度情報
	 */
	public LatLng getLatlng() {
		LatLng latlng = null;

		try {

			// Returns null if either coordinate was never set or fails to parse as a double.
			if (lat != null && lon != null) {
				latlng = new LatLng(Double.parseDouble(lat),
						Double.parseDouble(lon));
			}
		} catch (Exception e) {
			latlng = null;
		}
		return latlng;
	}

}
