/*
 * Holds the descriptive data for one location as plain strings: building, country, weather, map
 * code, coordinate and road fields, each set and read on its own. Nearby stations build up through
 * setStation and come back from getStations as a fresh list that leaves out any station whose name
 * matches the exclusion name. getTitle picks a display title from the building name, road name,
 * country and address. getLatLng turns the comma-separated position coordinate into a LatLng.
 */
package jp.co.weltalin.android.apps.mic.maps.data;

import java.io.Serializable;
import java.util.ArrayList;

import jp.co.weltalin.android.app.carnavi.map.LatLng;

public class LocationinfoData extends LocationBase implements Serializable {

    private static final long serialVersionUID = 1L;


    private String m_address; 
    private String m_bid; // 建物ID
    private String m_bname;// 建物名
    private String m_bcnt; // 号室など
    private String m_bcoord; //緯度経度
    private String m_cname; // 国名
    private String m_ccode; // 国番号
    private String m_weather;
    private String m_temperature;
    private String m_weatherTime;
    private String m_weatherIcon;
    private String m_mapcode; // G地図コード
    /**
     * Held as text with longitude first and latitude second; getLatLng depends on this order.
     */
    private String m_coord;   // G地図座標（経度,緯度,...）
    private String m_roadName; // 道路名

    /**
     * Stays null until the first setStation call; after n calls it holds exactly n entries, in
     * call order.
     */
    private StationData m_stations[];
    
    // 緯度経度の駅情報に除外する駅名
    private String m_removeStationName = null;
    
    // イラストマップ表示フラグ
    private boolean m_illustmapflg = false;
    
    public boolean hasError = false;
    
    public LocationinfoData() {
        
    }

    /**
     * 住所を設定します.
     * 
     * @param address
     *            住所
     */
    public void setAddress( String address){
        m_address = address;
    }

    
    /**
     * 住所情報を返します.
     * 
     * @return 住所
     */
    public String getAddress(){
        return m_address;
    }
    
    /**
     * @param bid 建物IDを設定します.
     */
    public void setBid(String bid){
        m_bid = bid;
    }
    
    /**
     * @return 建物IDを返します.
     */
    public String getBid(){
        return m_bid;
    }
    
    /**
     * @param buildingName 建物名を設定します.
     */
    public void setBuildingName(String buildingName){
        m_bname = buildingName;
    }
    
    /**
     * @return 建物名を返します.
     */
    public String getBuildingName(){
        return m_bname;
    }
    
    
    /**
     * 号室などの情報を設定します.
     * 
     * @param in 号室などの情報
     */
    public void setInnerCount(String in){
        m_bcnt = in;
    }

    /**
     * @return 号室などの情報を返します.
     */
    public String getInnerCount(){
        return m_bcnt;
    }
    
    /**
     * @param bcoord 建物の緯度経度を設定します.
     */
    public void setBuildingCoord(String bcoord){
        m_bcoord = bcoord;
    }
    
    /**
     * @return 建物の緯度経度を返します.
     */
    public String getBuildingCoord(){
        return m_bcoord;
    }
    
    /**
     * @param countryName 国名を設定します.
     */
    public void setCountryName(String countryName){
        m_cname = countryName;
    }
    
    /**
     * @return 国名
     */
    public String getCountryName(){
        return m_cname;
    }
    
    /**
     * @param ccode 国番号を設定します.
     */
    public void setCountryCode(String ccode){
        m_ccode = ccode;
    }
    
    /**
     * @return 国番号を返します.
     */
    public String getCountryCode(){
        return m_ccode;
    }
    
    /**
     * @param weather 天気情報を設定します.
     */
    public void setWeather(String weather){
        m_weather = weather;
    }
    
    /**
     * @return 天気情報を返します.
     */
    public String getWeather(){
        return m_weather;
    }
    /**
     * 
     * @param temperature 気温情報
     */
    public void setTemp(String temperature) {
        this.m_temperature = temperature;
    }
    /**
     * 
     * @return 気温情報
     */
    public String getTemp() {
        return this.m_temperature;
    }
    
    public void setWeatherTime(String weatherTime) {
        this.m_weatherTime = weatherTime;
    }
    
    public String getWeatherTime() {
        return this.m_weatherTime;
    }
    
    public void setWeatherIcon(String weatherIcon) {
        this.m_weatherIcon = weatherIcon;
    }
    
    public String getWeatherIcon() {
        return this.m_weatherIcon;
    }
    
    public void setRoadName(String roadName) {
        m_roadName = roadName;
    }
    
    public String getRoadName() {
        return m_roadName;
    }
    
    /**
     * 駅情報を設定します.
     * 
     * @param station 駅情報
     */
    public void setStation( StationData station){
        
        // Each call allocates a new array one slot longer and copies the old entries, so adding n
        // stations costs n(n-1)/2 copies in total; e.g. the third call copies two entries into a
        // length-3 array.
        if( m_stations == null ){
            m_stations = new StationData[1];
        } 
        else{
            StationData stations[] = new StationData[m_stations.length+1];

            for( int i=0; i<m_stations.length; i++ ){
                stations[i] = m_stations[i];
            }
            m_stations = null;
            m_stations = stations;
        }

        // The new station always goes into the last slot, after all earlier ones, and a null
        // argument is stored as it is.
        m_stations[m_stations.length - 1] = station;
        
    }
    
    /**
     * 駅情報を返します（除外する駅名の駅を除く）.
     * 
     * @return 駅情報
     */
    public ArrayList<StationData> getStations(){
        // A new list is built on every call, so changing it does not touch the stored array; with
        // no stations the list is empty, not null.
        ArrayList<StationData> ret = new ArrayList<StationData>();
        
        if( m_stations != null ){
            for( int i=0; i<m_stations.length; i++ ){
                // The exclusion applies only when a name is set, and is tested with equals against
                // each station's name, so every station with that exact name is dropped.
                if( m_removeStationName != null && m_stations[i].getName().equals(m_removeStationName) ){
                    // 何もしない
                }
                else{
                    ret.add(m_stations[i]);
                }
            }
        }
        
        return ret;
    }
    
    /**
     * @param mapcode G地図コードを設定します.
     */
    public void setMapCode( String mapcode ){
        m_mapcode = mapcode;
    }

    /**
     * @return G地図コードを返します.
     */
    public String getMapCode(){
        return m_mapcode;
    }
    
    /**
     * @param coord G地図座標を設定します.
     */
    public void setPositionCoord( String coord ){
        m_coord = coord;
    }

    /**
     * @return G地図座標を返します.
     */
    public String getPositionCoord(){
        return m_coord;
    }

    /**
     * タイトルを返します。
     * タイトルは以下の順で着目します
     * 
     * [着目順]
     * 1.建物名 2.道路名 3.詳細住所または国名(日本以外の場合)
     * 
     * 何も選択されなかった場合、詳細住所を選択します。
     * 
     * @return  画面に提示するタイトル
     */
    public String getTitle(){
                        
        String addr   = getAddress();
        String road   = getRoadName();
        String bname  = getBuildingName();
        String cname  = getCountryName();
        
        String title = null;
        
        // 建物名 -> 道路名 -> 国名(非日本の場合) -> 詳細住所 の優先順で選択
        
        if( bname != null && !bname.equals("") ){
            // A non-empty building name wins even if the road and address are also set; e.g.
            // building "A" with road "B" gives "A".
            title = bname;
        }
        else if( road != null && !road.equals("")){
            title = road;
        }
        else if( cname != null && !"JP".equalsIgnoreCase(getCountryCode()) ){
            // 国名がある場合は、詳細住所、なければ国名を採用
            title = addr;           
            // Reached only when the building and road names are null or empty, a country name is
            // present and the country code is not JP, compared ignoring case, so a null code also
            // lands here; e.g. an empty address with country "France" gives "France".
            if( addr == null || addr.equals("") ){
                title = cname;
            }
        }
        else{
            // すべてがNGだったら
            title = addr;
        }
        
        // The result can be null or empty: with code JP and no building or road name, the address
        // is returned whatever its value.
        return title;
    }
    
    public LatLng getLatLng() {
    	// Expects at least two comma-separated numbers, longitude then latitude; e.g. "139.7,35.6"
    	// gives latitude 35.6 and longitude 139.7, and extra parts are ignored. A null coordinate,
    	// a single part or non-numeric text throws here.
    	String []temp = getPositionCoord().split(",");
    	double lat = Double.valueOf(temp[1]);
    	double lon = Double.valueOf(temp[0]);
    	LatLng latlon = new LatLng(lat,lon);
    	return latlon;
    }
    
    /**
     * イラストマップ表示フラグ
     * 
     * @param flg
     */
    public void setIllustMapFlg(boolean flg) {
        m_illustmapflg = flg;
    }
    public boolean getIllustMapFlg() {
        return m_illustmapflg;
    }
    

}
