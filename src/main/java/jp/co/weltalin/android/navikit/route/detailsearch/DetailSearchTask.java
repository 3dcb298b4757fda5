/*
 * Builds a detailed route-search HTTP request, runs it, and turns the protobuf TotalNaviResponse
 * body into NKDetailSearchResult route data. The constructor picks one of two request shapes: a
 * reroute request built from request properties, or a prebuilt query string with a few extra
 * arguments. startSearch or startReroute then start the fetch. Their listeners parse the body and
 * call applyResult, which runs parseRoute once per route and finally reports to the
 * RouteNavigator. parseRoute converts the sections, splits them at distant-guide cross symbols,
 * appends a goal section, tags transit types and toll spans, and ends with assignGuideExpressions,
 * which writes each section's guide text.
 */
package jp.co.weltalin.android.navikit.route.detailsearch;

import android.text.TextUtils;

import app.navigation.route.PhaseNames;
import app.navigation.route.RouteNavigator;

import app.geo2.RouteMatchThread;
import app.geo2.RouteResultListener;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.weltalin.android.navikit.core.DebugLog;
import jp.co.weltalin.android.navikit.core.GeoProjection;
import jp.co.weltalin.android.navikit.core.HttpFetchTask;
import jp.co.weltalin.android.navikit.core.IndoorMapLoader;
import jp.co.weltalin.android.navikit.core.NKLatLng;
import jp.co.weltalin.android.navikit.core.PolylineSearch;
import jp.co.weltalin.android.navikit.core.TimestampedRecord;
import jp.co.weltalin.android.navikit.proto.TotalNaviResponse;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKCrossSymbol;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKGuideExpression;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKLandmarkData;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKLineService;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKPriceData;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKRailCongestion;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKRouteData;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKSectionData;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKSectionGroup;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKStopStationData;
import jp.co.weltalin.android.navikit.route.matching.NKRouteMatchResult;
import jp.co.weltalin.android.navikit.route.matching.data.NKIndoorData;
import jp.co.weltalin.android.navikit.route.summarysearch.data.NKSummaryOfTraffic;

/**
 * 詳細検索タスク。
 */
public class DetailSearchTask extends TimestampedRecord {
    /**
     * Receives the finished result through onDetailResult or onRerouteResult, and also supplies
     * the via names used in applyResult.
     */
    private final RouteNavigator navigator;
    private final NKDetailSearchParameters parameters;
    /**
     * A single result object is created per task, and both fetch listeners fill and hand over this
     * same instance.
     */
    private final NKDetailSearchResult result = new NKDetailSearchResult();
    /**
     * Indoor data passed to every NKLandmarkData created while parsing, so landmarks can be
     * matched to indoor maps.
     */
    private final List<NKIndoorData> indoorData;

    /**
     * Only sets up the request and does not start it. A malformed URL is logged and swallowed, so
     * the task is still constructed but has no usable URL.
     */
    public DetailSearchTask(RouteNavigator navigator, String baseUrl, NKDetailSearchParameters params, String debugCrumb, List<NKIndoorData> indoorData) {
        this.navigator = navigator;
        this.parameters = params;
        this.indoorData = indoorData;
        try {
            // Read before the branch, but only the non-reroute branch uses it.
            String searchPath = params.queryOfRouting;
            if (params.isRerouting) {
                // 再検索
                setUrl(baseUrl + "/v2/totalnavi/detail" + params.routingEnginePath);
                setRequestProperty("from", params.generateParameterOfFrom());
                setRequestProperty("to", params.generateParameterOfTo());
                setRequestProperty("date", params.generateParameterOfDate());
                // Each optional query argument is sent only when non-empty, so the server sees no
                // blank keys.
                if (!params.wsQuery.isEmpty())
                    setRequestProperty("ws", params.wsQuery);
                if (!params.toStationCode.isEmpty())
                    setRequestProperty("tcode", params.toStationCode);
                if (!params.ptnQuery.isEmpty())
                    setRequestProperty("ptn", params.ptnQuery);
                if (!params.tollwayQuery.isEmpty())
                    setRequestProperty("tollway", params.tollwayQuery);
                if (!params.expkindQuery.isEmpty())
                    setRequestProperty("expkind", params.expkindQuery);
                if (!params.courseIndexQuery.isEmpty())
                    setRequestProperty("course_index", params.courseIndexQuery);

                // Numeric options are sent only when non-zero, and detail only when non-negative.
                // ms, esmode, datetype, reroute and appid are sent in every reroute request.
                if (params.fromonroad != 0) {
                    setRequestProperty("fromonroad", String.valueOf(params.fromonroad));
                }
                if (params.xsymbol != 0) {
                    setRequestProperty("xsymbol", String.valueOf(params.xsymbol));
                }

                if (params.detailType >= 0) {
                    setRequestProperty("detail", String.valueOf(params.detailType));
                }

                setRequestProperty("ms", String.valueOf(params.msType));

                if (!TextUtils.isEmpty(params.smcd)) {
                    setRequestProperty("smcd", params.smcd);
                }

                List<String> tguidepoints = params.toGuidePoints;
                if (tguidepoints != null) {
                    // The guide points are joined with commas into one argument, so two points a
                    // and b become "a,b".
                    setRequestProperty("tguidepoint", TextUtils.join(",", tguidepoints));
                }

                setRequestProperty("esmode", String.valueOf(params.version));
                setRequestProperty("datetype", "1");
                setRequestProperty("reroute", "1");
                setRequestProperty("appid", debugCrumb);
                String via = params.generateParameterOfVia();
                if (!TextUtils.isEmpty(via)) {
                    setRequestProperty("via", via);
                }
            } else {
                // 導出用フルURL

                searchPath += "&appid=" + debugCrumb;
                // detail and carnum=1 are appended together, and only when detailType is 3; any
                // other detailType adds neither.
                if (params.detailType == 3)
                    searchPath += "&detail=" + params.detailType;
                if (params.detailType == 3)
                    searchPath += "&carnum=1";
                if (params.routingEnginePath.equals("/transit")) {
                    searchPath += "&serialize=1"; // 公共ではserializeを追加する
                }
                setUrl(baseUrl + searchPath);
            }
        } catch (MalformedURLException e) {
            DebugLog.error(e);
        }
    }

    /**
     * Linear search returning the first index whose section id matches, or -1 when none does.
     * Split sections are clones that keep their section id, so a match lands on the first piece.
     */
    private static int findSectionIndex(ArrayList<NKSectionData> sectionDataList, String sectionId) {
        for (int i = 0; i < sectionDataList.size(); i++) {
            if (sectionId.equals(sectionDataList.get(i).getSectionId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 先頭の場合は最初のsectionを、それ以外は一つ前のsectionを返却する。
     */
    private static TotalNaviResponse.Result.Section getAdjacentSection(List<TotalNaviResponse.Result.Section> sectionList, int current_idx, boolean isPrev) {
        // For the first section, index 0 is the section itself, so its remaining time is measured
        // from its own arrival time to the route's arrival time.
        int index = isPrev ? 0 : current_idx - 1;
        return sectionList.get(index);
    }

    /**
     * Returns the via name at index only when the list is non-null, the index is in range and the
     * name is non-empty. Otherwise it returns defaultName, so a missing name keeps the generic
     * label.
     */
    private static String getNameOrDefault(List<String> viaNameList, int index, String defaultName) {
        if (viaNameList != null && index >= 0 && index < viaNameList.size()) {
            String s = viaNameList.get(index);
            if (!TextUtils.isEmpty(s)) {
                defaultName = s;
            }
        }
        return defaultName;
    }

    /**
     * A section id containing "_" is read by parseRoute as belonging to a section group.
     */
    private static boolean containsUnderscore(String s) {
        return s.indexOf("_") != -1;
    }

    /**
     * True for a null landmark or an entrance name that is null or empty.
     */
    private static boolean isEntranceMissing(NKLandmarkData landmarkData) {
        return landmarkData == null ||
                landmarkData.getEntranceName() == null ||
                landmarkData.getEntranceName().equals("");
    }

    /**
     * Fills guideExpression for every section in the parsed route, so it must run after the
     * section list is complete, including split and goal sections. Each section's protobuf source
     * is found through sectionListIndex, which split clones share with the section they came from.
     */
    private static void assignGuideExpressions(TotalNaviResponse.Result.Route expRoute,
                                               NKRouteData naviRoute,
                                               HashMap<String, TotalNaviResponse.Result.Landmark> landmarkHashMap,
                                               String searchPath,
                                               List<String> viaNameList,
                                               int append_via_point_id) {

        List<NKSectionData> sectionDataList = naviRoute.getSectionDatas();
        List<NKSectionGroup> sectionGroupList = naviRoute.sectionGroupList;
        List<TotalNaviResponse.Result.Section> pbSectionList = expRoute.getSectionList();
        int routeSectionCount = sectionDataList.size();
        // Counts the road-direction-12 sections passed so far. It picks the next via name and
        // offsets each section's via point index.
        int guideIndex = 0;

        for (int i = 0; i < routeSectionCount; i++) {
            NKSectionData target = sectionDataList.get(i);
            // sectionListIndex is the protobuf section's position, so a split piece and an
            // appended goal clone read the same protobuf section as their source.
            TotalNaviResponse.Result.Section pbSection = pbSectionList.get(target.sectionListIndex);
            NKSectionData target_prev = null;
            NKSectionData target_next = null;

            if (i > 0) {
                target_prev = sectionDataList.get(i - 1);
            }
            if (i < routeSectionCount - 1) {
                target_next = sectionDataList.get(i + 1);
            }

            // landmark
            TotalNaviResponse.Result.Landmark pbLandmark = landmarkHashMap.get(pbSection.getLandmark().getFromId());

            int nearSectionType = 0;
            // The second-to-last section gets type 1, the destination label. When parseRoute has
            // appended a goal section, this is the last real section.
            if (i == sectionDataList.size() - 2) {
                nearSectionType = 1;
            } else if (target_next != null && target_next.getRoadDirection() == 12) {
                nearSectionType = 2;
            }
            String rname = "";
            if (nearSectionType == 1) {
                rname = "目的地";
            } else if (nearSectionType == 2) {
                rname = "経由地";
            }
            if (nearSectionType == 2) {
                rname = getNameOrDefault(viaNameList, guideIndex, rname);
            }


            target.guideExpression = new NKGuideExpression();
            target.guideExpression.buildNormalType(nearSectionType,
                    rname,
                    expRoute,
                    pbSection,
                    pbLandmark,
                    target,
                    target_prev);
            // A road-direction-12 section itself takes the via name, falling back to the text
            // buildNormalType produced, and then advances guideIndex so the next via uses the next
            // name.
            if (target.getRoadDirection() == 12) {
                rname = getNameOrDefault(viaNameList, guideIndex, target.guideExpression.routeDetailText);
                target.guideExpression.routeDetailText = rname;
                target.guideExpression.guideCrossSymbolName = rname;
                ++guideIndex;
            }

            // For example, with append_via_point_id 1, sections after the first via get index 2
            // and those before it get 1.
            target.setViaPointIndex(guideIndex + append_via_point_id);

            if (target_next != null) {
                // The near type is handed to the following section, so each section carries the
                // type its predecessor computed.
                target_next.setNearSectionType(nearSectionType);
            }

            // 経由地の直後の区間は移動手段を0にする
            if (target_prev != null && target_prev.getRoadDirection() == 12) {
                target.setTransportationType(0);
            }
        }

        // 公共機関ガイド

        if (searchPath.equals("/transit")) {
            // Only each group's first section is revisited, and the guide built above is replaced
            // according to the walk/non-walk change at that point.
            for (int i = 0; i < sectionGroupList.size(); i++) {

                int sectionIndex = sectionGroupList.get(i).startIndex;
                // Inside the else-if chain below sectionIndex is above 0, so target_prev is
                // non-null wherever it is dereferenced.
                NKSectionData target = sectionDataList.get(sectionIndex);
                NKSectionData target_prev = null;
                if (sectionIndex > 0) {
                    target_prev = sectionDataList.get(sectionIndex - 1);
                }

                // 出発地は常にride_start
                if (sectionIndex == 0) {
                    if (!target.isTrafficBitWalk()) { //徒歩からのスタートではない場合
                        target.guideExpression = new NKGuideExpression();
                        target.guideExpression.buildRideStart(target);
                    }
                }
                // 目的地はride_end
                else if (sectionIndex == sectionDataList.size() - 1) {
                    // Only the goal section appended by parseRoute has isAddGoal set, and its
                    // ride-end text is built from the section before it.
                    if (target.isAddGoal) {
                        target.guideExpression = new NKGuideExpression();
                        target.guideExpression.buildRideEnd(target_prev);
                    }
                }
                // 徒歩→公共は乗車案内
                else if (target_prev.isTrafficBitWalk() && !target.isTrafficBitWalk()) {
                    target.guideExpression = new NKGuideExpression();
                    target.guideExpression.buildRideStart(target);
                }
                // 公共→徒歩は降車案内
                else if (!target_prev.isTrafficBitWalk() && target.isTrafficBitWalk()) {
                    int nextSectionIndex = sectionIndex + 1;
                    if (nextSectionIndex >= sectionDataList.size()) {
                        nextSectionIndex = sectionDataList.size() - 1;
                    }
                    target.guideExpression = new NKGuideExpression();
                    target.guideExpression.buildRideEnd(target_prev);
                }
                // 公共→公共は乗り換え案内
                else if (!target_prev.isTrafficBitWalk() && !target.isTrafficBitWalk()) {
                    target.guideExpression = new NKGuideExpression();
                    target.guideExpression.buildRideTransfer(target_prev, target);
                }
            }
        }

        int last_index = sectionDataList.size() - 1;
        // ルートガイド
        if (sectionDataList.size() > 0) {
            // 出発地と目的地は固定の文言
            sectionDataList.get(0).guideExpression.routeDetailText = "出発地";
            sectionDataList.get(last_index).guideExpression.routeDetailText = "目的地";
        }
    }

    /**
     * Converts one protobuf route into NKRouteData. It builds an NKSectionData per protobuf
     * section, splits at distant-guide cross symbols, marks gate points, adds traffic summaries,
     * appends a goal section for non-car routes, sets transit types and toll patterns, then runs
     * the make* steps and assignGuideExpressions. A route with zero sections returns after the
     * header fields are set, with no sections or polylines.
     */
    public static NKRouteData parseRoute(TotalNaviResponse.Result result,
                                         TotalNaviResponse.Result.Route r,
                                         NKLatLng from,
                                         NKLatLng to,
                                         List<String> viaNameList,
                                         int append_via_point_id,
                                         List<NKIndoorData> indoorData,
                                         String searchPath) {
        NKRouteData routeData = new NKRouteData();
        routeData.setFromLatlng(from);
        routeData.setToLatlng(to);
        routeData.setArrivalDatetime(r.getArrivalDatetime());
        routeData.setDepartureDatetime(r.getDepartureDatetime());
        routeData.setTotalTimeMinute(r.getTime());
        routeData.setTotalDistanceMeter(r.getDistance());
        routeData.setDescription(r.getDescription());
        routeData.setTotalPriceYen(r.getTotalPrice());
        routeData.setTransferCount(r.getTransferCount());
        routeData.setSerializeData(r.getSerializeData());
        routeData.setOrgParams(r.getOrgParams());
        routeData.setNaviParams(r.getNaviParams());
        routeData.setTrafficBit(r.getTrafficFlag());

        // The route's arrival time is the end point for every section's remaining time.
        Date arrivalDate = CompactDateParser.parse(r.getArrivalDatetime());
        double routeTotalDistanceMeter = r.getDistance();
        List<TotalNaviResponse.Result.Route.SectionGroup> sectionGroupList =
                r.getSectionGroupList();
        ArrayList<ArrayList<NKLatLng>> routeLatlngs = new ArrayList<ArrayList<NKLatLng>>();
        ArrayList<NKSectionData> sections = routeData.getSectionDatas();

        List<TotalNaviResponse.Result.Section> sectionList = r.getSectionList();
        int maxSectionCount = r.getSectionCount();

        if (maxSectionCount == 0) {
            return routeData;
        }

        // The last section's to-landmark id, compared later so that a group ending there is
        // labelled "目的地" instead of the landmark's name.
        String lastSectionId = r.getSection(maxSectionCount - 1).getLandmark().getToId();

        int sectionCount = sectionList.size();
        int sectionIndex = 0;
        // -1 marks "no previous section", which keeps the first section out of the traffic-change
        // checks below.
        int lastTraffic = -1;
        String lastName = "";

        HashMap<String, TotalNaviResponse.Result.Landmark> landmarkHashMap =
                new HashMap<String, TotalNaviResponse.Result.Landmark>();
        // Landmarks are indexed by id, and the loop looks each section's from and to landmarks up
        // in this map.
        for (TotalNaviResponse.Result.Landmark landmark : result.getLandmarkList()) {
            landmarkHashMap.put(landmark.getId(), landmark);
        }

        // The current section group and its running totals persist across iterations while
        // consecutive sections belong to that group, and are reset when its last section is
        // reached.
        TotalNaviResponse.Result.Route.SectionGroup sectionGroup = null;
        double sectionGroupTargetDistanceMeter = 0;
        double routeTotalDistanceMeterResider = 0;
        double sectionGroupTargetDistanceMeterResider = 0;
        double remaindTimeMinutesAll = 0;
        double remaindTimeMinutesAllResider = 0;

        for (int i = 0; i < sectionCount; i++) {
            TotalNaviResponse.Result.Section pbSection = sectionList.get(i);
            // sectionId
            String sectionId = pbSection.getId();
            // アンダーバーを含んでいたら路線グルーピングのデータを取得
            boolean isInSectionGroup = containsUnderscore(sectionId);
            boolean isSectionGroupLatest = false;
            boolean isSectionGroupOldest = false;
            if (isInSectionGroup) {
                if (sectionGroup == null) {
                    // The group is looked up only when no group is active, by matching this
                    // section id against each group's fromSection.
                    sectionGroup = findSectionGroup(sectionId, sectionGroupList);
                    sectionGroupTargetDistanceMeter = sectionGroup.getDistance();
                    remaindTimeMinutesAll = sectionGroup.getTime();
                }
                // Despite the names, isSectionGroupLatest is true for the group's first section
                // and isSectionGroupOldest for its last.
                isSectionGroupLatest = sectionGroup.getFromSection().equals(sectionId);
                isSectionGroupOldest = sectionGroup.getToSection().equals(sectionId);
            }

            ArrayList<NKLatLng> coordinates = new ArrayList<NKLatLng>();
            // coordinateList
            for (TotalNaviResponse.Result.Coordinate coordinate : pbSection.getCoordinateList()) {
                coordinates.add(new NKLatLng(coordinate.getLat(), coordinate.getLon()));
            }
            // coordinateListをrouteLatlngsに追加
            routeLatlngs.add(coordinates);

            // sectionIndex counts protobuf sections, not entries in sections, so split pieces
            // never change which section counts as first or last.
            boolean isFirstSection = sectionIndex == 0 ? true : false;
            boolean isLastSection = sectionIndex == maxSectionCount - 1 ? true : false;

            if (isFirstSection) {
                // 開始ポイントを取得
                TotalNaviResponse.Result.Coordinate startCoordinate =
                        landmarkHashMap.get(pbSection.getLandmark().getFromId()).getCoordinate();
                routeData.setStart(new NKLatLng(startCoordinate.getLat(), startCoordinate.getLon()));
            }
            if (isLastSection) {
                // 終了ポイントを取得
                TotalNaviResponse.Result.Coordinate endCoordinate =
                        landmarkHashMap.get(pbSection.getLandmark().getToId()).getCoordinate();
                routeData.setEnd(new NKLatLng(endCoordinate.getLat(), endCoordinate.getLon()));
            }
            // The group state is cleared before the next-group-name step, so a group's last
            // section skips the first branch there and takes the else-if branch.
            if (isInSectionGroup && isSectionGroupOldest) {
                sectionGroup = null;
                sectionGroupTargetDistanceMeter = 0;
                sectionGroupTargetDistanceMeterResider = 0;
                remaindTimeMinutesAll = 0;
                remaindTimeMinutesAllResider = 0;
            }

            TotalNaviResponse.Result.Section.Tollway tollway = pbSection.getTollway();

            NKSectionData section = new NKSectionData();
            section.sectionListIndex = sectionIndex;
            NKLandmarkData fromLandmark = NKLandmarkData.createInstance(
                    landmarkHashMap.get(pbSection.getLandmark().getFromId()), indoorData);
            NKLandmarkData toLandmark = NKLandmarkData.createInstance(
                    landmarkHashMap.get(pbSection.getLandmark().getToId()), indoorData);
            section.setFromLandmark(fromLandmark);
            section.setToLandmark(toLandmark);
            section.setName(pbSection.getName());
            section.setGuideAttribute(pbSection.getGuidenodeAttr());
            section.setRoadDirection(pbSection.getRoadDirection());
            section.setRoadDirectionOption(pbSection.getRoadDirectionOpt());
            section.setRoadType(pbSection.getRoadType());
            section.setTollwayName(tollway.getName());
            section.setTollwayType(tollway.getType());
            section.setTollwayFigureType(tollway.getFigure());
            section.setFloorLevel(pbSection.getFloorLevel());
            section.setFloorLevelNext(pbSection.getFloorLevelNext());
            section.setUpdownType(pbSection.getUpdownType());
            section.setTransportationType(pbSection.getTransportationType());
            section.setTrafficBit(pbSection.getTrafficFlag());
            section.setTraffic(pbSection.getTraffic());
            // Holds the previous protobuf section's traffic, or -1 for the first.
            section.setPreTraffic(lastTraffic);
            section.setHasPrice(pbSection.getPriceFlg());
            section.setDepartureDatetime(pbSection.getDepartureDatetime());
            section.departureDate = CompactDateParser.parse(pbSection.getDepartureDatetime());
            section.setDepartureTrack(pbSection.getDepartureTrack());
            section.setArrivalDatetime(pbSection.getArrivalDatetime());
            section.arrivalDate = CompactDateParser.parse(pbSection.getArrivalDatetime());
            section.setArrivalTrack(pbSection.getArrivalTrack());
            section.setTrainNumber(pbSection.getTrainNo());
            // Required time includes the server's time estimation on top of the base time.
            int time = pbSection.getTime() + pbSection.getTimeEstimation();
            section.setRequiredTime(time);
            section.setFirstSectionOfGroup(isSectionGroupLatest);
            section.setLastSectionOfGroup(isSectionGroupOldest);
            section.setSectionId(sectionId);
            section.timeEstimation = pbSection.getTimeEstimation();
            section.setRailName(pbSection.getRailName());
            section.setDestination(pbSection.getDestination());
            section.setTransitEdgeId(pbSection.getTransitEdgeId());

            for (TotalNaviResponse.Result.Section.Track track : pbSection.getTrackList()) {
                // Only the track with index "0" sets the from-track position. If several have
                // index "0", the last one wins.
                if ("0".equals(track.getIndex())) {
                    section.setFromTrackLatLng(new NKLatLng(track.getCoordinate().getLat(), track.getCoordinate().getLon()));
                }
            }
            if (pbSection.hasLineService()) {
                section.setLineService(new NKLineService(pbSection.getLineService()));
            }

            // 路線混雑状況対応
            if (pbSection.getRailCongestionCount() > 0) {
                List<NKRailCongestion> tmp = new ArrayList<>();
                for (TotalNaviResponse.Result.Section.RailCongestion congestion : pbSection.getRailCongestionList()) {
                    tmp.add(new NKRailCongestion(congestion));
                }
                section.setRailCongestionList(tmp);
            }

            // A positive train number becomes "N号" for trains and "N便" for ferries and planes, so
            // 123 on a train gives "123号". Otherwise the string stays unset.
            if (section.isTrafficBitTrain() && section.getTrainNumber() > 0) {
                section.setTrainNumberStr(String.format("%d号", section.getTrainNumber()));
            } else if ((section.isTrafficBitFerry() || section.isTrafficBitAirplane()) && section
                    .getTrainNumber() > 0) {
                section.setTrainNumberStr(String.format("%d便", section.getTrainNumber()));
            }

            ArrayList<NKCrossSymbol> nkCrossSymbolList = new ArrayList<>();
            for (int i2 = 0; i2 < pbSection.getCrosssymbolCount(); i2++) {
                nkCrossSymbolList.add(
                        NKCrossSymbol.createInstance(pbSection.getCrosssymbolList().get(i2)));
            }
            section.crossSymbolList = nkCrossSymbolList;

            section.arrivalDirection = pbSection.getArrivalDirection();
            section.distance = pbSection.getDistance();
            Set<String> allOutflowsSet = new HashSet<>();
            // Exit texts are collected only when there is exactly one riding position. Each car's
            // text is split on "/" and merged into a set, which drops duplicates.
            if (pbSection.getRidingPositionCount() == 1) {
                for (TotalNaviResponse.Result.Section.RidingPosition.Car car : pbSection
                        .getRidingPosition(0).getCarList()) {
                    allOutflowsSet.addAll(Arrays.asList(car.getAllOutflowsText().split("/")));
                }
            }
            if (allOutflowsSet.size() > 0) {
                StringBuilder adopted = new StringBuilder();
                // The output follows the order of PhaseNames.names and keeps only names from that
                // list. For example, cars giving "A/B" and "B/C" yield those three names in that
                // list's order, joined with "/".
                for (String candidate : PhaseNames.names) {
                    if (allOutflowsSet.contains(candidate)) {
                        if (adopted.length() > 0) {
                            adopted.append("/");
                        }
                        adopted.append(candidate);
                    }
                }
                section.ridingPositionText = adopted.toString();
            } else {
                // "NONE" is stored when no exit text was collected.
                section.ridingPositionText = "NONE";
            }

            Date adjacentSectionArrivalDate = CompactDateParser.parse(
                    getAdjacentSection(sectionList, sectionIndex, isFirstSection)
                            .getArrivalDatetime());
            // For example, a previous section arriving at 10:20 and a route arriving at 10:50 give
            // 30.0 minutes.
            double remaindTimeMinute = minutesBetween(adjacentSectionArrivalDate, arrivalDate);
            section.setRemainedTimeMinute(remaindTimeMinute);
            // The route total minus the distances of earlier protobuf sections. With a total of
            // 5000 m and sections of 1200 m and 800 m, the sections get 5000, 3800 and 3000.
            double remaindDistanceMeter = routeTotalDistanceMeter - routeTotalDistanceMeterResider;
            section.setRemainedDistanceMeter(remaindDistanceMeter);
            routeTotalDistanceMeterResider += pbSection.getDistance();

            // 次の路線グルーピング名
            if (sectionGroup != null) {
                TotalNaviResponse.Result.Landmark lm = landmarkHashMap
                        .get(sectionGroup.getLandmark().getToId());
                if (lm.getId().equals(lastSectionId)) {
                    section.setNextSectionGroupName("目的地");
                } else {
                    section.setNextSectionGroupName(lm.getName());
                }
                // The group distance minus what earlier group sections covered. For a group of
                // 1000 m made of 200, 300 and 500 m sections, the first gets 1000 and the second
                // 800, while the third takes the else branch.
                double remaindDistanceMeterGame =
                        sectionGroupTargetDistanceMeter - sectionGroupTargetDistanceMeterResider;
                section.setRemainedDistanceMeterTonextSectionGroupName(remaindDistanceMeterGame);
                sectionGroupTargetDistanceMeterResider += pbSection.getDistance();
                // 次路線グルーピングの目的地までの残り時間を計算する
                double remaindTimeMinute2 = remaindTimeMinutesAll - remaindTimeMinutesAllResider;
                section.setRemainedTimeMinuteTonextSectionGroupName(remaindTimeMinute2);
                remaindTimeMinutesAllResider += pbSection.getTime();
            } else if (section.isLastSectionOfGroup()) {
                // landmark
                TotalNaviResponse.Result.Landmark pbLandmark = landmarkHashMap
                        .get(pbSection.getLandmark().getToId());
                int type = pbLandmark.getType();
                // 特定の種別のランドマークは名前を次路線グルーピング名に設定、他は目的地
                if (isStationType(type)) {
                    section.setNextSectionGroupName(pbLandmark.getName());
                } else {
                    section.setNextSectionGroupName("目的地");
                }
            }

            // 始発駅、着駅、途中経由駅名
            if (pbSection.getStopCount() > 0) {
                TotalNaviResponse.Result.Section.Stop start = pbSection.getStop(0);
                TotalNaviResponse.Result.Section.Stop goal =
                        pbSection.getStop(pbSection.getStopCount() - 1);
                section.setStartStopStationName(start.getName());
                section.setGoalStopStationName(goal.getName());
                // The loop also covers the first and last stops, so the intermediate list and
                // stopStaitionList include both end stations.
                for (TotalNaviResponse.Result.Section.Stop tmpStop : pbSection.getStopList()) {
                    section.addIntermediateStopStationName(tmpStop.getName());
                    section.stopStaitionList.add(new NKStopStationData(tmpStop));
                }
            }

            // トラフィックが変化する地点のboolean判定
            if ((section.getPreTraffic() != section.getTraffic() && section.getPreTraffic() != -1)) {
                if (section.getPreTraffic() == 16) {
                    section.setWalkingToStationPoint(true);
                } else if (section.getTraffic() == 16) {
                    section.setStationToWalkingPoint(true);
                    // A section entering traffic 16 takes the previous section's name.
                    section.setName(lastName);
                } else if (!(section.getPreTraffic() == 16)
                        && !(section.getTraffic() == 16)) {
                    section.setStationToStationPoint(true);
                }
            }
            sections.add(section);
            lastTraffic = section.getTraffic();
            lastName = section.getName();

            // pbSection のパラメータを取り込む
            section.makeParamsFromSection(pbSection);
            sectionIndex++;

            // 遠方案内の交差点シンボルの位置で区間を分割する
            ArrayList<NKCrossSymbol> crossSymbolList = section.getDistantGuideCrossSymbol();
            // Each pass cuts the section at its first distant-guide cross symbol. The current
            // section keeps the part before the cut and a clone takes the rest, and the loop then
            // continues on the clone's own symbol list. Paths with two or fewer points are never
            // split.
            while (crossSymbolList.size() > 0 && coordinates.size() > 2) {
                NKCrossSymbol crossSymbol = crossSymbolList.get(0);
                NKSectionData newSection = section.clone();
                newSection.makeParamsFromNKSection(section);
                NKLatLng pos = new NKLatLng(crossSymbol.getLinkpos().latitude, crossSymbol.getLinkpos().longitude);
                NKLandmarkData newFromLMData = NKLandmarkData.createInstanceForSplitRoute(landmarkHashMap.get(pbSection.getLandmark().getFromId()), indoorData);
                newFromLMData.setLatLng(pos);
                newSection.setFromLandmark(newFromLMData);
                // Both pieces share the new landmark at the cut, so one piece's end is the next
                // piece's start.
                section.setToLandmark(newFromLMData);
                int[] indices = PolylineSearch.findNearestSegment(GeoProjection.toPoint(pos), newSection.getMapPointList());
                // The cut position is inserted into the current polyline just after the first
                // index returned by the nearest-segment search.
                coordinates.add(1 + indices[0], pos);
                ArrayList<NKLatLng> newPath = new ArrayList<>();
                // The new path starts at the second returned index, so the point at that index
                // ends both pieces.
                for (int i2 = indices[1]; i2 < coordinates.size(); i2++) {
                    newPath.add(coordinates.get(i2));
                }
                // Each removal shifts later points down and --i2 cancels the increment, so
                // everything after index indices[1] is removed from coordinates.
                for (int i2 = 1 + indices[1]; i2 < coordinates.size(); i2++) {
                    coordinates.remove(i2);
                    --i2;
                }
                routeLatlngs.add(newPath);
                section.setCoordinateList(coordinates);
                newSection.setCoordinateList(newPath);
                float oldDistance = section.distance;
                section.distance = (float) RouteMatchThread.pathLength(coordinates, 0);
                newSection.distance = (float) RouteMatchThread.pathLength(newPath, 0);
                // Holds the original distance minus the new piece's length.
                newSection.educedDistance = oldDistance - newSection.distance;
                double requiredTime = section.getRequiredTime();
                {
                    // Time is split in proportion to length. With an original 1000 m and 10
                    // minutes, a 400 m first piece keeps 4 minutes and the new piece gets the
                    // remaining 6.
                    double tmp = section.distance / oldDistance * requiredTime;
                    section.setRequiredTime(tmp);
                    tmp = requiredTime - section.getRequiredTime();
                    newSection.setRequiredTime(tmp);
                }
                double remainedTimeMinutes = section.getRemainedTimeMinute();
                {
                    double tmp = section.distance / oldDistance * remainedTimeMinutes;
                    section.setRemainedTimeMinute(tmp);
                    tmp = remainedTimeMinutes - section.getRemainedTimeMinute();
                    newSection.setRemainedTimeMinute(tmp);
                }
                // The remaining symbols are shifted back by the cut's offset so their distances
                // count from the start of the new piece.
                float pathOffset = crossSymbol.getSdist();
                crossSymbol.setSdist(0);
                for (int i2 = 1; i2 < crossSymbolList.size(); i2++) {
                    NKCrossSymbol otherSymbol = crossSymbolList.get(i2);
                    otherSymbol.setSdist(otherSymbol.getSdist() - pathOffset);
                }
                newSection.resetGuideForCrossSymbol(crossSymbolList);
                sections.add(newSection);
                crossSymbolList = newSection.getDistantGuideCrossSymbol();
                section = newSection;
                coordinates = newPath;
            }
        }
        // Holds one polyline per section, including split pieces. The goal section's polyline is
        // appended to this same list later.
        routeData.setRouteLatLngs(routeLatlngs);

        // 地下入口が無い場合の GATE_POINT 設定
        for (int i = 0; i < sections.size(); i++) {
            NKSectionData section = sections.get(i);
            // A section is marked as a gate point when its coordinate status is 2, its
            // from-landmark has no entrance and no representative area point, and its to-landmark
            // has either an entrance or a representative area point.
            if (section.getCoordinate_status() == 2 &&
                    isEntranceMissing(section.getFromLandmark()) &&
                    section.getFromLandmark().represent_areapoint_id == 0 &&
                    (!isEntranceMissing(section.getToLandmark()) || section.getToLandmark().represent_areapoint_id != 0)) {
                section.isGatePoint = true;
            }
        }

        for (int i = 0; i < r.getSectionsSummaryList().size(); i++) {
            TotalNaviResponse.Result.Route.SectionSummary pbSectionSummary =
                    r.getSectionsSummaryList().get(i);
            routeData.addSummaryOfTraffic(
                    new NKSummaryOfTraffic(pbSectionSummary, result.getLandmarkList()));
        }


        if (!routeData.isCarRoute()) {
            // At least one section exists here, because the zero-section case returned early.
            NKSectionData lastWalkSection = sections.get(sections.size() - 1);
            if (!lastWalkSection.isOnlyWalkingSection() || lastWalkSection.getCoordinateList().size() > 1) {

                // 目的地のGPS値を設定する
                NKLatLng gpsStart = null;

                // The goal point comes from the route end, then the last section's to-landmark,
                // then the last coordinate of its path. If all are missing, no goal section is
                // added.
                if (routeData.getEnd() != null) {
                    gpsStart = routeData.getEnd();
                } else if (lastWalkSection.getToLandmark().getLatLng() != null) {
                    gpsStart = lastWalkSection.getToLandmark().getLatLng();
                } else if (lastWalkSection.getCoordinateList().size() > 0) {
                    gpsStart = lastWalkSection.getCoordinateList().get(lastWalkSection.getCoordinateList().size() - 1);
                }

                if (gpsStart != null) {
                    NKSectionData lastSection = createGoalSection(lastWalkSection.clone(), gpsStart);
                    sections.add(lastSection);
                    routeLatlngs.add((ArrayList<NKLatLng>) lastSection.getCoordinateList());
                }
            }
        }

        // section にトランジット属性をセットする
        if (sections.size() > 0) sections.get(0).setTransitType(0);
        // Only middle sections are classified, by bit 0x200 of the previous and current traffic
        // bits. Neither set gives 4, only the previous set gives 3, only the current set gives 1,
        // and both set gives 2.
        for (int i = 1; i < sections.size() - 1; i++) {
            NKSectionData prevSection = sections.get(i - 1);
            NKSectionData section = sections.get(i);
            if ((prevSection.getTrafficBit() & 0x200) == 0 && (section.getTrafficBit() & 0x200) == 0) {
                section.setTransitType(4);
            } else if ((prevSection.getTrafficBit() & 0x200) != 0 && (section.getTrafficBit() & 0x200) == 0) {
                section.setTransitType(3);
            } else if ((prevSection.getTrafficBit() & 0x200) == 0 && (section.getTrafficBit() & 0x200) != 0) {
                section.setTransitType(1);
            } else if ((prevSection.getTrafficBit() & 0x200) != 0 && (section.getTrafficBit() & 0x200) != 0) {
                section.setTransitType(2);
            }
        }
        // The last section always ends with 5. A one-section route therefore gets 0 and then 5.
        if (sections.size() > 0) sections.get(sections.size() - 1).setTransitType(5);

        // section に高速道路料金をセットする

        if (r.getPricelist().getPriceList() != null) {
            for (int i = 0; i < r.getPricelist().getPriceList().size(); i++) {
                TotalNaviResponse.Result.Route.PriceList.Price preSection = r.getPricelist().getPriceList().get(i);
                String fromSectionId = preSection.getFromSection();
                String toSectionId = preSection.getToSection();
                int priceMoney = preSection.getValue();

                int fromSection = -1;
                // A section id that cannot be found ends the whole loop, so later price entries
                // are not applied either.
                if ((fromSection = findSectionIndex(sections, fromSectionId)) == -1) {
                    break;
                }
                int toSection = -1;
                if ((toSection = findSectionIndex(sections, toSectionId)) == -1) {
                    break;
                }
                // For example, a span from section 2 to section 5 marks 2 as START, 3 and 4 as
                // THROUGH and 5 as END, all with the same price. A span within one section marks
                // it BOTH.
                if (toSection != fromSection) {
                    sections.get(fromSection).priceValue = priceMoney;
                    sections.get(fromSection).priceSectionPattern = HIGHWAY_PRICE_START;
                    sections.get(toSection).priceValue = priceMoney;
                    sections.get(toSection).priceSectionPattern = HIGHWAY_PRICE_END;
                    int currentSection = fromSection + 1;
                    for (; currentSection <= toSection - 1; currentSection++) {
                        sections.get(currentSection).priceValue = priceMoney;
                        sections.get(currentSection).priceSectionPattern = HIGHWAY_PRICE_THROUGH;
                    }
                } else {
                    sections.get(fromSection).priceValue = priceMoney;
                    sections.get(fromSection).priceSectionPattern = HIGHWAY_PRICE_BOTH;
                }
            }
        }

        // section に高速料金（ExpressPrice）をセットする
        if (r.getPricelist().getExpressPriceList() != null) {
            for (int i = 0; i < r.getPricelist().getExpressPriceList().size(); i++) {
                TotalNaviResponse.Result.Route.PriceList.ExpressPrice pPriceList = r.getPricelist().getExpressPriceList().get(i);
                String fromSectionId = pPriceList.getFromSection();
                String toSectionId = pPriceList.getToSection();

                int fromSection = -1;
                if ((fromSection = findSectionIndex(sections, fromSectionId)) == -1) {
                    break;
                }
                int toSection = -1;
                if ((toSection = findSectionIndex(sections, toSectionId)) == -1) {
                    break;
                }

                TotalNaviResponse.Result.Route.PriceList.PriceItem priceItem = null;
                // A single item is used as-is. Otherwise the first item whose selected value is
                // "On" is used, and with no such item the span gets no express price.
                if (pPriceList.getPriceItemList().size() == 1) {
                    priceItem = pPriceList.getPriceItemList().get(0);
                } else {
                    for (TotalNaviResponse.Result.Route.PriceList.PriceItem item : pPriceList.getPriceItemList()) {
                        if (item.getSelected().equals("On")) {
                            priceItem = item;
                            break;
                        }
                    }
                }
                if (priceItem != null) {
                    NKPriceData p = new NKPriceData(priceItem);

                    if (toSection != fromSection) {
                        sections.get(fromSection).expPrice = p;
                        sections.get(fromSection).expPriceSectionPattern = HIGHWAY_PRICE_START;
                        sections.get(toSection).expPrice = p;
                        sections.get(toSection).expPriceSectionPattern = HIGHWAY_PRICE_END;
                        int currentSection = fromSection + 1;
                        for (; currentSection <= toSection - 1; currentSection++) {
                            sections.get(currentSection).expPrice = p;
                            sections.get(currentSection).expPriceSectionPattern = HIGHWAY_PRICE_THROUGH;
                        }
                    } else {
                        sections.get(fromSection).expPrice = p;
                        sections.get(fromSection).expPriceSectionPattern = HIGHWAY_PRICE_BOTH;
                    }
                }
            }
        }

        // The make* steps run after every section, split, goal section and price has been added.
        // assignGuideExpressions runs after them.
        routeData.makeGuideGroups();
        routeData.makeTotalLatLngs();
        routeData.makeGuideDirections();
        routeData.makeDataValidated();

        assignGuideExpressions(r, routeData, landmarkHashMap, searchPath, viaNameList, append_via_point_id);
        return routeData;
    }

    /**
     * Clones the last section into a one-point goal section at goalLatlng. It departs when that
     * section arrives and starts at that section's to-landmark, with road direction -1 and traffic
     * bit 0. isAddGoal is set, which is what the transit guide step checks.
     */
    private static NKSectionData createGoalSection(NKSectionData lastSection, NKLatLng goalLatlng) {
        NKSectionData section = lastSection.clone();
        section.setStationToWalkingPoint(true);
        section.setNextSectionGroupName("");
        section.setDepartureDatetime(lastSection.getArrivalDatetime());
        section.departureDate = lastSection.arrivalDate;
        section.setRemainedDistanceMeterTonextSectionGroupName(0);
        section.setRemainedTimeMinuteTonextSectionGroupName(0);
        section.setRoadDirection(-1);
        section.setTrafficBit(0);
        section.clearIntermediateStopStationNames();
        section.setFromLandmark(lastSection.getToLandmark());
        section.setSectionId("NAVIKIT_GOAL_GUIDE");
        section.isAddGoal = true;
        ArrayList<NKLatLng> goalSectionCoordinateList = new ArrayList<>();
        goalSectionCoordinateList.add(goalLatlng);
        section.setCoordinateList(goalSectionCoordinateList);
        return section;
    }

    /**
     * Returns 0 when either date is missing. Otherwise it returns fractional minutes, so a 90,000
     * ms gap gives 1.5.
     */
    private static double minutesBetween(Date from, Date to) {
        if (from == null || to == null) {
            return 0;
        } else {
            return (to.getTime() - from.getTime()) / (1000.0 * 60);
        }
    }

    /**
     * Returns the first group whose fromSection equals the id, or null when none matches.
     */
    private static TotalNaviResponse.Result.Route.SectionGroup findSectionGroup(String sectionId,
                                                                                List<TotalNaviResponse.Result.Route.SectionGroup> sectionGroupList) {
        for (TotalNaviResponse.Result.Route.SectionGroup sectionGroup : sectionGroupList) {
            if (sectionGroup.getFromSection().equals(sectionId)) {
                return sectionGroup;
            }
        }
        return null;
    }

    /**
     * Patterns written to priceSectionPattern and expPriceSectionPattern to mark where a toll span
     * starts, continues and ends on the sections.
     */
    private static final int HIGHWAY_PRICE_BOTH = 1;
    private static final int HIGHWAY_PRICE_START = 2;
    private static final int HIGHWAY_PRICE_THROUGH = 3;
    private static final int HIGHWAY_PRICE_END = 4;
    /**
     * Single-bit flags tested against a landmark's type in isStationType.
     */
    private static final int IC_AIRPORT_GATE = 1 << 0;
    private static final int IC_ESTIMATED = 1 << 1;
    private static final int IC_REST_STATION = 1 << 2;
    private static final int IC_EXPRESSWAY_IN_OUT = 1 << 3;
    private static final int IC_ETC_IN_OUT = 1 << 5;
    private static final int IC_FERRY_TERMINAL = 1 << 6;
    private static final int IC_PARKING = 1 << 8;

    /**
     * True when any of the seven listed bits is set in type. For example, 1 << 5 gives true, and 1
     * << 4, which is not listed, gives false.
     */
    private static boolean isStationType(int type) {
        return ((type & IC_AIRPORT_GATE) == IC_AIRPORT_GATE ||
                (type & IC_ESTIMATED) == IC_ESTIMATED ||
                (type & IC_REST_STATION) == IC_REST_STATION ||
                (type & IC_EXPRESSWAY_IN_OUT) == IC_EXPRESSWAY_IN_OUT ||
                (type & IC_ETC_IN_OUT) == IC_ETC_IN_OUT ||
                (type & IC_FERRY_TERMINAL) == IC_FERRY_TERMINAL ||
                (type & IC_PARKING) == IC_PARKING);
    }

    @Override
    public String buildUrl() {
        // Reroute requests let the superclass build the URL from the request properties. Plain
        // searches return urlText unchanged, since the query string was already complete.
        if (parameters.isRerouting) {
            return super.buildUrl();
        } else {
            return urlText;
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Attaches the parameters, initialises the information list, and adds one parsed route per
     * protobuf route to the shared result. Via names come from the navigator's summary parameters,
     * offset by passedViaIndex, and fall back to this search's own parameters when that list is
     * empty.
     */
    public NKDetailSearchResult applyResult(TotalNaviResponse.Result pbResult) {
        result.setParameters(parameters);
        result.initInformationList();
        result.routingEnginePath = parameters.routingEnginePath;
        int append_via_point_id = parameters.passedViaIndex;

        List<String> viaNameList = navigator.getSummaryParameters().generateNameOfVia(
                append_via_point_id);

        if (viaNameList.isEmpty()) {
            viaNameList = parameters.generateNameOfVia();
        }

        for (int i = 0; i < pbResult.getRouteCount(); i++) {
            TotalNaviResponse.Result.Route pbRoute = pbResult.getRoute(i);
            NKRouteData naviRoute = parseRoute(pbResult,
                    pbRoute,
                    parameters.from,
                    parameters.to,
                    viaNameList,
                    append_via_point_id,
                    indoorData,
                    parameters.routingEnginePath);
            result.addInformation(naviRoute);
        }
        return result;
    }

    public void startReroute(final RouteResultListener routeResultListener,
                             final NKRouteMatchResult routeData,
                             final IndoorMapLoader indoorMapLoader) {

        // onStart edits the request headers before they are sent. onComplete always reports back
        // through onRerouteResult, whether parsing succeeded or failed.
        start(new HttpFetchTask.FetchListener() {
            @Override
            public void onStart(HttpFetchTask task) {
                DebugLog.verbose("indoor_data", "detail.preHttpTask");
                // When the start point lies in indoor data from the match result, the from
                // argument is rebuilt with that floor level and replaces the header set in the
                // constructor.
                NKIndoorData indoorData = indoorMapLoader.findIndoorData(routeData.srcIndoorDataList, parameters.from);

                if (indoorData != null) {
                    parameters.fromHierarchy = "0";
                    parameters.fromIndoorId = String.valueOf(0);
                    parameters.fromFloorLevel = String.valueOf(indoorData.getFloorLevel());
                    requestHeaders.put("from", parameters.generateParameterOfFrom());
                } else {
                    DebugLog.verbose("indoor_data", "detail.preHttpTask indoorData null");
                }

                requestHeaders.put("mergevia", "1");
            }

            @Override
            public void onComplete(HttpFetchTask task) {
                DebugLog.info("navikit", "detail.reroute url:" + task.getRequestUrl());
                try {
                    result.executedUrl = task.getRequestUrl();
                    result.setParameters(parameters);
                    // A failed fetch sets the generic error. A response with zero routes, or any
                    // exception while parsing, sets error -49 with the no-route message.
                    if (failed) {
                        result.setError();
                    } else {
                        TotalNaviResponse.Result pbResult = TotalNaviResponse.Result.parseFrom(task.getBody());
                        if (pbResult.getRouteCount() != 0) {
                            applyResult(pbResult);
                        } else {
                            result.setErrorCode(-49);
                            result.setErrorMessage("最適なルートが見つかりませんでした");
                        }
                    }
                } catch (Exception e) {
                    result.setErrorCode(-49);
                    result.setErrorMessage("最適なルートが見つかりませんでした");
                    DebugLog.error(e);
                } finally {
                    DebugLog.info("NKDetailSearchTask", "doReroute.finish");
                    navigator.onRerouteResult(routeResultListener, parameters, result, routeData);
                }
            }
        });
    }

    /**
     * Unlike startReroute, a response with zero routes is passed to applyResult without an error,
     * and an exception sets only the generic error. The finally block still reports to the
     * navigator.
     */
    public void startSearch(final ResultCallback callback) {
        start(new HttpFetchTask.FetchListener() {

            @Override
            public void onComplete(HttpFetchTask task) {
                try {
                    DebugLog.info("navikit", "detail.search url:" + task.getRequestUrl());
                    result.executedUrl = task.getRequestUrl();
                    result.setParameters(parameters);
                    if (!failed) {
                        TotalNaviResponse.Result pbResult = TotalNaviResponse.Result.parseFrom(task.getBody());
                        applyResult(pbResult);
                    } else {
                        result.setError();
                    }
                } catch (Exception e) {
                    result.setError();
                    DebugLog.error(e);
                } finally {
                    DebugLog.info("NKDetailSearchTask", "detailsearch.finish");
                    navigator.onDetailResult(callback, result);

                }
            }

            @Override
            public void onStart(HttpFetchTask task) {
                requestHeaders.put("mergevia", "1");
            }
        });
    }
}
