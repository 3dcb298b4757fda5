/*
 * Holds one seasonal event spot's status as plain serializable fields: provider and guide-map
 * links, update time, activity and weather codes with text, five snow-depth differences, a
 * forecast list and spot amenities. Every setter stores its argument as given, and every getter
 * hands back the stored reference, so Date and Calendar values stay shared with whoever passed
 * them in. The forecast list is the only collection; it is created lazily by addEventForecast and
 * has no setter.
 */
package jp.co.weltalin.android.apps.mic.maps.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EventSeasonalTrip implements Serializable{
	
	/**
	 * Named color values for an int flag; nothing in this class checks that
	 * mapshort_description_flag holds one of them, and its default of 0 matches neither.
	 */
	public static final int COLORFLG_ORANGE    	= 1;	// 色フラグ：オレンジ
	public static final int COLORFLG_GLAY      	= 2;	// 色フラグ：グレー

	/**
	 * Declared explicitly so the stream version does not shift when members change; reading older
	 * data then depends only on the field layout staying compatible.
	 */
	private static final long serialVersionUID = 1L;

	//データ
	private String type;							//タイプ
	private String contents_provider;				//提供社名
	private String contents_provider_url;			//提供社URL
	private String guidemap_id;						//ガイドマップID
	private String guidemap_iconurl;				//ガイドマップアイコンURL
	private String guidemap_bannerurl;				//ガイドマップバナーURL
	/**
	 * Three separate time values are kept, a Date and two Calendars; no method here derives one
	 * from another, so whoever fills the object must set each one it needs.
	 */
	private Date datetime;							//更新時刻
	private Calendar day;							//何日更新か
	private Calendar date;							//何時更新か
	/**
	 * Primitive codes read 0 until set and cannot express absence the way the String fields do
	 * with null.
	 */
	private int activity_statuscode;				//状況コード
	private String activity_status;					//状況
	private String activity_statusurl;				//状況URL
	private int weather_statuscode;					//天気コード
	private String weather_status;					//天気
	private String weather_snowdepth;				//降雪
	/**
	 * The five differences are independent text slots with no ordering or numeric checks, so any
	 * units or formatting come from whatever text is stored.
	 */
	private String ski_snowdepth_diff1;				//積雪差分1
	private String ski_snowdepth_diff2;				//積雪差分2
	private String ski_snowdepth_diff3;				//積雪差分3
	private String ski_snowdepth_diff4;				//積雪差分4
	private String ski_snowdepth_diff5;				//積雪差分5
	/**
	 * Null, not empty, until the first addEventForecast call, so readers of getEventForecast must
	 * handle null.
	 */
	private ArrayList<EventForecast> forecast;		//予報
	private String mapshort_description;			//ポイント（TOPの上）
	private int mapshort_description_flag;			//【TOP】の顔文字の色フラグ
	private String spotdetail_budget;				//駐車場価格（円/日）
	private String spotdetail_parking;				//駐車場価格（円/日）
	/**
	 * Amenity flags default to false, so a record never given a value reads the same as one
	 * explicitly set to false.
	 */
	private boolean spotdetail_store = false;		//売店
	private boolean spotdetail_restroom = false;	//休憩所
	private String spotdetail_nightappreciation;	//夜景観賞
	private String spotdetail_referenceurl1;		//参考リンク

	// タイプ
	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return this.type;
	}
	// 提供社名
	public void setContentsProvider(String contents_provider) {
		this.contents_provider = contents_provider;
	}
	public String getContentsProvider() {
		return this.contents_provider;
	}
	// 提供社URL
	public void setContentsProviderUrl(String contents_provider_url) {
		this.contents_provider_url = contents_provider_url;
	}
	public String getContentsProviderUrl() {
		return this.contents_provider_url;
	}
	// ガイドマップID
	public void setGuideMapId(String guidemap_id) {
		this.guidemap_id = guidemap_id;
	}
	public String getGuideMapId() {
		return guidemap_id;
	}
	// ガイドマップアイコンURL
	public void setGuideMapIconUrl(String guidemap_iconurl) {
		this.guidemap_iconurl = guidemap_iconurl;
	}
	public String getGuideMapIconUrl() {
		return guidemap_iconurl;
	}
	// ガイドマップバナーURL
	public void setGuideMapBannerurl(String guidemap_bannerurl) {
		this.guidemap_bannerurl = guidemap_bannerurl;
	}
	public String getGuideMapBannerurl() {
		return guidemap_bannerurl;
	}
	// 更新時刻
	public void setDateTime(Date datetime) {
		this.datetime = datetime;
	}
	public Date getDateTime() {
		return this.datetime;
	}
	// 何日更新か
	public void setDay(Calendar day) {
		// Stores the caller's Calendar itself, so later changes made through that reference show
		// up here too.
		this.day = day;
	}
	public Calendar getDay() {
		return this.day;
	}
	// 何時更新か
	public void setDate(Calendar date) {
		this.date = date;
	}
	public Calendar getDate() {
		return this.date;
	}
	// 状況コード
	public void setActivityStausCode(int activity_statuscode) {
		this.activity_statuscode = activity_statuscode;
	}
	public int getActivityStatusCode() {
		return this.activity_statuscode;
	}
	// 状況
	public void setActivityStaus(String activity_status) {
		this.activity_status = activity_status;
	}
	public String getActivityStatus() {
		return this.activity_status;
	}
	// 状況URL
	public void setActivityStatusUrl(String activity_statusurl) {
		this.activity_statusurl = activity_statusurl;
	}
	public String getActivityStatusUrl() {
		return this.activity_statusurl;
	}
	// 天気コード
	public void setWeatherStatusCode(int weather_statuscode) {
		this.weather_statuscode = weather_statuscode;
	}
	public int getWeatherStatusCode() {
		return this.weather_statuscode;
	}
	// 天気
	public void setWeatherStatus(String weather_status) {
		this.weather_status = weather_status;
	}
	public String getWeatherStatus() {
		return this.weather_status;
	}
	// 降雪
	public void setWeatherSnowDepth(String weather_snowdepth) {
		this.weather_snowdepth = weather_snowdepth;
	}
	public String getWeatherSnowDepth() {
		return this.weather_snowdepth;
	}
	// 積雪差分1
	public void setSkiSnowDepthDiff1(String ski_snowdepth_diff1) {
		this.ski_snowdepth_diff1 = ski_snowdepth_diff1;
	}
	public String getSkiSnowDepthDiff1() {
		return this.ski_snowdepth_diff1;
	}
	// 積雪差分2
	public void setSkiSnowDepthDiff2(String ski_snowdepth_diff2) {
		this.ski_snowdepth_diff2 = ski_snowdepth_diff2;
	}
	public String getSkiSnowDepthDiff2() {
		return this.ski_snowdepth_diff2;
	}

	// 積雪差分3
	public void setSkiSnowDepthDiff3(String ski_snowdepth_diff3) {
		this.ski_snowdepth_diff3 = ski_snowdepth_diff3;
	}
	public String getSkiSnowDepthDiff3() {
		return this.ski_snowdepth_diff3;
	}
	// 積雪差分4
	public void setSkiSnowDepthDiff4(String ski_snowdepth_diff4) {
		this.ski_snowdepth_diff4 = ski_snowdepth_diff4;
	}
	public String getSkiSnowDepthDiff4() {
		return this.ski_snowdepth_diff4;
	}
	// 積雪差分5
	public void setSkiSnowDepthDiff5(String ski_snowdepth_diff5) {
		this.ski_snowdepth_diff5 = ski_snowdepth_diff5;
	}
	public String getSkiSnowDepthDiff5() {
		return this.ski_snowdepth_diff5;
	}
	// 予報
	public void addEventForecast(EventForecast obj) {
		// The list exists only after at least one add; items, null included, are appended in call
		// order with no duplicate check.
		if( this.forecast == null ){
			this.forecast = new ArrayList<EventForecast>();
		}
		this.forecast.add(obj);
	}
	/**
	 * Returns the live list rather than a copy, so callers that add to or clear it change this
	 * object; it is null if nothing was ever added.
	 */
	public ArrayList<EventForecast> getEventForecast() {
		return forecast;
	}
	// ポイント
	public void setMapShortDescription(String mapshort_description) {
		this.mapshort_description = mapshort_description;
	}
	public String getMapShortDescription() {
		return this.mapshort_description;
	}
	// 【TOP】の顔文字の色フラグ
	public void setMapShortDescriptionFlag(int mapshort_description_flag) {
		this.mapshort_description_flag = mapshort_description_flag;
	}
	public int getMapShortDescriptionFlag() {
		return this.mapshort_description_flag;
	}
	// 駐車場料金(駐車場価格（円/日）)
	public void setSpotDetailBudget(String str) {
		this.spotdetail_budget = str;
	}
	public String getSpotDetailBudget() {
		return this.spotdetail_budget;
	}
	// 駐車場台数(駐車場価格（円/日）)
	public void setSpotDetailParking(String str) {
		this.spotdetail_parking = str;
	}
	public String getSpotDetailParking() {
		return this.spotdetail_parking;
	}
	// 売店
	public void setSpotDetailStore(boolean flg) {
		this.spotdetail_store = flg;
	}
	public boolean getSpotDetailStore() {
		return this.spotdetail_store;
	}
	// 休憩所
	public void setSpotDetailRestroom(boolean flg) {
		this.spotdetail_restroom = flg;
	}
	public boolean getSpotDetailRestroom() {
		return this.spotdetail_restroom;
	}
	// 夜景観賞
	public void setSpotDetailNightAppreciation(String str) {
		this.spotdetail_nightappreciation = str;
	}
	public String getSpotDetailNightAppreciation() {
		return this.spotdetail_nightappreciation;
	}
	// 参考リンク
	public void setSpotDetailReferenceUrl1(String spotdetail_referenceurl1) {
		this.spotdetail_referenceurl1 = spotdetail_referenceurl1;
	}
	public String getSpotDetailReferenceUrl1() {
		return spotdetail_referenceurl1;
	}
	
}
