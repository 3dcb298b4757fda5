package jp.co.weltalin.android.maps.indoor.indooryml;

/**
 * フロアを指定するための定義を表すデータクラスです。
 */
class IndoorFloor {
	
	/**
	 * @param indoorId 屋内地図ID
	 * @param floorId フロアID
	 * @param mapType 地図タイプ
	 */
	IndoorFloor(int indoorId, int floorId, String mapType) {
		// Values are stored as given and nothing is checked.
		this.indoorId = indoorId;
		this.floorId = floorId;
		this.mapType = mapType;
	}
	
	/**
	 * 屋内地図IDです。
	 */
	int indoorId;
	/**
	 * フロアIDです。
	 */
	int floorId;
	
	String mapType;
	
}
