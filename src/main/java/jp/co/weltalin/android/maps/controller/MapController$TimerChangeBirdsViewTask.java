/*
 * TimerTask that calls the controller's setBirdsViewAngle each time it fires, on the thread of
 * whichever java.util.Timer schedules it; apart from the controller reference it keeps no state,
 * so every run depends only on the controller.
 */
package jp.co.weltalin.android.maps.controller;

import java.util.TimerTask;

class MapController$TimerChangeBirdsViewTask extends TimerTask {
	final MapController mapController;
	/**************************************************************************
	 * Method	: コンストラクタ
	 * Param	: mapcontroller
	 * Return	: - none -
	 **************************************************************************/
	MapController$TimerChangeBirdsViewTask(MapController mapcontroller) {
		mapController = mapcontroller;
	}
	
	/**************************************************************************
	 * Method	: run()
	 * Param	: None
	 * Return	: None
	 **************************************************************************/
	public void run() {
		mapController.setBirdsViewAngle();
	}
}
