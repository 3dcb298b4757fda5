/*
 * Static helpers for navigation: parsing and formatting times with shared SimpleDateFormat
 * instances, computing a bearing between two coordinates from axis-wise great-circle distances,
 * and checking a list of indoor data for an indoor ID and floor level pair.
 */
package jp.co.weltalin.android.navikit.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jp.co.weltalin.android.navikit.route.matching.data.NKIndoorData;

public class NavigationUtils {
	private static final SimpleDateFormat compactDateFormat;
	private static final SimpleDateFormat timeMillisFormat;
	
	/* yyyyMMddHHmm */
	private static final SimpleDateFormat timeFormat;

	
	static {
		compactDateFormat = new SimpleDateFormat("hh:mm:ss");
		timeMillisFormat = new SimpleDateFormat("HH:mm:ss.SSS");
		timeFormat = new SimpleDateFormat("yyyyMMddHHmm");
	}
	
	/**
	 * Synchronized because the shared SimpleDateFormat is not thread-safe. The digits are read as
	 * yyyyMMddHHmm, and 0 returns null. A value that fails to parse keeps the current time, since
	 * date starts as new Date() and the exception is swallowed.
	 */
	public static synchronized Date parseCompactDate(long position) {
		Date date = new Date();
		if (position == 0) {
			date = null;
		} else {
			try {
				date = timeFormat.parse(String.valueOf(position));
			} catch (ParseException e) {
			}
		}

		return date;
	}

	/**
	 * Uses 24-hour time with milliseconds; null in gives null out.
	 */
	public static String formatTimeWithMillis(Date date) {
		if (date == null) {
			return null;
		}
		
		return timeMillisFormat.format(date);
	}
	
	/**
	 * Uses xDiff for the east-west distance along the source latitude and yDiff for the
	 * north-south distance, each signed before atan2 and negation. Due north gives 0, due east 90
	 * (xDiff -d, atan2 -90), due west -90, and due south -180. Null input returns Float.MIN_VALUE,
	 * the smallest positive float.
	 */
	public static float computeBearing(NKLatLng src, NKLatLng dst) {
		if (src == null || dst == null) {
			return Float.MIN_VALUE;
		}

		float xDiff = (float)GeoProjection.greatCircleDistance(src.latitude, src.longitude, src.latitude, dst.longitude);
		if (src.longitude < dst.longitude) {
			xDiff *= -1;
		}

		float yDiff = (float)GeoProjection.greatCircleDistance(src.latitude, src.longitude, dst.latitude, src.longitude);
		if (src.latitude > dst.latitude) {
			yDiff *= -1;
		}

		float atan = (float) Math.toDegrees(Math.atan2(xDiff, yDiff));
		float bearing = -atan;
		return bearing;
	}
	
	/**
	 * データリストに含まれる屋内情報の中から、指定されたインドアIDとフロアレベルに一致するものがあるか確認します。
	 * 
	 * @param dataList 検索対象
	 * @param indoorId 指定されたインドアId
	 * @param floorLevel 指定されたフロアレベル
	 * @return 検索結果
	 */
	public static boolean containsFloor(List<NKIndoorData> dataList, int indoorId, int floorLevel) {
		// An indoor ID of 0 or a floor level of -999 returns false without scanning, even if an
		// entry holds those values.
		if (indoorId == 0) {
			return false;
		}
		
		if (floorLevel == -999) {
			return false;
		}
		
		// A null or empty list gives false; the first entry matching both values returns true.
		if (dataList != null && dataList.size() > 0) {
			for (NKIndoorData indoorData : dataList) {
				if (indoorData.getIndoorId() == indoorId && indoorData.getFloorLevel() == floorLevel) {
					return true;
				}
			}
		}
		
		return false;
	}

}
