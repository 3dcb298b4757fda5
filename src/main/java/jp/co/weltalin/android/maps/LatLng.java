package jp.co.weltalin.android.maps;

import java.io.Serializable;

/**
 * A position on the map in degrees: latitude and longitude (world geodetic system).
 */
public class LatLng implements Serializable {
	public double latitude = 0;
	public double longitude = 0;

	public LatLng() {
	}

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "LatLng[latitude=" + latitude + ", longitude=" + longitude + "]";
	}
}
