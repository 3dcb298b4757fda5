package jp.co.weltalin.android.maps.indoor;

import java.util.ArrayList;

/**
 * Carries an area ID, an indoor ID and that indoor's floor list, as built by
 * Indoor.makeBlockBuffer.
 */
public class IndoorInfoData {
	private String mAreaId = null;
	// 屋内ID
	private int mIndoorId = 0;
	// フロアデータリスト
	private ArrayList<FloorData> mFloorDataList = null;
	
	public IndoorInfoData() {}
	
	public IndoorInfoData(final String areaId, final int indoorId, final ArrayList<FloorData> floorDataList) {
		mIndoorId = indoorId;
		mFloorDataList = floorDataList;
		mAreaId = areaId;
	}

	public int getIndoorId() {
		return mIndoorId;
	}
	
	public ArrayList<FloorData> getFloorDataList() {
		return mFloorDataList;
	}
	
	public String getAreaId() {
		return mAreaId;
	}
	
	public int getMinFloorId() {
		// Reads the first and last entries, so it relies on the ascending order Indoor builds and
		// on a non-empty list; returns 0 only when the list is null.
		return 	(mFloorDataList != null ? mFloorDataList.get(0).getFloorId() :0);
	}
	
	public int getMaxFloorId() {
		return	(mFloorDataList != null ? mFloorDataList.get(mFloorDataList.size() - 1).getFloorId() : 0);
	}
	
}
