/*
 * Parses congestion chart JSON into a list of ChartItem objects, a display time, a compact date
 * string and the largest item value. createInstanceList builds a fixed list of eight slots and
 * fills them in reverse order. updateDataList just appends the results in order and sets none of
 * the extra fields. Both return null for null or empty input and for any exception during parsing.
 */
package jp.co.weltalin.android.apps.mic.maps.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import jp.co.weltalin.android.apps.mic.maps.AppLog;
import jp.co.weltalin.android.apps.mic.maps.common.JsonHelper;

/**
 * 混雑情報 チャートデータリスト.
 *
 */
public class CongestionChartDataList extends ArrayList {
	
	/**
	 * リスト最大数.
	 */
	public static final int MAX_LIST_LENGTH = 8;
	
	public static String TAG = CongestionChartDataList.class.getSimpleName();
	private String geoHash;
	/**
	 * The value stays 0 unless some item is larger, so all-negative values leave it at 0.
	 */
	private double maxValue = 0d;
	private String viewTime;
	private String todayDate;

	/**
	 * インスタンスリスト作成.
	 * 
	 * @param inString JSONデータ
	 * @return インスタンスリスト
	 */
	public static CongestionChartDataList createInstanceList(String inString) {
		if(inString == null || "".equals(inString)) {
			return null;
		} else {
			CongestionChartDataList ret = new CongestionChartDataList();
			
			// Eight placeholder items fill the list first, so slots without a matching result keep
			// an empty ChartItem.
			for(int i = 0; i < MAX_LIST_LENGTH; i++) {
				ChartItem item = new ChartItem();
				ret.add(item);
			}
			
			try {
				JSONObject json = new JSONObject(inString);
				// Both strings come from the same datadate field, shaped by the two format methods
				// below.
				ret.viewTime = CongestionChartDataList.formatViewTime(JsonHelper.getString(json, "datadate"));
				ret.todayDate = CongestionChartDataList.formatTodayDate(JsonHelper.getString(json, "datadate"));
				
				JSONArray arrays = JsonHelper.getJSONArray(json, "results", new JSONArray());
				for(int i = 0; i < arrays.length(); i++) {
					ChartItem item = ChartItem.fromJson(arrays.getJSONObject(i));
					double value = item.getValue();
					if(ret.maxValue < value) {
						ret.maxValue = value;
					}
					// Results fill the list from the end: the first goes to index 7, the third to
					// index 5. A ninth result would hit index -1, set would throw, and the catch
					// would return null.
					ret.set(MAX_LIST_LENGTH - i - 1, item);
				}
				
				return ret;
			} catch (Exception e) {
				AppLog.log(TAG, e.getMessage());
				return null;
			} 
		}
	}
	
	/**
	 * 表示時間のフォーマット変換
	 * 
	 * @param date 日付
	 * @return フォーマットした日付
	 */
	private static String formatViewTime(String date) {
		String ret = "";
		try {
			// The parser expects yyyyMMddHHmmss, and a ParseException leaves the result empty.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPAN);
			Date d = sdf.parse(date);

			Calendar cal = Calendar.getInstance();
			cal.setTime(d);
			// Calendar.MONTH is 0-based, hence the +1. Month, day and hour print unpadded and the
			// minute is padded to two digits, so 7 minutes past 9 shows as 9:07.
			ret = String.format("%s/%s %s:%02d 現在",
					cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE),
					cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
		} catch (ParseException e) {
			AppLog.log(TAG, e.getMessage());
		}
		return ret;
	}

	/**
	 * 日付のフォーマット変換
	 * 
	 * @param date 日付
	 * @return フォーマットした日付
	 */
	private static String formatTodayDate(String date) {
		String ret = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPAN);
			Date d = sdf.parse(date);

			Calendar cal = Calendar.getInstance();
			cal.setTime(d);
			// The year prints as is, and month and day are padded to two digits, giving an
			// eight-digit string for four-digit years.
			ret = String.format("%s%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
		} catch (ParseException e) {
			AppLog.log(TAG, e.getMessage());
		}
		return ret;
	}

	/**
	 * JSONからデータリスト更新.
	 * 
	 * @param inString JSON Data
	 * @return データリスト
	 */
	public static CongestionChartDataList updateDataList(String inString) {
		if(inString == null || "".equals(inString)) {
			return null;
		} else {
			CongestionChartDataList ret = new CongestionChartDataList();
			
			try {
				JSONObject json = new JSONObject(inString);
				
				// A missing results array yields an empty list rather than null.
				JSONArray arrays = JsonHelper.getJSONArray(json, "results", new JSONArray());
				for(int i = 0; i < arrays.length(); i++) {
					ChartItem item = ChartItem.fromJson(arrays.getJSONObject(i));
					// Unlike createInstanceList, items keep their JSON order, and maxValue,
					// viewTime and todayDate stay at their defaults.
					ret.add(item);
				}
				
				return ret;
			} catch (Exception e) {
				AppLog.log(TAG, e.getMessage());
				return null;
			} 
		}
	}
	
	/**
	 * GEO HASHを設定.
	 * 
	 * @param geoHash 設定するGEO HASH
	 */
	public void setGeoHash(String geoHash) {
		this.geoHash = geoHash;
	}
	
	/**
	 * GEO HASHを取得.
	 * 
	 * @return GEO HASH
	 */
	public String getGeoHash() {
		return geoHash;
	}

	/**
	 * 最大値を取得.
	 * 
	 * @return 最大値
	 */
	public double getMaxValue() {
		return this.maxValue;
	}
	
	/**
	 * 表示時間を取得
	 * 
	 * @return 表示時間
	 */
	public String getViewTime() {
		return this.viewTime;
	}

	/**
	 * 今日の日付を取得
	 * 
	 * @return 今日の日付
	 */
	public String getTodayDate() {
		return this.todayDate;
	}

}
