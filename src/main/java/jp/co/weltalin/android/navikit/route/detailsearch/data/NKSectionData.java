/*
 * Holds one section of a searched route as a Serializable record. It covers names and guide text,
 * road and tollway codes, transit times and tracks, stop stations, landmarks, prices, cross
 * symbols and coordinates. Coordinates arrive through setCoordinateList or the two makeParams
 * methods, and each of those clears the mapPointList cache that getMapPointList rebuilds by
 * projecting every point with GeoProjection. getRouteLinePattern combines the coordinate list,
 * trafficBit, roadType and coordinate_status to pick a drawing pattern. copy and clone move a
 * fixed set of fields between instances and share most reference values. resetGuideForCrossSymbol
 * installs the cross symbol list that getDistantGuideCrossSymbol later splits in place.
 */
package jp.co.weltalin.android.navikit.route.detailsearch.data;

import app.navigation.route.RouteTypeText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.navikit.core.NKDoublePoint;
import jp.co.weltalin.android.navikit.core.NKLatLng;
import jp.co.weltalin.android.navikit.core.GeoProjection;
import jp.co.weltalin.android.navikit.proto.TotalNaviResponse;

public class NKSectionData implements Serializable, Cloneable {
    private String name;
    private String guideString;
    private String optimizedGuideString = "";
    /**
     * Bitmask read by the isTrafficBit* methods and by canDrawRouteLine; several bits can be set
     * together, so more than one of those methods can return true for the same section.
     */
    private int trafficBit = 0;
    private String nextSectionGroupName = "";
    private String railName;
    private String destination;


    private List<NKRailCongestion> railCongestionList;
    private boolean isFirstSectionOfGroup = false;

    private static final long serialVersionUID = 1;

    private int traffic;
    private int preTraffic = -1;

    private int guideAttribute = 0;

    private int roadDirection = -1;
    private int roadDirectionOption = -1;
    private int roadType = -1;
    private String tollwayName = "";
    private int tollwayType = -1;
    private int tollwayFigureType = -1;
    private boolean hasPrice = false;

    /**
     * Starts at 999 until setFloorLevel is called; floorLevelNext below uses the same starting
     * value.
     */
    private int floorLevel = 999;

    //次のroadのfloorLevel
    private int floorLevelNext = 999;

    //フロア移動で階段、エレベーター、エスカレーターのいずれに分類されるtypeか
    private int updownType = -1;

    private int transportationType = -1;
    private long arrivalDatetime = 0l;
    /**
     * These public Date fields are separate from the arrivalDatetime and departureDatetime longs,
     * and no method here keeps each pair in step. getSecondsFromMatchPoint reads only
     * departureDate.
     */
    public Date arrivalDate = null;
    private String arrivalTrack = "";
    private long departureDatetime = 0l;
    public Date departureDate = null;
    private String departureTrack = "";
    private int trainNumber = 0;
    private String trainNumberStr = "";
    private NKLineService lineService;
    private double requiredTime = 0.0;
    private double remainedDistanceMeter = 0.0;
    private double remainedTimeMinute = 0.0;
    private double remainedDistanceMeterTonextSectionGroupName = 0.0;
    private double remainedTimeMinuteTonextSectionGroupName = 0.0;

    private boolean isLastSectionOfGroup = false;
    private boolean isWalkingToStationPoint = false;
    private boolean isStationToWalkingPoint = false;
    private boolean isStationToStationPoint = false;

    private String startStopStationName = "";
    private String goalStopStationName = "";
    private ArrayList<String> intermediateStopStationNames = new ArrayList<String>();

    private NKLandmarkData fromLandmark;
    private NKLandmarkData toLandmark;

    private boolean isTransitPoint = false;
    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative number, so this starting
     * value is greater than zero.
     */
    public float guideDirection = Float.MIN_VALUE;

    // マッチポイントからの距離
    public int distanceFromMatchPoint = 0;

    public float timeEstimation = 0;

    // クロスのみのセクションを追加したかどうか
    public boolean isAddCrossSymbolSection = false;

    public float educedDistance = 0;

    /**
     * The reference is final and never replaced; copy does not carry this list to another
     * instance.
     */
    public final List<NKStopStationData> stopStaitionList = new ArrayList<NKStopStationData>();

    // transit検索に必要な情報
    private int transitEdgeId = 0;
    /**
     * Starts non-null; addWalkPoints still recreates it if it is found null.
     */
    private ArrayList<NKSectionData> walkpoints = new ArrayList<>();

    private boolean isGoal = false;
    public boolean isAddGoal = false;

    //料金
    public int priceValue = 0;
    public int priceSectionPattern = 0;
    public NKPriceData expPrice = null;
    public int expPriceSectionPattern = 0;

    //到着時方向、乗車位置
    public String arrivalDirection = "NONE"; //到着方向
    public String ridingPositionText = "NONE"; //乗車位置


    // coordinate
    private int coordinate_status = 0;
    /**
     * makeParams* clear and refill this list object in place, while setCoordinateList swaps in the
     * caller's list. After setCoordinateList, a later makeParams call therefore empties and
     * refills the list the caller passed in.
     */
    private List<NKLatLng> coordinateList = new ArrayList<NKLatLng>();

    private NKLatLng fromTrackLatLng;

    // 座標変換済みの座標 表示用
    private List<NKDoublePoint> mapPointList = null;

    //shallowcopy対象外パラメータ
    /** 交通機関種別コード */
    private int transitType = 0;
    public boolean isGatePoint = false;
    public boolean isNoShapeTransfer = false;

    //セクションID
    private String sectionId = null;

    public float distance = 0f;

    /**
     * copy gives the destination a fresh empty map, so entries here are never carried over by copy
     * or clone.
     */
    public HashMap<String, Object> customParameters = new HashMap<>();

    public NKGuideExpression guideExpression = null;

    // セクションリスト内のインデックス
    public int sectionListIndex = -1;

    // 全体座標リスト内のインデックス
    public int totalLatLngsIndex = -1;

    private int viaPointIndex = 0;



    /**
     * Returns false for an empty coordinate list before looking at any codes; otherwise only
     * roadType -1 or 11 combined with either RouteTypeText check on trafficBit blocks drawing.
     */
    private boolean canDrawRouteLine() {
        if (coordinateList.size() == 0) {
            return false;
        }

        // Both RouteTypeText checks read trafficBit only; when neither passes, roadType is not
        // consulted and any non-empty section can be drawn.
        if (RouteTypeText.hasFlag0x200(trafficBit) || RouteTypeText.isTollFlagSet(trafficBit)) {
            // 道路種別が-1か11の場合は表示不可
            if (roadType == -1 || roadType == 11) {
                return false;
            }
        }

        return true;
    }
    

    private int nearSectionType = 0;

    public int getNearSectionType() {
        return this.nearSectionType;
    }

    public void setNearSectionType(final int nearSectionType) {
        this.nearSectionType = nearSectionType;
    }

    /**
     * Measures from the current wall clock, not from any match point, and returns 0 when
     * departureDate is null; a departure already past gives a negative count.
     */
    public int getSecondsFromMatchPoint() {
        if ( this.departureDate == null) {
            return 0;
        } else {
            final Date nowDate = new Date();
            // Integer division drops the remainder toward zero, e.g. a departure 90,999 ms ahead
            // gives 90 and one 999 ms in the past gives 0.
            return (int)((this.departureDate.getTime() - nowDate.getTime()) / 1000L);
        }
    }

    /**
     * Writes a fixed set of fields from srcSection into dstSection; any field not assigned here
     * keeps whatever dstSection already held. Most reference fields (Dates, landmarks, the
     * intermediate station list) are assigned directly, so both sections then point at the same
     * objects.
     */
    public static void copy(NKSectionData dstSection, NKSectionData srcSection) {
        dstSection.name = srcSection.name;
        dstSection.guideString = srcSection.guideString;
        dstSection.optimizedGuideString = srcSection.optimizedGuideString;
        dstSection.trafficBit = srcSection.trafficBit;
        dstSection.traffic = srcSection.traffic;
        dstSection.preTraffic = srcSection.preTraffic;
        dstSection.guideAttribute = srcSection.guideAttribute;
        dstSection.roadDirection = srcSection.roadDirection;
        dstSection.roadDirectionOption = srcSection.roadDirectionOption;
        dstSection.roadType = srcSection.roadType;
        dstSection.tollwayName = srcSection.tollwayName;
        dstSection.tollwayType = srcSection.tollwayType;
        dstSection.tollwayFigureType = srcSection.tollwayFigureType;
        dstSection.hasPrice = srcSection.hasPrice;
        dstSection.floorLevel = srcSection.floorLevel;
        dstSection.floorLevelNext = srcSection.floorLevelNext;
        dstSection.updownType = srcSection.updownType;
        dstSection.transportationType = srcSection.transportationType;
        dstSection.arrivalDatetime = srcSection.arrivalDatetime;
        dstSection.arrivalDate = srcSection.arrivalDate;
        dstSection.departureDatetime = srcSection.departureDatetime;
        dstSection.departureDate = srcSection.departureDate;
        dstSection.requiredTime = srcSection.requiredTime;
        dstSection.remainedDistanceMeter = srcSection.remainedDistanceMeter;
        dstSection.remainedTimeMinute = srcSection.remainedTimeMinute;
        dstSection.nextSectionGroupName = srcSection.nextSectionGroupName;
        dstSection.remainedDistanceMeterTonextSectionGroupName = srcSection.remainedDistanceMeterTonextSectionGroupName;
        dstSection.remainedTimeMinuteTonextSectionGroupName = srcSection.remainedTimeMinuteTonextSectionGroupName;
        dstSection.isFirstSectionOfGroup = srcSection.isFirstSectionOfGroup;
        dstSection.isLastSectionOfGroup = srcSection.isLastSectionOfGroup;
        dstSection.isWalkingToStationPoint = srcSection.isWalkingToStationPoint;
        dstSection.isStationToWalkingPoint = srcSection.isStationToWalkingPoint;
        dstSection.isStationToStationPoint = srcSection.isStationToStationPoint;
        dstSection.startStopStationName = srcSection.startStopStationName;
        dstSection.goalStopStationName = srcSection.goalStopStationName;
        // Shared list: addIntermediateStopStationName on either section shows up in both, until
        // clearIntermediateStopStationNames gives one of them a new list.
        dstSection.intermediateStopStationNames = srcSection.intermediateStopStationNames;
        dstSection.trainNumber = srcSection.trainNumber;
        dstSection.arrivalTrack = srcSection.arrivalTrack;
        dstSection.departureTrack = srcSection.departureTrack;
        dstSection.fromLandmark = srcSection.fromLandmark;
        dstSection.toLandmark = srcSection.toLandmark;
        // A null guideExpression stays null; otherwise the destination gets the object returned by
        // the expression's own clone().
        if (srcSection.guideExpression == null) {
            dstSection.guideExpression = null;
        } else {
            dstSection.guideExpression = srcSection.guideExpression.clone();
        }
        dstSection.sectionListIndex = srcSection.sectionListIndex;
        dstSection.totalLatLngsIndex = srcSection.totalLatLngsIndex;
        // Not copied: the destination gets a new empty map even when the source map has entries.
        dstSection.customParameters = new HashMap<String, Object>();
        dstSection.distanceFromMatchPoint = srcSection.distanceFromMatchPoint;
        // A null crossSymbolList in the source stays null in the destination. The new list still
        // holds the same NKCrossSymbol objects.
        dstSection.crossSymbolList = srcSection.crossSymbolList == null ? null : new ArrayList<>(srcSection.crossSymbolList);
        dstSection.railName = srcSection.railName;
        dstSection.destination = srcSection.destination;
    }
    
    /**
     * Maps roadDirection codes 2 to 8 to radians, giving angles past 180 degrees as negative
     * equivalents so every result lies in [-π, π]. Code 8 gives -π, and any other code, including
     * the default -1, gives 0.
     */
    private double getRoadDirectionRadian() {
        switch (roadDirection) {
            case 2:
                return Math.PI / 2; // 90度
            case 3:
                return -Math.PI / 2; // 270度
            case 4:
                return Math.PI / 4; // 45度
            case 5:
                return -Math.PI / 4; // 315度
            case 6:
                return 3 * Math.PI / 4; // 135度
            case 7:
                return -(3 * Math.PI / 4); // 225度
            case 8:
                return -Math.PI;
            default:
                return 0;
        }
    }


    private boolean isIndoorRoad() {
        return roadType == 23; // 屋内
    }

    /**
     * Null until resetGuideForCrossSymbol or copy sets it; getDistantGuideCrossSymbol reads it
     * without a null check, so it must be set first.
     */
    public ArrayList<NKCrossSymbol> crossSymbolList;

    public boolean IsGoal() {
        return isGoal;
    }

    /**
     * Scans crossSymbolList for the first symbol whose priority is not "N:0" and whose sdist is at
     * least 30 both from the start and from the section's distance. It then moves that symbol and
     * every later one, unchecked, out of crossSymbolList into the returned list in their original
     * order. Symbols before it stay put, and an empty list comes back when none qualifies.
     */
    public ArrayList<NKCrossSymbol> getDistantGuideCrossSymbol() {
        final ArrayList<NKCrossSymbol> renovatedList = new ArrayList<>();
        for (int i = 0; i < crossSymbolList.size(); i++) {
            final NKCrossSymbol c = crossSymbolList.get(i);

            if (c.getPriority() != null && c.getPriority().equals("N:0")) {
                continue;
            }

            // Written as !(x >= 30) so a NaN value also skips the symbol. Example: with distance
            // 100 and sdists 10, 50, 80, the 10 fails the sdist test and 50 passes both (100 - 50
            // = 50), so 50 and 80 are moved even though 80 is only 20 from the end.
            if (!(this.distance - c.getSdist() >= 30.0)) {
                continue;
            }

            if (!(c.getSdist() >= 30.0F)) {
                continue;
            }

            // 以降の要素を移し替える（削除で詰まるため位置は進めない）
            for (int j = i; j < crossSymbolList.size(); ) {
                // Each remove shrinks the list, so j stays at i until the list size reaches i and
                // the loop ends.
                final NKCrossSymbol cr = crossSymbolList.get(j);
                renovatedList.add(cr);
                crossSymbolList.remove(cr);
            }
            break;
        }

        return renovatedList;
    }

    /**
     * Add a station name to intermediate stop station names list.
     * @param stationName
     */
    public void addIntermediateStopStationName(String stationName) {
        intermediateStopStationNames.add(stationName);
    }

    /**
     * Add walk point for transit search
     * @param walkpoint
     */
    public void addWalkPoints(NKSectionData walkpoint) {
        // Guards against a null list by creating one before adding.
        if (walkpoints == null) {
            walkpoints = new ArrayList<>();
        }
        walkpoints.add(walkpoint);
    }

    /**
     * Clear intermediate stop station names.
     */
    public void clearIntermediateStopStationNames() {
        // Replaces the list rather than clearing it, so a section that shares the old list through
        // copy keeps its entries.
        intermediateStopStationNames = new ArrayList<String>();
    }

    /** 到着日時を設定します。 */
    public void setArrivalDatetime(long arrivalDatetime) {
        this.arrivalDatetime = arrivalDatetime;
    }

    public long getArrivalDatetime() {
        return this.arrivalDatetime;
    }

    public void setArrivalTrack(String arrivalTrack) {
        this.arrivalTrack = arrivalTrack;
    }

    public String getArrivalTrack() {
        return this.arrivalTrack;
    }

    /** 座標リストを設定します。mapPointList も null になります。 */
    public void setCoordinateList(List<NKLatLng> coordinateList) {
        // Stores the caller's list itself, not a copy; dropping mapPointList here makes the next
        // getMapPointList re-project the new points.
        this.coordinateList = coordinateList;
        this.mapPointList = null;
    }

    public List<NKLatLng> getCoordinateList() {
        return this.coordinateList;
    }

    public int getCoordinate_status() {
        return this.coordinate_status;
    }

    /** 出発日時を設定します。 */
    public void setDepartureDatetime(long departureDatetime) {
        this.departureDatetime = departureDatetime;
    }

    public long getDepartureDatetime() {
        return this.departureDatetime;
    }

    public void setDepartureTrack(String departureTrack) {
        this.departureTrack = departureTrack;
    }

    public String getDepartureTrack() {
        return this.departureTrack;
    }

    public String getDestination() {
        return destination;
    }

    public int getFloorLevel() {
        return floorLevel;
    }

    public void setFloorLevel(int floorLevel) {
        this.floorLevel = floorLevel;
    }

    public int getFloorLevelNext() {
        return floorLevelNext;
    }

    public void setFloorLevelNext(int floorLevelNext) {
        this.floorLevelNext = floorLevelNext;
    }

    public NKLandmarkData getFromLandmark() {
        return this.fromLandmark;
    }

    public void setFromLandmark(NKLandmarkData fromLandmark) {
        this.fromLandmark = fromLandmark;
    }

    public void setFromTrackLatLng(NKLatLng fromTrackLatLng) {
        this.fromTrackLatLng = fromTrackLatLng;
    }

    /** 緯度・経度のどちらかが 0 の場合は null を返します。 */
    public NKLatLng getFromTrackLatLng() {
        final NKLatLng latLng;
        if ( this.fromTrackLatLng != null
                && this.fromTrackLatLng.latitude != 0.0
                && this.fromTrackLatLng.longitude != 0.0) {
            latLng = this.fromTrackLatLng;
        } else {
            latLng = null;
        }
        return latLng;
    }

    public int getGuideAttribute() {
        return this.guideAttribute;
    }

    public ArrayList<String> getIntermediateStopStationNames() {
        return this.intermediateStopStationNames;
    }

    /**
     * These three landmark accessors read fromLandmark directly, so it must be set before they are
     * called.
     */
    public int getLandmarkIndoorAttr() {
        return this.fromLandmark.getIndoorAttribute();
    }

    public NKLatLng getLandmarkLatLng() {
        return this.fromLandmark.getLatLng();
    }

    public String getLandmarkName() {
        return this.fromLandmark.getName();
    }

    public NKLineService getLineService() {
        return this.lineService;
    }

    /** 座標変換した mapPointList を返します。未生成なら座標リストから生成します。 */
    public List<NKDoublePoint> getMapPointList() {
        // Projected once and cached. Only setCoordinateList and makeParams* clear the cache, so
        // other in-place edits of coordinateList are not reflected.
        if (this.mapPointList == null) {
            // One projected point per coordinate, in the same order, so mapPointList indices line
            // up with coordinateList indices.
            this.mapPointList = new ArrayList<NKDoublePoint>(this.coordinateList.size());
            for (NKLatLng nkLatLng : this.coordinateList) {
                final NKDoublePoint mapPoint = GeoProjection.toPoint(nkLatLng);
                this.mapPointList.add(mapPoint);
            }
        }
        return this.mapPointList;
    }

    public String getName() {
        return this.name;
    }

    public String getNextSectionGroupName() {
        return this.nextSectionGroupName;
    }

    public String getOptimizedGuideString() {
        return this.optimizedGuideString;
    }

    public int getPreTraffic() {
        return this.preTraffic;
    }

    public List<NKRailCongestion> getRailCongestionList() {
        return this.railCongestionList;
    }

    public String getRailName() {
        return railName;
    }

    public double getRemainedDistanceMeter() {
        return this.remainedDistanceMeter;
    }

    public double getRemainedDistanceMeterTonextSectionGroupName() {
        return this.remainedDistanceMeterTonextSectionGroupName;
    }

    public double getRemainedTimeMinute() {
        return this.remainedTimeMinute;
    }

    public double getRemainedTimeMinuteTonextSectionGroupName() {
        return this.remainedTimeMinuteTonextSectionGroupName;
    }

    public double getRequiredTime() {
        return this.requiredTime;
    }

    public int getRoadDirection() {
        return this.roadDirection;
    }

    public int getRoadDirectionOption() {
        return this.roadDirectionOption;
    }

    public int getRoadType() {
        return this.roadType;
    }

    public String getSectionId() {
        return this.sectionId;
    }

    /**
     * セクション内のポリラインの描画パターンを取得する。
     *
     * @return ポリラインの描画パターン
     */
    public int getRouteLinePattern() {
        if (canDrawRouteLine()) {
            // Order decides ties: a straight section (coordinate_status 1) returns 2 even when
            // roadType is 23, e.g. a straight indoor section gives 2, not 3.
            if (isStraightCoordinates()) {
                // 直線
                return 2;
            }
            if (isIndoorRoad()) {
                // 屋内道
                return 3;
            }
            // 実線
            return 1;
        }
        // 描画しない
        return 0;
    }

    public NKLandmarkData getToLandmark() {
        return this.toLandmark;
    }

    public int getTollwayFigureType() {
        return this.tollwayFigureType;
    }

    public String getTollwayName() {
        return this.tollwayName;
    }

    public int getTraffic() {
        return this.traffic;
    }

    public int getTrafficBit() {
        return this.trafficBit;
    }

    /**
     * Masks cover bits 10 (airplane), 0–4 (train, 0x1f), 5–7 (bus, 0xe0), 8 (ferry), 9 (walk) and
     * 11–12 (car, 0x1800); e.g. trafficBit 0x201 makes both isTrafficBitTrain and isTrafficBitWalk
     * true.
     */
    public boolean isTrafficBitAirplane() {
        return ((this.trafficBit & 0x400) != 0);
    }

    public boolean isTrafficBitTrain() {
        return ((this.trafficBit & 0x1f) != 0);
    }

    public boolean isTrafficBitBus() {
        return ((this.trafficBit & 0xe0) != 0);
    }

    public boolean isTrafficBitFerry() {
        return ((this.trafficBit & 0x100) != 0);
    }

    public boolean isTrafficBitWalk() {
        return ((this.trafficBit & 0x200) != 0);
    }

    public boolean isTrafficBitCar() {
        return ((this.trafficBit & 0x1800) != 0);
    }

    public int getTrainNumber() {
        return this.trainNumber;
    }

    public String getTrainNumberStr() {
        return this.trainNumberStr;
    }

    public int getTransitEdgeId() {
        return transitEdgeId;
    }

    public int getTransitType() {
        return this.transitType;
    }

    public int getTransportationType() {
        return this.transportationType;
    }

    public int getUpdownType() {
        return this.updownType;
    }

    public int getViaPointIndex() {
        return this.viaPointIndex;
    }

    public ArrayList<NKSectionData> getWalkPoints() {
        return walkpoints;
    }

    public boolean isHasPrice() {
        return this.hasPrice;
    }

    public boolean isIASupport() {
        return this.fromLandmark.isIASupport();
    }

    public boolean isIndoor() {
        // True whenever the start landmark reports any indoor floor level other than -999;
        // fromLandmark must be non-null.
        boolean isIndoor = (this.fromLandmark.getIndoorIdFloorLevel() != -999);
        return isIndoor;
    }
    

    public boolean isStraightCoordinates() {
        // coordinate_status changes only through makeParamsFromNKSection or makeParamsFromSection;
        // its starting value 0 counts as not straight.
        boolean b = (this.coordinate_status == 1);
        return b;
    }

    public void setGuideAttribute(int guideAttribute) {
        this.guideAttribute = guideAttribute;
    }

    public boolean isTransitPoint() {
        return this.isTransitPoint;
    }

    public void setTransitPoint(boolean transitPoint) {
        isTransitPoint = transitPoint;
    }

    public boolean isLastSectionOfGroup() {
        return this.isLastSectionOfGroup;
    }

    public boolean isStationToStationPoint() {
        return this.isStationToStationPoint;
    }

    /**
     * 徒歩のみの経路かを取得
     *
     * @return
     */
    public boolean isOnlyWalkingSection() {
        // Compares the traffic code, not trafficBit, with 16, so it can disagree with
        // isTrafficBitWalk.
        boolean b = (this.traffic == 16);
        return b;
    }

    public boolean isStationToWalkingPoint() {
        return this.isStationToWalkingPoint;
    }

    public boolean isWalkingToStationPoint() {
        return this.isWalkingToStationPoint;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setHasPrice(boolean hasPrice) {
        this.hasPrice = hasPrice;
    }

    public void setIsGoal(boolean value) {
        this.isGoal = value;
    }

    public void setLastSectionOfGroup(boolean isLastSectionOfGroup) {
        this.isLastSectionOfGroup = isLastSectionOfGroup;
    }

    public void setFirstSectionOfGroup(boolean isFirstSectionOfGroup) {
        this.isFirstSectionOfGroup = isFirstSectionOfGroup;
    }


    public void setLineService(NKLineService lineService) {
        this.lineService = lineService;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextSectionGroupName(String nextSectionGroupName) {
        this.nextSectionGroupName = nextSectionGroupName;
    }

    public void setOptimizedGuideString(String optimizedGuideString) {
        this.optimizedGuideString = optimizedGuideString;
    }

    public void setPreTraffic(int preTraffic) {
        this.preTraffic = preTraffic;
    }

    public void setRailCongestionList(List<NKRailCongestion> railCongestionList) {
        this.railCongestionList = railCongestionList;
    }

    /** 鉄道名を設定します。 **/
    public void setRailName(String railName) {
        this.railName = railName;
    }

    public void setRemainedDistanceMeter(double remainedDistanceMeter) {
        this.remainedDistanceMeter = remainedDistanceMeter;
    }

    public void setRemainedDistanceMeterTonextSectionGroupName(double remainedDistanceMeterTonextSectionGroupName) {
        this.remainedDistanceMeterTonextSectionGroupName = remainedDistanceMeterTonextSectionGroupName;
    }

    public void setRemainedTimeMinute(double remainedTimeMinute) {
        this.remainedTimeMinute = remainedTimeMinute;
    }

    public void setRemainedTimeMinuteTonextSectionGroupName(double remainedTimeMinuteTonextSectionGroupName) {
        this.remainedTimeMinuteTonextSectionGroupName = remainedTimeMinuteTonextSectionGroupName;
    }

    public void setRequiredTime(double requiredTime) {
        this.requiredTime = requiredTime;
    }

    public void setRoadDirection(int roadDirection) {
        this.roadDirection = roadDirection;
    }

    public void setRoadDirectionOption(int roadDirectionOption) {
        this.roadDirectionOption = roadDirectionOption;
    }

    public void setRoadType(int roadType) {
        this.roadType = roadType;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setStartStopStationName(String startStopStationName) {
        this.startStopStationName = startStopStationName;
    }

    public void setGoalStopStationName(String goalStopStationName) {
        this.goalStopStationName = goalStopStationName;
    }

    public void setStationToStationPoint(boolean stationToStationPoint) {
        this.isStationToStationPoint = stationToStationPoint;
    }

    public void setStationToWalkingPoint(boolean stationToWalkingPoint) {
        this.isStationToWalkingPoint = stationToWalkingPoint;
    }

    public void setToLandmark(NKLandmarkData toLandmark) {
        this.toLandmark = toLandmark;
    }

    public void setTollwayFigureType(int tollwayFigureType) {
        this.tollwayFigureType = tollwayFigureType;
    }

    public void setTollwayName(String tollwayName) {
        this.tollwayName = tollwayName;
    }

    public void setTollwayType(int tollwayType) {
        this.tollwayType = tollwayType;
    }

    public void setTraffic(int traffic) {
        this.traffic = traffic;
    }

    public void setTrafficBit(int trafficBit) {
        this.trafficBit = trafficBit;
    }

    public void setTrainNumber(int trainNumber) {
        this.trainNumber = trainNumber;
    }

    public void setTrainNumberStr(String trainNumberStr) {
        this.trainNumberStr = trainNumberStr;
    }

    // トランジットに必要な情報
    public void setTransitEdgeId(int transitEdgeId) {
        this.transitEdgeId = transitEdgeId;
    }

    public void setTransitType(int transitCode) {
        this.transitType = transitCode;
    }

    public void setTransportationType(int transportationType) {
        this.transportationType = transportationType;
    }

    public void setUpdownType(int updownType) {
        this.updownType = updownType;
    }

    public void setViaPointIndex(int index) {
        this.viaPointIndex = index;
    }

    public void setWalkingToStationPoint(boolean walkingToStationPoint) {
        this.isWalkingToStationPoint = walkingToStationPoint;
    }

    @Override
    public NKSectionData clone() {
        // Starts from a new instance and calls copy instead of Object.clone, so fields copy skips
        // keep constructor values: e.g. coordinateList is empty, isGoal is false and transitType
        // is 0.
        NKSectionData instance = new NKSectionData();
        copy(instance, this);
        return instance;
    }

    /** 座標関連のデータを NKSectionData からコピーします。 */
    public void makeParamsFromNKSection(NKSectionData section) {

        this.coordinate_status = section.getCoordinate_status();
        this.mapPointList = null;
        // Empties this section's current list object instead of replacing it, then refills it.
        this.coordinateList.clear();
        for (NKLatLng nkLatlng : section.getCoordinateList()) {
            // Builds new NKLatLng objects, so later changes to the source section's points do not
            // reach this section.
            this.coordinateList.add(new NKLatLng(nkLatlng.latitude, nkLatlng.longitude));
        }
    }

    /** 座標関連のデータを TotalNaviResponse.Result.Section からコピーします。 */
    public void makeParamsFromSection(final TotalNaviResponse.Result.Section nkSection) {
        // This replaces the coordinates in place and drops a cached mapPointList.
        this.coordinate_status = nkSection.getCoordinateStatus();
        this.mapPointList = null;
        this.coordinateList.clear();
        for (final TotalNaviResponse.Result.Coordinate nkLatLng : nkSection.getCoordinateList()) {
            this.coordinateList.add(new NKLatLng(nkLatLng.getLat(), nkLatLng.getLon()));
        }
    }

    public void resetGuideForCrossSymbol(ArrayList<NKCrossSymbol> crossSymbolList) {
        // Keeps the caller's list, not a copy; getDistantGuideCrossSymbol later removes entries
        // from this same list, which the caller then sees.
        this.crossSymbolList = crossSymbolList;

        this.isAddCrossSymbolSection = true;

        // Only roadType 18 becomes 17 and only roadDirectionOption 12 becomes 19; any other values
        // are left unchanged.
        if (roadType == 18) {
            roadType = 17;
        }
        if (roadDirectionOption == 12) {
            roadDirectionOption = 19;
        }
    }
}
