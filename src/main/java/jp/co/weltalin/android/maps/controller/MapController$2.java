/*
 * Runnable that calls the event listener's doZoomChangedMin with the controller's map view when a
 * listener is set, catching any exception and logging it through DebugLog.
 */
package jp.co.weltalin.android.maps.controller;

import jp.co.weltalin.android.maps.DebugLog;

class MapController$2 implements Runnable {
	final MapController mapController;
	MapController$2(MapController mapcontroller) {
		mapController = mapcontroller;
	}
	
	public void run() {
		try {
			if (mapController.mEventListeners != null) {
				mapController.mEventListeners.doZoomChangedMin(mapController.mMapView);
			}
		} catch (Exception e) {
			DebugLog.printStackTrace(e);
		}
	}
}
