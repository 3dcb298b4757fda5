/*
 * Holds the details of one point of interest returned by a search, such as location, contact data,
 * parking, hospital hours, reviews, indoor floor data, guide-map data and forecasts, so it can be
 * passed around and serialized as one object. A parser or caller fills it through the setters and
 * add methods, and screens read it back through the getters. Most values are stored as raw
 * strings, and the object converts only a few of them on demand: coordinates into a LatLng,
 * business-hour intervals into an open or closed flag, the rating into one-decimal text, and the
 * guide-map fields into one of the GUIDEMAP_TYPE constants. The list fields start empty or null
 * and grow one element per add call in call order.
 */
package jp.co.weltalin.android.apps.mic.maps.data;

import java.io.Serializable;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import jp.co.weltalin.android.app.carnavi.map.LatLng;

public class PoiInfoSearchData implements Serializable {
    /**
     * Deserialization checks this ID, and a stream written with a different value fails with
     * InvalidClassException, so it must stay fixed while stored or transferred instances have to
     * stay readable.
     */
    private static final long serialVersionUID = 6191098838014781080L;
    /**
     * Codes held in the type field; TYPE_NONE is that field's initial value, so an object whose
     * setType was never called reports it.
     */
    public static final String TYPE_NONE = "-99";
    public static final String TYPE_PLANE = "01";
    public static final String TYPE_STATION = "02";
    public static final String TYPE_HOSPITAL = "03";
    public static final String TYPE_PARK = "04";
    public static final String TYPE_GOURMET = "05";
    public static final String TYPE_EVENT = "06";
    public static final String TYPE_EVENT2 = "07";
    public static final String TYPE_OTHER = "-1";
    public static final String TYPE_FROM_GUIDE_MAP = "GUIDEMAP";

    /**
     * Results of getGuideMapTypeInt: NO when there is no usable guide-map ID, FLOOR for a floor
     * map, OTHER when an ID exists without an icon URL, and EVENT when both exist.
     */
    public static final int GUIDEMAP_TYPE_NO = 0;
    public static final int GUIDEMAP_TYPE_OTHER = 1;
    public static final int GUIDEMAP_TYPE_EVENT = 2;
    public static final int GUIDEMAP_TYPE_FLOOR = 3; // フロアマップ

    /**
     * Results of getBizHoursFlg: UNKNOWN when no business-hour intervals were added, CLOSE when
     * there are intervals but none contains the current time, and OPEN when one does.
     */
    public static final int BIZFLG_UNKNOWN = 0;
    public static final int BIZFLG_OPEN = 1;
    public static final int BIZFLG_CLOSE = 2;

    /**
     * setType stores any string, null included, without checking it against the TYPE constants.
     */
    private String type = TYPE_NONE;
    private String query;
    /**
     * Coordinates stay as text and are parsed only in getLatLng, so a malformed value is kept
     * silently here and shows up there as a null result.
     */
    private String lat;
    private String lon;
    private String name;
    private String yomi;
    private String Uid;
    private String url;
    private String tel;
    private String address;
    private String image;
    private String imagesmall;
    /**
     * This list and the other list fields except weather_list stay null until their first add
     * call, so their getters return null rather than an empty list before that. The getters hand
     * out the stored list itself, so changes made through it change this object.
     */
    private ArrayList<String> images;
    private ArrayList<PoiInfoImage> poiimages;
    private ArrayList<CassetteOwner> cassette_owners;
    private int t_point_flag;
    private String yurl;
    private ArrayList<NearestStation> nearest_station;
    private String category;
    private String business_holiday;
    private String business_hour;
    private String pcurl1;
    private String official_pcurl1;
    private String capacity;
    private String genre_code;
    private String genre_name;
    private String coupon_name;
    private String coupon_parent_pcurl;
    private String coupon_pcurl;
    /**
     * These flags keep the default 0 until a setter supplies another value; no range is enforced.
     */
    private int coupon_flag = 0;
    private int creditcard_flag = 0;
    private int parking_flag = 0;
    private String display_station_name;
    private String rail_sub_name;
    private String station_id;
    private ArrayList<StationExitInfo> station_exit_info;
    private String parking_availability;
    private String parking_availability_code;
    private String budget_remarks;
    private String open_hour_comment1;
    private String parking_price_comment1;
    private String parking_price_start_time1;
    private String parking_price_end_time1;
    private String parking_charge_time1;
    private String parking_charge_price1;
    private String parking_capacity;
    private String parking_limit_hight1;
    private String parking_limit_width1;
    private String parking_limit_length1;
    private String parking_limit_weight1;
    private ArrayList<ParkingPrice> parking_prices;
    private String nonconsultation_day;
    private String open_hour_am;
    private String open_hour_pm;
    private ArrayList<HospitalBusinessHour> hospital_business_hour;
    private ArrayList<String> hospital_business_hour_special;
    private String indoor_id;
    private String floor_id;
    private String zenrin_indoorid;
    private String zenrin_indoorname;
    private String zenrin_floorid;
    private String zenrin_floorname;
    private ReservationData reservation;
    /**
     * A rating of 0 makes getLocoRatingString return the fixed text "0.0" instead of formatting.
     */
    private double locorating = 0;
    private int reviewcount = 0;
    private ArrayList<Review> reviews;
    private String ReviewListPcUrl;
    private EventSeasonalTrip event_seasonaltrip;
    private String weather_url;
    private String description;
    /**
     * Unlike the other lists, this one is created with the object, so getWeatherList returns an
     * empty list rather than null when no forecast was added.
     */
    private ArrayList<EventForecast> weather_list = new ArrayList<EventForecast>();
    /**
     * The setter keeps the caller's Calendar reference, so later changes the caller makes to that
     * Calendar show through getCongestionIndexDatetime.
     */
    private Calendar congestion_index_datetime;
    private int congestion_index;
    private String panoramaMapId;
    private String styleId;
    private Video video;

    public String getPanoramaMapId() {
        return panoramaMapId;
    }

    public void setPanoramaMapId(final String panoramaMapId) {
        this.panoramaMapId = panoramaMapId;
    }

    public void setQuery(String str) {
        this.query = str;
    }
    public String getQuery() {
        return query;
    }

    public void setLat(String str) {
        this.lat = str;
    }
    public String getLat() {
        return lat;
    }

    public void setLon(String str) {
        this.lon = str;
    }
    public String getLon() {
        return lon;
    }

    /**
     * Returns null when either coordinate is missing or either string fails to parse, so callers
     * get a point only when both texts are valid decimal numbers.
     */
    public LatLng getLatLng() {
        LatLng latLng = null;
        try {
            if (lat != null && lon != null) {
                // For example lat "35.68" and lon "139.76" give a point; a lat of "35.6x" makes
                // Double.parseDouble throw NumberFormatException, which the catch below turns into
                // null.
                latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
            }
        } catch (Exception e) {
            latLng = null;
        }
        return latLng;
    }

    /**
     * Appends to biz_hours, creating the list on the first call; getBizHoursFlg checks the
     * intervals in the order they were added.
     */
    public void addBizHours(BizHours str) {
        if (biz_hours == null) {
            biz_hours = new ArrayList<BizHours>();
        }
        biz_hours.add(str);
    }
    public ArrayList<BizHours> getBizHours()
    {
        return biz_hours;
    }
    /**
     * Compares the current weekday and time against every stored interval and reports OPEN, CLOSE
     * or UNKNOWN.
     */
    public int getBizHoursFlg() {
        int bizflg = BIZFLG_UNKNOWN;

        Calendar now = Calendar.getInstance();
        // Clears year, month, day, hour, minute and second so that only the weekday, hour and
        // minute copied in below come from the present moment.
        now.set(0, 0, 0, 0, 0, 0);
        now.set(Calendar.DAY_OF_WEEK, Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        // Seconds stay zero, so a current time of 14:37:52 is compared as 14:37 on the current
        // weekday.
        now.set(Calendar.HOUR_OF_DAY, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        now.set(Calendar.MINUTE, Calendar.getInstance().get(Calendar.MINUTE));

        ArrayList<BizHours> bizhours = getBizHours();
        if (bizhours != null && bizhours.size() > 0) {
            BizHours bizhour = null;
            Calendar sCal = null;
            Calendar eCal = null;
            // Once at least one interval exists the answer defaults to CLOSE, which keeps "no
            // data" (UNKNOWN) apart from "known to be closed".
            bizflg = BIZFLG_CLOSE;
            for (int i = 0; i < bizhours.size(); i++) {
                bizhour = bizhours.get(i);
                sCal = bizhour.getStartCalendar();
                eCal = bizhour.getEndCalendar();
                // Both comparisons are strict, and the first containing interval wins. When the
                // start and end calendars share the reduced date built above, intervals
                // 09:00–12:00 and 13:00–18:00 with now at 14:37 give OPEN on the second interval,
                // while 12:30 matches neither and gives CLOSE.
                if (now.after(sCal) && now.before(eCal)) {
                    bizflg = BIZFLG_OPEN;
                    break;
                }
            }
        }
        return bizflg;
    }

    public void setName(String str) {
        this.name = str;
    }
    public String getName() {
        return name;
    }

    /**
     * Package-private and -1 until set; no other method here reads it.
     */
    int temporaryFromPresetFlg = -1;
    public int getTemporaryFromPresetFlg() {
        return temporaryFromPresetFlg;
    }
    public void setTemporaryFromPresetFlg(int temporaryFromPresetFlg) {
        this.temporaryFromPresetFlg = temporaryFromPresetFlg;
    }

    public void setYomi(String str) {
        this.yomi = str;
    }
    public String getYomi() {
        return yomi;
    }

    public void setUrl(String str) {
        this.url = str;
    }
    public String getUrl() {
        return url;
    }

    public void setTel(String str) {
        this.tel = str;
    }
    public String getTel() {
        return tel;
    }

    public void setAddress(String str) {
        this.address = str;
    }
    public String getAddress() {
        return address;
    }

    public void setType(String str) {
        this.type = str;
    }
    public String getType() {
        return type;
    }

    public void setImage(String str) {
        this.image = str;
    }
    public String getImage() {
        return image;
    }

    public void setImageSmall(String str) {
        this.imagesmall = str;
    }
    public String getImageSmall() {
        return imagesmall;
    }

    /**
     * Appends one image string, creating the list on the first call; the order of the calls is
     * kept.
     */
    public void addAryImage(String str) {
        if (images == null) {
            images = new ArrayList<String>();
        }
        images.add(str);
    }
    public ArrayList<String> getAryImage()
    {
        return images;
    }

    public void addPoiImages(PoiInfoImage poiimage) {
        if (poiimages == null) {
            poiimages = new ArrayList<PoiInfoImage>();
        }
        poiimages.add(poiimage);
    }
    public ArrayList<PoiInfoImage> getPoiImages()
    {
        return poiimages;
    }
    public void addCassetteOwners(CassetteOwner cassette_owner) {
        if (cassette_owners == null) {
            cassette_owners = new ArrayList<CassetteOwner>();
        }
        cassette_owners.add(cassette_owner);
    }
    public ArrayList<CassetteOwner> getCassetteOwners()
    {
        return cassette_owners;
    }

    public void setTPointFlag(int flag) {
        this.t_point_flag = flag;
    }
    public int getTPointFlag() {
        return t_point_flag;
    }

    public void setUid(String str) {
        this.Uid = str;
    }
    public String getUid() {
        return Uid;
    }

    public void setYurl(String str) {
        this.yurl = str;
    }
    public String getYurl() {
        return yurl;
    }

    public void addNearestStation(NearestStation str) {
        if (nearest_station == null) {
            nearest_station = new ArrayList<NearestStation>();
        }
        nearest_station.add(str);
    }
    public ArrayList<NearestStation> getNearestStation()
    {
        return nearest_station;
    }

    public void setCategory(String str) {
        this.category = str;
    }
    public String getCategory() {
        return category;
    }

    public void setBusinessHoliday(String str) {
        this.business_holiday = str;
    }
    public String getBusinessHoliday() {
        return business_holiday;
    }

    public void setBusinessHour(String str) {
        this.business_hour = str;
    }
    public String getBusinessHour() {
        return business_hour;
    }

    public void setPcUrl1(String str) {
        this.pcurl1 = str;
    }
    public String getPcUrl1() {
        return pcurl1;
    }

    public void setOfficialPcUrl1(String str) {
        this.official_pcurl1 = str;
    }
    public String getOfficialPcUrl1() {
        return official_pcurl1;
    }

    public void setCapacity(String str) {
        this.capacity = str;
    }
    public String getCapacity() {
        return capacity;
    }

    public void setGenreCode(String str) {
        this.genre_code = str;
    }
    public String getGenreCode() {
        return genre_code;
    }

    /**
     * Not a plain setter: a non-empty existing value is extended with a comma and the new text, so
     * calling it again never replaces the earlier names.
     */
    public void setGenreName(String str) {
        // For example setGenreName("ramen") then setGenreName("sushi") leaves "ramen,sushi"; a
        // null or empty current value is replaced outright.
        if (this.genre_name != null && !this.genre_name.equals("")) {
            this.genre_name += "," + str;
        } else {
            this.genre_name = str;
        }
    }
    public String getGenreName() {
        return genre_name;
    }

    public void setCouponName(String str) {
        this.coupon_name = str;
    }
    public String getCouponName() {
        return coupon_name;
    }

    public void setCouponParentPcUrl(String str) {
        this.coupon_parent_pcurl = str;
    }
    public String getCouponParentPcUrl() {
        return coupon_parent_pcurl;
    }

    public void setCouponPcUrl(String str) {
        this.coupon_pcurl = str;
    }
    public String getCouponPcUrl() {
        return coupon_pcurl;
    }

    public void setCouponFlag(int flag) {
        this.coupon_flag = flag;
    }
    public int getCouponFlag() {
        return coupon_flag;
    }

    public void setCreditcardFlag(int flag) {
        this.creditcard_flag = flag;
    }
    public int getCreditcardFlag() {
        return creditcard_flag;
    }

    public void setParkingFlag(int flag) {
        this.parking_flag = flag;
    }
    public int getParkingFlag() {
        return parking_flag;
    }

    public void setDisplayStationName(String str) {
        this.display_station_name = str;
    }
    public String getDisplayStationName() {
        return display_station_name;
    }

    public void setRailSubName(String str) {
        this.rail_sub_name = str;
    }
    public String getRailSubName() {
        return rail_sub_name;
    }

    public void setStationId(String str) {
        this.station_id = str;
    }
    public String getStationId() {
        return station_id;
    }

    /**
     * Exit entries are kept in the order they were added; the list is created on the first call.
     */
    public void addStationExitInfo(StationExitInfo stationexitinfo) {
        if (station_exit_info == null) {
            station_exit_info = new ArrayList<StationExitInfo>();
        }
        station_exit_info.add(stationexitinfo);
    }
    public ArrayList<StationExitInfo> getStationExitInfo()
    {
        return station_exit_info;
    }

    public void setParkingAvailability(String str) {
        this.parking_availability = str;
    }
    public String getParkingAvailability() {
        return parking_availability;
    }

    public void setParkingAvailabilityCode(String str) {
        this.parking_availability_code = str;
    }
    public String getParkingAvailabilityCode() {
        return parking_availability_code;
    }

    public void setBudgetRemarks(String str) {
        this.budget_remarks = str;
    }
    public String getBudgetRemarks() {
        return budget_remarks;
    }

    public void setOpenHourComment1(String str) {
        this.open_hour_comment1 = str;
    }
    public String getOpenHourComment1() {
        return open_hour_comment1;
    }

    public void setParkingPriceComment1(String str) {
        this.parking_price_comment1 = str;
    }
    public String getParkingPriceComment1() {
        return parking_price_comment1;
    }

    public void setParkingPriceStartTime1(String str) {
        this.parking_price_start_time1 = str;
    }
    public String getParkingPriceStartTime1() {
        return parking_price_start_time1;
    }

    public void setParkingPriceEndTime1(String str) {
        this.parking_price_end_time1 = str;
    }
    public String getParkingPriceEndTime1() {
        return parking_price_end_time1;
    }

    public void setParkingChargeTime1(String str) {
        this.parking_charge_time1 = str;
    }
    public String getParkingChargeTime1() {
        return parking_charge_time1;
    }

    public void setParkingChargePrice1(String str) {
        this.parking_charge_price1 = str;
    }
    public String getParkingChargePrice1() {
        return parking_charge_price1;
    }

    public void setParkingCapacity(String str) {
        this.parking_capacity = str;
    }
    public String getParkingCapacity() {
        return parking_capacity;
    }

    public void setParkingLimitHight1(String str) {
        this.parking_limit_hight1 = str;
    }
    public String getParkingLimitHight1() {
        return parking_limit_hight1;
    }

    public void setParkingLimitWidth1(String str) {
        this.parking_limit_width1 = str;
    }
    public String getParkingLimitWidht1() {
        return parking_limit_width1;
    }

    public void setParkingLimitLength1(String str) {
        this.parking_limit_length1 = str;
    }
    public String getParkingLimitLength1() {
        return parking_limit_length1;
    }

    public void setParkingLimitWeight1(String str) {
        this.parking_limit_weight1 = str;
    }
    public String getParkingLimitWeight1() {
        return parking_limit_weight1;
    }

    /**
     * Appends one price entry, creating the list on the first call; getParkingPrice returns null
     * until then.
     */
    public void addParkingPrice(ParkingPrice parkingPrice) {
        if (parking_prices == null) {
            parking_prices = new ArrayList<ParkingPrice>();
        }
        parking_prices.add(parkingPrice);
    }
    public ArrayList<ParkingPrice> getParkingPrice()
    {
        return parking_prices;
    }

    public void setNonconsultationDay(String str) {
        this.nonconsultation_day = str;
    }
    public String getNonconsultationDay() {
        return nonconsultation_day;
    }

    public void setOpenHourAm(String str) {
        this.open_hour_am = str;
    }
    public String getOpenHourAm() {
        return open_hour_am;
    }

    public void setOpenHourPm(String str) {
        this.open_hour_pm = str;
    }
    public String getOpenHourPm() {
        return open_hour_pm;
    }

    /**
     * Hospital hours are kept in the order of addition; the special-hours strings below follow the
     * same lazy-list rule.
     */
    public void addHospitalBusinessHour(HospitalBusinessHour str) {
        if (hospital_business_hour == null) {
            hospital_business_hour = new ArrayList<HospitalBusinessHour>();
        }
        hospital_business_hour.add(str);
    }
    public ArrayList<HospitalBusinessHour> getHospitalBusinessHour()
    {
        return hospital_business_hour;
    }

    public void addHospitalBusinessHourSpecial(String str) {
        if (hospital_business_hour_special == null) {
            hospital_business_hour_special = new ArrayList<String>();
        }
        hospital_business_hour_special.add(str);
    }
    public ArrayList<String> getHospitalBusinessHourSpecial()
    {
        return hospital_business_hour_special;
    }

    public void setIndoorId(String str) {
        this.indoor_id = str;
    }
    public String getIndoorId() {
        return indoor_id;
    }

    public void setFloorId(String str) {
        this.floor_id = str;
    }
    public String getFloorId() {
        return floor_id;
    }

    public String getZenrinindoorid() {
        return zenrin_indoorid;
    }
    public void setZenrinindoorid(String str) {
        this.zenrin_indoorid = str;
    }

    public String getZenrinindoorname() {
        return zenrin_indoorname;
    }
    public void setZenrinindoorname(String str) {
        this.zenrin_indoorname = str;
    }

    public String getZenrinfloorid() {
        return zenrin_floorid;
    }
    public void setZenrinfloorid(String str) {
        this.zenrin_floorid = str;
    }

    public String getZenrinfloorname() {
        return zenrin_floorname;
    }
    public void setZenrinfloorname(String str) {
        this.zenrin_floorname = str;
    }

    public void setReservation(ReservationData data) {
        this.reservation = data;
    }
    public ReservationData getReservation() {
        return reservation;
    }

    /*
     * Loco 口コミ情報セット
     */
    public void setLocoRating(double d) {
        this.locorating = d;
    }
    public double getLocoRatingDouble() {
        return locorating;
    }
    /**
     * Formats the rating with one decimal place, returning "0.0" directly when the rating is
     * exactly 0.
     */
    public String getLocoRatingString() {
        String val = "0.0";
        // Only nonzero ratings go through DecimalFormat, which uses the default locale's symbols,
        // so its decimal separator can differ from the "." in the fixed zero text.
        if (locorating != 0) {
            DecimalFormat df = new DecimalFormat("0.0");
            // HALF_UP rounds 4.25 to "4.3" and 4.24 to "4.2"; DecimalFormat's default HALF_EVEN
            // would turn 4.25 into "4.2".
            df.setRoundingMode(RoundingMode.HALF_UP);
            val = df.format(locorating);
        }
        return val;
    }

    public void setLocoReviewCount(int i) {
        this.reviewcount = i;
    }
    public int getLocoReviewCount() {
        return reviewcount;
    }

    public void setEventSeasonalTrip(EventSeasonalTrip str) {
        this.event_seasonaltrip = str;
    }
    public EventSeasonalTrip getEventSeasonalTrip() {
        return event_seasonaltrip;
    }

    public void setWeatherUrl(String str) {
        this.weather_url = str;
    }
    public String getWeatherUrl() {
        return weather_url;
    }

    /**
     * Forecasts are appended in call order to the list created with the object.
     */
    public void addWeatherList(EventForecast weatherList) {
        if (weather_list == null) {
            weather_list = new ArrayList<EventForecast>();
        }
        weather_list.add(weatherList);
    }
    public ArrayList<EventForecast> getWeatherList()
    {
        return weather_list;
    }

    public void setDescription(String str) {
        this.description = str;
    }
    public String getDescription() {
        return description;
    }

    /**
     * Total time is stored and returned as text without parsing or validation.
     */
    public String getTotalTime() {
        return totaltime;
    }
    public void setTotalTime(String str) {
        this.totaltime = str;
    }
    private String totaltime;

    public int getRouteSelect() {
        return routeSelect;
    }
    public void setRouteSelect(int i) {
        this.routeSelect = i;
    }
    private int routeSelect;

    /**
     * Declared here but used by addBizHours and getBizHours above; it starts null until the first
     * interval is added.
     */
    private ArrayList<BizHours> biz_hours;

    public void setGuideMapType(String str) {
        this.guidemap_type = str;
    }
    public String getGuideMapType() {
        return guidemap_type;
    }
    private String guidemap_type;

    public void setGuideMapId(String str) {
        this.guidemap_id = str;
    }
    public String getGuideMapId() {
        return guidemap_id;
    }
    private String guidemap_id;

    public void setGuideMapIconUrl(String str) {
        this.guidemap_iconurl = str;
    }
    public String getGuideMapIconUrl() {
        return guidemap_iconurl;
    }
    private String guidemap_iconurl;

    /**
     * Derives a GUIDEMAP_TYPE constant from the guide-map ID, type and icon URL strings, checking
     * the ID first.
     */
    public int getGuideMapTypeInt() {
        int guidemap_type = GUIDEMAP_TYPE_NO;
        // An ID that is null, empty or the literal text "null" counts as absent, so "null" yields
        // GUIDEMAP_TYPE_NO just like a missing ID.
        if (getGuideMapId() != null && getGuideMapId().length() > 0 && !getGuideMapId().equals("null")) {
            // equals is called on the stored type, so when an ID is present the type must be set;
            // only the exact lowercase text "floormap" selects FLOOR, even if an icon URL is also
            // present.
            if (getGuideMapType().equals("floormap")) {
                guidemap_type = GUIDEMAP_TYPE_FLOOR;
            } else if (getGuideMapIconUrl() == null || getGuideMapIconUrl().length() <= 0 || getGuideMapIconUrl().equals("null")) {
                guidemap_type = GUIDEMAP_TYPE_OTHER;
            } else {
                guidemap_type = GUIDEMAP_TYPE_EVENT;
            }
        }
        return guidemap_type;
    }

    /**
     * Appends one review, creating the list on the first call; getReviews returns null until then.
     */
    public void addReviews(Review reviews) {
        if (this.reviews == null) {
            this.reviews = new ArrayList<Review>();
        }
        this.reviews.add(reviews);
    }
    public ArrayList<Review> getReviews() {
        return reviews;
    }

    public String getReviewListPcUrl() {
        return ReviewListPcUrl;
    }
    public void setReviewListPcUrl(String reviewListPcUrl) {
        // The field name starts with a capital letter, so the assignment needs no "this." even
        // though the parameter name differs only in case.
        ReviewListPcUrl = reviewListPcUrl;
    }

    /**
     * Stored as given; no range check is applied and 0 is also the value before any call.
     */
    public void setCongestionIndex(int congestion_index) {
        this.congestion_index = congestion_index;
    }

    public int getCongestionIndex() {
        return congestion_index;
    }

    public void setCongestionIndexDatetime(Calendar congestion_index_datetime) {
        this.congestion_index_datetime = congestion_index_datetime;
    }

    public Calendar getCongestionIndexDatetime() {
        return congestion_index_datetime;
    }

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    /**
     * Returns the stored Video reference as it was set, or null if setVideo was never called.
     */
    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

}
