/*
 * Converts saved route-search state from the older parameter shape into navigation-kit types, and
 * holds the converted search parameters, summary result and detail result alongside the queries
 * and position data inherited from the parent. The static convert entry point fans out into one
 * converter per nested structure: search parameters, summary lists with their traffic segments,
 * and route detail with its guide sections. Each converter returns null for a null source and
 * keeps null list entries as null placeholders, so converted lists keep the source's length and
 * positions. Traffic colours from both the summary and the detail paths go through the same
 * ARGB-to-digit-string encoder.
 */
package jp.co.weltalin.android.apps.mic.maps.tabmaps;

import android.graphics.Color;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import jp.co.weltalin.android.apps.mic.maps.api.TotalNaviSummarySearchTask;
import jp.co.weltalin.android.apps.mic.maps.data.RoutePositionData;
import jp.co.weltalin.android.apps.mic.maps.data.TotalNaviRouteDetailData;
import jp.co.weltalin.android.apps.mic.maps.data.TotalNaviSummaryData;
import jp.co.weltalin.android.navikit.route.detailsearch.NKDetailSearchResult;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKRouteData;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKSectionData;
import jp.co.weltalin.android.navikit.route.summarysearch.NKSummarySearchParameters;
import jp.co.weltalin.android.navikit.route.summarysearch.NKSummarySearchResult;
import jp.co.weltalin.android.navikit.route.summarysearch.data.NKSummaryData;
import jp.co.weltalin.android.navikit.route.summarysearch.data.NKSummaryOfTraffic;

/**
 * The fields summarySearchParameters and totalNaviRouteData share their names with parent fields
 * of other types, so they hide them: code reading them through a RouteSearchRequestParameters
 * reference sees the parent's values, not these.
 */
public class RouteSearchRequestParametersV2 extends RouteSearchRequestParameters {

    /**
     * Fixes the serialized form's version so saved instances stay readable as long as the field
     * layout is compatible.
     */
    private static final long serialVersionUID = 1L;

    public static final String TAG = RouteSearchRequestParametersV2.class.getSimpleName();

    public NKSummarySearchParameters summarySearchParameters;
    public NKSummarySearchResult summarySearchResult;
    public NKDetailSearchResult totalNaviRouteData;

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        return result.toString();
    }

    /**
     * Stores the given objects directly with no conversion or copying, so later changes to them by
     * the caller show through this instance. The summary result argument goes into
     * summarySearchResult.
     */
    public void set(String startQuery,
            String goalQuery,
            NKSummarySearchParameters summarySearchParameters,
            NKSummarySearchResult summaryData,
            NKDetailSearchResult totalNaviRouteData,
            RoutePositionData positionData) {

        this.startQuery = startQuery;
        this.goalQuery = goalQuery;
        this.summarySearchParameters = summarySearchParameters;
        this.summarySearchResult = summaryData;
        this.totalNaviRouteData = totalNaviRouteData;
        this.positionData = positionData;
    }

    /**
     * Builds a new instance from an older-shape one, returning null for null input. Queries and
     * position data are shared by reference, not copied, while the three nested structures are
     * rebuilt as navigation-kit objects. Reading v1's fields through its declared parent type
     * picks the parent's fields, not the hiding fields of this class.
     */
    public static RouteSearchRequestParametersV2 convert(RouteSearchRequestParameters v1) {
        if (v1 == null) {
            return null;
        }

        RouteSearchRequestParametersV2 v2 = new RouteSearchRequestParametersV2();
        v2.startQuery = v1.startQuery;
        v2.goalQuery = v1.goalQuery;
        v2.summarySearchParameters = convertParameters(v1.summarySearchParameters);
        v2.summarySearchResult = convertSummaryData(v1.totalNaviSummaryData);
        v2.totalNaviRouteData = convertDetailData(v1.totalNaviRouteData);
        v2.positionData = v1.positionData;
        return v2;
    }

    /**
     * Error code and message are copied even when the route information is absent, so a failed
     * search still converts into a result that carries its error with null information.
     */
    private static NKDetailSearchResult convertDetailData(TotalNaviRouteDetailData data) {
        if (data == null) {
            return null;
        }
        NKDetailSearchResult result = new NKDetailSearchResult();
        result.setInformation(convertRouteInformation(data));
        result.setErrorCode(data.getErrorCode());
        result.setErrorMessage(data.getErrorMessage());
        return result;
    }

    /**
     * Copies the top-level route values one by one. Guide details become section data, and traffic
     * segments are appended to the result after it is built.
     */
    private static NKRouteData convertRouteInformation(TotalNaviRouteDetailData data) {
        if (data.getInformation() == null) {
            return null;
        }
        NKRouteData result = new NKRouteData();
        TotalNaviRouteDetailData.RouteInformation information = data.getInformation();
        result.setArrivalDatetime(information.getArrivalDatetime());
        result.setDepartureDatetime(information.getDepartureDatetime());
        result.setTotalTimeMinute(information.getTotalTimeMinute());
        result.setStart(information.getStart());
        result.setEnd(information.getEnd());
        result.setTrafficBit(information.getTrafficBit());
        result.setDescription(information.getDescription());
        result.setTotalPriceYen(information.getTotalPriceYen());
        result.setTransferCount(information.getTransferCount());
        result.setRouteLatLngs(information.getRouteLatLngs());
        result.setSectionDatas(convertGuideDetails(information.getGuideDetails()));
        convertSummaryOfTrafficList(result, information);
        return result;
    }

    /**
     * Appends one traffic entry per source segment in source order. A null segment becomes a null
     * entry so positions still match. A null list adds nothing rather than clearing anything
     * already present.
     */
    private static void convertSummaryOfTrafficList(
            NKRouteData result,
            TotalNaviRouteDetailData.RouteInformation information) {
        ArrayList<TotalNaviRouteDetailData.SummaryOfTraffic> list = information.getSummaryOfTraffics();
        if (list != null) {
            for(TotalNaviRouteDetailData.SummaryOfTraffic traffic : list) {
                NKSummaryOfTraffic summaryOfTraffic = null;
                if (traffic != null) {
                    int trafficBit = traffic.getTrafficBit();
                    // Colour is turned from a packed int into the twelve-digit string form the
                    // traffic constructor takes.
                    String color = intToColorString(traffic.getColor());
                    summaryOfTraffic = new NKSummaryOfTraffic(trafficBit, color);
                }
                result.addSummaryOfTraffic(summaryOfTraffic);
            }
        }
    }

    /**
     * Maps each guide detail to a section with the same fields, keeping list order and putting
     * null where the source entry is null. A null input list yields null, not an empty list.
     */
    private static ArrayList<NKSectionData> convertGuideDetails(
            ArrayList<TotalNaviRouteDetailData.GuideDetail> list) {
        if (list == null) {
            return null;
        }
        ArrayList<NKSectionData> result = new ArrayList<NKSectionData>();
        for (TotalNaviRouteDetailData.GuideDetail detail : list) {
            NKSectionData data = null;
            if (detail != null) {
                data = new NKSectionData();
                data.setName(detail.getName());
                data.setOptimizedGuideString(detail.getOptimizedGuideString());
                data.setTrafficBit(detail.getTrafficBit());
                data.setTraffic(detail.getTraffic());
                data.setPreTraffic(detail.getPreTraffic());
                data.setGuideAttribute(detail.getGuideAttribute());
                data.setRoadDirection(detail.getRoadDirection());
                data.setRoadDirectionOption(detail.getRoadDirectionOption());
                data.setRoadType(detail.getRoadType());
                data.setTollwayType(detail.getTollwayType());
                data.setTollwayFigureType(detail.getTollwayFigureType());
                data.setHasPrice(detail.isHasPrice());
                data.setFloorLevel(detail.getFloorLevel());
                data.setFloorLevelNext(detail.getFloorLevelNext());
                data.setUpdownType(detail.getUpdownType());
                data.setTransportationType(detail.getTransportationType());
                data.setArrivalDatetime(detail.getArrivalDatetime());
                data.setArrivalTrack(detail.getArrivalTrack());
                data.setDepartureDatetime(detail.getDepartureDatetime());
                data.setDepartureTrack(detail.getDepartureTrack());
                data.setTrainNumber(detail.getTrainNumber());
                data.setRequiredTime(detail.getRequiredTime());
                data.setRemainedDistanceMeter(detail.getRemainedDistanceMeter());
                data.setRemainedTimeMinute(detail.getRemainedTimeMinute());
                data.setNextSectionGroupName(detail.getNextSectionGroupName());
                data.setRemainedDistanceMeterTonextSectionGroupName(detail.getRemainedDistanceMeterTonextSectionGroupName());
                data.setRemainedTimeMinuteTonextSectionGroupName(detail.getRemainedTimeMinuteTonextSectionGroupName());
                data.setFirstSectionOfGroup(detail.isFirstSectionOfGroup());
                data.setLastSectionOfGroup(detail.isLastSectionOfGroup());
                data.setWalkingToStationPoint(detail.isWalkingToStationPoint());
                data.setStationToWalkingPoint(detail.isStationToWalkingPoint());
                data.setStationToStationPoint(detail.isStationToStationPoint());
                data.setStartStopStationName(detail.getStartStopStationName());
                data.setGoalStopStationName(detail.getGoalStopStationName());
                ArrayList<String> stations = detail.getIntermediateStopStationNames();
                // The section's stop list is only cleared and refilled when the source has one;
                // with a null source list, the section keeps whatever stop names it was
                // constructed with.
                if (stations != null) {
                    data.clearIntermediateStopStationNames();
                    for (String s : stations) {
                        data.addIntermediateStopStationName(s);
                    }
                }
            }
            result.add(data);
        }
        return result;
    }

    /**
     * Rebuilds the summary result. The constructor gets a null first argument, the datetime as a
     * twelve-digit year-month-day-hour-minute string in the default time zone, and the direction
     * as a code, while the setters below also store the raw datetime and boolean.
     */
    private static NKSummarySearchResult convertSummaryData(TotalNaviSummaryData data) {
        if (data == null) {
            return null;
        }
        // A new formatter is made on each call, so no shared formatter state is touched; a null
        // datetime would make format throw.
        String datetime = new SimpleDateFormat("yyyyMMddHHmm").format(data.getSummaryOfDatetime());
        // The direction flag is encoded as "1" when true and "2" when false.
        String targetOutgoing = data.getSummaryOfTargetOutgoing() ? "1" : "2";
        NKSummarySearchResult result = new NKSummarySearchResult(null, datetime, targetOutgoing);
        result.setSummaryOfDatetime(data.getSummaryOfDatetime());
        result.setSummaryOfTargetOutgoing(data.getSummaryOfTargetOutgoing());
        result.setTransitRouteSummaries(convertSummary(data.getWalkRouteSummaries()));
        result.setWalkRouteSummaries(convertSummary(data.getOnlyWalkRouteSummaries()));
        result.setCarRouteSummaries(convertSummary(data.getCarRouteSummaries()));
        result.setErrorMessage(data.getErrorMessage());
        return result;
    }

    /**
     * Converts each summary entry in order, with the same null-list and null-entry rules as the
     * guide-detail converter. Traffic segments are attached through a helper before the remaining
     * fields are set.
     */
    private static ArrayList<NKSummaryData> convertSummary(ArrayList<TotalNaviSummaryData.Summary> list) {
        if (list == null) {
            return null;
        }
        ArrayList<NKSummaryData> result = new ArrayList<NKSummaryData>();
        for (TotalNaviSummaryData.Summary summary : list) {
            NKSummaryData data = null;
            if (summary != null) {
                data = new NKSummaryData();
                data.setTotalTimeMinute(summary.getTotalTimeMinute());
                data.setTimeMinuteOfWalk(summary.getTimeMinuteOfWalk());
                data.setTimeMinuteOfDrive(summary.getTimeMinuteOfDrive());
                data.setTimeMinuteOfBoard(summary.getTimeMinuteOfBoard());
                data.setTimeMinuteOfOther(summary.getTimeMinuteOfOther());
                data.setTotalDistanceMeter(summary.getTotalDistanceMeter());
                data.setDistanceOfWalk(summary.getDistanceOfWalk());
                data.setTransferCount(summary.getTransferCount());
                data.setTrafficBit(summary.getTrafficBit());
                data.setDescription(summary.getDescription());
                convertSummaryOfTraffic(data, summary);
                data.setTotalPriceYen(summary.getTotalPriceYen());
                data.setArrivalDatetime(summary.getArrivalDatetime());
                data.setDepartureDatetime(summary.getDepartureDatetime());
                data.setQueryOfRouting(summary.getQueryOfRouting());
                data.setCategory(summary.getCategory());
            }
            result.add(data);
        }
        return result;
    }

    /**
     * Same segment conversion as the route-detail path, but for a summary entry. The guard on
     * result and summary makes it a no-op when called with a null-entry placeholder.
     */
    private static void convertSummaryOfTraffic(NKSummaryData result,
            TotalNaviSummaryData.Summary summary) {
        if (result == null || summary == null) {
            return;
        }
        ArrayList<TotalNaviSummaryData.SummaryOfTraffic> list = summary.getSummaryOfTraffics();
        if (list == null) {
            return;
        }
        for (TotalNaviSummaryData.SummaryOfTraffic traffic : list) {
            NKSummaryOfTraffic summaryOfTraffic = null;
            if (traffic != null) {
                int trafficBit = traffic.getTrafficBit();
                String color = intToColorString(traffic.getColor());
                summaryOfTraffic = new NKSummaryOfTraffic(trafficBit, color);
            }
            result.addSummaryOfTraffic(summaryOfTraffic);
        }
    }

    /**
     * Splits the colour into alpha, red, green and blue with the platform Color helpers and writes
     * each as a zero-padded three-digit decimal. Each channel is 0 to 255, so the output is always
     * twelve digits. For example 0xFF102030 gives alpha 255, red 16, green 32, blue 48, and so
     * "255016032048".
     */
    private static String intToColorString(int color) {
        StringBuilder strColor = new StringBuilder();;
        strColor.append(String.format("%03d", new Object[]{Integer.valueOf(Color.alpha(color))}));
        strColor.append(String.format("%03d", new Object[]{Integer.valueOf(Color.red(color))}));
        strColor.append(String.format("%03d", new Object[]{Integer.valueOf(Color.green(color))}));
        strColor.append(String.format("%03d", new Object[]{Integer.valueOf(Color.blue(color))}));
        return strColor.toString();
    }

    /**
     * Copies the search options field by field into a new parameter object. Only the current
     * date-time goes through a setter instead of a direct field assignment. A null source gives
     * null.
     */
    private static NKSummarySearchParameters convertParameters(TotalNaviSummarySearchTask.Parameters pm) {
        if (pm == null) {
            return null;
        }
        NKSummarySearchParameters result = new NKSummarySearchParameters();
        result.appid = pm.appid;
        result.from = pm.from;
        result.to = pm.to;
        result.setCurrentDateTime(pm.currentDateTime);
        result.isTargetOutgoing = pm.isTargetOutgoing;
        result.isTargetIncoming = pm.isTargetIncoming;
        result.isTargetLastTrain = pm.isTargetLastTrain;
        result.isTargetFirstTrain = pm.isTargetFirstTrain;
        // The speed value is copied unchanged, with no unit or range conversion.
        result.speed = pm.speed;
        result.isUseShinkansen = pm.isUseShinkansen;
        result.isUseAirline = pm.isUseAirline;
        result.isUseExpress = pm.isUseExpress;
        result.isUseHighwayBus = pm.isUseHighwayBus;
        result.isUseLocalBus = pm.isUseLocalBus;
        result.isUseSea = pm.isUseSea;
        result.isUseMidnightBus = pm.isUseMidnightBus;
        result.isUseAll = pm.isUseAll;
        result.isHopeExpressTypeFree = pm.isHopeExpressTypeFree;
        result.isHopeExpressTypeReserved = pm.isHopeExpressTypeReserved;
        result.isHopeExpressTypeGreen = pm.isHopeExpressTypeGreen;
        // Station codes are copied as references, along with the endpoints set above, so both
        // objects point at the same values.
        result.fromStationCode = pm.fromStationCode;
        result.toStationCode = pm.toStationCode;
        return result;
    }
}
