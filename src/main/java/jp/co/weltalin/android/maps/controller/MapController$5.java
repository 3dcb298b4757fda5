/*
 * Runnable that sends the listener's doElevationChanged the map view and an elevation fixed when
 * the task is built, not read from the controller at run time; exceptions are logged via DebugLog.
 */
package jp.co.weltalin.android.maps.controller;

import jp.co.weltalin.android.maps.DebugLog;

class MapController$5 implements Runnable {
	final float newElevation;
	final MapController mapController;
	MapController$5(MapController mapcontroller, float elevation) {
		mapController = mapcontroller;
		newElevation = elevation;
	}
	
	public void run(){
		try {
			if (mapController.mEventListeners != null) {
				mapController.mEventListeners.doElevationChanged(mapController.mMapView, newElevation);
			}
		} catch (Exception e) {
			DebugLog.printStackTrace(e);
		}
	}
}
