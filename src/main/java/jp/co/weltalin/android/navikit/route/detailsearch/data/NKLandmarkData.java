/*
 * Holds one landmark on a route, filled from the navigation response by one of two factory methods
 * and kept serializable with a custom write and read of its coordinate. createInstance copies
 * every field. createInstanceForSplitRoute blanks all name text and forces type to 0. Both
 * factories compute iaSupport once, from the indoor map list they receive. The coordinate lives in
 * latLng, but serialization stores it through the landmarkLat and landmarkLon doubles. writeObject
 * fills those doubles from latLng, and readObject rebuilds latLng from them.
 */
package jp.co.weltalin.android.navikit.route.detailsearch.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

import jp.co.weltalin.android.navikit.core.NKLatLng;
import jp.co.weltalin.android.navikit.core.NavigationUtils;
import jp.co.weltalin.android.navikit.proto.TotalNaviResponse;
import jp.co.weltalin.android.navikit.route.matching.data.NKIndoorData;

public class NKLandmarkData implements Serializable {
    /**
     * Explicit ID so the serialized form stays readable while the field set, including landmarkLat
     * and landmarkLon, is unchanged.
     */
    private static final long serialVersionUID = -6336759484234098934L;

    private String id;                 // ランドマークID
    private String name;               // ランドマーク名
    private String shortName;          // ランドマーク名(短縮名)
    private String entranceName;       // 出入り口名
    private int code;                  // ランドマークコード
    private int indoorId;              // 屋内マップ連携のID
    private int indoorAttribute;       // 屋内マップ属性
    private int type;                  // タイプ
    private int partType;              // 分割タイプ
    /**
     * These two doubles are not updated by setLatLng; they are only synced from latLng inside
     * writeObject, so between serializations they can disagree with getLatLng.
     */
    private double landmarkLat = 0.0d; // ランドマークの緯度
    private double landmarkLon = 0.0d; // ランドマークの経度
    private NKLatLng latLng;           // ランドマークの座標
    private double passTime = 0.0d;    // 到着時刻
    private double passDistance = 0.0d;// 出発地からの距離
    /**
     * Neither factory sets this, so it stays 0 unless setCongestionLevel is called.
     */
    private int congestionLevel = 0;  //公共交通機関の混雑状況
    /**
     * -999 is the sentinel that isIndoor tests; any other value, including 0, makes the landmark
     * count as indoor.
     */
    private int indoorIdFloorLevel = -999; // 屋内時のフロアレベル

    /**
     * These public fields are written directly by the factories rather than through setters; the
     * attribute value drives both isEntryOrExitGate and isTicketGate.
     */
    public long represent_areapoint_id;
    public String represent_areapoint_name;
    public String represent_areapoint_subname1;
    public String represent_areapoint_subname2;
    public int represent_areapoint_attribute; //1がゲート

    /**
     * Has no setter, so it only becomes true when a factory computes it from the indoor map list.
     */
    private boolean iaSupport = false;

    public NKLandmarkData() {
        this.id = "";
        this.name = "";
        this.shortName = "";
        this.entranceName = "";
        this.code = 0;
        this.indoorId = 0;
        this.indoorAttribute = 0;
        this.type = 0;
        this.partType = 0;
        this.landmarkLat = 0.0d;
        this.landmarkLon = 0.0d;
        this.passTime = 0.0d;
        this.passDistance = 0.0d;
        this.congestionLevel = 0;
        this.indoorIdFloorLevel = -999;
        this.iaSupport = false;
    }

    public static NKLandmarkData createInstance(TotalNaviResponse.Result.Landmark landmark, List<NKIndoorData> indoorMapList) {
        NKLandmarkData data = new NKLandmarkData();
        data.setId(landmark.getId());
        data.setName(landmark.getName());
        data.setShortName(landmark.getShortName());
        data.setEntranceName(landmark.getEntranceName());
        data.setCode(landmark.getCode());
        data.setIndoorId(landmark.getIndoorId());
        data.setIndoorAttribute(landmark.getIndoorAttr());
        data.setType(landmark.getType());
        data.setPartType(landmark.getPartType());
        data.setPassTime(landmark.getPasstime());
        data.setPassDistance(landmark.getPassdistance());
        TotalNaviResponse.Result.Coordinate coordinate = landmark.getCoordinate();
        data.setLatLng(new NKLatLng(coordinate.getLat(), coordinate.getLon()));
        data.setIndoorIdFloorLevel(landmark.getIndoorIdFloorLevel());
        data.represent_areapoint_id = landmark.getRepresentAreapointId();
        data.represent_areapoint_name = landmark.getRepresentAreapointName();
        data.represent_areapoint_subname1 = landmark.getRepresentAreapointSubname1();
        data.represent_areapoint_subname2 = landmark.getRepresentAreapointSubname2();
        data.represent_areapoint_attribute = landmark.getRepresentAreapointAttribute();
        // The landmark's indoor ID and floor level are checked against the supplied indoor map
        // list through NavigationUtils.containsFloor.
        data.iaSupport = (NavigationUtils.containsFloor(indoorMapList, landmark.getIndoorId(), landmark.getIndoorIdFloorLevel()));
        return data;
    }

    //分割ルート用（名称要素を除く）
    public static NKLandmarkData createInstanceForSplitRoute(TotalNaviResponse.Result.Landmark landmark, List<NKIndoorData> indoorMapList) {
        // Differs from createInstance only in its blank values. Name, shortName, entranceName and
        // the three area-point names become "", and type becomes 0. For example, a split-route
        // landmark whose response type is 0x100 still reports isEntryOrExitGate as false unless
        // its area-point attribute is 1.
        NKLandmarkData data = new NKLandmarkData();
        data.setId(landmark.getId());
        data.setName("");
        data.setShortName("");
        data.setEntranceName("");
        data.setCode(landmark.getCode());
        data.setIndoorId(landmark.getIndoorId());
        data.setIndoorAttribute(landmark.getIndoorAttr());
        data.setType(0);
        data.setPartType(landmark.getPartType());
        data.setPassTime(landmark.getPasstime());
        data.setPassDistance(landmark.getPassdistance());
        TotalNaviResponse.Result.Coordinate coordinate = landmark.getCoordinate();
        data.setLatLng(new NKLatLng(coordinate.getLat(), coordinate.getLon()));
        data.setIndoorIdFloorLevel(landmark.getIndoorIdFloorLevel());
        data.represent_areapoint_id = landmark.getRepresentAreapointId();
        data.represent_areapoint_name = "";
        data.represent_areapoint_subname1 = "";
        data.represent_areapoint_subname2 = "";
        data.represent_areapoint_attribute = landmark.getRepresentAreapointAttribute();
        data.iaSupport = (NavigationUtils.containsFloor(indoorMapList, landmark.getIndoorId(), landmark.getIndoorIdFloorLevel()));
        return data;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // This runs after the default read and replaces whatever latLng was read with a point
        // built from the stored doubles. A landmark written with a null latLng therefore comes
        // back with a non-null point at the stored values, which is 0.0, 0.0 if nothing set them.
        this.latLng = new NKLatLng(this.landmarkLat, this.landmarkLon);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // When latLng is null the doubles are written unchanged, so they keep their constructor
        // zeros or an earlier synced value.
        if(latLng != null){
            this.landmarkLat = this.latLng.latitude;
            this.landmarkLon = this.latLng.longitude;
        }
        out.defaultWriteObject();
    }

    /**
     * ランドマークコードを取得
     */
    public int getCode() {
        return code;
    }

    /**
     * ランドマークの混雑度を取得
     */
    public int getCongestionLevel() { return congestionLevel; }

    /**
     * ランドマークの出入り口名を取得
     */
    public String getEntranceName() {
        return entranceName;
    }

    /**
     * ランドマークIDを取得
     */
    public String getId() {
        return id;
    }

    /**
     * ランドマークの屋内マップ属性を取得
     */
    public int getIndoorAttribute() {
        return indoorAttribute;
    }

    /**
     * ランドマークの屋内マップIDを取得
     */
    public int getIndoorId() {
        return indoorId;
    }

    /**
     * ランドマークのフロア情報を取得
     * -999の場合、屋内ではない
     */
    public int getIndoorIdFloorLevel() { return indoorIdFloorLevel; }

    public NKLatLng getLatLng() {
        return latLng;
    }

    /**
     * ランドマーク名を取得
     */
    public String getName() {
        return name;
    }

    /**
     * ランドマークの分割タイプを取得
     */
    public int getPartType() {
        return partType;
    }

    /**
     * 出発地からの距離を取得
     */
    public double getPassDistance() {
        return passDistance;
    }

    /**
     * 到着時刻を取得
     */
    public double getPassTime() {
        return passTime;
    }

    /**
     * ランドマークの短縮名を取得
     */
    public String getShortName() {
        return shortName;
    }

    /**
     * ランドマークタイプを取得
     */
    public int getType() {
        return type;
    }

    //region 追加メンバ
    public int getGuideLevel() {
        return 0;
    }
    public void setCode(int code) {
        this.code = code;
    }

    public void setCongestionLevel(int congestionLevel) {
        this.congestionLevel = congestionLevel;
    }

    public void setEntranceName(String entranceName) {
        this.entranceName = entranceName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndoorAttribute(int indoorAttribute) {
        this.indoorAttribute = indoorAttribute;
    }

    public void setIndoorId(int indoorId) {
        this.indoorId = indoorId;
    }

    public void setIndoorIdFloorLevel(int indoorIdFloorLevel) { this.indoorIdFloorLevel = indoorIdFloorLevel; }

    public void setLatLng(NKLatLng latLng) {
        this.latLng = latLng;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPartType(int partType) {
        this.partType = partType;
    }

    public void setPassDistance(double passDistance) {
        this.passDistance = passDistance;
    }

    public void setPassTime(double passTime) {
        this.passTime = passTime;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 出入口か否かを判定
     */

    public boolean isEntryOrExitGate() {
        // An area-point attribute of 1 takes priority; otherwise the type alone decides. For
        // example, attribute 10 with type 0x100 gives true, and attribute 10 with type 0 gives
        // false.
        if (represent_areapoint_attribute == 1) return true;

        return (type == 0x100);
    }

    public boolean isIASupport() {
        return iaSupport;
    }

    /**
     * 屋内か否かを判定
     */
    public boolean isIndoor() {
        // Only the exact value -999 means outdoors; a freshly constructed object starts at -999
        // and so is not indoor.
        return (indoorIdFloorLevel != -999);
    }

    public boolean isTicketGate() {
        // Only the exact values 10, 100 and 110 count; attribute 1, which makes isEntryOrExitGate
        // true, gives false here.
        return (represent_areapoint_attribute == 10 || represent_areapoint_attribute == 100 || represent_areapoint_attribute == 110 );
    }
    //endregion
}
