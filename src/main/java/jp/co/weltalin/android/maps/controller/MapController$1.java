/*
 * Runnable that, when run, passes the controller's map view and its mAngleDegree, read at run
 * time, to the event listener's doDirectionChange if a listener is set; any exception is logged
 * via DebugLog, not thrown.
 */
package jp.co.weltalin.android.maps.controller;

import jp.co.weltalin.android.maps.DebugLog;

class MapController$1 implements Runnable {
	final MapController mapController;
	MapController$1(MapController mapcontroller) {
		mapController = mapcontroller;
	}
	
	public void run() {
		try {
			if (mapController.mEventListeners != null) {
				mapController.mEventListeners.doDirectionChange(mapController.mMapView, mapController.mAngleDegree);
			}
		} catch (Exception e) {
			DebugLog.printStackTrace(e);
		}
	}
}
