/*
 * Holds a LatLng with a zoom level; the no-argument constructor leaves the position null and the
 * zoom level at 0.
 */
package jp.co.weltalin.android.maps;

import jp.co.weltalin.android.app.carnavi.map.LatLng;

public class YCoordinateRegin {
	private LatLng mLatLng = null;
	private double mZoomLevel = 0;
	
	public YCoordinateRegin() {
		
	}
	public YCoordinateRegin(LatLng latLng, double zoomLevel) {
		mLatLng = latLng;
		mZoomLevel = zoomLevel;
	}
	
	public LatLng getLatLng(){
		return mLatLng;
	}
	public double getZoomLevel(){
		return mZoomLevel;
	}
}
