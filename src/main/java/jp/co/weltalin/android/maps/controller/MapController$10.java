/*
 * Runnable that hands the controller's map view to the listener's doAdView, doing nothing when the
 * view or the listener is null; exceptions are not caught here.
 */
package jp.co.weltalin.android.maps.controller;

class MapController$10 implements Runnable {
	final MapController mapController;
	MapController$10(MapController mapcontroller) {
		mapController = mapcontroller;
	}
	
	public void run() {
		if(mapController.mMapView == null) {
			return;
		}
		if(mapController.mEventListeners != null){
			mapController.mEventListeners.doAdView(mapController.mMapView);
		}
	}
}
