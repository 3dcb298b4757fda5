/*
 * Four frame-rate choices, each carrying its frames-per-second number, read back with getFps.
 */
package jp.co.weltalin.android.maps.controller;

public enum MapController$MAP_FPS {
	FPS_10(10),
	FPS_20(20),
	FPS_30(30),
	FPS_60(60),
	;

	private final int fps;

	private MapController$MAP_FPS(int fps) {
		this.fps = fps;
	}

	public int getFps() {
		return fps;
	}
}
