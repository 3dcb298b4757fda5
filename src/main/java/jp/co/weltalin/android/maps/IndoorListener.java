package jp.co.weltalin.android.maps;

/**
 * Callback for floor changes on a MapView. floorId is the new current floor.
 */
public interface IndoorListener {
	
	/**
	 * 現在フロアのID変更イベント。
	 * @param mapView 対象のMapView
	 * @param floorId 現在のフロアID
	 */
	public void onCurrentFloorIdChanged(MapView mapView, int floorId);

}
