/*
 * Runnable that calls the event listener's doZoomChanged with the controller's map view when a
 * listener is set, catching any exception and logging it through DebugLog.
 */
package jp.co.weltalin.android.maps.controller;

import jp.co.weltalin.android.maps.DebugLog;

class MapController$6 implements Runnable {
	final MapController mapController;
	MapController$6(MapController mapcontroller) {
		mapController = mapcontroller;
	}
	
	public void run(){
		try {
			if (mapController.mEventListeners != null) {
				mapController.mEventListeners.doZoomChanged(mapController.mMapView);
			}
		} catch (Exception e) {
			DebugLog.printStackTrace(e);
		}
	}
}
