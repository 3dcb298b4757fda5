/*
 * Coordinates route searching through one app-wide instance. RouteSearchConditions collects the
 * user's choices and mirrors each of them into a summary search parameter object.
 * searchSummaryRoute sends that object through RouteNavigator, and onSearchResult stores the
 * result. Car and bicycle routes arrive separately in update() from the route observer; whichever
 * of the summary result and the car routes comes second merges the two and rebuilds SummaryInfo.
 * selectSummary then uses that state to start a detail search, which is answered in onResult.
 * Every RouteSearchListener callback goes to the head of the listener deque, and
 * searchSummaryRoute clears all held results before it sends.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventListener;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import app.navi.notify.RouteCalcNotifier;
import app.navigation.route.RouteNavigator;
import app.route.search.SearchCallback;
import appinfo.AppInfoUtilsKt;
import jp.co.weltalin.android.app.carnavi.constant.enums.LocationType;
import jp.co.weltalin.android.app.carnavi.constant.enums.RoutingRequestType;
import jp.co.weltalin.android.app.carnavi.engine.NaviEventHub;
import jp.co.weltalin.android.app.carnavi.map.LatLng;
import jp.co.weltalin.android.app.carnavi.map.MatchedRoadPoint;
import jp.co.weltalin.android.app.carnavi.model.BicycleSummaryData;
import jp.co.weltalin.android.app.carnavi.model.CarSummaryData;
import jp.co.weltalin.android.app.carnavi.model.LocationModel;
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication;
import jp.co.weltalin.android.app.navi.lsp.consts.ApiKeys;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.RouteTabSelectedTransitType;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.SelectedRouteSortType;
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.BaseRouteSchemeParameter;
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel;
import jp.co.weltalin.android.app.navi.lsp.models.GuideInformation;
import jp.co.weltalin.android.app.navi.lsp.models.Place;
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace;
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates;
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.CarGuidePoint;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper;
import jp.co.weltalin.android.navikit.core.NKLatLng;
import jp.co.weltalin.android.navikit.route.detailsearch.NKDetailSearchResult;
import jp.co.weltalin.android.navikit.route.detailsearch.ResultCallback;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKRouteData;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKSectionData;
import jp.co.weltalin.android.navikit.route.summarysearch.NKSummarySearchParameters;
import jp.co.weltalin.android.navikit.route.summarysearch.NKSummarySearchResult;
import jp.co.weltalin.android.navikit.route.summarysearch.data.NKSummaryData;
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTRouteCondition;
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.YTNaviData;
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteData;

import org.apache.commons.lang.StringUtils;

/**
 * One object receives every result: each search call passes this object as its callback, and the
 * observer registration in the constructor sends engine route calculations to update().
 */
public class RouteSearchManager implements SearchCallback, ResultCallback, Observer {
    /**
     * Created eagerly when the class loads. The appContext initializer calls
     * MainApplication.getInstance(), so the application object must exist before this class is
     * first touched.
     */
    private static final RouteSearchManager instance = new RouteSearchManager();

    /**
     * Set true when a summary, sort, page or detail search starts. It is cleared by the callback
     * error paths, by detail success and by each merge of car or bicycle routes. A canceled
     * result, and a summary result that arrives before car routes, leave it set.
     */
    private boolean searching = false;
    private RouteNavigator searchClient;

    /**
     * Holds the last summary result that arrived without error or cancel. onSearchResult and
     * update() write car and bicycle summaries into it, selectSummary checks membership against
     * it, and clearAllResults drops it.
     */
    private NKSummarySearchResult summaryResult;
    /**
     * Set by selectSummary only after it checks that the summary belongs to summaryResult;
     * searchDetailRoute reads its routing query.
     */
    public NKSummaryData selectedSummary = null;
    private TransitType selectedTransitType = null;
    /**
     * Starts at TOTAL and is overwritten by searchDetailRoute with the selected summary's
     * category. searchSummaryRoute passes it to conditions.setTransitType, so the next summary
     * search carries it. A bicycle summary yields null here, which setTransitType turns into
     * TOTAL's category 3.
     */
    private TransitType defaultTransitType = TransitType.TOTAL;
    /**
     * Rebuilt each time summaryResult changes, because SummaryInfo reads the lists and computes
     * minimum times and the best type only in its constructor.
     */
    private SummaryInfo summaryInfo;
    private NKRouteData detailRouteData;
    private RouteSearchError detailError;
    private RouteSearchError summaryError;

    /**
     * Route conditions keyed by list position, where a put overwrites an existing position. This
     * map and tempConditionMap are emptied by searchSummaryRoute when the places are valid, and by
     * clearSearchState.
     */
    private final HashMap<Integer, YTRouteCondition> conditionMap = new HashMap<>();
    private final HashMap<Integer, YTRouteCondition> tempConditionMap = new HashMap<>();

    /**
     * Used as a stack: addListener pushes to the head, and every RouteSearchListener callback goes
     * only to getFirst(). The most recently added listener is therefore the only one notified.
     */
    private ArrayDeque<RouteSearchListener> listeners = new ArrayDeque<RouteSearchListener>();

    private YTNaviData ytNaviData;
    private YTNaviData transitNaviData;
    private YTRouteData ytRouteData;
    /**
     * Car routes from the last valid non-bicycle route calculation in update(). They are kept
     * until clearAllResults, so a summary result that arrives later can convert and merge them.
     */
    private ArrayList<YNNaviWrapper.RouteSummary> routeList;
    private BicycleRouteListener bicycleListener;
    private boolean pendingRoute = false;
    /**
     * Set by searchFromCurrentLocation and by the paging methods. When a summary result arrives
     * before any car routes, onSearchResult notifies the listener only if this flag or routeFailed
     * is true, then clears this flag.
     */
    private boolean summaryRequested = false;
    /**
     * Becomes true when the engine refuses the request in searchRoutes, or when update() gets no
     * valid route and holds no summaries to show. It lets onSearchResult report summaries without
     * waiting for car routes. An accepted request or a valid route calculation sets it false.
     */
    private boolean routeFailed = false;
    /**
     * Raised by searchRoutes for first-train or last-train conditions, or when it discards the
     * departure time. Within this class only clearAllResults lowers it.
     */
    public boolean floorLevelReset = false;
    public RouteSearchConditions conditions;
    /**
     * Used only for the failure toast in searchRoutes.
     */
    private Context appContext = MainApplication.getInstance().getApplicationContext();

    /**
     * searchClient has no initializer, so the guard always passes in this private constructor,
     * which runs once for the singleton. App info arrives asynchronously through loadAppInfo, so
     * the navigator gets its URLs and keys only when that stream emits.
     */
    private RouteSearchManager() {
        if (searchClient == null) {
            searchClient = new RouteNavigator();

            loadAppInfo();

            conditions = new RouteSearchConditions();
        }
        // Registers for route calculations, so update() receives the car and bicycle routes. The
        // factory makes the shared hub when no navigation has made it yet.
        NaviEventHub.NaviEventHubFactory.INSTANCE.getInstance().addRouteObserver(this);
    }

    /**
     * Subscribes to the app info stream. Each emitted value reapplies URLs and keys through
     * applyAppInfo, and a stream error is logged instead of thrown.
     */
    private void loadAppInfo() {
        AppInfoModel.getAppInfoStream().subscribe(
                (appInfo) -> this.applyAppInfo(appInfo),
                AppLogger2::logThrowable
        );
    }

    /**
     * The summary and detail endpoints take their URLs from two entries of the app info and share
     * one client id as their key.
     */
    private void applyAppInfo(AppInfoEntity appInfo) {
        String summaryUrl = AppInfoUtilsKt.getAppInfoUrl(appInfo, WebApi.AppInfo.TOTAL_NAVI_SUMMARY);
        String detailUrl = AppInfoUtilsKt.getAppInfoUrl(appInfo, WebApi.AppInfo.TOTAL_NAVI_DETAIL);
        searchClient.setSummaryUrl(summaryUrl);
        searchClient.setDetailUrl(detailUrl);
        searchClient.setSummaryKey(ApiKeys.getClientId());
        searchClient.setDetailKey(ApiKeys.getClientId());
    }

    public static RouteSearchManager getInstance() {
        return instance;
    }

    /**
     * Wraps each engine route in a BicycleSummaryData that uses the from, to and via points of
     * summaryResult's parameters, so summaryResult must be set before this runs. endX is treated
     * as seconds here: an endX of 900 becomes 15.0 minutes.
     */
    ArrayList<NKSummaryData> toBicycleSummaries(ArrayList<YNNaviWrapper.RouteSummary> routes) {
        ArrayList<NKSummaryData> result = new ArrayList<>();

        for (YNNaviWrapper.RouteSummary summary : routes) {
            BicycleSummaryData data = new BicycleSummaryData();
            data.mYnRouteInfo = summary;
            data.formatBicycleSummaryData();
            data.setFromToLatlng(
                    summaryResult.searchParameters.from, summaryResult.searchParameters.to);
            data.setViaLatlng(summaryResult.searchParameters.via);
            data.setTotalTimeMinute((double) summary.endX / 60);

            result.add(data);
        }
        return result;
    }
    /**
     * Builds one CarSummaryData per engine route from summaryResult's parameters, so summaryResult
     * must be non-null. DEPARTURE_TIME uses summaryDate as the departure, and ARRIVAL_TIME
     * subtracts the route duration from it. FIRST_TRAIN, LAST_TRAIN or a null summaryDate leave
     * the departure unset.
     */
    ArrayList<NKSummaryData> toCarSummaries(ArrayList<YNNaviWrapper.RouteSummary> routes) {
        ArrayList<NKSummaryData> result = new ArrayList<>();

        for (YNNaviWrapper.RouteSummary summary : routes) {
            CarSummaryData data = new CarSummaryData(summary);
            if (conditions.getDateTimeType() == DateTimeType.DEPARTURE_TIME) {
                if (conditions.getSummaryDate() != null) {
                    data.setDepartureDatetime(conditions.getSummaryDate());
                }
            } else if (conditions.getDateTimeType() == DateTimeType.ARRIVAL_TIME) {
                if (conditions.getSummaryDate() != null) {
                    // endX is taken as seconds. With summaryDate at 10:00 and endX 1800, the
                    // departure is 10:00 minus 1,800,000 ms, which is 09:30.
                    data.setDepartureDatetime(new Date(conditions.getSummaryDate().getTime() - ((long) summary.endX * 1000L)));
                }
            }
            data.setCarbonDioxide(summary.startIndex);
            data.formatCarSummaryData();
            data.setFromToLatlng(
                    summaryResult.searchParameters.from, summaryResult.searchParameters.to);
            data.setViaLatlng(summaryResult.searchParameters.via);

            result.add(data);
        }
        return result;
    }

    /**
     * Pops the head only, and only when its class equals the argument's class. An instance at any
     * other position is never removed, and a head of another class leaves the deque untouched. Two
     * listeners of the same class cannot be told apart here.
     */
    public void removeListener(RouteSearchListener listener) {
        if (!EmptyUtils.isNotEmptyCollection(listeners)) return;
        if (listeners.getFirst().getClass().equals(listener.getClass())) {
            listeners.removeFirst();
        }
    }

    /**
     * Duplicates are allowed. The added listener receives all callbacks until it is removed or
     * another listener is added.
     */
    public void addListener(RouteSearchListener listener) {
        listeners.addFirst(listener);
    }

    public void putTempCondition(int locationBookmarkListItemPosition, YTRouteCondition ytRouteCondition) {
        tempConditionMap.put(locationBookmarkListItemPosition, ytRouteCondition);
    }

    public void putCondition(int locationBookmarkListItemPosition, YTRouteCondition ytRouteCondition) {
        conditionMap.put(locationBookmarkListItemPosition, ytRouteCondition);
    }


    /**
     * Sends a detail search for a key directly, passing the flag true where searchDetailRoute
     * passes false. Unlike selectSummary, it sets neither selectedSummary nor searching; the
     * result still arrives in onResult.
     */
    public void searchDetailRouteByKey(String key) {
        searchClient.searchDetailWithFlag(this, key, true);
    }


    public enum NoticeCardType {
        WalkToStation,
        StationToHome,
        Riding,
        HomeToEntrance,
        HomeToHome,
        StationToWalk,
        WalkToGoal
    }

    /**
     * This is an inner, non-static class, so an instance can only be created through a
     * RouteSearchManager instance.
     */
    public class NoticeCardEntity implements Serializable {

        public NoticeCardEntity(NKSectionData guide, int guideIndex, NoticeCardType type, String entranceName, String gateName) {
            this.guide = guide;
            this.guideIndex = guideIndex;
            this.type = type;
            this.entranceName = entranceName;
            this.gateName = gateName;
        }

        public NKSectionData guide;
        public int guideIndex;
        public NoticeCardType type;
        public String entranceName;     //入口名
        public String gateName;         //改札名
    }

    public enum PublicTransportType {
        SHINKANSEN,
        EXPRESS,
        AIRLINE,
        HIGHWAY_BUS,
        LOCAL_BUS,
        FERRY
    }

    public enum ExpressSeatType {
        GREEN_CAR,
        RESERVED,
        NON_RESERVED
    }

    /**
     * The id is what setTicketType writes into the search parameters: IC sends 1 and CASH sends 0.
     * IC is used when null is set.
     */
    public enum TicketType {

        IC(1), CASH(0);

        private int id;

        TicketType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * The string id goes into the speed fields of the search parameters. NORMAL, with id "2", is
     * used whenever null is set.
     */
    public enum WalkingSpeedType {
        FASTER("1"), NORMAL("2"), SLOWER("3"), MORE_SLOWER("4");

        private String id;

        WalkingSpeedType(String id) {
            this.id = id;
        }

        public String getId() {
            return this.id;
        }
    }

    public enum DateTimeType {
        DEPARTURE_TIME, ARRIVAL_TIME, FIRST_TRAIN, LAST_TRAIN
    }

    /**
     * transitSort is the value sent to the transit search, and ultValue is a separate label. NONE
     * and FAST both send 0, so the search cannot tell them apart.
     */
    public enum RouteSortType {
        NONE(0, "none"),
        FAST(0, "fast"),
        CHEAP(1, "cheap"),
        EASY(2, "easy");
        private int transitSort;
        private String ultValue;

        RouteSortType(int transitSort, String ultValue) {
            this.transitSort = transitSort;
            this.ultValue = ultValue;
        }

        public int getTransitSort() {
            return transitSort;
        }

        public String getUltValue() {
            return ultValue;
        }
    }

    /**
     * Within this class the callbacks and checks produce only ROUTE_NOT_FOUND and NETWORK_PROBLEM.
     * Other values can only be stored through setDetailError and setSummaryError.
     */
    public enum RouteSearchError {
        ROUTE_NOT_FOUND,
        NO_RESPONSE, // 応答なしエラー
        NEAREST_FROM_STATION_IDENTIFY_FAILED, // 最寄り駅(出発地)特定なしエラー
        NEAREST_TO_STATION_IDENTIFY_FAILED,   // 最寄り駅(到着地)特定なしエラー
        FROM_AND_TO_POINTS_SAME,              // 出発地と目的地が同一の場合
        LOCATION_DISABLED,                    // 位置情報がオフの場合
        NETWORK_PROBLEM,
        OTHER
    }

    /**
     * Only the head of the listeners deque receives these calls. A summary success can be reported
     * twice for one search: once when the summaries arrive, and again when the car routes are
     * merged.
     */
    public interface RouteSearchListener extends EventListener {
        void onSuccessSummarySearch();

        void onSuccessDetailSearch();

        void onErrorSummarySearch(RouteSearchError error);

        void onErrorDetailSearch(RouteSearchError error);
    }

    /**
     * summaryCategory is the int compared with the result's best summary category and sent as
     * lastSelectSummary. The two ult strings are labels returned by their getters.
     */
    public enum TransitType {

        CAR(2, "car", "cartb"),
        TOTAL(3, "transit", "trntb"), WALK(1, "walk", "roadtb"),
        BICYCLE(4, "bicycle", "byctb"), FLIGHT(5, "flight", "flttb");
        private final int summaryCategory;
        private final String ultTypeString;
        private final String ultSectionLinkString;


        TransitType(int naviCategory, String ultTypeString, String ultSectionLinkString) {
            this.summaryCategory = naviCategory;
            this.ultTypeString = ultTypeString;
            this.ultSectionLinkString = ultSectionLinkString;
        }

        /**
         * Does a linear search over the five values. Categories 1 to 5 are distinct, so at most
         * one value matches, and any other number, such as 0 or 6, gives null.
         */
        public static TransitType fromSummaryCategory(int category) {
            for (TransitType type : TransitType.values()) {
                if (type.summaryCategory == category) {
                    return type;
                }
            }
            return null;
        }

        /**
         * WALK, CAR and BICYCLE map to themselves and every other value maps to TOTAL, so no
         * parameter yields FLIGHT. A null argument throws NullPointerException from the enum
         * switch.
         */
        public static TransitType of(BaseRouteSchemeParameter.Trans transit) {
            switch (transit) {
                case WALK:
                    return WALK;
                case CAR:
                    return CAR;
                case BICYCLE:
                    return BICYCLE;
                default:
                    return TOTAL;
            }

        }
        public String getUltSectionLinkString() {
            return ultSectionLinkString;
        }

        public String getUltTypeString() {
            return ultTypeString;
        }
    }

    public interface BicycleRouteListener extends EventListener {
        void onSuccessBicycleRouteSearch();
    }


    /**
     * Holds the user's search choices twice: as typed fields read by the getters, and mirrored
     * into searchParameters by each setter. A setter given null stores a default and writes the
     * matching default into the parameters. buildSearchParameters adds the places and returns a
     * clone, so the held object keeps collecting changes after a search is sent.
     */
    public static class RouteSearchConditions {


        /**
         * resetConditions replaces this object before any other setter runs, because every
         * mirroring setter dereferences it; the constructor relies on that order.
         */
        private NKSummarySearchParameters searchParameters;
        private RoutePlace fromPlace = null;
        private RoutePlace toPlace = null;
        private List<RoutePlace> viaPlaces = new ArrayList<>();
        private Date departureDate = null;
        private Date flightDate = null;
        private Date summaryDate = null;
        private List<PublicTransportType> transitTypes;
        private List<PublicTransportType> flightTransitTypes;
        private TicketType ticketType;
        private ExpressSeatType expressSeatType;
        private ExpressSeatType flightExpressSeatType;
        private WalkingSpeedType walkSpeed;
        private WalkingSpeedType flightWalkSpeed;
        private DateTimeType dateTimeType;
        private DateTimeType flightDateTimeType;
        private RouteSortType routeSort;
        /**
         * The RouteSortType used for flights, read by getFlightRouteSort. The Integer field
         * flightRouteSort is separate and holds the value given to setRfb.
         */
        private RouteSortType flightRouteSort2;
        private Integer detailType;
        private Integer almodeValue;
        private Integer flightRouteSort;
        private int summaryPageIndex = 0;
        private int flightPageIndex = 0;
        private List<String> irid = null;
        private List<String> irname = null;
        private List<String> iridFlight = null;
        private List<String> irnameFlight = null;
        private TransitType transitType;
        /**
         * When true, resetConditions keeps the departure, summary and flight dates and both
         * date-time types. The next resetConditions call reads it.
         */
        private boolean keepConditions = false;

        public RouteSearchConditions() {
            this.resetConditions();
        }

        public WalkingSpeedType getWalkSpeed() {
            return this.walkSpeed != null ? this.walkSpeed : WalkingSpeedType.NORMAL;
        }

        /**
         * Null selects NORMAL, so searchParameters.speed becomes "2".
         */
        public void setWalkSpeed(WalkingSpeedType walkSpeed) {
            if (walkSpeed != null) {
                this.walkSpeed = walkSpeed;
                this.searchParameters.speed = walkSpeed.getId();
            } else {
                this.walkSpeed = WalkingSpeedType.NORMAL;
                this.searchParameters.speed = this.walkSpeed.getId();
            }
        }

        public WalkingSpeedType getFlightWalkSpeed() {
            return this.flightWalkSpeed != null ? this.flightWalkSpeed : WalkingSpeedType.NORMAL;
        }

        public void setFlightWalkSpeed(WalkingSpeedType flightWalkSpeed) {
            if (flightWalkSpeed != null) {
                this.flightWalkSpeed = flightWalkSpeed;
                this.searchParameters.speedFlight = flightWalkSpeed.getId();
            } else {
                this.flightWalkSpeed = WalkingSpeedType.NORMAL;
                this.searchParameters.speedFlight = this.flightWalkSpeed.getId();
            }
        }

        public DateTimeType getDateTimeType() {
            return this.dateTimeType != null ? this.dateTimeType : DateTimeType.DEPARTURE_TIME;
        }


        public DateTimeType getFlightDateTimeType() {
            return this.flightDateTimeType != null ? this.flightDateTimeType : DateTimeType.DEPARTURE_TIME;
        }

        /**
         * A non-null type sets exactly one of the four flight target flags. Null writes only
         * isTargetOutgoingFlight, so the other three flags keep whatever the parameter object
         * held; right after resetConditions, that is the new object's initial value.
         */
        public void setFlightDateTimeType(DateTimeType flightDateTimeType) {
            if (flightDateTimeType != null) {
                this.flightDateTimeType = flightDateTimeType;
                this.searchParameters.isTargetOutgoingFlight = flightDateTimeType.equals(DateTimeType.DEPARTURE_TIME);
                this.searchParameters.isTargetIncomingFlight = flightDateTimeType.equals(DateTimeType.ARRIVAL_TIME);
                this.searchParameters.isTargetFirstTrainFlight = flightDateTimeType.equals(DateTimeType.FIRST_TRAIN);
                this.searchParameters.isTargetLastTrainFlight = flightDateTimeType.equals(DateTimeType.LAST_TRAIN);
            } else {
                this.flightDateTimeType = DateTimeType.DEPARTURE_TIME;
                this.searchParameters.isTargetOutgoingFlight = true;
            }
        }

        /**
         * Null clears the field but leaves the date already written to searchParameters;
         * getDepartureDate then falls back to the current time.
         */
        public void setDepartureDate(Date date) {
            this.departureDate = date;
            if (date != null) {
                this.searchParameters.setCurrentDateTime(date);
            }
        }

        /**
         * Not mirrored into searchParameters. searchRoutes sets it, and toCarSummaries reads it to
         * stamp departure times.
         */
        public void setSummaryDate(Date date) {
            this.summaryDate = date;
        }

        public void setFlightDate(Date date) {
            this.flightDate = date;
            if (date != null) {
                this.searchParameters.setCurrentFlightDateTime(date);
            }
        }

        /**
         * Follows the same rule as the flight variant. A non-null type sets exactly one of the
         * four target flags, while null sets only isTargetOutgoing and leaves the other flags as
         * they were.
         */
        public void setDateTimeType(DateTimeType dateTimeType) {
            if (dateTimeType != null) {
                this.dateTimeType = dateTimeType;
                this.searchParameters.isTargetOutgoing = dateTimeType.equals(DateTimeType.DEPARTURE_TIME);
                this.searchParameters.isTargetIncoming = dateTimeType.equals(DateTimeType.ARRIVAL_TIME);
                this.searchParameters.isTargetFirstTrain = dateTimeType.equals(DateTimeType.FIRST_TRAIN);
                this.searchParameters.isTargetLastTrain = dateTimeType.equals(DateTimeType.LAST_TRAIN);
            } else {
                this.dateTimeType = DateTimeType.DEPARTURE_TIME;
                this.searchParameters.isTargetOutgoing = true;
            }
        }

        public RouteSortType getFlightRouteSort() {
            return this.flightRouteSort2 != null ? this.flightRouteSort2 : RouteSortType.NONE;
        }

        /**
         * Null stores NONE, which sends flightSort 0, the same value that FAST sends.
         */
        public void setFlightRouteSort(RouteSortType flightRouteSort2) {
            if (flightRouteSort2 != null) {
                this.flightRouteSort2 = flightRouteSort2;
                this.searchParameters.flightSort = flightRouteSort2.getTransitSort();
            } else {
                this.flightRouteSort2 = RouteSortType.NONE;
                this.searchParameters.flightSort = this.flightRouteSort2.getTransitSort();
            }
        }

        public RoutePlace getFromPlace() {
            return fromPlace;
        }

        public void setFromPlace(RoutePlace fromPlace) {
            this.fromPlace = fromPlace;
        }

        public RoutePlace getToPlace() {
            return toPlace;
        }

        public void setToPlace(RoutePlace toPlace) {
            this.toPlace = toPlace;
        }

        public void clearViaPlaces() {
            this.viaPlaces = new ArrayList<>();
        }

        public void addViaPlace(RoutePlace viaPlace) {
            this.viaPlaces.add(viaPlace);
        }

        public void addViaPlaces(List<RoutePlace> viaPlaces) {
            this.viaPlaces.addAll(viaPlaces);
        }

        /**
         * Places without coordinates are skipped, so this list can be shorter than viaPlaces and
         * its positions may not line up with getViaNames. With no via places, an empty list comes
         * back, never null.
         */
        public List<NKLatLng> getViaLatLngs() {
            List<NKLatLng> viaLatLngs = new ArrayList<>();
            if (EmptyUtils.isNotEmptyCollection(viaPlaces)) {
                for (RoutePlace place : viaPlaces) {
                    Coordinates coordinates = place.getCoordinates();
                    if (coordinates != null) {
                        viaLatLngs.add(new NKLatLng(coordinates.latitude, coordinates.longitude));
                    }
                }
            }

            return viaLatLngs;
        }

        public List<RoutePlace> getViaPlaces() {
            return viaPlaces;
        }

        /**
         * Gives one entry per via place, in order, and includes names even when they are null or
         * empty.
         */
        public List<String> getViaNames() {
            List<String> viaNames = new ArrayList<>();
            if (EmptyUtils.isNotEmptyCollection(viaPlaces)) {
                for (RoutePlace place : viaPlaces) {
                    viaNames.add(place.getName());
                }
            }
            return viaNames;
        }

        /**
         * Builds one string per via place in the form name,longitude,latitude, adding ,0,0,floor
         * when the floor level is not -999. A guide point replaces the place coordinates: among
         * those with positive longitude and latitude, the one with the lowest level wins. For
         * example, guide points at level 1 (0,0) and level 2 (139.7,35.6) with floor 3 give
         * "Shop,139.7,35.6,0,0,3". Places whose final coordinates are not both positive are
         * dropped.
         */
        public List<String> getViaWalkPoints() {
            List<String> result = new ArrayList<>();
            if (EmptyUtils.isEmptyCollection(viaPlaces)) {
                return result;
            }
            for (RoutePlace place : viaPlaces) {
                Coordinates coordinates = place.getCoordinates();
                if (place.getGuideInformations() != null) {
                    // Starting at Integer.MAX_VALUE and comparing with a strict less-than keeps
                    // the first guide point when two share the lowest usable level.
                    int level = Integer.MAX_VALUE;
                    for (GuideInformation guideInformation : place.getGuideInformations()) {
                        if (guideInformation.getLevel() < level) {
                            if (guideInformation.getLatLng().longitude > 0 && guideInformation.getLatLng().latitude > 0) {
                                coordinates = guideInformation.getLatLng();
                                level = guideInformation.getLevel();
                            }
                        }
                    }
                }
                if (coordinates != null) {
                    if (coordinates.longitude > 0 && coordinates.latitude > 0) {
                        // A null or empty name becomes the empty string, so the entry then starts
                        // with a comma.
                        String name = TextUtils.isEmpty(place.getName()) ? "" : place.getName();
                        name = name + "," + coordinates.longitude + "," + coordinates.latitude;
                        // -999 is the floor value that buildSearchParameters uses when the indoor
                        // controller reports no floor; such a level adds no floor fields here.
                        if(place.getFloorLevel() != -999) {
                            name += (",0,0," + place.getFloorLevel());
                        }
                        result.add(name);
                    }
                }
            }
            return result;
        }

        /**
         * While no date is set, each call returns a new current time, so two calls can differ.
         */
        public Date getDepartureDate() {
            return this.departureDate != null ? this.departureDate : new Date();
        }

        /**
         * Has no default: it stays null until setSummaryDate gives a value.
         */
        public Date getSummaryDate() {
            return this.summaryDate;
        }

        public Date getFlightDate() {
            return this.flightDate != null ? this.flightDate : new Date();
        }

        public void setDetailType(Integer detailType) {
            this.detailType = detailType;
            if (detailType != null) {
                this.searchParameters.detailType = detailType;
            } else {
                this.searchParameters.detailType = 0;
            }
        }

        /**
         * Falls back to the last sort type saved in storage when none is set; the cast expects a
         * RouteSortType under that key.
         */
        public RouteSortType getRouteSort() {
            return this.routeSort != null ? this.routeSort
                    : (RouteSortType) StorageManager.readValue(SelectedRouteSortType.LAST_ROUTE_SORT_TYPE);
        }

        /**
         * Null leaves the routeSort field as it was and sends the transitSort of the stored last
         * sort, so getRouteSort keeps returning an earlier explicit choice. resetConditions calls
         * this with null, which needs storage to hold a value under that key.
         */
        public void setRouteSort(RouteSortType routeSort) {
            if (routeSort != null) {
                this.routeSort = routeSort;
                this.searchParameters.transitSort = routeSort.getTransitSort();
            } else {
                final RouteSortType readValue = (RouteSortType) StorageManager.readValue(SelectedRouteSortType.LAST_ROUTE_SORT_TYPE);
                this.searchParameters.transitSort = readValue.getTransitSort();
            }
        }

        public void setAlmode(Integer almode) {
            this.almodeValue = almode;
            if (almode != null) {
                this.searchParameters.almode = almode;
            } else {
                this.searchParameters.almode = 0;
            }
        }

        /**
         * Null sends TOTAL's category 3 as lastSelectSummary. searchSummaryRoute calls this with
         * defaultTransitType before every request.
         */
        public void setTransitType(TransitType transitType) {
            this.transitType = transitType;
            if (transitType != null) {
                this.searchParameters.lastSelectSummary = transitType.summaryCategory;
            } else {
                this.searchParameters.lastSelectSummary = TransitType.TOTAL.summaryCategory;
            }
        }

        /**
         * Each flag is true when its type is in the list, and AIRLINE has no flag here. Null
         * enables all five types. The given list is stored as the same object, not copied.
         */
        public void setTransitTypes(List<PublicTransportType> transitTypes) {
            if (transitTypes != null) {
                this.transitTypes = transitTypes;
                this.searchParameters.isUseShinkansen = transitTypes.contains(PublicTransportType.SHINKANSEN);
                this.searchParameters.isUseExpress = transitTypes.contains(PublicTransportType.EXPRESS);
                this.searchParameters.isUseHighwayBus = transitTypes.contains(PublicTransportType.HIGHWAY_BUS);
                this.searchParameters.isUseLocalBus = transitTypes.contains(PublicTransportType.LOCAL_BUS);
                this.searchParameters.isUseSea = transitTypes.contains(PublicTransportType.FERRY);
            } else {
                this.transitTypes = new ArrayList<>(Arrays.asList(
                        PublicTransportType.SHINKANSEN,
                        PublicTransportType.EXPRESS,
                        PublicTransportType.HIGHWAY_BUS,
                        PublicTransportType.LOCAL_BUS,
                        PublicTransportType.FERRY));
                this.searchParameters.isUseShinkansen = true;
                this.searchParameters.isUseExpress = true;
                this.searchParameters.isUseHighwayBus = true;
                this.searchParameters.isUseLocalBus = true;
                this.searchParameters.isUseSea = true;
            }
        }

        /**
         * Flight variant without SHINKANSEN; null enables the other four types.
         */
        public void setFlightTransitTypes(List<PublicTransportType> flightTransitTypes) {
            if (flightTransitTypes != null) {
                this.flightTransitTypes = flightTransitTypes;
                this.searchParameters.isUseExpressFlight = flightTransitTypes.contains(PublicTransportType.EXPRESS);
                this.searchParameters.isUseHighwayBusFlight = flightTransitTypes.contains(PublicTransportType.HIGHWAY_BUS);
                this.searchParameters.isUseLocalBusFlight = flightTransitTypes.contains(PublicTransportType.LOCAL_BUS);
                this.searchParameters.isUseSeaFlight = flightTransitTypes.contains(PublicTransportType.FERRY);
            } else {
                this.flightTransitTypes = new ArrayList<>(Arrays.asList(
                        PublicTransportType.EXPRESS,
                        PublicTransportType.HIGHWAY_BUS,
                        PublicTransportType.LOCAL_BUS,
                        PublicTransportType.FERRY));
                this.searchParameters.isUseExpressFlight = true;
                this.searchParameters.isUseHighwayBusFlight = true;
                this.searchParameters.isUseLocalBusFlight = true;
                this.searchParameters.isUseSeaFlight = true;
            }
        }

        /**
         * While none is set, each call returns a fresh default list, so changes made to that list
         * are not kept.
         */
        public List<PublicTransportType> getTransitTypes() {
            return this.transitTypes != null ? this.transitTypes
                    : new ArrayList<>(java.util.Arrays.asList(
                    PublicTransportType.SHINKANSEN,
                    PublicTransportType.EXPRESS,
                    PublicTransportType.HIGHWAY_BUS,
                    PublicTransportType.LOCAL_BUS,
                    PublicTransportType.FERRY));
        }

        public List<PublicTransportType> getFlightTransitTypes() {
            return this.flightTransitTypes != null ? this.flightTransitTypes
                    : new ArrayList<>(java.util.Arrays.asList(
                    PublicTransportType.EXPRESS,
                    PublicTransportType.HIGHWAY_BUS,
                    PublicTransportType.LOCAL_BUS,
                    PublicTransportType.FERRY));
        }

        public ExpressSeatType getExpressSeatType() {
            return this.expressSeatType != null ? this.expressSeatType
                    : ExpressSeatType.NON_RESERVED;
        }

        /**
         * A non-null type sets exactly one of the three seat flags. Null selects NON_RESERVED and
         * sets only the free flag.
         */
        public void setExpressSeatType(ExpressSeatType expressSeatType) {
            if (expressSeatType != null) {
                this.expressSeatType = expressSeatType;
                this.searchParameters.isHopeExpressTypeGreen = expressSeatType.equals(ExpressSeatType.GREEN_CAR);
                this.searchParameters.isHopeExpressTypeReserved = expressSeatType.equals(ExpressSeatType.RESERVED);
                this.searchParameters.isHopeExpressTypeFree = expressSeatType.equals(ExpressSeatType.NON_RESERVED);
            } else {
                this.expressSeatType = ExpressSeatType.NON_RESERVED;
                this.searchParameters.isHopeExpressTypeGreen = false;
                this.searchParameters.isHopeExpressTypeReserved = false;
                this.searchParameters.isHopeExpressTypeFree = true;
            }
        }

        public ExpressSeatType getFlightExpressSeatType() {
            return this.flightExpressSeatType != null ? this.flightExpressSeatType
                    : ExpressSeatType.NON_RESERVED;
        }

        public void setFlightExpressSeatType(ExpressSeatType flightExpressSeatType) {
            if (flightExpressSeatType != null) {
                this.flightExpressSeatType = flightExpressSeatType;
                this.searchParameters.isHopeExpressTypeGreenFlight = flightExpressSeatType.equals(ExpressSeatType.GREEN_CAR);
                this.searchParameters.isHopeExpressTypeReservedFlight = flightExpressSeatType.equals(ExpressSeatType.RESERVED);
                this.searchParameters.isHopeExpressTypeFreeFlight = flightExpressSeatType.equals(ExpressSeatType.NON_RESERVED);
            } else {
                this.flightExpressSeatType = ExpressSeatType.NON_RESERVED;
                this.searchParameters.isHopeExpressTypeGreenFlight = false;
                this.searchParameters.isHopeExpressTypeReservedFlight = false;
                this.searchParameters.isHopeExpressTypeFreeFlight = true;
            }
        }

        public TicketType getTicketType() {
            return this.ticketType != null ? this.ticketType : TicketType.IC;
        }

        public void setTicketType(TicketType ticketType) {
            if (ticketType != null) {
                this.ticketType = ticketType;
                this.searchParameters.ticketType = ticketType.getId();
            } else {
                this.ticketType = TicketType.IC;
                this.searchParameters.ticketType = this.ticketType.getId();
            }
        }

        /**
         * Writes the field named flightRouteSort, not flightRouteSort2; null sends rfb 0.
         */
        public void setRfb(Integer rfb) {
            this.flightRouteSort = rfb;
            if (rfb != null) {
                this.searchParameters.rfb = rfb;
            } else {
                this.searchParameters.rfb = 0;
            }
        }

        /**
         * Acts as the gate for every summary, sort and paging request: both ends need a place with
         * coordinates. Via places are not checked here, and getViaLatLngs skips those without
         * coordinates.
         */
        public boolean hasValidPlaces() {
            if (this.fromPlace == null || this.toPlace == null)
                return false;
            if (this.fromPlace.getCoordinates() == null || this.toPlace.getCoordinates() == null)
                return false;

            return true;
        }


        /**
         * The same list object goes to the field and to the parameters, so null clears both, and
         * later edits to the list show in both.
         */
        public void setIrid(List<String> irid) {
            this.irid = irid;
            this.searchParameters.irid = irid;
        }

        public void setIrname(List<String> irname) {
            this.irname = irname;
            this.searchParameters.irname = irname;
        }

        public void setIridFlight(List<String> iridFlight) {
            this.iridFlight = iridFlight;
            this.searchParameters.iridFlight = iridFlight;
        }

        public void setIrnameFlight(List<String> irnameFlight) {
            this.irnameFlight = irnameFlight;
            this.searchParameters.irnameFlight = irnameFlight;
        }

        public List<String> getIrid() {
            return irid;
        }

        public List<String> getIridFlight() {
            return iridFlight;
        }

        public List<String> getIrname() {
            return irname;
        }

        public List<String> getIrnameFlight() {
            return irnameFlight;
        }

        /**
         * Returns null, not an empty list, when the place has no guide information, so the
         * parameter field stays null. Each point is written as longitude,latitude,level with six
         * decimals from %f, and Locale.US gives a dot separator. For example, longitude 139.7,
         * latitude 35.6 and level 2 give "139.700000,35.600000,2".
         */
        public List<String> buildGuidePoints(RoutePlace place) {
            List<String> result = new ArrayList<>();
            if (place.getGuideInformations() == null) {
                return null;
            }
            for (GuideInformation guideInformation : place.getGuideInformations()) {
                result.add(String.format(Locale.US, "%f,%f,%d", guideInformation.getLatLng().longitude, guideInformation.getLatLng().latitude, guideInformation.getLevel()));
            }

            return result;
        }

        public void setSummaryPageIndex(int pageIndex) {
            this.summaryPageIndex = pageIndex;
        }

        public int getSummaryPageIndex() {
            return this.summaryPageIndex;
        }


        public int getFlightPageIndex() {
            return this.flightPageIndex;
        }

        public void setFlightPageIndex(int pageIndex) {
            this.flightPageIndex = pageIndex;
        }

        /**
         * Creates the new parameter object first, because every setter after it writes into
         * searchParameters. The transit type, almode, rfb and routeSort fields are not reset. When
         * keepConditions is true, the kept dates and types stay in the fields but are not written
         * into the new parameter object.
         */
        public void resetConditions() {
            this.searchParameters = new NKSummarySearchParameters();
            this.setFromPlace(null);
            this.setToPlace(null);
            this.setTransitTypes(null);
            this.setTicketType(null);
            this.setExpressSeatType(null);
            this.setWalkSpeed(null);
            this.setDetailType(null);
            this.setRouteSort(null);
            this.setSummaryPageIndex(0);
            this.setIrid(null);
            this.setIrname(null);
            this.clearViaPlaces();

            this.setFlightTransitTypes(null);
            this.setFlightExpressSeatType(null);
            this.setFlightWalkSpeed(null);
            this.setFlightRouteSort(null);
            this.setFlightPageIndex(0);
            this.setIridFlight(null);
            this.setIrnameFlight(null);
            if(!keepConditions) {
                this.setDepartureDate(null);
                this.setSummaryDate(null);
                this.setDateTimeType(null);
                this.setFlightDate(null);
                this.setFlightDateTimeType(null);
            }

        }

        /**
         * Copies the places into searchParameters and returns a clone of it. Coordinates are
         * dereferenced without a check, so callers test hasValidPlaces first. A place marked as
         * the current location takes its floor from IndoorLocationController, or -999 when that
         * reports none; other places use their own floor level.
         */
        public NKSummarySearchParameters buildSearchParameters() {
            if (this.fromPlace != null) {
                Coordinates coordinates = this.fromPlace.getCoordinates();
                this.searchParameters.from = new NKLatLng(coordinates.latitude, coordinates.longitude);
                this.searchParameters.fromStationCode = this.fromPlace.getStationCode();
                if (this.fromPlace.getIsCurrentLocation()){
                    Integer floorLevel = IndoorLocationController.getInstance().getFloorLevel();
                    searchParameters.fromFloorLevel = (floorLevel != null) ? floorLevel : -999;
                } else {
                    searchParameters.fromFloorLevel = this.fromPlace.getFloorLevel();
                }
                this.searchParameters.fromGuidePoints = buildGuidePoints(this.fromPlace);
            }

            if (this.toPlace != null) {
                Coordinates coordinates = this.toPlace.getCoordinates();
                this.searchParameters.to = new NKLatLng(coordinates.latitude, coordinates.longitude);
                this.searchParameters.toStationCode = this.toPlace.getStationCode();
                if (this.toPlace.getIsCurrentLocation()){
                    Integer floorLevel = IndoorLocationController.getInstance().getFloorLevel();
                    searchParameters.toFloorLevel = (floorLevel != null) ? floorLevel : -999;
                } else {
                    searchParameters.toFloorLevel = this.toPlace.getFloorLevel();
                }
                this.searchParameters.toGuidePoints = buildGuidePoints(this.toPlace);

            }
            // Via points are rebuilt on every call, so via places that were removed do not linger
            // in the parameters.
            this.searchParameters.via = getViaLatLngs();
            this.searchParameters.viaWalk = getViaWalkPoints();
            AppLogger2.logDebug("#### NaviParameters.get()");
            // The clone keeps the sent request apart from later setter calls on the held object.
            return this.searchParameters.clone();
        }

        /**
         * Both places are cloned before the swap, so the conditions no longer share place objects
         * with the previous holders. Via places are reversed in place; with one or none there is
         * nothing to reverse.
         */
        public void swapFromAndTo() {
            //fromとtoを入れ替える
            RoutePlace temp;
            temp = fromPlace != null ? fromPlace.clone(): null;
            setFromPlace(toPlace != null ? toPlace.clone() : null);
            setToPlace(temp);
            if (EmptyUtils.isNotEmptyCollection(viaPlaces) && viaPlaces.size() > 1) {
                Collections.reverse(viaPlaces);
            }
        }

        public void setKeepConditions(boolean keepConditions) {
            this.keepConditions = keepConditions;
        }
    }

    /**
     * Snapshot of one summary result, fixed in the constructor. It holds the per-category lists,
     * the shortest time per category, the shortest distance for car, transit and walk, and the
     * best category. As an inner class, getBestSummaryCategory can reach the manager's current
     * summaryResult.
     */
    public class SummaryInfo implements Serializable {


        private final NKSummarySearchResult result;
        private final List<NKSummaryData> allRouteSummaries;
        private final List<NKSummaryData> carRouteSummaries;
        private final List<NKSummaryData> totalRouteSummaries;
        private final List<NKSummaryData> walkRouteSummaries;
        private final List<NKSummaryData> bicycleRouteSummaries;
        private final List<NKSummaryData> flightRouteSummaries;

        private final Double carTransitTimeMinute;
        private final Double totalTransitTimeMinute;
        private final Double walkTransitTimeMinute;
        private final Double bicycleTransitTimeMinute;
        private final Double flightTransitTimeMinute;
        private final Double carTransitDistance;
        private final Double totalTransitDistance;
        private final Double walkTransitDistance;
        private final TransitType bestTransitType;

        public SummaryInfo(NKSummarySearchResult result) {
            this.result = result;
            // The five per-category lists below are iterated during construction, so the result
            // must return a list, possibly empty, for each of them.
            this.allRouteSummaries = result.getAllSummaries();
            this.carRouteSummaries = result.getCarRouteSummaries();
            this.totalRouteSummaries = result.getTransitRouteSummaries();
            this.walkRouteSummaries = result.getOnlyWalkRouteSummaries();
            this.bicycleRouteSummaries = result.getBicycleRouteSummaries();
            this.flightRouteSummaries = result.getFlightRouteSummaries();
            carTransitTimeMinute = getMinimumTransitTimeMinute(this.carRouteSummaries);
            totalTransitTimeMinute = getMinimumTransitTimeMinute(this.totalRouteSummaries);
            walkTransitTimeMinute = getMinimumTransitTimeMinute(this.walkRouteSummaries);
            bicycleTransitTimeMinute = getMinimumTransitTimeMinute(this.bicycleRouteSummaries);
            flightTransitTimeMinute = getMinimumTransitTimeMinute(this.flightRouteSummaries);
            carTransitDistance = getMinimumTransitDistance(this.carRouteSummaries);
            totalTransitDistance = getMinimumTransitDistance(this.totalRouteSummaries);
            walkTransitDistance = getMinimumTransitDistance(this.walkRouteSummaries);
            // The best category reads the stored tab selection at construction time. A later
            // change to that selection takes effect only in a rebuilt SummaryInfo.
            bestTransitType = getBestTransitType2(carTransitTimeMinute, totalTransitTimeMinute, walkTransitTimeMinute, bicycleTransitTimeMinute, flightTransitTimeMinute);
        }

        /**
         * Starts from the category the result reports as best. When that category has no time, it
         * picks the faster of two others: CAR falls back to WALK or TOTAL, WALK to TOTAL or CAR,
         * and TOTAL to WALK or CAR. A reported BICYCLE or FLIGHT with no time gives null.
         */
        private TransitType getBestSummaryCategory() {
            TransitType bestSummaryCategory = TransitType.fromSummaryCategory(RouteSearchManager.this.summaryResult.getBestSummaryCategory());

            if (getTransitTimeMinute(bestSummaryCategory) == null) {
                switch (bestSummaryCategory) {
                    case CAR:
                        bestSummaryCategory = getBestType(TransitType.WALK, TransitType.TOTAL);
                        break;
                    case WALK:
                        bestSummaryCategory = getBestType(TransitType.TOTAL, TransitType.CAR);
                        break;
                    case TOTAL:
                        bestSummaryCategory = getBestType(TransitType.WALK, TransitType.CAR);
                        break;
                    default:
                        bestSummaryCategory = null;
                        break;
                }
            }
            return bestSummaryCategory;
        }

        /**
         * If only one of the two has a time, that one wins. If both do, the shorter wins and a tie
         * goes to the first argument, so 25.0 and 25.0 return best. If both are missing, the
         * result is null.
         */
        private TransitType getBestType(TransitType best, TransitType second) {
            Double bestTime = this.getTransitTimeMinute(best);
            Double secondBestTime = this.getTransitTimeMinute(second);

            if (bestTime == null && secondBestTime != null) {
                return second;
            } else if (secondBestTime == null && bestTime != null) {
                return best;
            } else if (bestTime != null && secondBestTime != null) {
                return bestTime <= secondBestTime ? best : second;
            }

            return null;
        }

        /**
         * Gives null for an empty list and otherwise the smallest total distance; the list itself
         * must not be null.
         */
        private Double getMinimumTransitDistance(List<NKSummaryData> summaries) {
            Double distance = null;
            for (NKSummaryData data : summaries) {
                if (distance == null) {
                    distance = data.getTotalDistanceMeter();
                } else {
                    distance = Math.min(
                            distance,
                            data.getTotalDistanceMeter()
                    );
                }
            }
            return distance;
        }

        /**
         * Gives null for an empty list and otherwise the shortest total time; for example,
         * summaries of 45.0 and 32.0 give 32.0.
         */
        private Double getMinimumTransitTimeMinute(List<NKSummaryData> summaries) {
            Double minutes = null;

            for (NKSummaryData data : summaries) {
                if (minutes == null) {
                    minutes = data.getTotalTimeMinute();
                } else {
                    minutes = Math.min(
                            minutes,
                            data.getTotalTimeMinute()
                    );
                }
            }
            return minutes;
        }

        public TransitType getBestTransitType() {
            return this.bestTransitType;
        }

        /**
         * Reads the parameters that produced this result, not the current conditions. The flags
         * are checked in the order incoming, first train, last train, with DEPARTURE_TIME when
         * none is set.
         */
        public DateTimeType getDateTimeType() {
            if (this.result.searchParameters.isTargetIncoming) {
                return DateTimeType.ARRIVAL_TIME;
            } else if (this.result.searchParameters.isTargetFirstTrain) {
                return DateTimeType.FIRST_TRAIN;
            } else if (this.result.searchParameters.isTargetLastTrain) {
                return DateTimeType.LAST_TRAIN;
            }
            return DateTimeType.DEPARTURE_TIME;
        }

        /**
         * Returns the first entry of the combined list, or null when there are no summaries.
         */
        public NKSummaryData getFirstSummary() {
            if (this.allRouteSummaries.size() > 0) {
                return this.allRouteSummaries.get(0);
            } else {
                return null;
            }
        }

        public Date getSpecifiedDateTime() {
            return this.result.getSummaryOfDatetime();
        }

        public List<NKSummaryData> getSummaries() {
            return this.allRouteSummaries;
        }

        /**
         * All five types have a branch, so the final null is returned only for a null argument.
         */
        public List<NKSummaryData> getSummaries(TransitType type) {
            if (type == TransitType.CAR) {
                return this.carRouteSummaries;
            } else if (type == TransitType.TOTAL) {
                return this.totalRouteSummaries;
            } else if (type == TransitType.WALK) {
                return this.walkRouteSummaries;
            } else if (type == TransitType.BICYCLE) {
                return this.bicycleRouteSummaries;
            } else if (type == TransitType.FLIGHT) {
                return this.flightRouteSummaries;
            } else {
                return null;
            }
        }

        /**
         * BICYCLE has no branch, so it returns null even when bicycle summaries exist. An empty
         * list for the requested type also gives null.
         */
        public NKSummaryData getFirstSummary(TransitType type) {
            if (type == TransitType.CAR && this.carRouteSummaries.size() > 0) {
                return this.carRouteSummaries.get(0);
            } else if (type == TransitType.TOTAL && this.totalRouteSummaries.size() > 0) {
                return this.totalRouteSummaries.get(0);
            } else if (type == TransitType.WALK && this.walkRouteSummaries.size() > 0) {
                return this.walkRouteSummaries.get(0);
            } else if (type == TransitType.FLIGHT && this.flightRouteSummaries.size() > 0) {
                return this.flightRouteSummaries.get(0);
            } else {
                return null;
            }
        }

        /**
         * Returns the page index recorded in the request parameters of this result.
         */
        public int getTrainTimeShift() {
            return this.result.searchParameters.summaryPageIndex;
        }

        /**
         * Distances are kept only for CAR, TOTAL and WALK. BICYCLE and FLIGHT return null, and a
         * null type throws from the enum switch.
         */
        public Double getTransitDistance(TransitType type) {
            switch (type) {
                case CAR:
                    return this.carTransitDistance;
                case TOTAL:
                    return this.totalTransitDistance;
                case WALK:
                    return this.walkTransitDistance;
                default:
                    return null;
            }
        }

        public Double getTransitTimeMinute(TransitType type) {
            switch (type) {
                case CAR:
                    return this.carTransitTimeMinute;
                case TOTAL:
                    return this.totalTransitTimeMinute;
                case WALK:
                    return this.walkTransitTimeMinute;
                case BICYCLE:
                    return this.bicycleTransitTimeMinute;
                case FLIGHT:
                    return this.flightTransitTimeMinute;
                default:
                    return null;
            }
        }

        /**
         * Finds the summary with contains, so by equals, in the order walk, car, transit, flight.
         * A bicycle summary or an unknown one gives null.
         */
        public TransitType getTransitType(NKSummaryData summary) {
            if (this.allRouteSummaries == null) {
                return null;
            }
            if (this.walkRouteSummaries.contains(summary)) {
                return TransitType.WALK;
            } else if (this.carRouteSummaries.contains(summary)) {
                return TransitType.CAR;
            } else if (this.totalRouteSummaries.contains(summary)) {
                return TransitType.TOTAL;
            } else if (this.flightRouteSummaries.contains(summary)) {
                return TransitType.FLIGHT;
            }
            return null;
        }

        public int size() {
            if (this.allRouteSummaries != null) {
                return this.allRouteSummaries.size();
            } else {
                return 0;
            }
        }

        /**
         * Counts the summaries of one category; a null type throws from the enum switch.
         */
        public int size(TransitType type) {
            switch (type) {
                case CAR:
                    return this.carRouteSummaries.size();
                case TOTAL:
                    return this.totalRouteSummaries.size();
                case WALK:
                    return this.walkRouteSummaries.size();
                case BICYCLE:
                    return this.bicycleRouteSummaries.size();
                case FLIGHT:
                    return this.flightRouteSummaries.size();
                default:
                    return 0;
            }
        }
    }

    /**
     * Relies on selectSummary having confirmed that selectedSummary belongs to summaryResult, for
     * which summaryInfo is built alongside it. Sends the summary's routing query with the flag
     * false, and the answer comes to onResult.
     */
    private void searchDetailRoute() {
        selectedTransitType = summaryInfo.getTransitType(selectedSummary);
        defaultTransitType = summaryInfo.getTransitType(selectedSummary);
        searching = true;
        String detailRoute = selectedSummary.getQueryOfRouting();
        searchClient.searchDetailWithFlag(this, detailRoute, false);
    }


    /**
     * Accepts only a summary contained in the current summaryResult. Otherwise, or when there is
     * no result yet, the head listener gets ROUTE_NOT_FOUND as a detail error and no search is
     * sent.
     */
    public void selectSummary(NKSummaryData summary) {
        if (summaryResult != null) {
            if (summaryResult.getAllSummaries().contains(summary)) {
                this.selectedSummary = summary;
                searchDetailRoute();
            } else {
                AppLogger2.logInfo("ルートサマリー検索でエラー発生: nkSummarySearchResultにnkSummaryDataが含まれない");
                if (!listeners.isEmpty()) {
                    listeners.getFirst().onErrorDetailSearch(RouteSearchError.ROUTE_NOT_FOUND);
                }
            }
        } else {
            AppLogger2.logInfo("ルートサマリー検索でエラー発生: nkSummarySearchResultがnull");
            if (!listeners.isEmpty()) {
                listeners.getFirst().onErrorDetailSearch(RouteSearchError.ROUTE_NOT_FOUND);
            }
        }
    }

    public void searchSummaryRoute() {
        searchSummaryRoute(false);
    }

    /**
     * Stores the sort and then runs a full summary search, which clears every held result first.
     */
    public void sortRoutes(RouteSortType sort) {
        if (conditions.hasValidPlaces()) {
            this.searching = true;
            this.conditions.setRouteSort(sort);
            searchSummaryRoute();
        } else {
            AppLogger2.logInfo("ルートサマリー検索でエラー発生: パラメータエラー");
            if (!listeners.isEmpty()) {
                listeners.getFirst().onErrorSummarySearch(RouteSearchError.ROUTE_NOT_FOUND);
            }
        }
    }

    /**
     * Clears the held results even when the places are invalid, so a rejected request also drops
     * the previous summaries. With valid places it sets the transit category, empties both
     * condition maps and sends the built parameters. Only then does it reset both page indices,
     * which live in the conditions fields and not in the sent parameters.
     */
    public void searchSummaryRoute(boolean fromRouteResult) {
        clearAllResults();
        if (this.conditions.hasValidPlaces()) {
            this.conditions.setTransitType(defaultTransitType);

            this.searching = true;

            clearConditions();
            clearTempConditions();

            searchClient.searchSummary(this, this.conditions.buildSearchParameters());

            this.conditions.setSummaryPageIndex(0);
            this.conditions.setFlightPageIndex(0);

            // When fromRouteResult is false, the notifier starts only if the stored tab is TOTAL
            // or FLIGHT.
            if (!fromRouteResult) {
                final TransitType bestTransitType = (TransitType) StorageManager.readValue(RouteTabSelectedTransitType.SELECTED_TRANSIT_TYPE);
                if (bestTransitType == TransitType.TOTAL || bestTransitType == TransitType.FLIGHT) {
                    TransitTypeNotifier.startSearch(bestTransitType);
                }
            }
        } else {
            AppLogger2.logInfo("ルートサマリー検索でエラー発生: パラメータエラー");
            if (!listeners.isEmpty()) {
                listeners.getFirst().onErrorSummarySearch(RouteSearchError.ROUTE_NOT_FOUND);
            }
        }
    }

    /**
     * Sets the current location as the start, departure time to now, and clears the detail type.
     * summaryRequested makes onSearchResult report summaries before car routes arrive, and passing
     * true skips the notifier step.
     */
    public void searchFromCurrentLocation(RoutePlace toPlace) {

        conditions.setFromPlace(RoutePlace.createCurrentLocationInstance());
        conditions.setToPlace(toPlace);
        conditions.setDepartureDate(new Date());
        conditions.setDateTimeType(DateTimeType.DEPARTURE_TIME);
        conditions.setDetailType(null);
        summaryRequested = true;
        searchSummaryRoute(true);
    }

    /**
     * Moves to the next page through the navigator: the flight list for FLIGHT and the transit
     * list for any other type. It stores the page index the navigator returns. Results are not
     * cleared first; summaryRequested lets the new page be reported when it arrives.
     */
    public void changeFlightTransitType(TransitType type) {
        if (this.conditions.hasValidPlaces()) {

            this.searching = true;
            this.summaryRequested = true;

            NKSummarySearchParameters searchParameters;
            if (type == TransitType.FLIGHT) {
                searchParameters = searchClient.nextFlightPage(this);
            } else {
                searchParameters = searchClient.nextTransitPage(this);
            }

            if (type == TransitType.FLIGHT) {
                this.conditions.setFlightPageIndex(searchParameters.summaryPageIndex);
            } else {
                this.conditions.setSummaryPageIndex(searchParameters.summaryPageIndex);
            }

            TransitTypeNotifier.startSearch(type);
        } else {
            AppLogger2.logInfo("ルートサマリー検索でエラー発生: パラメータエラー");
            if (!listeners.isEmpty()) {
                listeners.getFirst().onErrorSummarySearch(RouteSearchError.ROUTE_NOT_FOUND);
            }
        }
    }

    /**
     * Works like changeFlightTransitType but steps to the previous page.
     */
    public void changeTransitTypeByPage(TransitType type) {
        if (this.conditions.hasValidPlaces()) {
            this.searching = true;
            this.summaryRequested = true;

            NKSummarySearchParameters searchParameters;
            if (type == TransitType.FLIGHT) {
                searchParameters = searchClient.prevFlightPage(this);
            } else {
                searchParameters = searchClient.prevTransitPage(this);
            }

            if (type == TransitType.FLIGHT) {
                this.conditions.setFlightPageIndex(searchParameters.summaryPageIndex);
            } else {
                this.conditions.setSummaryPageIndex(searchParameters.summaryPageIndex);
            }
            TransitTypeNotifier.startSearch(type);
        } else {
            AppLogger2.logInfo("ルートサマリー検索でエラー発生: パラメータエラー");
            if (!listeners.isEmpty()) {
                listeners.getFirst().onErrorSummarySearch(RouteSearchError.ROUTE_NOT_FOUND);
            }
        }
    }

    public void setBicycleListener(BicycleRouteListener bicycleListener) {
        this.bicycleListener = bicycleListener;
    }

    public void setTransitNaviData(YTNaviData transitNaviData) {
        this.transitNaviData = transitNaviData;
    }

    public void setNaviData(YTNaviData ytNaviData) {
        this.ytNaviData = ytNaviData;
    }

    public void setPendingRoute(boolean pendingRoute) {
        this.pendingRoute = pendingRoute;
    }

    public void setDetailError(RouteSearchError detailError) {
        this.detailError = detailError;
    }

    public void setSummaryError(RouteSearchError summaryError) {
        this.summaryError = summaryError;
    }

    public void setYtRouteData(YTRouteData ytRouteData) {
        this.ytRouteData = ytRouteData;
    }

    /**
     * Errors go to the head listener as ROUTE_NOT_FOUND or NETWORK_PROBLEM, and a canceled result
     * is only logged, leaving searching set. On success, a missing start or goal point is filled
     * from the conditions, and via points are replaced with the conditions' vias when there are
     * any.
     */
    @Override
    public void onResult(NKDetailSearchResult nkDetailSearchResult) {
        if (nkDetailSearchResult.hasError()) {
            AppLogger2.logInfo("ROUTE::ルート詳細検索でエラー発生: " + nkDetailSearchResult.getErrorMessage());
            searching = false;
            if (!listeners.isEmpty()) {
                // Only an exact match of this message text maps to ROUTE_NOT_FOUND; any other
                // message, null included, becomes NETWORK_PROBLEM.
                if (StringUtils.equals(nkDetailSearchResult.getErrorMessage(), "最適なルートが見つかりませんでした")) {
                    listeners.getFirst().onErrorDetailSearch(RouteSearchError.ROUTE_NOT_FOUND);
                } else {
                    listeners.getFirst().onErrorDetailSearch(RouteSearchError.NETWORK_PROBLEM);
                }
            }
        } else if (nkDetailSearchResult.isCanceled) {
            AppLogger2.logDebug("ROUTE::nkDetailSearchResult.isCanceld");
        } else {
            detailRouteData = nkDetailSearchResult.getInformation();
            if (detailRouteData != null) {
                if (detailRouteData.getFromLatlng() == null) {
                    Coordinates coordinates = conditions.fromPlace.getCoordinates();
                    detailRouteData.setFromLatlng(new NKLatLng(coordinates.latitude, coordinates.longitude));
                }
                if (detailRouteData.getToLatlng() == null) {
                    Coordinates coordinates = conditions.toPlace.getCoordinates();
                    detailRouteData.setToLatlng(new NKLatLng(coordinates.latitude, coordinates.longitude));
                }
                if (conditions.getViaLatLngs() != null && conditions.getViaLatLngs().size() > 0) {
                    List<NKLatLng> viapoints = conditions.getViaLatLngs();
                    detailRouteData.setViaLatlngs(viapoints);
                }

            }
            searching = false;
            if (!listeners.isEmpty()) {
                listeners.getFirst().onSuccessDetailSearch();
            }
        }
    }

    /**
     * A non-empty error message counts as an error even when hasError() is false. Otherwise the
     * result is stored. If car routes have already arrived through update(), they are merged and
     * reported at once; if not, the result waits for update() to merge them.
     */
    @Override
    public void onSearchResult(NKSummarySearchResult nkSummarySearchResult) {
        if (nkSummarySearchResult.hasError() || !TextUtils.isEmpty(nkSummarySearchResult.getErrorMessage())) {
            AppLogger2.logInfo("ROUTE::ルートサマリー検索でエラー発生: " + nkSummarySearchResult.getErrorMessage());
            searching = false;
            if (!listeners.isEmpty()) {
                if (StringUtils.equals(nkSummarySearchResult.getErrorMessage(), "最適なルートが見つかりませんでした")) {
                    listeners.getFirst().onErrorSummarySearch(RouteSearchError.ROUTE_NOT_FOUND);
                } else {
                    listeners.getFirst().onErrorSummarySearch(RouteSearchError.NETWORK_PROBLEM);
                }
            }
        } else if (nkSummarySearchResult.isCanceled) {
            AppLogger2.logDebug("ROUTE::nkSummarySearchResult.isCanceld");
        } else {
            summaryResult = nkSummarySearchResult;
            // Car routes came first: they replace the result's car summaries before SummaryInfo is
            // built, and the listener is told right away.
            if (this.routeList != null) {
                nkSummarySearchResult.setCarRouteSummaries(toCarSummaries(routeList));
                summaryInfo = new SummaryInfo(summaryResult);
                searching = false;
                summaryRequested = false;
                if (!listeners.isEmpty()) {
                    listeners.getFirst().onSuccessSummarySearch();
                }
            } else {
                // No car routes yet. Summaries are reported now only when a caller asked for them
                // or the engine refused the route; otherwise update() reports them once the car
                // routes arrive. After searchFromCurrentLocation, for example, the listener hears
                // this result now and again when the car routes are merged.
                summaryInfo = new SummaryInfo(summaryResult);
                if (summaryRequested || routeFailed) {
                    if (!listeners.isEmpty()) {
                        listeners.getFirst().onSuccessSummarySearch();
                    }
                }
                // summaryRequested is cleared here as well as on the path that merges car routes.
                summaryRequested = false;
            }
        }
    }

    /**
     * Hands the car route to the engine: via places first and then the goal, each as a road point,
     * with the start given separately. When informSubview is false, a place's car guide point
     * takes precedence over its coordinates. The date condition is checked and may be dropped,
     * summaryDate is set to match, and routeFailed records whether the engine accepted the
     * request.
     */
    public void searchRoutes(MainActivity activity, boolean manual, boolean reroute, boolean informSubview) {
        ArrayList<LocationModel> routePoints = new ArrayList<>();

        List<RoutePlace> viaPlaces = conditions.getViaPlaces();
        boolean hasViaPlace = EmptyUtils.isNotEmptyCollection(viaPlaces);
        if (hasViaPlace) {
            for (RoutePlace vp : viaPlaces) {
                double viaLat;
                double viaLon;
                CarGuidePoint carGuidePoint = vp.getCarGuidePoint();
                if (!informSubview && (carGuidePoint != null)) {
                    List<Double> coordinates = carGuidePoint.getCoordinates();
                    // As read here, the car guide point list holds longitude at index 0 and
                    // latitude at index 1.
                    viaLat = coordinates.get(1);
                    viaLon = coordinates.get(0);
                } else if(vp.getCoordinates() != null) {
                    viaLat = vp.getCoordinates().latitude;
                    viaLon = vp.getCoordinates().longitude;
                } else {
                    viaLat = 0.0;
                    viaLon = 0.0;
                }
                // A via that resolves to exactly 0,0, including one with no coordinates at all, is
                // left out. The goal below has no such check and is added even at 0,0.
                if (viaLat != 0 || viaLon != 0) {
                    MatchedRoadPoint mrsp = new MatchedRoadPoint(new LatLng(viaLat, viaLon), 0);
                    mrsp.setMarker(16);
                    routePoints.add(new LocationModel(mrsp, vp.getName(), vp.getGid(), null, null, LocationType.MAP));
                }
            }
        }

        RoutePlace toPlace = conditions.getToPlace();
        double goalLat = 0.0;
        double goalLon = 0.0;
        CarGuidePoint carGuidePoint = toPlace.getCarGuidePoint();
        if (!informSubview && (carGuidePoint != null)) {
            List<Double> coordinates = carGuidePoint.getCoordinates();
            goalLat = coordinates.get(1);
            goalLon = coordinates.get(0);
        } else if(toPlace.getCoordinates() != null) {
            goalLat = toPlace.getCoordinates().latitude;
            goalLon = toPlace.getCoordinates().longitude;
        }
        MatchedRoadPoint mrsp = new MatchedRoadPoint(
                new LatLng(goalLat, goalLon),
                0
        );
        mrsp.setMarker(0);
        routePoints.add(new LocationModel(mrsp, toPlace.getName(), toPlace.getGid(), null, null, LocationType.MAP));

        Place fromPlace = conditions.getFromPlace();
        LocationModel startPoint = null;
        // startPoint stays null when the start place has no coordinates.
        if (fromPlace.getCoordinates() != null) {
            startPoint = new LocationModel(fromPlace.getCoordinates().latitude, fromPlace.getCoordinates().longitude,
                    fromPlace.getName(), fromPlace.getGid(), null, null, LocationType.MAP);
        }

        YNNaviWrapper.RoutePoint sp = new YNNaviWrapper.RoutePoint();
        // A start that is the current location, or that has no coordinates, is sent as a null
        // RoutePoint; startPoint is passed separately in either case.
        if (startPoint != null && !fromPlace.getIsCurrentLocation()) {
            sp.latitude = startPoint.getLatitude();
            sp.longitude = startPoint.getLongitude();
            sp.attitude = 0;
        } else {
            sp = null;
        }

        ArrayList<YNNaviWrapper.RoutePoint> viaSpolntList = new ArrayList<>();
        // Each via and the goal become RoutePoints in the same order, each taking its road type
        // and marker from its road point copy.
        for (LocationModel vp : routePoints) {
            YNNaviWrapper.RoutePoint viaStruct = new YNNaviWrapper.RoutePoint();
            LatLng latlon = vp.getGuidePointCopy().getLatLng();
            viaStruct.latitude = latlon.latitude;
            viaStruct.longitude = latlon.longitude;
            viaStruct.attitude = vp.getGuidePointCopy().getRoadType();
            viaStruct.flags = vp.getGuidePointCopy().getMarker();
            viaSpolntList.add(viaStruct);
        }

        // time condition: 0 = none, 1 = departure, 2 = arrival
        int timeType = 2;

        // This reads the raw dateTimeType field, not getDateTimeType(), so there is no
        // DEPARTURE_TIME default here.
        switch (conditions.dateTimeType) {
            case DEPARTURE_TIME:
                timeType = 1;
                break;
            case ARRIVAL_TIME:
                break;
            // FIRST_TRAIN and LAST_TRAIN raise floorLevelReset and then fall through to the
            // default, so they send no time condition.
            case LAST_TRAIN:
            case FIRST_TRAIN:
                floorLevelReset = true;
            default:
                timeType = 0;
                break;
        }
        long timeMillis = 0;
        boolean isSameMin = true;

        if (timeType != 0) {
            if (conditions.departureDate != null) {
                // When isSameMinute returns true, the time is kept whatever the range check below
                // finds.
                isSameMin = DateTimeUtil.isSameMinute(conditions.departureDate);
                timeMillis = conditions.departureDate.getTime();
            }
            Date now = new Date();
            long nowMillis = now.getTime();
            // past dates and dates 60 or more days ahead are not used
            if (timeMillis != 0 && !isSameMin && (timeMillis < nowMillis || (timeMillis - nowMillis) / 86400000L >= 60L)) {
                // Because of integer division by days, a time 59.9 days ahead counts as 59 days
                // and is kept, while 60 days or more is dropped; dropping a time also raises
                // floorLevelReset.
                timeMillis = 0;
                floorLevelReset = true;
            }
        }
        // With no usable time, timeType becomes 0 and summaryDate null, so toCarSummaries leaves
        // departure times unset. Otherwise summaryDate takes the checked departure date.
        if (timeMillis == 0) {
            conditions.setSummaryDate(null);
            timeType = 0;
        } else {
            conditions.setSummaryDate(conditions.getDepartureDate());
        }

        // The engine takes the time in whole seconds, so dividing by 1000 truncates: 1,234,567 ms
        // becomes 1,234. A refused request shows a toast and sets routeFailed, so onSearchResult
        // reports summaries without car routes.
        if (!activity.getNaviFragmentManager().startRouteSearchWithLocation(sp, viaSpolntList,
                timeType, timeMillis / 1000L, reroute, true, manual, true, routePoints, startPoint, RoutingRequestType.NORMAL,
                null, null, informSubview)) {
            Toast.makeText(appContext, "経路探索に失敗", Toast.LENGTH_SHORT).show();
            routeFailed = true;
        } else {
            routeFailed = false;
        }
    }

    /**
     * Requests a reroute with informSubview true, so places use their plain coordinates instead of
     * car guide points, and with manual false.
     */
    public void startRouteSearch(MainActivity activity) {
        searchRoutes(activity, false, true, true);
    }

    /**
     * Resets the conditions, which keeps dates and date-time types when keepConditions is set,
     * then empties both condition maps and all held results.
     */
    public void clearSearchState() {
        this.conditions.resetConditions();
        clearConditions();
        clearTempConditions();
        clearAllResults();
    }

    /**
     * Drops only the detail results; the summaries and the selection stay.
     */
    public void clearDetailResult() {
        detailRouteData = null;
        ytRouteData = null;
    }

    public void clearTempConditions() {
        tempConditionMap.clear();
    }


    public void clearTransitNaviData() {
        ytNaviData = null;
        transitNaviData = null;
    }

    /**
     * Resets every result and the selection. The listeners, conditions, summaryRequested,
     * routeFailed, pendingRoute and defaultTransitType are not touched.
     */
    public void clearAllResults() {
        summaryResult = null;
        summaryInfo = null;
        detailRouteData = null;
        ytRouteData = null;
        clearTransitNaviData();

        detailError = null;
        summaryError = null;

        routeList = null;
        selectedSummary = null;
        selectedTransitType = null;
        floorLevelReset = false;
    }

    public void clearConditions() {
        conditionMap.clear();
    }

    /**
     * The stored tab selection wins when its category has a time. Otherwise missing times become
     * Double.MAX_VALUE and the shortest time wins, with ties resolved in the order car, transit,
     * walk, bicycle, flight. Example: car 30.0, transit 25.0, walk missing and stored tab WALK
     * give TOTAL. When every time is missing, all are MAX_VALUE and CAR is returned.
     */
    public TransitType getBestTransitType2(Double carTransitTimeMinute, Double totalTransitTimeMinute, Double walkTransitTimeMinute, Double bicycleTransitTimeMinute, Double flightTransitTimeMinute) {
        TransitType selectedType = (TransitType) StorageManager.readValue(RouteTabSelectedTransitType.SELECTED_TRANSIT_TYPE);
        if (selectedType == TransitType.CAR && carTransitTimeMinute != null) return TransitType.CAR;
        if (selectedType == TransitType.TOTAL && totalTransitTimeMinute != null) return TransitType.TOTAL;
        if (selectedType == TransitType.WALK && walkTransitTimeMinute != null) return TransitType.WALK;
        if (selectedType == TransitType.BICYCLE && bicycleTransitTimeMinute != null) return TransitType.BICYCLE;
        if (selectedType == TransitType.FLIGHT && flightTransitTimeMinute != null) return TransitType.FLIGHT;

        double shortestMinutes;

        if(carTransitTimeMinute == null) carTransitTimeMinute = Double.MAX_VALUE;
        if(totalTransitTimeMinute == null) totalTransitTimeMinute = Double.MAX_VALUE;
        if(walkTransitTimeMinute == null) walkTransitTimeMinute = Double.MAX_VALUE;
        if(bicycleTransitTimeMinute == null) bicycleTransitTimeMinute = Double.MAX_VALUE;
        if (flightTransitTimeMinute == null) flightTransitTimeMinute = Double.MAX_VALUE;

        ArrayList<Double> minutes = new ArrayList<>(Arrays.asList(carTransitTimeMinute, totalTransitTimeMinute, walkTransitTimeMinute, bicycleTransitTimeMinute, flightTransitTimeMinute));
        shortestMinutes = Double.MAX_VALUE;
        for (Double min : minutes) {
            shortestMinutes = Math.min(shortestMinutes, min);
        }
        if (shortestMinutes == carTransitTimeMinute) {
            return TransitType.CAR;
        } else if (shortestMinutes == totalTransitTimeMinute) {
            return TransitType.TOTAL;
        } else if (shortestMinutes == walkTransitTimeMinute) {
            return TransitType.WALK;
        } else if (shortestMinutes == bicycleTransitTimeMinute) {
            return TransitType.BICYCLE;
        } else {
            return TransitType.FLIGHT;
        }
    }

    public NKRouteData getDetailRouteData() {
        return detailRouteData;
    }

    /**
     * A named place equal to the stored home or work place shows the matching registered label
     * instead of its own name; the check uses Place.equals. A null place or an empty name returns
     * defaultValue.
     */
    public String getPlaceDisplayName(Place place, String defaultValue) {
        if (place != null && !TextUtils.isEmpty(place.getName())) {
            Place home = (Place) StorageManager.readValue(StorageKeys.Search.HOME);
            if (place.equals(home)) {
                return MainApplication.getInstance().getString(R.string.place_setting_goal_home_registered);
            } else {
                Place work = (Place) StorageManager.readValue(StorageKeys.Search.WORK);
                if (place.equals(work)) {
                    return MainApplication.getInstance().getString(R.string.place_setting_goal_work_registered);
                } else {
                    return place.getName();
                }
            }
        } else {
            return defaultValue;
        }
    }

    public YTNaviData getTransitNaviData() {
        return transitNaviData;
    }

    public YTRouteCondition getTempCondition(int locationBookmarkListItemPosition) {
        return tempConditionMap.get(locationBookmarkListItemPosition);
    }

    public RouteNavigator getSearchClient() {
        return searchClient;
    }

    public YTNaviData getNaviData() {
        return ytNaviData;
    }

    public YTRouteCondition getCondition(int selectedIndex) {
        return conditionMap.get(selectedIndex);
    }

    /**
     * Engine route calculations arrive here. A valid result whose first route has code2
     * "DIST4BIKE" is handled as bicycle routes and written into summaryResult, which must already
     * be set. Other routes are kept in routeList and merged at once only when a summary result is
     * already held; otherwise onSearchResult merges them later.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof RouteCalcNotifier && ((RouteCalcNotifier) o).hasValidRoute()) {
            ArrayList<YNNaviWrapper.RouteSummary> routes = ((RouteCalcNotifier) o).getRoutes();
            if (routes.get(0).code2.equals("DIST4BIKE")) {
                summaryResult.setBicycleRouteSummaries(toBicycleSummaries(routes));

                // Bicycle routes notify only bicycleListener, never the summary listener.
                summaryInfo = new SummaryInfo(summaryResult);
                searching = false;
                if (this.bicycleListener != null) {
                    this.bicycleListener.onSuccessBicycleRouteSearch();
                }
            } else {
                routeList = routes;
                // A summary result is already held, so its car summaries are replaced, SummaryInfo
                // is rebuilt and the head listener is told.
                if (summaryInfo != null && summaryResult != null) {
                    summaryResult.setCarRouteSummaries(toCarSummaries(routeList));
                    summaryInfo = new SummaryInfo(summaryResult);
                    searching = false;
                    if (!listeners.isEmpty()) {
                        listeners.getFirst().onSuccessSummarySearch();
                    }

                }
            }
            routeFailed = false;
        } else if (!listeners.isEmpty() && summaryInfo != null && summaryInfo.size() > 0) {
            listeners.getFirst().onSuccessSummarySearch();
        } else {
            routeFailed = true;
        }
    }

    public RouteSearchError getDetailError() {
        return detailError;
    }

    public RouteSearchError getSummaryError() {
        return summaryError;
    }

    /**
     * Returns null until a summary result arrives, and again after clearAllResults.
     */
    public SummaryInfo getSummaryInfo() {
        if (summaryInfo != null) {
            return summaryInfo;
        } else {
            return null;
        }
    }

    public YTRouteData getYtRouteData() {
        return ytRouteData;
    }

    public boolean isPendingRoute() {
        return pendingRoute;
    }

}
