package jp.co.weltalin.android.apps.mic.maps.data;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * イベント天気詳細.
 *
 */
public class EventForecast implements Serializable {

	/**
	 * Explicit version for Java serialization. Any field change that breaks compatibility with
	 * stored forms needs a new value.
	 */
	private static final long serialVersionUID = 1L;

	/** イベント天気詳細: 日時 */
	private Date datetime;
	/** イベント天気詳細: 日付 */
	private Calendar day;
	/** イベント天気詳細: 天気コード */
	private int weather_code;
	/** イベント天気詳細: 天気 */
	private String weather;
	/** イベント天気詳細: 天気アイコン（通常） */
	private String weather_iconnomal;
	/** イベント天気詳細: 天気アイコン（大） */
	private String weather_iconlarge;
	/** イベント天気詳細: 最高気温 */
	private int maxtemp;
	/** イベント天気詳細: 最低気温 */
	private int mintemp;
	/** イベント天気詳細: 最大風速 */
	private int maxwindspeed;
	/** イベント天気詳細: 風向コード */
	private int winddirection_code;
	/** イベント天気詳細: 風向 */
	private String winddirection;
	/** イベント天気詳細: 風向アイコン */
	private String winddirection_iconnomal;
	/** イベント天気詳細: 風向アイコン（スマートフォン用） */
	private String winddirection_iconsmartphone;
	/** イベント天気詳細: アクティビティ　ステータスコード */
	private int activity_statuscode;
	/** イベント天気詳細: アクティビティ　ステータス */
	private String activity_status;
	/** イベント天気詳細: アクティビティ　アドバイス */
	private String activity_advice;
	/** イベント天気詳細: 降水確率 */
	private int rainfall_probability;

	/**
	 * 日時を設定.
	 * 
	 * @param datetime 日時
	 */
	public void setDateTime(Date datetime) {
		// Setters take any value without checks; for example, rainfall_probability is not limited
		// to a range.
		this.datetime = datetime;
	}

	/**
	 * 日時を取得.
	 * 
	 * @return 日時
	 */
	public Date getDateTime(){
		return this.datetime;
	}

	/**
	 * 日付を設定.
	 * 
	 * @param day 日付
	 */
	public void setDay(Calendar day) {
		this.day = day;
	}

	/**
	 * 日付を取得.
	 * 
	 * @return 日付
	 */
	public Calendar getDay() {
		return this.day;
	}
	/**
	 * 天気コードを設定.
	 * 
	 * @param weather_code 天気コード
	 */
	public void setWeatherCode(int weather_code) {
		this.weather_code = weather_code;
	}

	/**
	 * 天気コードを取得.
	 * 
	 * @return 天気コード
	 */
	public int getWeatherCode() {
		return this.weather_code;
	}

	/**
	 * 天気を設定.
	 * 
	 * @param weather 天気
	 */
	public void setWeather(String weather) {
		this.weather = weather;
	}

	/**
	 * 天気を取得.
	 * 
	 * @return 天気
	 */
	public String getWeather() {
		return this.weather;
	}

	/**
	 * 天気アイコン（通常）を設定.
	 * 
	 * @param weather_iconnomal 天気アイコン（通常）
	 */
	public void setWeatherIconnomal(String weather_iconnomal) {
		this.weather_iconnomal = weather_iconnomal;
	}

	/**
	 * 天気アイコン（通常）を取得.
	 * 
	 * @return 天気アイコン（通常）
	 */
	public String getWeatherIconnomal() {
		return this.weather_iconnomal;
	}

	/**
	 * 天気アイコン（大）を設定.
	 * 
	 * @param weather_iconlarge 天気アイコン（大）
	 */
	public void setWeatherIconlarge(String weather_iconlarge) {
		this.weather_iconlarge = weather_iconlarge;
	}

	/**
	 * 天気アイコン（大）を 取得.
	 * 
	 * @return 天気アイコン（大）
	 */
	public String getWeatherIconlarge(){
		return this.weather_iconlarge;
	}

	/**
	 * 最高気温を設定.
	 * 
	 * @param maxtemp 最高気温
	 */
	public void setMaxTemp(int maxtemp){
		this.maxtemp = maxtemp;
	}

	/**
	 * 最高気温を取得.
	 * 
	 * @return 最高気温
	 */
	public int getMaxTemp() {
		return this.maxtemp;
	}

	/**
	 * 最低気温を設定.
	 * 
	 * @param mintemp 最低気温
	 */
	public void setMinTemp(int mintemp) {
		this.mintemp = mintemp;
	}

	/**
	 * 最低気温を取得.
	 * 
	 * @return 最低気温
	 */
	public int getMinTemp() {
		return this.mintemp;
	}

	/**
	 * 最大風速を設定.
	 * 
	 * @param maxwindspeed 最大風速
	 */
	public void setMaxWindSpeed(int maxwindspeed) {
		this.maxwindspeed = maxwindspeed;
	}

	/**
	 * 最大風速を取得.
	 * 
	 * @return 最大風速
	 */
	public int getMaxWindSpeed() {
		return this.maxwindspeed;
	}

	/**
	 * 風向コードを設定.
	 * 
	 * @param winddirection_code 風向コード
	 */
	public void setWindDirectionCode(int winddirection_code) {
		this.winddirection_code = winddirection_code;
	}

	/**
	 * 風向コードを取得.
	 * 
	 * @return 風向コード
	 */
	public int getWindDirectionCode() {
		return this.winddirection_code;
	}

	/**
	 * 風向を設定.
	 * 
	 * @param winddirection 風向
	 */
	public void setWindDirection(String winddirection) {
		this.winddirection = winddirection;
	}

	/**
	 * 風向を取得.
	 * 
	 * @return 風向
	 */
	public String getWindDirection() {
		return this.winddirection;
	}

	/**
	 * 風向アイコンを設定.
	 * 
	 * @param winddirection_iconnomal 風向アイコン
	 */
	public void setWindDirectionIconNormal(String winddirection_iconnomal) {
		// Stores into winddirection_iconnomal, the field whose getter is
		// getWindDirectionIconNormal.
		this.winddirection_iconnomal = winddirection_iconnomal;
	}

	/**
	 * 風向アイコンを取得.
	 * 
	 * @return 風向アイコン
	 */
	public String getWindDirectionIconNormal() {
		return this.winddirection_iconnomal;
	}

	/**
	 * 風向アイコン（スマートフォン用）を設定.
	 * 
	 * @param winddirection_iconsmartphone 風向アイコン（スマートフォン用）
	 */
	public void setWindDirectionIconSmartPhone(String winddirection_iconsmartphone) {
		// Read back through getWindDIrectionIconSmartPhone.
		this.winddirection_iconsmartphone = winddirection_iconsmartphone;
	}

	/**
	 * 風向アイコン（スマートフォン用）を取得.
	 * 
	 * @return 風向アイコン（スマートフォン用）
	 */
	public String getWindDIrectionIconSmartPhone() {
		return this.winddirection_iconsmartphone;
	}
	/**
	 * アクティビティ　アドバイスを設定.
	 * 
	 * @param activity_advice アクティビティ　アドバイス
	 */
	public void setActivityAdvice(String activity_advice) {
		this.activity_advice = activity_advice;
	}

	/**
	 * アクティビティ　アドバイスを取得.
	 * 
	 * @return アクティビティ　アドバイス
	 */
	public String getActivityAdvice() {
		return this.activity_advice;
	}

	/**
	 * アクティビティ　ステータスコードを設定.
	 * 
	 * @param activity_statuscode アクティビティ　ステータスコード
	 */
	public void setActivityStatusCode(int activity_statuscode) {
		this.activity_statuscode = activity_statuscode;
	}

	/**
	 * アクティビティ　ステータスコードを取得.
	 * 
	 * @return アクティビティ　ステータスコード
	 */
	public int getActivityStatusCode() {
		return this.activity_statuscode;
	}

	/**
	 * アクティビティ　ステータスを設定.
	 * 
	 * @param activity_status アクティビティ　ステータス
	 */
	public void setActivityStatus(String activity_status) {
		this.activity_status = activity_status;
	}

	/**
	 * アクティビティ　ステータスを取得.
	 * 
	 * @return アクティビティ　ステータス
	 */
	public String getActivityStatus() {
		return this.activity_status;
	}

	/**
	 * 降水確率を設定.
	 * 
	 * @param rainfall_probability 降水確率
	 */
	public void setRainfallProbability(int rainfall_probability) {
		this.rainfall_probability = rainfall_probability;
	}

	/**
	 * 降水確率を取得.
	 * 
	 * @return 降水確率
	 */
	public int getRainfallProbability() {
		return this.rainfall_probability;
	}
}
