/*
 * Holds pollen data for one observation point and its list of dated Weather entries, built from a
 * JSON response and stored in app-private storage with Java serialization. createInstanceArray2
 * reads the top-level "Feature" array and hands each element to createInstance, which fills the
 * point fields, coordinates and Weather list; the results collect in a PollenInfoDataList. filter
 * and isMatchPrefCode pick out points for a prefecture by comparing each point's code field.
 * saveSerialize stamps a save time and writes one instance to saveFileName2, loadSerialize reads
 * it back flagged as cached, and deleteSaveData removes both save files.
 */
package jp.co.weltalin.android.apps.mic.maps.data;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.co.weltalin.android.apps.mic.maps.common.JsonHelper;
import jp.co.weltalin.android.app.carnavi.map.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollenInfoData implements Serializable {
	/**
	 * Saved files carry this value; changing it makes loadSerialize fail on files written earlier,
	 * so it returns null for them.
	 */
	private static final long serialVersionUID = 7510880999802732722L;
	public static final long Version = 2;

	public static final String CODE_GENERAL 		= "000";	//一般（その他の花粉）
	public static final String CODE_CEDAR			= "001";	//スギ
	public static final String CODE_CYPRESS_HINOKI 	= "002";	//ヒノキ科
	public static final String CODE_HINOKI 			= "003";	//ヒノキ
	public static final String CODE_WHITE_BIRCH		= "004";	//白樺
	public static final String CODE_GRASS			= "005";	//イネ科
	public static final String CODE_OTHER			= "006";	//ブタクサ

	public static final String RANK_MISSING			= "999";	//飛散データなし
	public static final String RANK_OFFSEASON		= "099";	//シーズンオフ（飛散予想日以外の場合）
	public static final String RANK_BEFOR			= "000";	//飛散開始前・飛散終了

	public static final String RANK_LITTLE			= "001";	//少ない
	public static final String RANK_FEW				= "002";	//やや少ない
	public static final String RANK_MANY			= "003";	//やや多い
	/**
	 * isNeedNotification treats only this rank and RANK_TOO_MANY2 as worth a notification.
	 */
	public static final String RANK_TOO_MANY		= "004";	//多い
	public static final String RANK_TOO_MANY2		= "005";	//非常に多い

	/**
	 * deleteSaveData removes both names, but saveSerialize and loadSerialize use only
	 * saveFileName2.
	 */
	public static final String saveFileName = "polleninfdata.txt";
	public static final String saveFileName2 = "polleninfdata2.txt";

	//北海道の地点コード
	public static String PREFCODE_HOKKAIDO_1 = "1a";
	/**
	 * isMatchPrefCode maps target "01" to these two point codes and keeps them out of every
	 * numeric comparison.
	 */
	public static String PREFCODE_HOKKAIDO_2 = "1b";

	/**
	 * Set by saveSerialize just before writing, so a loaded object reports when it was saved.
	 */
	private long saveTime = 0L;
	/**
	 * False for parsed objects; loadSerialize sets it to true.
	 */
	private boolean isCache = false;

	/**
	 * createInstance does not fill this; only setJSONString changes it.
	 */
	private String jsonString = "";

	/** 緯度**/
	private double lat = 0;
	/** 経度**/
	private double lon = 0;

	/** 地点コード **/
	private String code = "";
	/** 地点名 **/
	private String codeName = "";
	/** 都道府県（または海外リージョン）コード **/
	private String prefCode = "";
	/** 都道府県（または海外リージョン）名 **/
	private String prefName = "";
	/** 観測日情報リスト **/
	private ArrayList<Weather> weatherList = null;

	/**
	 * Any exception from either delete is swallowed, and no result is returned, so callers cannot
	 * tell whether the files existed.
	 */
	public static void deleteSaveData(Context context){
		try{
			context.deleteFile(PollenInfoData.saveFileName);
			context.deleteFile(PollenInfoData.saveFileName2);
		}catch(Exception e){
		}
	}

	/**
	 * Returns true only when the object is written and the object stream closed without an
	 * exception; any failure gives false and passes no error on.
	 */
	public static boolean saveSerialize(PollenInfoData data, long saveTime, Context context){
		boolean result = false;
		FileOutputStream fos = null;
		try{
			//序列化
			fos = context.openFileOutput(saveFileName2, context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			// Sets the time on the caller's object, so it is written with the data and also stays
			// set in memory.
			data.setSaveTime(saveTime);
			oos.writeObject(data);
			oos.close();;
			result = true;

		}catch(Exception e){
		}finally{
			if(fos != null){
				try{
					// Closes the file stream when the object stream was never created; after
					// oos.close() it is already closed.
					fos.close();
				}catch(Exception e){
				}
			}
		}
		return result;
	}

	/**
	 * Returns null when the file is absent, unreadable or written by an incompatible class; a
	 * loaded object is marked as cached.
	 */
	public static PollenInfoData loadSerialize(Context context){
		PollenInfoData pollenInfoData = null;
		FileInputStream fis = null;
		try{
			//逆序列化
			fis = context.openFileInput(PollenInfoData.saveFileName2);
			ObjectInputStream ois = new ObjectInputStream(fis);

			pollenInfoData = (PollenInfoData)ois.readObject();
			pollenInfoData.isCache(true);
			ois.close();
		}catch(Exception e){
		}finally{
			if(fis != null){
				try{
					fis.close();
				}catch(Exception e){
				}
			}
		}
		return pollenInfoData;
	}

	/**
	 * Compares the point's code field, not prefCode, with the target. Target "01" matches only
	 * codes "1a" and "1b"; other targets match by integer value, so code "13" matches target
	 * "013". Those two codes never match other targets, a null point or empty target gives false,
	 * and a non-numeric code or target makes Integer.valueOf throw NumberFormatException out of
	 * this method.
	 */
	public static boolean isMatchPrefCode(PollenInfoData pc, String prefCodeTarget) {
		boolean result = false;

		//どちらかが無ければマッチしない。
		if((pc != null) && (prefCodeTarget != null) && !"".equals(prefCodeTarget)) {

			if("01".equals(prefCodeTarget))
			{
				if(PREFCODE_HOKKAIDO_1.equals(pc.code) || PREFCODE_HOKKAIDO_2.equals(pc.code)) {
					result = true;
				}else {
					result = false;
				}
			}
			else
			{
				if(PREFCODE_HOKKAIDO_1.equals(pc.code) || PREFCODE_HOKKAIDO_2.equals(pc.code)) {
					result = false;

				}else {
					int prefCode = Integer.valueOf(pc.code).intValue();

					if(prefCode == Integer.valueOf(prefCodeTarget).intValue()) {
						result = true;
					}else {
						result = false;
					}
				}
			}

		}

		return result;
	}

	/**
	 * Returns a new list of matching entries in input order; the input list is left unchanged.
	 */
	public static ArrayList<PollenInfoData> filter(ArrayList<PollenInfoData> list, String prefCodeTarget){
		ArrayList<PollenInfoData> result = new ArrayList<PollenInfoData>();

		int size = list.size();

		for(int i = 0; i < size; i++) {
			PollenInfoData pd = list.get(i);

			if(isMatchPrefCode(pd, prefCodeTarget)) {
				result.add(pd);
			}
		}

		return result;
	}

	/**
	 * Returns null for null or empty input and also on any JSONException, such as invalid JSON or
	 * a Feature element that is not an object, so callers never receive a partial list.
	 */
	public static PollenInfoDataList createInstanceArray2(String jsonString){
		PollenInfoDataList result = null;
		if((jsonString == null) || ("".equals(jsonString))) {
			return result;
		}
		
		result = new PollenInfoDataList();

		try {

			JSONObject root = new JSONObject(jsonString);

			JSONArray perfectures = JsonHelper.getArray(root, "Feature", new JSONArray());

			int size = perfectures.length();
			for (int i = 0; i < size; i++) {
				JSONObject object = perfectures.getJSONObject(i);

				// createInstance catches its own errors, so every element adds an object, even one
				// only partly filled.
				PollenInfoData data = createInstance(object);
				result.add(data);
			}

		} catch (JSONException e) {
			result = null;
		}


		return result;
	}

	/**
	 * Everything after creating the object sits in one catch-all, so an error stops filling but
	 * the object is still returned: a missing Geometry leaves weatherList null, a missing Property
	 * leaves it empty, and a Date that fails to parse ends the loop, keeping the entries added so
	 * far.
	 */
	public static PollenInfoData createInstance(JSONObject object){
		PollenInfoData result = new PollenInfoData();
		try {
			String code = JsonHelper.getString(object,"Code");
			String codeName = JsonHelper.getString(object,"CodeName");
			String prefCode = JsonHelper.getString(object,"PrefCode");
			String prefName = JsonHelper.getString(object,"Name");

			result.code = code;
			result.codeName = codeName;
			result.prefCode = prefCode;
			result.prefName = prefName;

			JSONObject Geometry = object.getJSONObject("Geometry");
			if(Geometry != null)
			{
				String Coordinates = Geometry.getString("Coordinates");
				// Coordinates are read as "longitude,latitude": "139.7,35.6" gives lon 139.7 and
				// lat 35.6. With fewer than two parts, lat and lon stay 0.
				String[] latLon = Coordinates.split(",");

				//座標が2つあるかチェックする
				if(latLon.length >= 2)
				{
					double lat = Double.valueOf(latLon[1]);
					double lon = Double.valueOf(latLon[0]);
					
					result.lat =lat; 
					result.lon = lon;
				}

			}

			JSONObject Property = object.getJSONObject("Property");
			result.weatherList = new ArrayList<Weather>();

			if(Property == null) {
				return result;
			}

			JSONObject WeatherList = Property.getJSONObject("WeatherList");
			if(WeatherList == null) {
				return result;
			}

			JSONArray weatherArray = JsonHelper.getArray(WeatherList,"Weather", new JSONArray());
			if(weatherArray == null) {
				return result;
			}

			int size = weatherArray.length();

			for(int i=0; i < size; i++){
				JSONObject weatherObject = weatherArray.getJSONObject(i);

				Weather weather = new Weather();

				String dateStr = JsonHelper.getString(weatherObject,"Date");
				String refTimeStr = JsonHelper.getString(weatherObject,"RefTime");
				String rank = JsonHelper.getString(weatherObject,"Rank");
				String weatherCode = JsonHelper.getString(weatherObject,"Code");

				// Null strings are stored as empty, but the null itself goes to strToDate, which
				// returns a null Date for it.
				weather.dateStr = (dateStr != null) ? dateStr : "";
				weather.refTimeStr = (refTimeStr != null) ? refTimeStr : "";

				weather.date = strToDate(dateStr, "yyyyMMdd");

				// A RefTime that fails to parse is skipped here and leaves refTime null, unlike a
				// bad Date, which ends the whole loop.
				try{
					weather.refTime = strToDate(refTimeStr, "yyyyMMddHHmm");
				}catch(Exception e){
				}
				weather.rank = rank;
				weather.code = weatherCode;

				result.weatherList.add(weather);
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Returns null for a null date string or a null or empty format; otherwise parses with the
	 * default locale and time zone, throwing ParseException when the start of the text does not
	 * fit the format.
	 */
	public static Date strToDate(String dateStr, String formatStr) throws ParseException{

		Date date = null;
		if((dateStr == null) || (formatStr == null) || ("".equals(formatStr))) {
			return date;
		}

		SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
		date = sdf.parse(dateStr);

		return date;
	}

	@Override
	public String toString(){

		String result = "";
		result = result + " code: " + code + " prefCode: " + prefCode + " prefName: " + prefName + " lat:" + lat + " lon: " + lon;

		if(weatherList != null) {
			int size = weatherList.size();
			for(int i = 0; i < size; i++) {
				result = result + " weather[" + i + "]" + weatherList.get(i).toString() + " ";
			}
		}

		return result;
	}

	public PollenInfoData(){
	}

	public long getSaveTime() {
		return saveTime;
	}
	public void setSaveTime(long time) {
		this.saveTime = time;
	}
	public boolean isCache() {
		return isCache;
	}
	public void isCache(boolean misCache) {
		this.isCache = misCache;
	}

	public String getJSONString() {
		return jsonString;
	}
	public void setJSONString(String jsonString) {
		this.jsonString = jsonString;
	}

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}

	public String getCodeName() {
		return codeName;
	}
	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}

	public String getPrefCode() {
		return prefCode;
	}
	public void setPrefCode(String prefCode) {
		this.prefCode = prefCode;
	}

	public String getPrefName() {
		return prefName;
	}
	public void setPrefName(String prefName) {
		this.prefName = prefName;
	}

	/**
	 * Builds a new LatLng on each call; it is 0,0 until coordinates are parsed or set.
	 */
	public LatLng getCoordinates() {
		LatLng latLng = new LatLng(lat, lon);
		return latLng;
	}
	/**
	 * A null location is ignored and the old coordinates are kept.
	 */
	public void setCoordinates(LatLng loc) {
		if(loc != null) {
			lat = loc.latitude;
			lon = loc.longitude;
		}
		
		
	}

	public ArrayList<Weather> getWeatherList() {
		return weatherList;
	}
	public void setWeatherList(ArrayList<Weather> weatherList) {
		this.weatherList = weatherList;
	}

	/**
	 * One dated entry for a point, filled by createInstance with the raw date strings, their
	 * parsed Dates, the rank and the pollen type code.
	 */
	public static class Weather implements Serializable{
		private static final long serialVersionUID = 1449817259294456604L;
		public static final long Version = 1;
		
		String dateStr = "";
		String refTimeStr = "";

		Date date = null;
		Date refTime = null;
		/** 花粉飛散ランク **/
		String rank = "";
		/** 花粉種類コード **/
		String code = "";

		/**
		 * Created lazily by toString; it is not transient, so once created it is serialized along
		 * with the entry.
		 */
		private SimpleDateFormat sdf = null;

		@Override
		public String toString(){

			if(sdf == null)
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


			String result = "";
			result = result + "dateStr: " + dateStr
			+ " refTimeStr: " + refTimeStr
			+ " date: " + ((date != null) ? sdf.format(date) : null) 
			+ " refTime: " + ((refTime != null) ? sdf.format(refTime) : null)
			+ "rank: " + rank
			+ " code: " + code;

			return result;
		}

		public boolean isNeedNotification() {
			return isNeedNotification(rank);
		}
		
		/**
		 * True only for RANK_TOO_MANY and RANK_TOO_MANY2; null, missing-data or off-season ranks
		 * give false.
		 */
		public static boolean isNeedNotification(String rank) {
			boolean result = false;

			if(
				(PollenInfoData.RANK_TOO_MANY.equals(rank)) || 
				(PollenInfoData.RANK_TOO_MANY2.equals(rank))
			) {
				result = true;
			}else {
				result = false;
			}
			return result;
		}
		
		public Weather() {

		}

		public void setDateStr(String dateStr){
			 this.dateStr = dateStr;
		}
		public String getDateStr(){
			return this.dateStr;
		}

		public void setRefTimeStr(String refTimeStr){
			this.refTimeStr = refTimeStr;
		}
		public String getRefTimeStr(){
			return this.refTimeStr;
		}

		public Date getDate() {
			return date;
		}
		public void setDate(Date date) {
			this.date = date;
		}

		public Date getRefTime() {
			return refTime;
		}
		public void setRefTime(Date refTime) {
			this.refTime = refTime;
		}

		public String getRank() {
			return rank;
		}
		public void setRank(String rank) {
			this.rank = rank;
		}

		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
	}
}
