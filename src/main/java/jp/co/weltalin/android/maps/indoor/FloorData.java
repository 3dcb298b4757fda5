/*
 * Holds a floor's numeric id and its name; the name can be changed, but the id cannot.
 */
package jp.co.weltalin.android.maps.indoor;

public class FloorData {
	
	private int mFloorId = 0;
	private String mAreaName = null;
	
	public FloorData(int floor,String fname){
		mFloorId = floor;
		mAreaName = fname;
	}
	
	public int getFloorId() {
		return mFloorId;
	}
	
	public String getFloorName() {
		return mAreaName;
	}
	
	public void setFloorName(String name) {
		mAreaName = name;
	}
}
