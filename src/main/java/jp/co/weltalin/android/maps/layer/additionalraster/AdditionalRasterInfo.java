/*
 * Holds one loaded time index for a raster type: the observation time, the list of selectable
 * times, the raster type code and an optional per-time status list. The constructor finds the
 * observation in the time list to fix the current index. It then turns the status list size into
 * offset limits, so callers can move by offsets from the current time and map them back with
 * toListIndex.
 */
package jp.co.weltalin.android.maps.layer.additionalraster;

import java.util.ArrayList;

public class AdditionalRasterInfo {
	
	private String mObservation = null;
	private ArrayList<String> mTimeList = null;
	/**
	 * Stays 0 when the time list is null or does not contain the observation.
	 */
	private int mCurrentIndex = 0;
	private int mAdditionalRasterType = 0;
	
	//status
	private ArrayList<Integer> mStatusList = null;
	private int mMinusIndexLimit = 0;
	private int mPlusIndexLimit = 0;

	public AdditionalRasterInfo(String observation, ArrayList<String> timeList, int rasterType, ArrayList<Integer> statusList) {
		mObservation = observation;
		mTimeList = timeList;
		mAdditionalRasterType = rasterType;
		mStatusList = statusList;
		
		if(mTimeList != null) {
			for (int i = 0, j = mTimeList.size(); i < j; i++) {
				// The observation must be non-null whenever a time list is given, since equals is
				// called on it.
				if (observation.equals(mTimeList.get(i))) {
					mCurrentIndex = i;
					break;
				}
			}
		}
		
		if(statusList != null) {
			// The limits use the status list size, not the time list size; e.g. 25 statuses with
			// the observation at index 12 give limits -12 and +12.
			mMinusIndexLimit = -mCurrentIndex;
			mPlusIndexLimit = mStatusList.size() - 1 - mCurrentIndex;
		}
	}

	public String getObservation() {
		return mObservation;
	}

	public ArrayList<String> getTimeList() {
		return mTimeList;
	}

	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	/**
	 * 気象タイプを取得する
	 * @return 気象タイプ
	 */
	public int getWeatherType() {
		return getRasterType();
	}

	/**
	 * ラスタタイプを取得する
	 * @return ラスタタイプ
	 */
	public int getRasterType() {
		return mAdditionalRasterType;
	}

	public ArrayList<Integer> getStatusList() {
		return mStatusList;
	}

	public int getMinusIndexLimit() {
		return mMinusIndexLimit;
	}

	public int getPlusIndexLimit() {
		return mPlusIndexLimit;
	}

	/**
	 * No bounds check here; with current index 12, an offset of -3 gives list index 9.
	 */
	public int toListIndex(int indexDiff) {
		return mCurrentIndex + indexDiff;
	}

	@Override
	public String toString() {
		return "AdditionalRasterInfo{" +
				"mObservation='" + mObservation + '\'' +
				", mTimeList=" + mTimeList +
				", mCurrentIndex=" + mCurrentIndex +
				", mAdditionalRasterType=" + mAdditionalRasterType +
				", mStatusList=" + mStatusList +
				", mMinusIndexLimit=" + mMinusIndexLimit +
				", mPlusIndexLimit=" + mPlusIndexLimit +
				'}';
	}
}
