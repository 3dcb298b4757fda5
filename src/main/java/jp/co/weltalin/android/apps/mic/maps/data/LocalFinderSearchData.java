/*
 * Represents one search result or map spot: identifiers, name, coordinates as text, address, genre
 * and category data, ratings, guide-map details, business hours and event information, filled
 * through setters. Several values are derived on read rather than stored: getGenreFlg classifies
 * the spot from its type, child cassette IDs and comma-joined genre codes, and getGenreName, both
 * rating getters and getGuideMapType build on that result or on the guide-map ID. The category,
 * genre code and genre name setters append rather than replace. Equality and hashing use only
 * name, address, id, gid and uid, and custom serialization carries the transient coordinate object
 * through lat_ and lon_.
 */
package jp.co.weltalin.android.apps.mic.maps.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import jp.co.weltalin.android.app.carnavi.map.LatLng;

public class LocalFinderSearchData implements Serializable{
	
	/**
	 * getGenreFlg chooses among these flags: the address flag and the first four come from the
	 * type and child cassette checks, and hospital, station, parking and gourmet come from
	 * genre-code prefixes.
	 */
	public static final int GENREFLG_SENDAI_IROHA	= 10;	// ジャンルフラグ：仙台いろは
	public static final int GENREFLG_EVENT_SKI		= 9;	// ジャンルフラグ：イベント（スキー）
	public static final int GENREFLG_EVENT_KOUYOU	= 8;	// ジャンルフラグ：イベント（紅葉）
	public static final int GENREFLG_EVENT_CHERRY	= 7;	// ジャンルフラグ：イベント（お花見）
	public static final int GENREFLG_HOSPITAL		= 3;	// ジャンルフラグ：病院
	public static final int GENREFLG_STATION		= 2;	// ジャンルフラグ：駅
	public static final int GENREFLG_OTHER			= 1;	// ジャンルフラグ：その他
	public static final int GENREFLG_ADDRESS		= -1;	// ジャンルフラグ：住所

	// 駐車場ジャンルフラグ
	public static final int GENREFLG_PARKING		= 4;	// ジャンルフラグ：駐車場
	public static final int GENREFLG_GOURMET		= 5;	// ジャンルフラグ：グルメ
	public static final int GENREFLG_EVENT			= 6;	// ジャンルフラグ：イベント
	
	// ピンの種類（ガイドマップ）
	public static final int GUIDEMAP_TYPE_NO		= 0;	// ガイドマップ種類：ガイドマップ無し
	public static final int GUIDEMAP_TYPE_OTHER		= 1;	// ガイドマップ種類：その他
	/**
	 * Its decimal text is also the prefix getGuideMapType looks for in the guide-map ID, so
	 * changing this value changes which IDs count as floor maps.
	 */
	public static final int GUIDEMAP_TYPE_FLOOR		= 3;	// ガイドマップ種類：階数指定
	public static final int GUIDEMAP_TYPE_EVENT		= 2;	// ガイドマップ種類：イベント
	
	// 営業状態フラグ
	public static final int BIZFLG_UNKNOWN			= 0;	// 営業状態フラグ：不明
	/**
	 * getBizHoursFlg returns UNKNOWN only when no hours are stored, OPEN when the current weekday
	 * and time fall strictly inside a stored range, and CLOSE otherwise.
	 */
	public static final int BIZFLG_OPEN				= 1;	// 営業状態フラグ：営業状態
	public static final int BIZFLG_CLOSE			= 2;	// 営業状態フラグ：閉店状態

	private static final long serialVersionUID = -6419644191784970595L;

	//データ
	private String type;					//タイプ
	private String id;						//ID
	private String gid;						//GID
	private String uid;						//UID
	private String name;					//名称
	private String lat;						//緯度
	private String lon;						//経度
	/**
	 * Skipped by default serialization; writeObject and readObject carry its two values through
	 * lat_ and lon_ instead.
	 */
	private transient LatLng latLng;		//緯度経度
	private String category;				//カテゴリ
	private String cassette_id;				//カセットID
	private String country_code;			//国コード
	private String country_name;			//国名
	private String address;					//住所
	private String parking_availability;	//駐車場状態
	private String parking_availability_code;	//駐車場状態
	private String station_id;				//駅ID
	private String floor_id;				//フロアID
	private String yurl;					//ユーロールURL
	private String keepId;					//KeepID
	private String lead_image;				//スポット画像リスト
	
	private String genre_code;			//ジャンルコード
    private String genre_name;			//ジャンル名
	private int zoom;					//ズーム
	/**
	 * Starts true, so getReSearchFlag reports true for a new instance until setReSearchFlag(false)
	 * is called.
	 */
	private boolean research_flag = true;	//再検索フラグ

	private String totaltime;			//総距離時間
	private int routeSelect;			//選択ルートの場所

	private double locorating = 0.0f;		//クチコミ評価
	private int reviewcount = 0;			//クチコミ件数
	
	private ReservationData reservation;	//予約

	private String guidemap_id;			//ガイドマップID
	private String guidemap_iconimage;	//ガイドマップアイコン取得URL
	private String mapshort_description;	//ガイドマップ紹介文
	private int mapshort_description_flag;	//紹介文顔文字
	private String mapspecial_category;	//MapSpecialカテゴリ

	private String redleaves_information;	//紅葉情報
	private String flowering_information;	//開花情報
	/**
	 * Drives both getGenreFlg and getGuideMapType through exact matches against fixed IDs; null
	 * until the first addChildrenListCassetteId call.
	 */
	private ArrayList<String> childrenlist_cassette_id;			//子供カセットIDリスト
	
	private String panoramaMapId;			//パノラマID

	private ArrayList<BizHours> biz_hours; 	//営業時間

	private String catchCopy;				//キャッチコピー
	private String comment1;				//おすすめコメント
	private String comment2;				//おすすめコメント

	private String slope_condition;			//ゲレンデ状況
	
	private String zenrin_indoorid;				// ZENRINインドアID
	private String zenrin_indoorname;			// ZENRINインドア名称
	private String zenrin_floorid;				// ZENRINフロアID
	private String zenrin_floorname;			// ZENRINフロア名称
	
	private int sortindex;					// 並び順

	// 予約スマートフォンURL
	private String reservationSmartPhoneUrl1;

	// 渋滞の状態
	private int congestion_index;

	// comment2取得
	public String getComment2() {
		return comment2;
	}

	// comment2設定
	public void setComment2(String comment2) {
		this.comment2 = comment2;
	}

	// comment1取得
	public String getComment1() {
		return comment1;
	}

	// comment1設定
	public void setComment1(String comment1) {
		this.comment1 = comment1;
	}
	
	// catchCopy取得
	public String getCatchCopy() {
		return catchCopy;
	}

	// catchCopy設定
	public void setCatchCopy(String catchCopy) {
		this.catchCopy = catchCopy;
	}
	
	// タイプ
	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return this.type;
	}
	// ID
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return this.id;
	}
	// GID
	public void setGid(String gid) {
		this.gid = gid;
	}
	public String getGid() {
		return this.gid;
	}
	// 名称
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return this.name;
	}
	// 緯度
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLat() {
		return this.lat;
	}
	// 経度
	public void setLon(String lon) {
		this.lon = lon;
	}
	public String getLon() {
		return this.lon;
	}
	// 緯度経度
	public LatLng getLatLng() {
		// Each call re-parses the lat and lon strings into the cached object, so a later setLat or
		// setLon shows up on the next call. A null or non-numeric string makes Double.valueOf
		// throw before setLatLng runs; the exception is swallowed and the object keeps whatever
		// values it already had.
		try{
			if(this.latLng == null){
				this.latLng = new LatLng();
			}
			this.latLng.setLatLng(Double.valueOf(this.lat), Double.valueOf(this.lon));
		}catch(Exception e){
		}
		return this.latLng;
	}
	// カテゴリ
	public void setCategory(String category) {
		// Appends rather than replaces: setCategory("a") followed by setCategory("b") leaves
		// "a,b", while a null or empty current value is simply overwritten.
		if((this.category != null) && !this.category.equals("")){
			this.category += "," + category;
		}else{
			this.category = category;
		}
	}
	public String getCategory() {
		return this.category;
	}
	// UID
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUid() {
		return this.uid;
	}
	// カセットID
	public void setCassetteId(String cassette_id) {
		this.cassette_id = cassette_id;
	}
	public String getCassetteId() {
		return cassette_id;
	}
	// 国コード
	public void setCountryCode(String country_code) {
		this.country_code = country_code;
	}
	public String getCountryCode() {
		return country_code;
	}
	// 国名
	public void setCountryName(String country_name) {
		this.country_name = country_name;
	}
	public String getCountryName() {
		return country_name;
	}
	// 住所
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAddress() {
		return this.address;
	}
	// ジャンルコード
	public void setGenreCode(String genre_code) {
		// Accumulates comma-joined codes: "0101" then "0401" gives "0101,0401", which getGenreFlg
		// later splits back apart.
		if((this.genre_code != null) && !this.genre_code.equals("")){
			this.genre_code += "," + genre_code;
		}else{
			this.genre_code = genre_code;
		}
	}
	public String getGenreCode() {
		return this.genre_code;
	}
	// ジャンルフラグ
	public int getGenreFlg() {
		int genre_flg;
		// Checks run in a fixed order and the first match wins: an ADDRESS type beats every
		// cassette ID, each cassette ID beats the ones after it, and all of them beat the genre
		// codes.
		if((this.getType() != null) && (this.getType().equals("ADDRESS"))){
			genre_flg = GENREFLG_ADDRESS;
		}else if((this.getChildrenListCassetteId() != null) && (this.getChildrenListCassetteId().contains("11db10160685cd9a28f2c0aa27928fb7"))){
			// 仙台いろは
			genre_flg = GENREFLG_SENDAI_IROHA;
		}else if((this.getChildrenListCassetteId() != null) && (this.getChildrenListCassetteId().contains("c8892c8ad8cdc2eb9cb69ad0b289516a"))){
			genre_flg = GENREFLG_EVENT_KOUYOU;
		}else if((this.getChildrenListCassetteId() != null) && (this.getChildrenListCassetteId().contains("f5b28752049f754b1a538903ef56cac0"))){
			genre_flg = GENREFLG_EVENT_SKI;
		}else if((this.getChildrenListCassetteId() != null) && (this.getChildrenListCassetteId().contains("efca7abc05c8e23eb6730ea3666055cf"))){
			genre_flg = GENREFLG_EVENT_CHERRY;
		}else{
			genre_flg = GENREFLG_OTHER;
			if(this.genre_code != null){
				String[] codes = this.genre_code.split(",");
				// Codes are scanned left to right, and a code matching none of the four prefixes
				// is skipped. "0306005001,0306005002" gives PARKING, but "0101,0401" returns OTHER
				// as soon as the hospital code meets the GOURMET already seen. An empty or
				// unmatched code string stays OTHER.
				int genre_flg_tmp = GENREFLG_OTHER;
				// 異なる種類のジャンルが混在する場合は「その他」
				for( int i=0; i<codes.length ; i++ ){				
					if(codes[i].startsWith("0306005")){
						if(genre_flg_tmp == GENREFLG_OTHER || genre_flg_tmp == GENREFLG_PARKING){
							genre_flg_tmp = GENREFLG_PARKING;
						}else{
							return GENREFLG_OTHER;
						}
					}else if(codes[i].startsWith("01")){
						if(genre_flg_tmp == GENREFLG_OTHER || genre_flg_tmp == GENREFLG_GOURMET){
							genre_flg_tmp =  GENREFLG_GOURMET;
						}else{
							return GENREFLG_OTHER;
						}
					}else if(codes[i].startsWith("0401")){
						if(genre_flg_tmp == GENREFLG_OTHER || genre_flg_tmp == GENREFLG_HOSPITAL){
							genre_flg_tmp =  GENREFLG_HOSPITAL;
						}else{
							return GENREFLG_OTHER;
						}
					}else if(codes[i].startsWith("0306006")){
						if(genre_flg_tmp == GENREFLG_OTHER || genre_flg_tmp == GENREFLG_STATION){
							genre_flg_tmp =  GENREFLG_STATION;
						}else{
							return GENREFLG_OTHER;
						}
					}
				}
				genre_flg = genre_flg_tmp;
			}
		}
		return genre_flg;
	}
	// ジャンル名
	public void setGenreName(String genre_name) {
		// Same append rule as setCategory, so the stored name can hold several comma-joined names.
		if((this.genre_name != null) && !this.genre_name.equals("")){
			this.genre_name += "," + genre_name;
		}else{
			this.genre_name = genre_name;
		}
	}
	public String getGenreName() {
		// The two event flags replace the stored name with a fixed label; getGenreFlg is evaluated
		// again on each check, so the result follows the current type, cassette IDs and codes.
		if (this.getGenreFlg() == GENREFLG_EVENT_KOUYOU){
			// 紅葉イベントの場合は、紅葉スポットを返す
			return "紅葉スポット";
		}else if (this.getGenreFlg() == GENREFLG_EVENT_CHERRY){
			// お花見イベントの場合は、お花見スポットを返す
			return "お花見スポット";
		}else{
			return this.genre_name;
		}
	}
	// 駐車場状態
	public void setParkingAvailability(String parking_availability) {
		this.parking_availability = parking_availability;
	}
	public String getParkingAvailability() {
		return this.parking_availability;
	}
	// 駐車場状態
	public void setParkingAvailabilityCode(String parking_availability_code) {
		this.parking_availability_code = parking_availability_code;
	}
	public String getParkingAvailabilityCode() {
		return this.parking_availability_code;
	}
	// ズーム
	public void setZoom(int zoom) {
		this.zoom = zoom;
	}
	public int getZoom() {
		return this.zoom;
	}
	// 駅ID
	public void setStationId(String station_id) {
		this.station_id = station_id;
	}
	public String getStationId() {
		return this.station_id;
	}
	// フロアID
	public void setFloorId(String floor_id) {
		this.floor_id = floor_id;
	}
	public String getFloorId() {
		return this.floor_id;
	}
	// ユーロールURL
	public void setYurl(String yurl) {
		this.yurl = yurl;
	}
	public String getYurl() {
		return this.yurl;
	}
	// 再検索フラグ
	public void setReSearchFlag(boolean research_flag) {
		this.research_flag = research_flag;
	}
	public boolean getReSearchFlag() {
		return this.research_flag;
	}
	// 営業時間
	public void addBizHours(BizHours biz_hours) {
		if(this.biz_hours == null){
			this.biz_hours = new ArrayList<BizHours>();
		}
		this.biz_hours.add(biz_hours);
	}
	public ArrayList<BizHours> getBizHours() {
		return this.biz_hours;
	}
	// 営業フラグ
	public int getBizHoursFlg() {
		// 営業時間 （フラグ立て用）
		int openFlg = BIZFLG_UNKNOWN;
		// The comparison calendar starts from year 0, month 0 and day 0 with the time zeroed, then
		// takes the weekday, hour and minute from the current time. Stored start and end calendars
		// must be built on the same base for the comparisons below to mean anything.
		Calendar cal_load_time = Calendar.getInstance();
		cal_load_time.set(0, 0, 0, 0, 0, 0);
		cal_load_time.set(Calendar.DAY_OF_WEEK, Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
		cal_load_time.set(Calendar.HOUR_OF_DAY, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		cal_load_time.set(Calendar.MINUTE, Calendar.getInstance().get(Calendar.MINUTE));
		ArrayList<BizHours> bizHoursList = this.getBizHours();
		// A time exactly equal to a start or an end fails the strict after and before tests and so
		// counts as closed; the loop stops at the first range that contains it.
		if((bizHoursList != null) && (bizHoursList.size() > 0)){
			for( int bh=0; bh<bizHoursList.size(); bh++ ){
				BizHours bizTmp = bizHoursList.get(bh);
				Calendar cal_biz_start = bizTmp.getStartCalendar();
				Calendar cal_biz_end = bizTmp.getEndCalendar();
				if((cal_load_time.after(cal_biz_start)) && (cal_load_time.before(cal_biz_end))){
					openFlg = BIZFLG_OPEN;
					break;
				}
			}
			if(openFlg == BIZFLG_UNKNOWN){
				openFlg = BIZFLG_CLOSE;
			}
		}
		return openFlg;
	}
	public void setSortIndex(int index) {
		this.sortindex = index;
	}
	public int getSortIndex() {
		return sortindex;
	}
	@Override
	public boolean equals(Object obj){
		// Two instances are equal when name, address, id, gid and uid each match, with null
		// matching only null; coordinates, genre and every other field are ignored. A
		// same-reference comparison keeps the initial true.
		boolean res = true;
		if(this == obj){
		}else if(obj == null){
			res = false;
		}else if(getClass() != obj.getClass()){
			res = false;
		}else{
			LocalFinderSearchData tmp = (LocalFinderSearchData)obj;
			if(this.name == null){
				if(tmp.getName() != null){
					res = false;
				}
			}else if(!name.equals(tmp.getName())){
				res = false;
			}
			if (this.address == null){
				if (tmp.getAddress() != null){
					res = false;
				}
			}else if (!address.equals(tmp.getAddress())){
				res = false;
			}
			if (this.id == null){
				if (tmp.getId() != null){
					res = false;
				}
			}else if (!id.equals(tmp.getId())){
				res = false;
			}
			if (this.gid == null){
				if (tmp.getGid() != null){
					res = false;
				}
			}else if (!gid.equals(tmp.getGid())){
				res = false;
			}
			if (this.uid == null){
				if (tmp.getUid() != null){
					res = false;
				}
			}else if (!uid.equals(tmp.getUid())){
				res = false;
			}
		}
		return res;
	}
	@Override
	public int hashCode(){
		// Hashes the same five fields that equals compares, so equal instances give equal hashes;
		// changing one of them while the object is a key in a HashSet or HashMap strands the
		// entry.
		return Objects.hash(this.name, this.address, this.id, this.gid, this.uid);
	}
	// キープID
	public void setKeepId(String keepId) {
		this.keepId = keepId;
	}
	public String getKeepId() {
		return this.keepId;
	}
	// 予約データ
	public void setReservation(ReservationData data) {
		this.reservation = data;
	}
	public ReservationData getReservation() {
		return this.reservation;
	}
	//クチコミ評価設定
	public void setLocoRating(double locorating) {
		this.locorating = locorating;
	}
	//クチコミ評価
	public double getLocoRatingDouble() {
		// 紅葉(8)は0.0
		if((GENREFLG_EVENT_KOUYOU == getGenreFlg())){
			return 0.0f;
		}else{
			return this.locorating;
		}
	}
	//クチコミ評価
	public String getLocoRatingString() {
		String res = "";
		// Exactly zero and GENREFLG_EVENT_KOUYOU spots print "0.0"; otherwise the value is rounded
		// half-up to one decimal, so 4.25 gives "4.3" and 3.04 gives "3.0".
		if (this.locorating == 0.0f) {
			res = "0.0";
		}else if(GENREFLG_EVENT_KOUYOU == getGenreFlg()){
			// 紅葉(8)は0.0
			res = "0.0";
		}else{
			DecimalFormat df = new DecimalFormat("0.0");	// 小数点第一位までで四捨五入
			df.setRoundingMode(RoundingMode.HALF_UP);
			res = df.format(this.locorating);
		}
		return res;
	}
	//クチコミ件数設定
	public void setLocoReviewCount(int reviewcount) {
		this.reviewcount = reviewcount;
	}
	//クチコミ件数
	public int getLocoReviewCount() {
		return this.reviewcount;
	}
	// ガイドマップID
	public void setGuideMapId(String guidemap_id) {
		this.guidemap_id = guidemap_id;
	}
	public String getGuideMapId() {
		return guidemap_id;
	}
	// ガイドマップアイコン取得URL
	public void setGuideMapIconImage(String guidemap_iconimage) {
		this.guidemap_iconimage = guidemap_iconimage;
	}
	public String getGuideMapIconImage() {
		return this.guidemap_iconimage;
	}
	// ピンの種類（ガイドマップ）
	public int getGuideMapType(){
		int res;
		// No guide map when the ID is null, empty or the literal text "null"; otherwise an ID
		// starting with "3" is a floor map, so "3012" gives FLOOR while "2012" falls through to
		// the cassette check.
		if((this.getGuideMapId() == null) || (this.getGuideMapId().length() <= 0) || (this.getGuideMapId().equals("null"))){
			res = GUIDEMAP_TYPE_NO;
		}else{
			if(this.getGuideMapId().startsWith(String.valueOf(GUIDEMAP_TYPE_FLOOR))){
				res = GUIDEMAP_TYPE_FLOOR;
			}else{
				// This is the same cassette ID that getGenreFlg maps to GENREFLG_EVENT_SKI; any
				// other non-floor ID gives OTHER.
				if((this.getChildrenListCassetteId() != null) && (this.getChildrenListCassetteId().contains("f5b28752049f754b1a538903ef56cac0"))){
					res = GUIDEMAP_TYPE_EVENT;
				}else{
					res = GUIDEMAP_TYPE_OTHER;
				}
			}
		}
		return res;
	}
	public void setMapShortDescription(String mapshort_description) {
		this.mapshort_description = mapshort_description;
	}
	public String getMapShortDescription(){
		return this.mapshort_description;
	}
	// 【TOP】の顔文字の色フラグ
	public void setMapShortDescriptionFlag(int mapshort_description_flag) {
		this.mapshort_description_flag = mapshort_description_flag;
	}
	public int getMapShortDescriptionFlag(){
		return this.mapshort_description_flag;
	}
	// MapSpecialカテゴリ
	public void setMapSpecialCategoryMapSpecialCategory(String mapspecial_category) {
		this.mapspecial_category = mapspecial_category;
	}
	public String getMapSpecialCategory() {
		return mapspecial_category;
	}
	// 開花情報
	public void setFloweringInformation(String flowering_information) {
		this.flowering_information = flowering_information; 		
	}
	public String getFloweringInformation() {
		return flowering_information;
	}
	// 紅葉情報
	public void setRedleavesInformation(String redleaves_information) {
		this.redleaves_information = redleaves_information;
	}
	public String getRedleavesInformation() {
		return redleaves_information;
	}
	// ゲレンデ状況
	public void setSlopeCondition(String slope_condition) {
		this.slope_condition = slope_condition;
	}
	public String getSlopeCondition() {
		return slope_condition;
	}
	// 子供カセットIDリスト
	public void addChildrenListCassetteId(String childrenlist_cassette_id) {
		if(this.childrenlist_cassette_id == null){
			this.childrenlist_cassette_id = new ArrayList<String>();
		}
		this.childrenlist_cassette_id.add(childrenlist_cassette_id);
	}
	public ArrayList<String> getChildrenListCassetteId() {
		return this.childrenlist_cassette_id;
	}
	// パノラマID
	public void setPanoramaMapId(String panoramaMapId) {
		this.panoramaMapId = panoramaMapId;
	}
	public String getPanoramaMapId() {
		return panoramaMapId;
	}
	public String getReservationSmartPhoneUrl1() {
		return reservationSmartPhoneUrl1;
	}
	public void setReservationSmartPhoneUrl1(String reservationSmartPhoneUrl1) {
		this.reservationSmartPhoneUrl1 = reservationSmartPhoneUrl1;
	}

	// 総距離時間
	public String getTotalTime() {
		return totaltime;
	}
	public void setTotaltime(String totaltime) {
		this.totaltime = totaltime;
	}
	public int getRouteSelect() {
		return routeSelect;
	}
	public void setRouteSelect(int routeSelect) {
		this.routeSelect = routeSelect;
	}

	// スポット画像リスト
	public void setLeadImage(String lead_image) {
		this.lead_image = lead_image;
	}
	public String getLeadImage() {
		return lead_image;
	}

	// 渋滞インデックスの状態
	public void setCongestionIndex(int res) {
		this.congestion_index = res;
	}
	public int getCongestionIndex() {
		return congestion_index;
	}
		
	// ZENRINインドアID
	public String getZenrinindoorid() {
		return zenrin_indoorid;
	}
	public void setZenrinindoorid(String str) {
		this.zenrin_indoorid = str;
	}
	// ZENRINインドア名称
	public String getZenrinindoorname() {
		return zenrin_indoorname;
	}
	public void setZenrinindoorname(String str) {
		this.zenrin_indoorname = str;
	}
	// ZENRINフロアID
	public String getZenrinfloorid() {
		return zenrin_floorid;
	}
	public void setZenrinfloorid(String str) {
		this.zenrin_floorid = str;
	}
	// ZENRINフロア名称
	public String getZenrinfloorname() {
		return zenrin_floorname;
	}
	public void setZenrinfloorname(String str) {
		this.zenrin_floorname = str;
	}

	/**
	 * シリアライズ時に、LatLngも保存されように
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
	      
	    // If getLatLng was never called, latLng is null and lat_ and lon_ keep their earlier
	    // values, which are 0.0 on a fresh instance.
	    if(latLng != null){
	    	lat_ = latLng.latitude;
	    	lon_ = latLng.longitude;
	    }
	    
	    out.defaultWriteObject();
	}

	/**
	 * デシリアライズ時に、LatLngも復帰
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		
		// Restores every non-transient field, lat_ and lon_ included, and then always rebuilds
		// latLng, so a deserialized instance never starts with a null coordinate object.
		in.defaultReadObject();

		latLng = new LatLng(lat_, lon_);
	}
	/**
	 * Plain double copies of the transient coordinate object, written by default serialization;
	 * they are assigned only in writeObject and read only in readObject.
	 */
	private double lat_ = 0.0f;
	private double lon_ = 0.0f;
}
