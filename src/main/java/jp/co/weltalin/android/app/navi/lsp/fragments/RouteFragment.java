/*
 * Runs the route-search screen: it reads start, goal, via points and search options from its tab
 * arguments, runs summary searches through RouteSearchManager, and shows the result under one of
 * five mode tabs (car, total, walk, bicycle, flight). Results come back through the listener
 * callbacks, which fill the tab labels, pick a tab and put child fragments (car summary, transit
 * summary list, route detail, bicycle sheet, start-walk sheet) into the layout containers. Route
 * lines, route selection, map style and map UI type are pushed into activity-scoped view models
 * that the map side reads. Shared state (selectedTransitType, routeViewType, routeBottomSheetMode
 * and summaryInfo) ties the flows together, and setRouteViewType must run before layout changes
 * because it picks the toolbar mode, bottom-sheet mode and map UI type. The first search waits for
 * onForeground through startMode, and the search listeners are attached in onForeground and
 * detached in onBackground.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.app.AlertDialog;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.tabs.TabLayout;

import app.databinding.RouteBinding;

import app.navigation.route.RouteFlagsA;
import app.navigation.route.RouteFlagsB;
import app.navigation.route.RouteFlagsC;

import mapstyle.MapStyleViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import jp.co.weltalin.android.app.carnavi.fragments.route.BicycleNaviFragment;
import jp.co.weltalin.android.app.carnavi.fragments.route.CarnaviFragment;
import jp.co.weltalin.android.app.carnavi.model.BicycleSummaryData;
import jp.co.weltalin.android.app.carnavi.model.CarSummaryData;
import jp.co.weltalin.android.app.map.multitask.controller.FragmentNavigationKt;
import jp.co.weltalin.android.app.map.multitask.controller.TabPageFragment;
import jp.co.weltalin.android.app.map.multitask.tabs.TabFragmentType;
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles;
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.FlightTabIntroduction;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.RenewalTransitIntroduction;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.RouteTabSelectedTransitType;
import jp.co.weltalin.android.app.navi.lsp.events.RouteEvent;
import jp.co.weltalin.android.app.navi.lsp.fragments.maplayers.MapRainLayerFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.route.CarRouteErrorDialog;
import jp.co.weltalin.android.app.navi.lsp.fragments.route.NaviFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.route.NaviFromType;
import jp.co.weltalin.android.app.navi.lsp.fragments.transit.DetourSettingFragment;
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.HttpRouteSchemeParameter;
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.RouteSchemeParameter;
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType;
import jp.co.weltalin.android.app.navi.lsp.map.observers.TrafficLayerObserver;
import jp.co.weltalin.android.app.navi.lsp.map.route.RouteBalloonProvider;
import jp.co.weltalin.android.app.navi.lsp.map.route.RouteLineBuilder;
import jp.co.weltalin.android.app.navi.lsp.map.route.RouteMode;
import jp.co.weltalin.android.app.navi.lsp.map.route.RouteTrackSegment;
import jp.co.weltalin.android.app.navi.lsp.map.ui.OnBoardingPopups;
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace;
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates;
import jp.co.weltalin.android.app.navi.lsp.route.RouteFragmentTabParam;
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultBundle.FromType;
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultUlt;
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager;
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger;
import jp.co.weltalin.android.app.navi.lsp.utils.DateTimeUtil;
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.IndoorLocationController;
import jp.co.weltalin.android.app.navi.lsp.utils.ProgressInjector;
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager.RouteSearchConditions;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager.RouteSearchError;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager.TransitType;
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.app.navi.lsp.utils.ThemeUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ToastMessages;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteDisplayViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteFlagViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteMapStateViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteSelectionViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.ViaEditViewModel;
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.CommonBottomSheetBehavior;
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.RouteDetailBottomSheetBehavior;
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.RouteDetailStartWalkBottomSheetBehavior;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.maps.mapcore.MapStyle;
import jp.co.weltalin.android.navikit.core.NKLatLng;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKRouteData;
import jp.co.weltalin.android.navikit.route.summarysearch.data.NKSummaryData;
import jp.co.weltalin.android.transit.ytransit_sdk.api.YTTrainSearch;
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTRouteCondition;
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTTrainListData;
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature;
import jp.co.weltalin.android.transit.ytransit_sdk.api.listener.YTTrainSearchListener;
import jp.co.weltalin.android.transit.ytransit_sdk.detour.data.YTDetourData;
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteData;
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation;

import org.greenrobot.eventbus.Subscribe;

import kotlin.Pair;

import org.apache.commons.lang.BooleanUtils;
import org.greenrobot.eventbus.ThreadMode;

import route.viewmodel.DetourSearchViewModel;
import route.viewmodel.DiaAdjustViewModel;

import traffic.TrafficLayerViewModel;

import observercreation.ObserverCreationViewModel;

import app.mapui.MapUiEvent;

import app.security.ListUtils;

/**
 * Registered with RouteSearchManager as summary, detail and bicycle listener in onForeground and
 * removed in onBackground. It is also the OptionSettingListener handed to
 * RouteOptionDialogFragment, so finishing the option dialog calls back into onFinishOptionSetting
 * here.
 */
public class RouteFragment extends TabPageFragment<RouteFragmentTabParam> implements RouteSearchManager.RouteSearchListener, RouteOptionDialogFragment.OptionSettingListener, RouteSearchManager.BicycleRouteListener {

    /**
     * Tags for child fragments in this fragment's containers; drawRoute, removeDetailFragment and
     * removeDetailToWalkFragment find the live instances by tag rather than through the cached
     * fields, which can be stale after a replace.
     */
    private static final String CAR_ROUTE_FRAGMENT_TAG = "CarRouteFragment";
    private static final String BICYCLE_ROUTE_FRAGMENT_TAG = "BicycleRouteFragment";
    private static final String ROUTE_DETAIL_FRAGMENT_TAG = "RouteDetailFragment";
    private static final String ROUTE_DETAIL_START_WALK_FRAGMENT_TAG = "RouteDetailStartWalkFragment";

    /**
     * Set in onCreateView; every view access below goes through it, so nothing here may touch the
     * layout before onCreateView has run.
     */
    private RouteBinding binding;

    private CarRouteFragment carRouteFragment;
    private BicycleRouteFragment bicycleRouteFragment;
    private RouteDetailFragment routeDetailFragment;
    private TransitSummaryListFragment transitSummaryListFragment;
    /**
     * Built in onCreateView from the tab arguments. Search paths queue a pending event name (and
     * sometimes a parameter) on it before searching, and logPendingEvent is called once a result,
     * list or empty state is shown.
     */
    public RouteResultUlt ult;
    /**
     * Child fragment manager, set in onActivityCreated; every summary and detail fragment of this
     * screen is placed through it.
     */
    private FragmentManager fragmentManager;

    /**
     * Last summary result from RouteSearchManager; set to null when a new search starts.
     * onTransitTabSelected uses null to choose between re-searching (total/flight) or showing the
     * empty state (other modes).
     */
    private RouteSearchManager.SummaryInfo summaryInfo = null;
    /**
     * Type of the selected tab; seeded from the arguments in onActivityCreated and replaced in
     * onTransitTabSelected. Layout, map margins, logging and navigation start all branch on it.
     */
    private TransitType selectedTransitType = null;
    private ViaEditViewModel viaDataViewModel;

    /**
     * Together with routeModeRequest and centerLatLng this forms the COLLAPSED_SUB handshake:
     * setRouteDetailLayoutCollapsedSub clears the flag and stores a position request or a map
     * centre, and the bottom-sheet callback consumes them on retry; onCanceled resets all three.
     */
    private boolean routeModeSetAvailable = true;
    private RouteTrackSegment routeModeRequest;
    private NKLatLng centerLatLng;
    /**
     * -1 means no settled state yet, so the first settled state the sheet reports always counts as
     * a change in the bottom-sheet callback.
     */
    private int bottomSheetSettledState = -1;

    /**
     * Debounce flag set by setTransitTabDisabled for DISABLE_MOMENT_MS; while true, tab selections
     * are ignored. onForeground resets it so a flag left from before backgrounding cannot block
     * taps.
     */
    private boolean transitTabDisabled = false;

    /**
     * Current screen layout; setRouteViewType is the normal way to change it because it also
     * updates toolbar, bottom-sheet mode and map UI type. Null until the first call.
     */
    private RouteViewType routeViewType = null;
    private boolean isShownStartWalkFragment = false;
    private RouteViewType lastRouteViewType = null;
    private int routeSearchLayoutHeight = 0;
    private boolean isAnimating;
    private Handler checkAnimatingHandler;
    private static final int INTERVAL_CHECK_ANIMATING_MS = 100;
    /**
     * After a handled tab tap, further taps within these 100 ms are dropped, so a double tap
     * starts one search.
     */
    private static final int DISABLE_MOMENT_MS = 100;
    private MapStyleViewModel mapStyleViewModel;
    private RouteDisplayViewModel navigationViewModel;
    private RouteMapStateViewModel routeDataViewModel;
    private RouteSelectionViewModel routeModeViewModel;
    private MapUiViewModel mapUiViewModel;
    private LocationViewModel2 mapMoveRequestViewModel;
    private RouteSearchManager routeSearchManager;
    private TrafficLayerViewModel trafficLayerSettingViewModel;
    private DetourSearchViewModel detourSearchViewModel;
    private DiaAdjustViewModel diaAdjustedViewModel;

    /**
     * Set when the goal comes from storage instead of the arguments; the next detail display
     * (onSuccessDetailSearch or showTransitDetail) then starts navigation on its own and clears
     * the flag. onSuccessSummarySearch clears it when the requested type has at least one result.
     */
    private boolean navigationAutoStart = false;

    /**
     * Type the next summary result should select; null makes onSuccessSummarySearch pick
     * summaryInfo.getBestTransitType(). searchSummary(type), searchSummarySort, searchSummaryNext
     * and searchSummaryPrev overwrite it.
     */
    private TransitType intentTransitType;

    /**
     * serializeData of the last transit detail shown without dia adjustment; getTrainSearch
     * compares a new result against it to decide whether that result counts as dia adjusted.
     */
    private String diaNotAdjustedSerializeData = null;
    /**
     * Remembers that the transit error layout was hidden when leaving for a car, walk or bicycle
     * tab, so onTransitTabSelected can show it again on return to total or flight.
     */
    private boolean isDisplayedErrorView = false;
    private boolean isDiaAdjusted = false;
    /**
     * True when the summary's specified time is not in the current minute; onStartNaviButtonClick
     * passes it to DateTimeUtil.isWithinTenMinutes before starting car navigation.
     */
    private boolean changedSearchTime = false;

    /**
     * Both behaviours are read from the CoordinatorLayout params in onCreateView; the casts there
     * require the layout to declare exactly these behaviour classes.
     */
    private RouteDetailBottomSheetBehavior bottomSheetBehavior;
    private RouteDetailStartWalkBottomSheetBehavior startWalkBottomSheetBehavior;

    /**
     * drawRoute switches on this to decide whether the detail route or the summary routes are
     * redrawn when the fragment returns to the foreground.
     */
    private RouteBottomSheetMode routeBottomSheetMode = RouteBottomSheetMode.NONE;

    /**
     * FIRST is set in onActivityCreated so the first onForeground runs searchSummaryFirst;
     * RE_SEARCH is set by setReSearchMode; both fall back to OTHER before the search runs, so
     * later foreground returns do not search again.
     */
    enum StartMode {
        FIRST,
        RE_SEARCH,
        OTHER
    }
    private StartMode startMode = StartMode.OTHER;

    // 遷移元画面の地図スタイル
    private MapStyle fromSearchResultMapStyle = null;
    /**
     * showProgress(true) hides the spinner after this many milliseconds if the fragment is still
     * resumed and no later call cancelled the timer.
     */
    private static final int LIMIT_TERMINATE_PROGRESS_MS = 3000;

    // 迂回時に設定する路線コードのリスト
    private ArrayList<String> rawCodesDuringDetour = null;
    // 迂回時に設定する路線名のリスト
    private ArrayList<String> railNamesDuringDetour = null;

    /**
     * Created once in initializeViews as a blocking overlay in progressContainer; hideProgress
     * null-checks it because search callbacks may arrive before views exist.
     */
    private ProgressInjector progressInjector;
    /**
     * Holds the pending auto-hide timeout of showProgress(true); null when no timeout is pending
     * or after hideProgress.
     */
    private Handler progressTerminator;

    /**
     * Maps a map style to bearing visibility and the traffic observer. Example: DARK_MODE,
     * LIGHT_MODE or TRAFFIC give VISIBLE and true; any other style, including the null passed
     * directly by setMapMargins and onBackground, gives GONE and false.
     */
    private final Observer<MapStyle> styleObserver = style -> {
        boolean isTrafficEnable =
                style == MapStyles.LIGHT_MODE
                || style == MapStyles.DARK_MODE
                || style == MapStyles.TRAFFIC;
        mapUiViewModel.getBearing().setValue(isTrafficEnable ? View.VISIBLE : View.GONE);
        initTrafficObserver(isTrafficEnable);
    };

    /**
     * Registered by showTransitDetail and removed by removeDetailFragment, so dia-adjust requests
     * are handled only while a transit detail is on screen. The train search is posted to run
     * after the current LiveData dispatch returns.
     */
    private final Observer<DiaAdjustViewModel.DiaAdjustedData> diaAdjustedObserver = (DiaAdjustViewModel.DiaAdjustedData e) -> {
        if (e != null) {
            new Handler().post(() -> getTrainSearch(e));
        }
    };
    /**
     * Reacts to a detour choice. If a transit detail is open it first clears balloons, collapses
     * and removes the detail and drops the detail routes, returning to SUMMARY so the re-search
     * result appears in the list.
     */
    private final Observer<DetourSearchViewModel.DetourSearchData> detourSearchDataObserver = searchData -> {
        if (searchData != null) {
            if (routeViewType == RouteViewType.DETAIL) {
                if (getActivity() != null) {
                    RouteBalloonProvider balloonProvider = new RouteBalloonProvider(getActivity());
                    balloonProvider.clear();
                }
                setRouteDetailLayoutCollapsed();
                removeDetailFragment();

                routeDataViewModel.getRoutes().setValue(null);
                routeSearchManager.clearDetailResult();
                setRouteViewType(RouteViewType.SUMMARY);
            }
            List<YTDetourData> detourList = searchData.getDetourData();
            // An empty detour list re-searches with null codes and names, which removes any detour
            // set on the conditions.
            if (detourList.isEmpty()) {
                searchSummaryDetour(null, null, searchData.getTransitType());
            } else {
                // Builds two parallel lists: index i of rawCodeList and index i of railNameList
                // come from the same YTDetourData, and that pairing must survive into
                // searchSummaryDetour.
                List<String> rawCodeList = new ArrayList<>(detourList.size());
                List<String> railNameList = new ArrayList<>(detourList.size());
                for (YTDetourData detourData : detourList) {
                    //路線コード
                    rawCodeList.add(detourData.getRawCode());
                    //路線名
                    railNameList.add(detourData.getRailName());
                }
                searchSummaryDetour(rawCodeList, railNameList, searchData.getTransitType());
            }
        }
    };

    /**
     * One-shot observer used by searchSummaryFirst while location availability is still unknown:
     * it unregisters itself on the first value, then reruns searchSummaryFirst from the start or,
     * with no location, just hides the spinner.
     */
    private Observer<Location> locationModelObserver = new Observer<Location>() {
        @Override
        public void onChanged(@Nullable Location location) {
            ViewModelProviders.of(getMainActivity()).get(LocationViewModel.class).getLocationLiveData().removeObserver(this);
            if (location != null) {
                searchSummaryFirst();
            } else {
                hideProgress();
            }
        }
    };

    /**
     * Same one-shot pattern for getCurrentPlace on the searchSummary path: the first location
     * value reruns searchSummary, a null value only hides the spinner.
     */
    private Observer<Location> locationModelObserverForSearchSummary = new Observer<Location>() {
        @Override
        public void onChanged(@Nullable Location location) {
            ViewModelProviders.of(getMainActivity()).get(LocationViewModel.class).getLocationLiveData().removeObserver(this);
            if (location != null) {
                searchSummary();
            } else {
                hideProgress();
            }
        }
    };

    /**
     * Drops what belonged to the route before a start/goal swap: the result pages and the detour
     * lines, for transit and flight. The user's search options stay.
     */
    private static void resetForTransit(RouteSearchManager.RouteSearchConditions c) {
        // Page indexes go back to the first page and both the train and flight detour lists are
        // cleared, so a swapped search does not reuse paging or detours built for the old
        // direction.
        c.setSummaryPageIndex(0);
        c.setFlightPageIndex(0);
        c.setIrid(null);
        c.setIrname(null);
        c.setIridFlight(null);
        c.setIrnameFlight(null);
    }

    /**
     * Sends the TrafficLayerObserver class with the enabled flag to the activity-scoped
     * ObserverCreationViewModel; styleObserver calls this on every style change it sees.
     */
    private void initTrafficObserver(boolean isTrafficEnable) {
        ViewModelProviders.of(getActivity()).get(ObserverCreationViewModel.class).setObserver(new Pair<>(TrafficLayerObserver.class, isTrafficEnable));
    }


    /**
     * tabIndex is both the position used when adding the tab and the child index setTransitTabs
     * reads back, so it must match declaration order 0..4. The tab and textView fields live on
     * enum constants, which exist once per process, so each initializeTransitTabs run overwrites
     * them with the current fragment's views.
     */
    public enum TransitTab {
        CAR(0, TransitType.CAR, R.layout.tab_item_route_car, R.id.tab_text_car),
        TOTAL(1, TransitType.TOTAL, R.layout.tab_item_route_total, R.id.tab_text_total),
        WALK(2, TransitType.WALK, R.layout.tab_item_route_walk, R.id.tab_text_walk),
        BICYCLE(3, TransitType.BICYCLE, R.layout.tab_item_route_bicycle, R.id.tab_text_bicycle),
        FLIGHT(4, TransitType.FLIGHT, R.layout.tab_item_route_flight, R.id.tab_text_Flight);

        int tabIndex;
        int layoutId;
        int textViewId;
        TransitType transitType;
        TabLayout.Tab tab;
        TextView textView;

        TransitTab(int tabIndex, TransitType type, int layoutId, int textViewId) {
            this.tabIndex = tabIndex;
            this.transitType = type;
            this.layoutId = layoutId;
            this.textViewId = textViewId;
        }

        public void setTab(TabLayout.Tab tab) {
            this.tab = tab;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }

        public void setText(String text) {
            if (textView != null) {
                textView.setText(text);
            }
        }

        /**
         * Linear scan over the five constants; returns null when no constant has the given type,
         * for example for null.
         */
        public static TransitTab getFromTransitType(TransitType type) {
            for (TransitTab value : values()) {
                if (value.transitType == type) {
                    return value;
                }
            }
            return null;
        }

        /**
         * Returns the type of the first constant whose TabLayout tab is selected, or null if none
         * is; it expects every constant's tab to have been set by initializeTransitTabs.
         */
        public static TransitType getSelectedTransitType() {
            for (TransitTab value : values()) {
                if (value.tab.isSelected()) {
                    return value.transitType;
                }
            }
            return null;
        }

        /**
         * No-op until setTab has attached a TabLayout tab; otherwise selecting goes through
         * TabLayout and so fires the fragment's tab listener.
         */
        public void select() {
            if (tab != null) {
                tab.select();
            }
        }
    }

    /**
     * setRouteViewType maps each value to a toolbar mode and bottom-sheet mode: SUMMARY and
     * DETAIL_MEDIUM show the search toolbar with the summary sheet, DIRECT_DETAIL the search
     * toolbar with the detail sheet, DETAIL the slim toolbar with the detail sheet, OTHER hides
     * both sheets.
     */
    public enum RouteViewType {SUMMARY, DIRECT_DETAIL, DETAIL, DETAIL_MEDIUM, OTHER}

    /**
     * In setDetailLayoutHeight only MINI and MEDIUM give a non-zero height; FULL, HALF and GONE
     * all take the zero-height path that hides the detail sheet.
     */
    public enum BottomSheetSize {FULL, HALF, MINI, GONE, MEDIUM}

    public enum RouteBottomSheetMode {SUMMARY, DETAIL, NONE}

    /**
     * Index of the summary whose transit detail is shown; passed to a new
     * TransitSummaryListFragment, saved in getTabParamToRestore, and reset to null when the detail
     * is removed.
     */
    private Integer selectedDetailPosition = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_route, container, false);
        // Binds the inflated view rather than inflating through DataBindingUtil, so the returned
        // view and binding.getRoot() are the same object.
        binding = DataBindingUtil.bind(view);
        setHasOptionsMenu(true);
        // Built here from the tab arguments so it exists before any callback; getHierarchyId
        // returns SpaceId.None while it is still null.
        ult = new RouteResultUlt(getFragmentArguments().getFrom().getValue(), getFragmentArguments().getScreenName(),
                getFragmentArguments().getFromRouteShortcut(), this);
        // Both behaviours are fetched once and kept; bottom-sheet callbacks are attached to them
        // later in initializeViews, which runs from onActivityCreated.
        bottomSheetBehavior = (RouteDetailBottomSheetBehavior) ((CoordinatorLayout.LayoutParams) binding.routeDetailLayout.getLayoutParams()).getBehavior();
        startWalkBottomSheetBehavior = (RouteDetailStartWalkBottomSheetBehavior) ((CoordinatorLayout.LayoutParams) binding.routeDetailStartWalkLayout.getLayoutParams()).getBehavior();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // fragmentManager and selectedTransitType are set before initializeViews because the tab
        // setup there selects the intent tab and later callbacks place fragments through this
        // manager.
        fragmentManager = getChildFragmentManager();
        selectedTransitType = intentTransitType = getFragmentArguments().getTransitType();
        initializeViews(getView());
        routeSearchManager = RouteSearchManager.getInstance();
        startMode = StartMode.FIRST;
        // Search state is cleared only on a fresh start; after a restore the manager's existing
        // state is kept.
        if (savedInstanceState == null) {
            routeSearchManager.clearSearchState();
        }
        // All view models come from the activity scope, so the map and other fragments share the
        // same instances and see the values set here.
        ViewModelProvider provider = ViewModelProviders.of(getActivity());
        navigationViewModel = provider.get(RouteDisplayViewModel.class);
        routeDataViewModel = provider.get(RouteMapStateViewModel.class);
        routeModeViewModel = provider.get(RouteSelectionViewModel.class);
        mapUiViewModel = provider.get(MapUiViewModel.class);
        mapMoveRequestViewModel = provider.get(LocationViewModel2.class);
        mapStyleViewModel = provider.get(MapStyleViewModel.class);
        trafficLayerSettingViewModel = provider.get(TrafficLayerViewModel.class);
        diaAdjustedViewModel = provider.get(DiaAdjustViewModel.class);
        viaDataViewModel = provider.get(ViaEditViewModel.class);
        ViewModelProviders.of(getActivity()).get(MapUiViewModel.class).getUiType().setValue(MapUiType.ROUTE_DIRECT_DETAIL);
        detourSearchViewModel = provider.get(DetourSearchViewModel.class);
        // Attaches the detour observer to the view lifecycle only if nobody observes yet, which
        // keeps a second observer from being added when the fragment's activity is recreated while
        // another owner is still attached.
        if (!detourSearchViewModel.getDetourResult().hasObservers()) {
            detourSearchViewModel.getDetourResult().observe(getViewLifecycleOwner(), detourSearchDataObserver);
        }
        // Captures the map style in effect on entry; onDestroy writes it back so leaving the route
        // screen restores the previous style.
        fromSearchResultMapStyle = mapStyleViewModel.getMapStyle().getValue();
    }

    @Override
    public void onDestroy() {
        // Restores the style captured in onActivityCreated once and clears it, so a second
        // onDestroy path cannot restore twice.
        if (fromSearchResultMapStyle != null) {
            mapStyleViewModel.getMapStyle().setValue(fromSearchResultMapStyle);
            fromSearchResultMapStyle = null;
        }
        if (mapUiViewModel != null) {
            mapUiViewModel.getMarginLeft().setValue(View.GONE);
        }
        if (carRouteFragment != null) {
            carRouteFragment = null;
        }
        super.onDestroy();
    }

    private void initializeTransitTabs() {
        // Creates one TabLayout tab per constant, tags it with the constant so listeners can map
        // back, and stores the tab on the constant; text views are found after addTab because the
        // custom view only joins the TabLayout then.
        for (TransitTab tab : TransitTab.values()) {
            TabLayout.Tab tabConcrete = binding.transitTabLayout.newTab();
            tabConcrete.setTag(tab);
            tab.setTab(tabConcrete);
            binding.transitTabLayout.addTab(
                    tabConcrete.setCustomView(tab.layoutId)
                    , tab.tabIndex);
            tab.setTextView(binding.transitTabLayout.findViewById(tab.textViewId));
            // The initial tab is selected before the listener below is added, so this selection
            // starts no search; the first search comes from onForeground through startMode.
            if (intentTransitType == tab.transitType) {
                tabConcrete.select();
            }
        }
        binding.transitTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Ignores taps during the debounce window or while isAnimating is set; otherwise
                // shows a 3000 ms spinner, arms the debounce and runs the per-tab flow.
                if (transitTabDisabled || isAnimating) {
                    return;
                }
                showProgress();
                setTransitTabDisabled();
                TransitTab tabAssigned = (TransitTab) tab.getTag();
                onTransitTabSelected(tabAssigned.transitType);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Re-tapping the current tab runs the same flow as a new selection, which for
                // example rebuilds the summary list or re-searches when no summary is held.
                if (transitTabDisabled || isAnimating) {
                    return;
                }
                showProgress();
                setTransitTabDisabled();
                TransitTab tabAssigned = (TransitTab) tab.getTag();
                onTransitTabSelected(tabAssigned.transitType);
            }
        });
    }

    private void initializeViews(View view) {
        if (progressInjector == null) {
            // Created only once, so repeated initializeViews calls reuse the same overlay.
            progressInjector = new ProgressInjector.Builder().setBlocking(true).build(getContext(), binding.progressContainer);
        }

        // Both detail sheets are sized to the full window height so their behaviours can expand
        // them to full screen.
        int windowHeight = ScreenUtils.getWindowHeight(getActivity());
        ScreenUtils.setViewHeight(windowHeight, binding.routeDetailLayout);
        ScreenUtils.setViewHeight(windowHeight, binding.routeDetailStartWalkLayout);
        ScreenUtils.setStatusBarMarginToView(getActivity(), getView(), binding.naviStartButtonLayout);

        initializeTransitTabs();

        binding.routeInput.departureLayout.setOnClickListener(v -> openPlaceSettingFragment(PlaceType.DEPARTURE));

        binding.routeInput.viaLayout.setOnClickListener(v -> openPlaceSettingFragment(PlaceType.VIA));

        binding.routeInput.destinationLayout.setOnClickListener(v -> openPlaceSettingFragment(PlaceType.DESTINATION));

        // The start-navigation button does nothing while the summary view is shown; in other views
        // it logs and starts navigation as a user tap (isStartNavi false).
        binding.naviStartButtonLayout.setOnClickListener(v -> {
            if (!getRouteViewType().equals(RouteViewType.SUMMARY)) {
                ult.logNaviStart(selectedTransitType, routeSearchManager);
                onStartNaviButtonClick(false);
            }
        });


        // Pixel sizes captured by the sheet callbacks below: SUMMARY_HEIGHT and
        // SUMMARY_TOTAL_HEIGHT are the collapsed sheet heights outside and inside the transit
        // detail, TOOLBAR_HEIGHT is half the window height.
        final int SUMMARY_HEIGHT = getResources().getDimensionPixelSize(R.dimen.route_detail_summary_height);
        final int SUMMARY_TOTAL_HEIGHT = getResources().getDimensionPixelSize(R.dimen.route_detail_summary_total_height);
        final int TOOLBAR_HEIGHT = ScreenUtils.getWindowHeight(requireActivity()) / 2;
        int startNaviImageHalfSize = getResources()
                .getDimensionPixelSize(R.dimen.start_navi_image_size) / 2;


        // The start-walk sheet only needs to hide the via onboarding popup when the user drags it.
        startWalkBottomSheetBehavior.setBottomSheetCallback(new CommonBottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                hideViaPopup();
            }
        });

        bottomSheetBehavior.setBottomSheetCallback(new CommonBottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                // For the three resting states on car, walk or bicycle, the start button moves to
                // the top when expanded and to the bottom otherwise, and is shown unless the
                // summary view is up.
                switch (newState) {
                    case CommonBottomSheetBehavior.STATE_COLLAPSED_SUB:
                    case CommonBottomSheetBehavior.STATE_EXPANDED:
                    case CommonBottomSheetBehavior.STATE_COLLAPSED:
                        if(!isSelectedTotalOrFlight()) {
                            setNaviStartButtonLayoutTop(newState == CommonBottomSheetBehavior.STATE_EXPANDED);

                            //　サマリ画面が表示されている時は非表示
                            if (!RouteViewType.SUMMARY.equals(routeViewType)) {
                                showNaviStartButton();
                            }
                        }

                        // Expanding the sheet raises the RouteFlagViewModel flag for every transit
                        // type, not just for total and flight.
                        if(newState == CommonBottomSheetBehavior.STATE_EXPANDED){
                            ViewModelProviders.of(getActivity()).get(RouteFlagViewModel.class).getFlags().setValue(true);
                        }

                        break;

                    case CommonBottomSheetBehavior.STATE_DRAGGING:
                        hideNaviStartButton();
                        break;

                    default:
                        break;
                }

                // Everything below only applies to the total and flight detail sheet.
                if(!isSelectedTotalOrFlight()) return;

                // Acts only when the resting state really changed, so repeated callbacks for the
                // same state do not re-issue route selections or camera moves.
                if (bottomSheetSettledState != newState) {
                    if (newState == CommonBottomSheetBehavior.STATE_COLLAPSED) {
                        // Collapsing selects the whole transit route, unless a COLLAPSED_SUB
                        // request is pending (routeModeSetAvailable false), in which case the
                        // pending request must not be overwritten.
                        if (routeModeSetAvailable) {
                            routeModeViewModel.getSelection().setValue(new RouteTrackSegment(RouteMode.ROUTE_TOTAL, null, null, -1));
                        }
                    } else if (newState == CommonBottomSheetBehavior.STATE_COLLAPSED_SUB) {
                        if (centerLatLng != null) {
                            // Moves the camera to the point stored by
                            // setRouteDetailLayoutCollapsedSub(lat, lon) at zoom 17 before the
                            // detail is re-rendered.
                            mapMoveRequestViewModel.requestLocationAtZoom(centerLatLng.latitude, centerLatLng.longitude, 17);
                        }
                        Fragment fragment = fragmentManager.findFragmentById(R.id.route_detail_layout_container);
                        if (fragment instanceof RouteDetailFragment) {
                            ((RouteDetailFragment) fragment).researchRendering(
                                    new RouteDetailFragment.RenderingRetryCallback() {
                                        @Override
                                        public void onRetry() {
                                            // On retry with no pending request the whole route is
                                            // selected; otherwise the flag is re-enabled and the
                                            // stored position request is applied once and cleared,
                                            // or the stored centre is dropped.
                                            if (routeModeSetAvailable) {
                                                routeModeViewModel.getSelection().setValue(
                                                        new RouteTrackSegment(RouteMode.ROUTE_TOTAL, null, null, -1));
                                            } else {
                                                routeModeSetAvailable = true;
                                                if (routeModeRequest != null) {
                                                    routeModeViewModel.getSelection().setValue(routeModeRequest);
                                                    routeModeRequest = null;
                                                } else {
                                                    if (centerLatLng != null) {
                                                        centerLatLng = null;
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onCanceled() {
                                            // Cancellation drops the pending request and centre
                                            // and re-enables normal route selection, so the next
                                            // collapse selects the whole route again.
                                            routeModeSetAvailable = true;
                                            routeModeRequest = null;
                                            centerLatLng = null;
                                        }
                                    }
                            );
                        }


                    }
                }
                // 移動中の状態 (1, 2) は確定状態として保持しない
                if (newState != CommonBottomSheetBehavior.STATE_DRAGGING
                        && newState != CommonBottomSheetBehavior.STATE_SETTLING) {
                    // Example: EXPANDED, DRAGGING, COLLAPSED is compared against EXPANDED, because
                    // the dragging step was not stored, so the collapse still counts as a change.
                    bottomSheetSettledState = newState;
                }

            }

            @Override
            public void onSlide(@NonNull View view, float slideOffset) {
                hideViaPopup();

                // Slide handling below only moves map controls for the total and flight sheet.
                if(!isSelectedTotalOrFlight()) return;

                int minOffset;
                int offset;
                int deviceOffset;
                // 詳細にいるかどうか
                if (routeViewType == RouteViewType.DETAIL) {
                    // Outside the transit detail the start-navigation image overlaps the sheet
                    // edge, so half its size is added to the offset; inside the detail nothing is
                    // added.
                    deviceOffset = 0;
                } else {
                    deviceOffset = startNaviImageHalfSize;
                }

                int detailMiniHeight = (routeViewType == RouteViewType.DETAIL) ? SUMMARY_TOTAL_HEIGHT : SUMMARY_HEIGHT;

                if (slideOffset <= 0) {
                    //詳細メニューのBottomSheetの折りたたみ処理
                    minOffset = (int) ((detailMiniHeight * -slideOffset) + (TOOLBAR_HEIGHT * (slideOffset + 1)));
                    offset = minOffset + deviceOffset;
                    updateUiOffset(offset);
                }
            }
        });

        binding.routeOptionButton.setOnClickListener(v -> {
            ult.logOptionButtonClick();
            // This fragment is passed as the listener, so confirming the dialog leads to
            // onFinishOptionSetting and a re-search.
            RouteOptionDialogFragment fragment = RouteOptionDialogFragment.newInstance(this, selectedTransitType);
            fragment.show(getFragmentManager(), fragment.getTag());
        });

        binding.viaAddButton.setOnClickListener(v -> {
            // Opens the via editor only when both places are valid, and marks the conditions to be
            // kept first; searchSummaryFirst sets that back to false on a fresh start.
            if (routeSearchManager.conditions.hasValidPlaces()) {
                hideViaPopup();
                ult.logViaInputClick();
                routeSearchManager.conditions.setKeepConditions(true);
                EditViaFragment.open(getMainActivity());
            }
        });

        binding.swapButton.setOnClickListener(v -> {
            ult.logRouteChangeClick();

            // Start and goal are swapped first; any type other than car, walk or bicycle,
            // including null, then also drops paging and detours, and the re-search logs with
            // parameter "daswap".
            routeSearchManager.conditions.swapFromAndTo();
            if (TransitType.CAR != selectedTransitType && TransitType.WALK != selectedTransitType && TransitType.BICYCLE != selectedTransitType) {
                resetForTransit(routeSearchManager.conditions);
            }
            onFinishOptionSetting("daswap");
        });

        binding.detailBackButton.setOnClickListener(v -> {
            // With the start-walk sheet on top of the transit detail, the back tap is logged by
            // that fragment instead of ult before the shared back handling runs.
            if (routeViewType == RouteViewType.DETAIL && isShownStartWalkFragment) {
                Fragment fragment = fragmentManager.findFragmentById(R.id.route_detail_start_walk_layout_container);
                if (fragment instanceof RouteDetailStartWalkFragment) {
                    ((RouteDetailStartWalkFragment) fragment).logClickHeaderBackButton();
                    onBackPressed();
                    return;
                }
            }
            ult.logBackButtonClick();
            onBackPressed();
        });

        binding.backButton.setOnClickListener(v -> {
            ult.logBackButtonClick();
            onBackPressed();
        });
    }

    /**
     * Only total and flight have detour lists; for them the result is whether the matching list
     * (irid or iridFlight) has entries, every other type reports false.
     */
    private boolean hasDetour() {
        boolean isEmpty;
        if (selectedTransitType == TransitType.TOTAL) {
            isEmpty = ListUtils.isEmpty(routeSearchManager.conditions.getIrid());
        } else if (selectedTransitType == TransitType.FLIGHT) {
            isEmpty = ListUtils.isEmpty(routeSearchManager.conditions.getIridFlight());
        } else {
            return false;
        }
        return !isEmpty;
    }

    /**
     * True when the conditions hold at least one via place.
     */
    private boolean isExistViaList() {
        return (EmptyUtils.isNotEmptyCollection(routeSearchManager.conditions.getViaPlaces()) && routeSearchManager.conditions.getViaPlaces().size() != 0);
    }

    private boolean isSelectedTotalOrFlight() {
        return selectedTransitType == TransitType.TOTAL || selectedTransitType == TransitType.FLIGHT;
    }

    /**
     * Formats today's date as yyyyMMdd and compares it as an integer with a fixed cutoff; that
     * works because digits in year-month-day order sort like dates, so any later day gives a
     * larger number and false. The day comes from the device's default time zone; Locale.JAPAN
     * only affects formatting.
     */
    private boolean lessThanOneMonthSinceRelease() {
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.JAPAN).format(new Date())) <= 20220814;
    }

    private void showAlertDialogForNoResult() {
        int title = R.string.route_dialog_no_result_title;
        int message = R.string.route_dialog_no_result_message;
        int positive = R.string.route_dialog_no_result_positive_label;
        CommonDialogFragment dialog = CommonDialogFragment.createDialogWithPositive(getString(title), getString(message), getString(positive), null);
        dialog.show(getFragmentManager(), "");
    }

    private void showProgress() {
        // The no-argument form uses the 3000 ms auto-hide; search paths that take longer call
        // showProgress(false), which cancels this timeout.
        showProgress(true);
    }

    private void onTransitTabSelected(TransitType type) {
        AppLogger.recordMessage("RouteF_onTransitTabSelected");

        // Transit balloons from the previous tab are cleared before any new content is drawn.
        if (getActivity() != null) {
            RouteBalloonProvider balloonProvider = new RouteBalloonProvider(getActivity());
            balloonProvider.clear();
        }

        // The car tab restores the user's traffic setting and installs the back-key listener;
        // every other tab forces the traffic layer off.
        if (type == TransitType.CAR) {
            trafficLayerSettingViewModel.getTrafficLayerSetting().setValue(trafficLayerSettingViewModel.getTrafficLayerEnabled());
            setOnKeyListener();
        } else {
            trafficLayerSettingViewModel.getTrafficLayerSetting().setValue(false);
        }
        setTopToolBarLayout(type);

        // The via onboarding popup is shown for car, walk and bicycle while onboarding still wants
        // it, hidden once it no longer does, and left unchanged for total and flight while
        // onboarding still wants it.
        if(type != TransitType.TOTAL
                && type != TransitType.FLIGHT
                && OnBoardingPopups.INSTANCE.shouldShowViaAdd()){
            OnBoardingPopups.INSTANCE.setViaAddVisible(this, true);
        }else if(OnBoardingPopups.INSTANCE.shouldShowViaAdd() == false){
            OnBoardingPopups.INSTANCE.setViaAddVisible(this, false);
        }

        // Compares the old selectedTransitType with the new type before it is overwritten below,
        // so re-tapping the same transit tab keeps the eco introduction while any other change
        // hides it.
        if (isSelectedTotalOrFlight()) {
            if (selectedTransitType != type) {
                hideEcoIntroduction();
            }
        } else {
            hideEcoIntroduction();
        }

        // floorLevelReset is a one-shot flag: the alert dialog appears on the next car tab
        // selection and the flag is cleared right after.
        if (type == TransitType.CAR && routeSearchManager.floorLevelReset) {
            View viewAlert = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_now_time_search_alert, null, false);
            AlertDialog dialogAlert = new AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
                    .setView(viewAlert)
                    .create();
            viewAlert.findViewById(R.id.buttonClose).setOnClickListener(v -> dialogAlert.dismiss());
            dialogAlert.show();

            routeSearchManager.floorLevelReset = false;
        }

        // From here on isSelectedTotalOrFlight and the other checks see the new type; the choice
        // is also written to storage as the last selected tab.
        selectedTransitType = type;
        //前回のタブを保存
        StorageManager.write(RouteTabSelectedTransitType.SELECTED_TRANSIT_TYPE, type);
        doViewBeaconWithPvRequest();
        // A tab click is logged only when no other pending event is queued, so a tab selected by a
        // search result (pending "rsearch" or "rrsearch") is not logged as a tap; the click then
        // queues "rtab".
        if (ult.getPendingEvent() == null) {
            switch (type) {
                case CAR:
                    ult.logCarTabClick();
                    break;
                case WALK:
                    ult.logRoadTabClick();
                    break;
                case TOTAL:
                    ult.logTrainTabClick();
                    break;
                case BICYCLE:
                    ult.logBicycleTabClick();
                    break;
                case FLIGHT:
                    ult.logFlightTabClick();
                    break;
            }
            ult.setPendingEvent("rtab");
        }

        if (type == TransitType.TOTAL || type == TransitType.FLIGHT) {
            // 経路探索リニューアルに伴うダイアログ
            if (type == TransitType.TOTAL && getMainActivity() != null) {
                // The renewal introduction shows only before the fixed cutoff date and while the
                // stored flag asks for it; the stored value is cast straight to Boolean.
                if (lessThanOneMonthSinceRelease() && (Boolean) StorageManager.readValue(RenewalTransitIntroduction.NEED_SHOW_DIALOG)) {
                    ult.logCarRouteView();
                    RenewalTransitIntroductionFragment renewalTransitIntroductionFragment = new RenewalTransitIntroductionFragment(ult);
                    renewalTransitIntroductionFragment.show(getMainActivity().getSupportFragmentManager(), RenewalTransitIntroductionFragment.class.getSimpleName());
                }
            }
            // Brings back an error layout hidden earlier when the user switched to a car, walk or
            // bicycle tab.
            if (binding.emptyStateLayout.getVisibility() == View.VISIBLE) {
                if (isDisplayedErrorView) {
                    binding.errorLayout.setVisibility(View.VISIBLE);
                    isDisplayedErrorView = false;
                }
            }
            // A held summary is shown as a list; without one, total and flight start a new summary
            // search for this type.
            if (summaryInfo != null) {
                prepareSummaryList();
            } else {
                reSearchSummary();
            }
        } else {
            if (summaryInfo != null) {

                // Switching to a non-transit tab hides the transit error layout and records that
                // it was visible.
                if (binding.errorLayout.getVisibility() == View.VISIBLE) {
                    isDisplayedErrorView = true;
                    binding.errorLayout.setVisibility(View.GONE);
                }

                // Car with results goes to the car summary; bicycle goes to the bicycle sheet or
                // the empty state; walk with results searches the detail of its first summary; a
                // type without results shows the empty state.
                if (type == TransitType.CAR && !summaryInfo.getSummaries(TransitType.CAR).isEmpty()) {
                    prepareCarRoute();
                } else {
                    if (type == TransitType.BICYCLE) {
                        if (summaryInfo.getSummaries(TransitType.BICYCLE).isEmpty()) {
                            showEmptyState(true);
                        } else {
                            prepareBicycleRoute();
                        }
                    } else if (!summaryInfo.getSummaries(type).isEmpty()) {
                        searchDetail(summaryInfo.getFirstSummary(type));
                    } else {// 選択されたタブに結果が1件もない
                        showEmptyState(true);
                    }
                }
            } else {
                // No summary at all, for example after a failed search, leaves only the empty
                // state for these tabs.
                if (binding.errorLayout.getVisibility() == View.VISIBLE) {
                    isDisplayedErrorView = true;
                    binding.errorLayout.setVisibility(View.GONE);
                }
                showEmptyState(true);
            }
        }
    }

    private void openPlaceSettingFragment(PlaceType placeType){
        if (PlaceType.DEPARTURE == placeType) {
            ult.logFromInputClick();
        } else if (PlaceType.DESTINATION == placeType){
            ult.logToInputClick();
        } else if ((placeType == PlaceType.VIA)) {
            ult.logViaButtonClick();
        }

        // On car, walk or bicycle with via points present, tapping any of the three rows opens the
        // via editor (only with valid places); otherwise the start and goal screen opens for the
        // tapped row.
        if ((!isSelectedTotalOrFlight() && isExistViaList())) {
            if (routeSearchManager.conditions.hasValidPlaces()) {
                routeSearchManager.conditions.setKeepConditions(true);
                EditViaFragment.open(getMainActivity());
            }
        } else {
            routeSearchManager.conditions.setKeepConditions(true);
            StartAndGoalSettingFragment.open(getMainActivity(), placeType);
        }
    }

    private void prepareBicycleRoute() {
        ult.logPendingEvent(selectedTransitType, routeSearchManager);
        setRouteViewType(RouteViewType.DETAIL_MEDIUM);

        // The first bicycle summary may not yet be a BicycleSummaryData; then a bicycle route
        // search is started and the result returns through onSuccessBicycleRouteSearch, otherwise
        // the sheet is shown directly. Callers check that the list is not empty.
        if (!(summaryInfo.getSummaries(TransitType.BICYCLE).get(0) instanceof BicycleSummaryData)) {
            routeSearchManager.startRouteSearch(getMainActivity());
        } else {
            onSuccessBicycleRouteSearch();
        }
    }

    private void prepareCarRoute() {
        // Does nothing without car summaries; otherwise a new CarRouteFragment replaces the
        // summary container on every call, on the child back stack.
        if (summaryInfo == null) {
            return;
        }
        List<NKSummaryData> summaryDataList = summaryInfo.getSummaries(TransitType.CAR);
        if (summaryDataList == null || summaryDataList.size() == 0) {
            return;
        }

        ult.logPendingEvent(selectedTransitType, routeSearchManager);

        setRouteViewType(RouteViewType.SUMMARY);

        carRouteFragment = CarRouteFragment.newInstance(summaryDataList);
        fragmentManager.beginTransaction()
                .replace(R.id.route_summary_layout_container, carRouteFragment, CAR_ROUTE_FRAGMENT_TAG)
                .addToBackStack(null)
                .commit();
        hideProgress();
    }

    private void prepareSummaryList() {
        prepareSummaryList(false);
    }

    private void prepareSummaryList(boolean forceNew) {
        // Spinner without auto-hide, since the list fragment's own loading decides when the screen
        // is ready.
        showProgress(false);

        ult.logPendingEvent(selectedTransitType, routeSearchManager);

        // Detail routes and results are cleared before the list appears so the map does not keep
        // showing a detail line under the summary.
        routeDataViewModel.getRoutes().setValue(null);
        routeDataViewModel.getAlternateRoutes().setValue(null);
        routeSearchManager.clearDetailResult();

        setRouteViewType(RouteViewType.SUMMARY);

        Fragment fragment = fragmentManager.findFragmentById(R.id.route_summary_layout_container);

        // Example: from FLIGHT to TOTAL the existing list has a different type and is replaced;
        // re-tapping TOTAL keeps the fragment and calls updateViews; forceNew, used by
        // onBackPressed, always replaces it.
        if (forceNew || !(fragment instanceof TransitSummaryListFragment) || ((TransitSummaryListFragment) fragment).getTransitType() != selectedTransitType) {
            transitSummaryListFragment = TransitSummaryListFragment.newInstance(selectedTransitType,selectedDetailPosition);

            fragmentManager.beginTransaction()
                    .replace(R.id.route_summary_layout_container, transitSummaryListFragment)
                    .addToBackStack(null)
                    .commit();
        } else {
            transitSummaryListFragment = (TransitSummaryListFragment) fragment;
            transitSummaryListFragment.updateViews();
        }
    }

    private void removeDetailFragment() {
        // Clears the detail index first, then removes the detail by tag, stops its location
        // manager and detaches dia observers; showTransitDetail attaches them again on the next
        // detail.
        selectedDetailPosition = null;
        Fragment fragment = fragmentManager.findFragmentByTag(ROUTE_DETAIL_FRAGMENT_TAG);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commit();
            if (routeDetailFragment != null) {
                routeDetailFragment.cancelLocationManager();
                routeDetailFragment = null;
            }

            if (diaAdjustedViewModel.getDiaAdjustedData().hasObservers()) {
                diaAdjustedViewModel.getDiaAdjustedData().removeObservers(getViewLifecycleOwner());
            }
        }
    }

    private void removeDetailToWalkFragment() {
        // Hides the start-walk sheet and removes its fragment only when one is attached.
        Fragment fragment = fragmentManager.findFragmentByTag(ROUTE_DETAIL_START_WALK_FRAGMENT_TAG);
        if (fragment != null) {
            binding.routeDetailStartWalkLayout.setVisibility(View.GONE);
            startWalkBottomSheetBehavior.setState(CommonBottomSheetBehavior.STATE_HIDDEN);
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * A non-null place is returned as is; null stands for the current location. Returns null in
     * three cases: no location permission (reported as ROUTE_NOT_FOUND), no activity, or location
     * availability unknown, where the observer is registered and reruns the search later. Callers
     * must stop on null.
     */
    private RoutePlace getCurrentPlace(RoutePlace place, @Nullable Observer<Location> observer) {
        if (place != null) {
            return place;
        }
        if (!IndoorLocationController.getInstance().updatePermissionState(getActivity())) {
            onErrorSummarySearch(RouteSearchError.ROUTE_NOT_FOUND);
            hideProgress();
            return null;
        }

        final RoutePlace currentLocationPlace = RoutePlace.createCurrentLocationInstance();
        if (getMainActivity() == null) {
            hideProgress();
            return null;
        }
        LocationViewModel locationViewModel = new ViewModelProvider(getMainActivity(), new ViewModelProvider.NewInstanceFactory()).get(LocationViewModel.class);
        if (locationViewModel.getLocationAvailable().getValue() == null) {
            locationViewModel.getLocationLiveData().observe(getViewLifecycleOwner(), observer);
            return null;
        }
        return currentLocationPlace;
    }

    private void searchSummaryFirst() {

        RouteSearchConditions c = routeSearchManager.conditions;
        showProgress(false);
        // Clears the previous result, transit navigation data, drawn routes and all search
        // conditions before anything new is read from the arguments.
        summaryInfo = null;
        routeSearchManager.clearTransitNaviData();
        routeDataViewModel.getRoutes().setValue(null);
        routeDataViewModel.getAlternateRoutes().setValue(null);

        // パラメータをクリア
        c.resetConditions();
        routeSearchManager.clearConditions();
        routeSearchManager.clearTempConditions();

        // Goal order: the argument, then the goal kept in storage (which arms auto-start with
        // walk), then the current location when permission is granted; if availability is still
        // unknown the method waits for locationModelObserver, which reruns it from the start.
        RoutePlace to = getFragmentArguments().getGoalPlace();

        if (to == null) {
            to = (RoutePlace) StorageManager.read(StorageKeys.Navi.PLACE_GOAL);
            if (to != null) {
                navigationAutoStart = true;
                intentTransitType = TransitType.WALK;
            } else {
                if (getActivity() == null) {
                    return;
                }
                if (IndoorLocationController.getInstance().updatePermissionState(getActivity())) {
                    to = RoutePlace.createCurrentLocationInstance();
                    if (getMainActivity() == null) {
                        return;
                    }
                    LocationViewModel locationViewModel = ViewModelProviders.of(getMainActivity()).get(LocationViewModel.class);
                    if (locationViewModel.getLocationAvailable().getValue() == null) {
                        locationViewModel.getLocationLiveData().observe(getViewLifecycleOwner(), locationModelObserver);
                        return;
                    }
                }
            }
        }
        c.setToPlace(to);

        RoutePlace from = getFragmentArguments().getStartPlace();
        // The start uses the same fallback to the current location; without permission from stays
        // null and the empty state below is shown.
        if (from == null) {
            if (getActivity() == null) {
                return;
            }
            if (IndoorLocationController.getInstance().updatePermissionState(getActivity())) {
                from = RoutePlace.createCurrentLocationInstance();
                if (getMainActivity() == null) {
                    return;
                }
                LocationViewModel locationViewModel = ViewModelProviders.of(getMainActivity()).get(LocationViewModel.class);
                if (locationViewModel.getLocationAvailable().getValue() == null) {
                    locationViewModel.getLocationLiveData().observe(getViewLifecycleOwner(), locationModelObserver);
                    return;
                }
            }
        }
        c.setFromPlace(from);


        // Via points are copied only when the list is non-empty; every other argument is copied
        // only when present, so absent ones keep the values left by resetConditions.
        Optional.ofNullable(getFragmentArguments().getViaList()).filter(EmptyUtils::isNotEmptyCollection).ifPresent(viaList -> c.addViaPlaces(viaList));

        Optional.ofNullable(getFragmentArguments().getDateTimeCarnavi()).ifPresent(d -> c.setDepartureDate(d));

        Optional.ofNullable(getFragmentArguments().getPublicTransportTypes()).ifPresent(c::setTransitTypes);
        Optional.ofNullable(getFragmentArguments().getPublicTransportTypesFlight()).ifPresent(c::setFlightTransitTypes);
        Optional.ofNullable(getFragmentArguments().getTicketType()).ifPresent(c::setTicketType);

        Optional.ofNullable(getFragmentArguments().getExpressSeatType()).ifPresent(c::setExpressSeatType);
        Optional.ofNullable(getFragmentArguments().getExpressSeatTypeFlight()).ifPresent(c::setFlightExpressSeatType);

        Optional.ofNullable(getFragmentArguments().getWalkingSpeedType()).ifPresent(c::setWalkSpeed);
        Optional.ofNullable(getFragmentArguments().getWalkingSpeedTypeFlight()).ifPresent(c::setFlightWalkSpeed);

        // Applied after the car date, so when both arguments are present the departure date comes
        // from getDateTime.
        Optional.ofNullable(getFragmentArguments().getDateTime()).ifPresent(d -> c.setDepartureDate(d));
        Optional.ofNullable(getFragmentArguments().getDateTimeType()).ifPresent(c::setDateTimeType);
        Optional.ofNullable(getFragmentArguments().getDateTimeFlight()).ifPresent(c::setFlightDate);
        Optional.ofNullable(getFragmentArguments().getDateTimeTypeFlight()).ifPresent(c::setFlightDateTimeType);

        Optional.ofNullable(getFragmentArguments().getDateTimeCarnavi()).ifPresent(d -> c.setSummaryDate(d));

        Optional.ofNullable(getFragmentArguments().getTrainTimeShift()).ifPresent(c::setSummaryPageIndex);
        Optional.ofNullable(getFragmentArguments().getTrainTimeShiftFlight()).ifPresent(c::setFlightPageIndex);

        Optional.ofNullable(getFragmentArguments().getRouteSortType()).ifPresent(c::setRouteSort);
        Optional.ofNullable(getFragmentArguments().getRouteSortTypeFlight()).ifPresent(c::setFlightRouteSort);

        selectedDetailPosition = getFragmentArguments().getSelectedDetailPosition();
        if (getFragmentArguments().getDateTimeType() != null) {
            routeSearchManager.conditions.setDateTimeType(getFragmentArguments().getDateTimeType());
        }

        // Inputs are updated before the null checks so the empty state still shows the places that
        // were chosen.
        setUIFromNaviParameters();

        // トウが無い時トーストを表示
        if (to == null) {
            ToastMessages.showGoalEmptyMessage();

            // Missing goal: tab labels go to "-" and the empty state shows; no search is started.
            setTransitTabs(null);
            showEmptyState(true);
            return;
        }

        // フロムが無い時トーストを表示
        if (from == null) {
            // The location toast only appears for car, walk and bicycle; total and flight instead
            // select their tab again, which runs onTransitTabSelected through the tab listener.
            if (!isSelectedTotalOrFlight()) {
                ToastMessages.showLocationDisabledToast();
            }

            setTransitTabs(null);
            showEmptyState(true);

            if (isSelectedTotalOrFlight()) {
                selectTransitTab(selectedTransitType);
            }

            return;
        }

        // Same three flag constants as searchSummary, so first searches and re-searches send
        // identical flags.
        c.setDetailType(RouteFlagsB.value);
        c.setRfb(RouteFlagsC.value);
        c.setAlmode(RouteFlagsA.value);

        c.setKeepConditions(false);

        if (!routeSearchManager.conditions.hasValidPlaces()) {
            onErrorSummarySearch(RouteSearchError.ROUTE_NOT_FOUND);
            return;
        }

        // Queued so the tab selection caused by the result does not log a tab click and the first
        // result logs as "rsearch".
        ult.setPendingEvent("rsearch");

        // searchSummaryRoute prepares the summary search and startCalcRoute then calls
        // searchRoutes with isFirstSearch true; results arrive through onSuccessSummarySearch or
        // onErrorSummarySearch.
        routeSearchManager.searchSummaryRoute();
        startCalcRoute(true);
    }

    public static void open(MainActivity mainActivity, FromType from, String screenName) {
        // Every open overload funnels into the nine-argument open, filling missing places, type
        // and via list with null, date-time type with null and isForceReopen with false.
        open(mainActivity, (RoutePlace) null, (RoutePlace) null, (TransitType) null, from, screenName, (List<RoutePlace>) null);
    }

    public static void open(MainActivity mainActivity, RoutePlace goal, FromType from, String screenName) {
        open(mainActivity, goal, (RoutePlace) null, (TransitType) null, from, screenName, (List<RoutePlace>) null);
    }

    public static void open(MainActivity mainActivity, RoutePlace goal, RoutePlace start, FromType from, String screenName) {
        open(mainActivity, goal, start, (TransitType) null, from, screenName, (List<RoutePlace>) null);
    }

    public static void open(MainActivity mainActivity, RoutePlace goal, RoutePlace start, FromType from, String screenName, List<RoutePlace> viaList) {
        open(mainActivity, goal, start, (TransitType) null, from, screenName, viaList);
    }


    public static void open(MainActivity mainActivity, HttpRouteSchemeParameter params) {
        // Both places are always built from the link's coordinates and names; the transit type is
        // left null, so the best type of the result is selected.
        RoutePlace start = new RoutePlace.Builder()
                .withCoordinates(new Coordinates(params.getStartLat(),params.getStartLon()))
                .withName(params.getStart()).build();
        RoutePlace goal = new RoutePlace.Builder()
                .withCoordinates(new Coordinates(params.getGoalLat(),params.getGoalLon()))
                .withName(params.getGoal()).build();
        open(mainActivity, goal, start, null, FromType.FROM_OTHER, null, null);
    }

    public static void open(MainActivity mainActivity, RouteSchemeParameter params) {
        RoutePlace start = null;
        // A place is built only when both its latitude and longitude are present, and a missing
        // name becomes an empty string; a missing goal later leads to the stored-goal or
        // current-location fallback.
        if (params.getLat0() != null && params.getLon0() != null) {
            start = new RoutePlace.Builder()
                    .withCoordinates(new Coordinates(params.getLat0(), params.getLon0()))
                    .withName((params.getFrom() == null) ? "" : params.getFrom()).build();
        }
        RoutePlace goal = null;
        if (params.getLat1() != null && params.getLon1() != null) {
            goal = new RoutePlace.Builder()
                    .withCoordinates(new Coordinates(params.getLat1(), params.getLon1()))
                    .withName((params.getTo() == null) ? "" : params.getTo()).build();
        }
        TransitType transType = null;
        if (params.getTrans() != null) {
            // TRAIN maps to the total tab; any other value leaves the type null, so the best type
            // is chosen after the search.
            switch (params.getTrans()) {
                case WALK:
                    transType = TransitType.WALK;
                    break;
                case CAR:
                    transType = TransitType.CAR;
                    break;
                case BICYCLE:
                    transType = TransitType.BICYCLE;
                    break;
                case TRAIN:
                    transType = TransitType.TOTAL;
                    break;
                default:
                    break;
            }
        }
        open(mainActivity, goal, start, transType, FromType.FROM_OTHER, null, null);
    }

    public static void open(MainActivity mainActivity, RoutePlace goalPlace, TransitType transitType, FromType from, String screenName) {
        open(mainActivity, goalPlace, (RoutePlace) null, transitType, from, screenName, (List<RoutePlace>) null);
    }

    public static void open(MainActivity mainActivity, RoutePlace goalPlace, RoutePlace startPlace, TransitType transitType, FromType from, String screenName, List<RoutePlace> viaList) {
        open(mainActivity, goalPlace, startPlace, transitType, from, screenName, viaList, null, false);
    }

    /**
     * 現在のタブと同じfragmentを開かないようにする
     *
     * @param from             遷移元
     */
    public static void open(MainActivity mainActivity, RoutePlace goalPlace, RoutePlace startPlace, TransitType transitTypeParam, FromType from, String screenName, List<RoutePlace> viaList, RouteSearchManager.DateTimeType dateTimeType, boolean isForceReopen) {
        // Does nothing when a RouteFragment is already the current fragment; otherwise an older
        // RouteFragment is popped, and an IllegalStateException from that pop is ignored so
        // opening still proceeds.
        if (mainActivity.getFragmentNavigator().getCurrentFragment() instanceof RouteFragment) {
            return;
        }
        try {
            if (mainActivity.backOuterFragmentWithoutNotify(RouteFragment.class.getName())) {
                if (mainActivity.getLastFragmentOfManager() instanceof RouteFragment) {
                    mainActivity.getFragmentManager().popBackStackImmediate();
                }
            }
        } catch (IllegalStateException exception) {
            // 何もしない
        }

        if (goalPlace != null) {
            // Passing a goal clears the stored goal, so a later open without goal does not pick it
            // up and start navigation on its own.
            StorageManager.write(StorageKeys.Navi.PLACE_GOAL, null);
        }

        RouteFragmentTabParam params = new RouteFragmentTabParam(
                goalPlace,
                startPlace,
                transitTypeParam,
                from,
                screenName,
                Optional.ofNullable(viaList).filter(EmptyUtils::isNotEmptyCollection).orElse(null),
                isForceReopen,
                dateTimeType);

        FragmentNavigationKt.openFragment(mainActivity, RouteFragment.class, params, true);
    }

    private void setRouteViewType(RouteViewType type) {
        // Null is ignored; otherwise the previous type is kept, toolbar and bottom-sheet mode
        // follow the table of RouteViewType, and setMapMargins pushes the matching map UI type.
        if (type != null) {
            this.lastRouteViewType = routeViewType;
            this.routeViewType = type;

            switch (type) {
                case SUMMARY:
                case DETAIL_MEDIUM:
                    setToolbarSearchMode(true);
                    setRouteBottomSheetMode(RouteBottomSheetMode.SUMMARY);
                    break;
                case DIRECT_DETAIL:
                    setToolbarSearchMode(true);
                    setRouteBottomSheetMode(RouteBottomSheetMode.DETAIL);
                    break;
                case DETAIL:
                    setToolbarSearchMode(false);
                    setRouteBottomSheetMode(RouteBottomSheetMode.DETAIL);
                    break;
                default:
                    setToolbarSearchMode(true);
                    setRouteBottomSheetMode(RouteBottomSheetMode.NONE);
                    break;
            }

            setMapMargins();
        }
    }

    public RouteViewType getRouteViewType() {
        return routeViewType;
    }

    public TransitType getSelectedTransitType() {
        return selectedTransitType;
    }

    private void setTransitTabs(RouteSearchManager.SummaryInfo summaryInfo) {
        for (TransitTab tab : TransitTab.values()) {
            // Reads each tab view as child tabIndex of the TabLayout's first child, which relies
            // on tabIndex matching the order the tabs were added.
            View tabView = ((LinearLayout) binding.transitTabLayout.getChildAt(0)).getChildAt(tab.tabIndex);
            // A type with results shows its travel time formatted from minutes; a null summary or
            // a type without results shows "-". Example: setTransitTabs(null) sets all five labels
            // to "-".
            if (summaryInfo != null && summaryInfo.size(tab.transitType) > 0) {
                tab.setText(DateTimeUtil.formatHoursSummary(summaryInfo.getTransitTimeMinute(tab.transitType).doubleValue()));
                tabView.setEnabled(true);
            } else {
                tab.setText("-");
                tabView.setEnabled(true);
            }
        }
    }

    private void setUIFromNaviParameters() {
        RouteSearchConditions c = routeSearchManager.conditions;
        RoutePlace from = c.getFromPlace();
        RoutePlace to = c.getToPlace();

        // Places that stand for the current location are shown with this label through
        // getPlaceDisplayName; the same names go to ult as start and goal queries.
        String current = getString(R.string.route_detail_location);

        String fromName = routeSearchManager.getPlaceDisplayName(from, current);
        binding.routeInput.departureText.setText(fromName);
        ult.setStartPlace(from);
        ult.setStartQuery(fromName);

        String toName = routeSearchManager.getPlaceDisplayName(to, current);
        binding.routeInput.destinationText.setText(toName);
        ult.setGoalPlace(to);
        ult.setGoalQuery(toName);

        List<RoutePlace> l = routeSearchManager.conditions.getViaPlaces();
        ult.setViaPlaces(l);
        List<String> viaNames = routeSearchManager.conditions.getViaNames();
        // Via names are joined with an ideographic comma into the single via row.
        String viaName = TextUtils.join("、", viaNames);
        binding.routeInput.viaText.setText(viaName);
    }

    private void setTopToolBarLayout(TransitType type) {
        int viaVisibility = View.GONE;
        float textSize;
        switch (type) {
            case CAR:
            case WALK:
            case BICYCLE:
                binding.viaAddButton.setVisibility(View.VISIBLE);
                // Car, walk and bicycle show the via add button; the via row appears only with via
                // points, and then all three rows use the smaller text size so they fit. The break
                // inside the if skips the normal size.
                if (!EmptyUtils.isEmptyCollection(routeSearchManager.conditions.getViaPlaces()) && routeSearchManager.conditions.getViaPlaces().size() != 0) {
                    textSize = ResourceUtils.getDimension(R.dimen.route_result_text_small_size);
                    viaVisibility = View.VISIBLE;
                    break;
                }
                textSize = ResourceUtils.getDimension(R.dimen.route_result_text_size);
                break;
            default:
                binding.viaAddButton.setVisibility(View.GONE);
                textSize = ResourceUtils.getDimension(R.dimen.route_result_text_size);
                break;
        }
        binding.routeInput.viaLayout.setVisibility(viaVisibility);
        binding.routeInput.viaText.setVisibility(viaVisibility);
        binding.routeInput.viaIcon.setVisibility(viaVisibility);
        binding.routeInput.viaDivider.setVisibility(viaVisibility);
        binding.routeInput.departureText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        binding.routeInput.viaText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        binding.routeInput.destinationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    private void setOnKeyListener() {
        View view = getView();
        if (view == null) {
            return;
        }
        // Handles the back key on key-up only, so one press is handled once; focus is requested
        // because a View's key listener only receives keys while the view has focus.
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                doEventBeacon("backkey", new HashMap<String, String>());
                return onBackPressed();
            }
            return false;
        });
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    public boolean onBackPressed() {
        if (getActivity() != null) {
            RouteBalloonProvider balloonProvider = new RouteBalloonProvider(getActivity());
            balloonProvider.clear();
        }
        hideViaPopup();
        // Inside the transit detail, back first closes the start-walk sheet and restores the mini
        // detail; otherwise it closes the detail and rebuilds the summary list with a new
        // fragment. Both cases consume the event.
        if (routeViewType == RouteViewType.DETAIL) {
            if (isShownStartWalkFragment) {
                removeDetailToWalkFragment();
                setDetailLayoutHeight(BottomSheetSize.MINI);
                setRouteDetailLayoutExpanded();
                isShownStartWalkFragment = false;
            } else {
                setRouteDetailLayoutCollapsed();
                removeDetailFragment();
                selectedDetailPosition = null;
                prepareSummaryList(true);
                routeViewType = RouteViewType.SUMMARY;
            }
            return true;
        }
        MainActivity mainActivity = getMainActivity();
        if (mainActivity == null) {
            return true;
        }
        String backTargetName = null;
        // Scans the back stack from newest to oldest for the first entry whose name is one of the
        // listed screens and returns to it; the via editor is closed through its view model, and
        // with no match the activity handles back.
        for (int i = getFragmentManager().getBackStackEntryCount() - 1; i >= 0; i--) {
            String name = getFragmentManager().getBackStackEntryAt(i).getName();
            if (TapAfterSearchPoiCardFragment.class.getName().equals(name)
                    || PoiCardFragment.class.getName().equals(name)
                    || PlaceDetailFragment.class.getName().equals(name)
                    || StartAndGoalSettingFragment.class.getName().equals(name)
                    || EventDetailFragment.class.getName().equals(name)
                    || EditViaFragment.class.getName().equals(name)
                    || RouteDetailStartWalkFragment.class.getName().equals(name)) {
                backTargetName = name;
                break;
            }
        }
        if (backTargetName == null) {
            mainActivity.onBackPressed();
        } else if (EditViaFragment.class.getName().equals(backTargetName)) {
            viaDataViewModel.dismiss();
        } else {
            mainActivity.backOuterFragment(backTargetName);
        }
        return true;
    }

    public void onClickWalk(int position, YTRouteStation station, Feature.RouteInfo.Edge.Property.GateList.Gate fromGate, Feature.RouteInfo.Edge.Property.GateList.Gate toGate) {
        // The detail sheet is collapsed to COLLAPSED_SUB with a position request first; the
        // start-walk sheet is only opened when the station carries walk info.
        setRouteDetailLayoutCollapsedSub(position);
        if (station != null && station.getWalkInfo() != null) {
            isShownStartWalkFragment = true;
            RouteDetailStartWalkFragment fragment = RouteDetailStartWalkFragment.newInstance(station, position, fromGate, toGate);
            fragmentManager.beginTransaction()
                    .add(R.id.route_detail_start_walk_layout_container, fragment,
                            ROUTE_DETAIL_START_WALK_FRAGMENT_TAG)
                    .addToBackStack(null)
                    .commit();
            setDetailLayoutHeight(BottomSheetSize.MINI);
            binding.routeDetailStartWalkLayout.setVisibility(View.VISIBLE);
            binding.routeDetailLayout.setVisibility(View.GONE);
            binding.routeDetailMediumLayout.setVisibility(View.GONE);
            binding.routeDetailHeaderLayout.setVisibility(View.GONE);
            int height = getResources()
                    .getDimensionPixelSize(R.dimen.route_detail_summary_height_start_walk);
            // Peek and collapsed heights both use the start-walk dimension, and the other three
            // detail layouts are hidden so only the walk sheet shows.
            startWalkBottomSheetBehavior.setPeekHeight(height, height);
            startWalkBottomSheetBehavior.setState(CommonBottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    private void setRouteBottomSheetMode(RouteBottomSheetMode mode) {
        // Any mode change hides the empty state; DETAIL hides the summary layout while SUMMARY and
        // NONE hide the detail sheet through setDetailLayoutHeight(GONE).
        binding.emptyStateLayout.setVisibility(View.GONE);

        this.routeBottomSheetMode = mode;
        switch (this.routeBottomSheetMode) {
            case DETAIL:
                setSummaryLayoutVisibility(View.GONE);
                break;
            case SUMMARY:
            case NONE:
            default:
                setDetailLayoutHeight(BottomSheetSize.GONE);
                break;
        }
    }

    private void setToolbarSearchMode(boolean isSearchMode) {
        // Search mode shows tabs, inputs and actions on a white toolbar; detail mode hides them,
        // shows the detail back button and makes the toolbar and status-bar area transparent.
        if (isSearchMode) {
            binding.transitTabLayout.setVisibility(View.VISIBLE);
            binding.routeInput.routeInputContainer.setVisibility(View.VISIBLE);
            binding.routeActionLayout.setVisibility(View.VISIBLE);
            binding.detailBackButton.setVisibility(View.GONE);
            binding.toolbarLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.toolbar_background_white));
            binding.toolbarHeader.statusBarSpace.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.common_surface2));
        } else {
            binding.transitTabLayout.setVisibility(View.GONE);
            binding.routeInput.routeInputContainer.setVisibility(View.GONE);
            binding.routeActionLayout.setVisibility(View.GONE);
            binding.detailBackButton.setVisibility(View.VISIBLE);
            binding.toolbarLayout.setBackgroundResource(R.color.transparent);
            binding.toolbarHeader.statusBarSpace.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.common_bg_transparent));
        }
    }

    private void setRouteDetailLayoutCollapsed() {
        bottomSheetBehavior.setState(CommonBottomSheetBehavior.STATE_COLLAPSED);
    }

    public void setRouteDetailLayoutExpanded() {
        bottomSheetBehavior.setState(CommonBottomSheetBehavior.STATE_EXPANDED);
    }

    public void setRouteDetailLayoutCollapsedSub(double lat, double lon) {
        // The flag is cleared before the state change so the COLLAPSED branch of the sheet
        // callback does not overwrite the pending request; the centre is used for the camera move
        // on COLLAPSED_SUB.
        routeModeSetAvailable = false;
        centerLatLng = new NKLatLng(lat, lon);

        bottomSheetBehavior.setState(CommonBottomSheetBehavior.STATE_COLLAPSED_SUB);
    }

    public void setRouteDetailLayoutCollapsedSub(int position) {
        // Stores a whole-route selection for the given position, applied by the COLLAPSED_SUB
        // retry once the detail is re-rendered.
        routeModeSetAvailable = false;
        routeModeRequest = new RouteTrackSegment(
                RouteMode.ROUTE_TOTAL,
                null,
                null,
                position);

        bottomSheetBehavior.setState(CommonBottomSheetBehavior.STATE_COLLAPSED_SUB);
    }

    public void setNaviStartButtonLayoutTop(boolean top) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.naviStartButtonLayout.getLayoutParams();
        if (top) {
            // Each branch removes the opposite rule before adding its own so the two alignments
            // never coexist, then requests layout for the change to apply.
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        binding.naviStartButtonLayout.requestLayout();
    }

    private void selectTransitTab(TransitType transitType) {
        // Goes through TabLayout, so the tab listener runs; getFromTransitType returns null for a
        // type without a tab.
        TransitTab.getFromTransitType(transitType).select();
    }

    public void setSummaryLayoutVisibility(int visibility) {
        // Any value other than GONE, including INVISIBLE, shows the summary layout, and showing it
        // also hides the start-navigation button.
        if (visibility == View.GONE) {
            binding.routeSummaryLayout.setVisibility(View.GONE);
        } else {
            binding.routeSummaryLayout.setVisibility(View.VISIBLE);
            hideNaviStartButton();
        }
    }

    // レイアウトの高さに応じてコントロールの位置をセット
    private void setMapMargins() {
        // The map UI type follows the view type; OTHER and null leave it unchanged.
        if (routeViewType != null) {
            switch (routeViewType) {
                case SUMMARY:
                    mapUiViewModel.getUiType().setValue(MapUiType.ROUTE_SUMMARY);
                    break;
                case DETAIL_MEDIUM:
                    mapUiViewModel.getUiType().setValue(MapUiType.ROUTE_MEDIUM);
                    break;
                case DIRECT_DETAIL:
                    mapUiViewModel.getUiType().setValue(MapUiType.ROUTE_DIRECT_DETAIL);
                    break;
                case DETAIL:
                    mapUiViewModel.getUiType().setValue(MapUiType.ROUTE_DETAIL);
                    break;
                default:
                    break;
            }
        }

        // Car follows the map style through styleObserver; walk and bicycle detach it, reset the
        // flag and show the left margin; total and flight detach it and hide the margin. Calling
        // onChanged(null) after detaching resets bearing and traffic as a non-traffic style would.
        if (selectedTransitType == TransitType.CAR) {
            mapStyleViewModel.getMapStyle().observe(getViewLifecycleOwner(), styleObserver);
            mapUiViewModel.getMarginLeft().setValue(View.GONE);
        } else if (selectedTransitType == TransitType.BICYCLE || selectedTransitType == TransitType.WALK) {
            mapStyleViewModel.getMapStyle().removeObserver(styleObserver);
            styleObserver.onChanged(null);
            mapUiViewModel.getFlag().setValue(false);
            mapUiViewModel.getMarginLeft().setValue(View.VISIBLE);
        } else {
            mapStyleViewModel.getMapStyle().removeObserver(styleObserver);
            styleObserver.onChanged(null);
            mapUiViewModel.getMarginLeft().setValue(View.GONE);
        }
    }

    private void startCalcRoute(boolean isFirstSearch) {
        MapStyle currentStyle = mapStyleViewModel.getMapStyle().getValue();
        // Traffic is on unless the current style is the photo overlay or railway style; example:
        // LIGHT_MODE gives true, PHOTO_OVERLAY gives false. The value is stored for later
        // re-searches and passed to searchRoutes.
        boolean isTrafficLayerEnabled = !(currentStyle == MapStyles.findByType(MapStyles.PHOTO_OVERLAY.getType())
                || currentStyle == MapStyles.findByType(MapStyles.RAILWAY.getType()));
        trafficLayerSettingViewModel.setTrafficLayerEnabled(isTrafficLayerEnabled);

        routeSearchManager.searchRoutes(getMainActivity(), isTrafficLayerEnabled, isFirstSearch, false);
    }

    private void updateUiOffset(int offset) {
        // Only the DETAIL view reports the offset under ROUTE_DETAIL; every other view type,
        // including SUMMARY, uses ROUTE_DIRECT_DETAIL.
        MapUiType uiType = routeViewType == RouteViewType.DETAIL ? MapUiType.ROUTE_DETAIL : MapUiType.ROUTE_DIRECT_DETAIL;
        mapUiViewModel.updateOffset(uiType, Integer.MIN_VALUE, offset, false);
    }

    @Override
    public SpaceId getHierarchyId() {
        if (ult == null) {
            return SpaceId.None;
        }
        return RouteResultUlt.getHierarchyId();
    }

    @Override
    public CustomLoggerManager getCustomLoggerManager() {
        return ult.getLoggerManager();
    }

    @Override
    public PageViewParam getPageViewParam() {
        // A transit detail counts as a reroute page; the page-view data combines that with dia
        // adjustment, detour and the current route data.
        boolean isReroute = (routeViewType == RouteViewType.DETAIL && isSelectedTotalOrFlight());
        return ult.updateRouteState(isReroute, isDiaAdjusted, hasDetour(), routeSearchManager.getYtRouteData(), routeSearchManager.getNaviData(), routeSearchManager.getTransitNaviData(), selectedTransitType, routeViewType);
    }

    @Override
    public void onUltPageCount() {
    }

    @Override
    public void onBackground() {
        // Cleanup runs only while this fragment is visible, so a hidden tab does not tear down
        // state owned by the visible one.
        if(!isHidden()) {
            // A pending auto-hide timeout is cancelled and the spinner hidden at once.
            if (progressTerminator != null) {
                progressTerminator.removeCallbacksAndMessages(null);
                progressTerminator = null;
                progressInjector.hide();
            }
            // Drawn routes are cleared unless the map UI flag is true; a null flag clears them
            // too.
            if ( mapUiViewModel.getFlag().getValue() == null ||  !mapUiViewModel.getFlag().getValue()){
                routeDataViewModel.getRoutes().setValue(null);
            }
            routeSearchManager.removeListener(this);
            routeSearchManager.setBicycleListener(null);


            mapStyleViewModel.getMapStyle().removeObserver(styleObserver);
            styleObserver.onChanged(null);

            MainActivity mainActivity = getMainActivity();
            // When leaving the walk tab for anything but the rain layer screen, the left margin is
            // hidden; the rain layer screen keeps it.
            if (mainActivity != null && selectedTransitType == TransitType.WALK) {
                Fragment fragment = getLastNewOpenFragment();
                boolean isManagedMapRainZoom = (fragment instanceof MapRainLayerFragment);
                if (!isManagedMapRainZoom) {
                    mapUiViewModel.getMarginLeft().setValue(View.GONE);
                }
            }

            if (routeDetailFragment != null) {
                routeDetailFragment.cancelLocationManager();
            }

            hideViaPopup();
        }
        super.onBackground();

    }

    @Override
    public void onForeground() {
        super.onForeground();
        AppLogger.recordMessage("RouteF_onForeground");

        // Listener registration mirrors onBackground, so results only update this fragment while
        // it is visible and in the foreground.
        if(!isHidden()) {
            setOnKeyListener();

            routeSearchManager.addListener(this);
            routeSearchManager.setBicycleListener(this);

            transitTabDisabled = false;
            drawRoute();
            // startMode is reset before the search starts so a later foreground return does not
            // run it again.
            switch (startMode) {
                case FIRST:
                    startMode = StartMode.OTHER;
                    searchSummaryFirst();
                    break;
                case RE_SEARCH:
                    startMode = StartMode.OTHER;
                    reSearchSummary();
                    break;
                default:
                    break;
            }

            mapMoveRequestViewModel.resetLocationMode();


            if (routeDetailFragment != null) {
                // BooleanUtils.isNotFalse is true for null and TRUE; if neither dia adjust nor
                // detour has been disabled the location manager is reloaded, otherwise both are
                // enabled again for the next time.
                if (BooleanUtils.isNotFalse(diaAdjustedViewModel.getEnabled().getValue())
                        && BooleanUtils.isNotFalse(detourSearchViewModel.getLoadingState().getValue())) {
                    routeDetailFragment.reloadLocationManager();
                } else {
                    diaAdjustedViewModel.getEnabled().setValue(true);
                    detourSearchViewModel.getLoadingState().setValue(true);
                }
            }

            // The photo overlay style is kept, as is car with traffic on; otherwise the style
            // follows system dark mode, and walk or bicycle again reset the flag and show the left
            // margin.
            if (mapStyleViewModel.getMapStyle().getValue() == MapStyles.PHOTO_OVERLAY) {
                return;
            }

            if (selectedTransitType == TransitType.CAR && trafficLayerSettingViewModel.getTrafficLayerEnabled()) {
                return;
            }

            if (ThemeUtils.isDarkMode(getResources())) {
                mapStyleViewModel.getMapStyle().setValue(MapStyles.DARK_MODE);
            } else {
                mapStyleViewModel.getMapStyle().setValue(MapStyles.LIGHT_MODE);
            }

            if (selectedTransitType == TransitType.WALK || selectedTransitType == TransitType.BICYCLE) {
                mapUiViewModel.getFlag().setValue(false);
                mapUiViewModel.getMarginLeft().setValue(View.VISIBLE);
            }
        }
    }

    public void drawRoute() {
        // Nothing is redrawn until both places are valid.
        if (routeSearchManager.conditions.hasValidPlaces()) {
            switch (routeBottomSheetMode) {
                case DETAIL:
                    // 乗換案内
                    if (isSelectedTotalOrFlight()) {
                        // While a dia adjustment is loading, only the loading flag is cleared and
                        // the adjustment flow draws the route; otherwise the stored transit route
                        // is drawn, which returns early when none is stored.
                        Boolean isLoading = diaAdjustedViewModel.getLoading().getValue();
                        if (isLoading != null && isLoading.booleanValue()) {
                            // ダイア修正
                            diaAdjustedViewModel.getLoading().setValue(false);
                        } else {
                            drawRouteForDetail(routeSearchManager.getYtRouteData(), null);
                        }
                    } else if (navigationViewModel.getShowRightPanel().getValue() || routeSearchManager.getDetailRouteData() == null) {
                        navigationViewModel.getShowRightPanel().setValue(false);
                        searchDetail(summaryInfo.getFirstSummary(selectedTransitType));
                    } else {
                        drawRouteForDetail();
                    }
                    break;
                case SUMMARY:
                    if (selectedTransitType == TransitType.CAR) {
                        Fragment f = fragmentManager.findFragmentByTag(CAR_ROUTE_FRAGMENT_TAG);
                        if (f instanceof CarRouteFragment) {
                            CarRouteFragment fragment = (CarRouteFragment) f;
                            fragment.redrawMapRoute();
                        }
                    } else if (selectedTransitType == TransitType.BICYCLE) {
                        Fragment f = fragmentManager.findFragmentByTag(BICYCLE_ROUTE_FRAGMENT_TAG);
                        if (f instanceof BicycleRouteFragment) {
                            BicycleRouteFragment fragment = (BicycleRouteFragment) f;
                            fragment.drawMapRoute();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onSuccessSummarySearch() {
        // Stores the result and notes whether its specified time lies outside the current minute,
        // for the ten-minute check before car navigation.
        summaryInfo = routeSearchManager.getSummaryInfo();
        changedSearchTime = !DateTimeUtil.isSameMinute(summaryInfo.getSpecifiedDateTime());

        setTransitTabs(summaryInfo);

        if (summaryInfo != null && summaryInfo.size() > 0) {
            // If car summaries exist but the first one is not yet a CarSummaryData, the method
            // returns after setting tab labels and selects no tab.
            if (!summaryInfo.getSummaries(TransitType.CAR).isEmpty()
                    && !(summaryInfo.getSummaries(TransitType.CAR).get(0) instanceof CarSummaryData)) {
                return;
            }
            // Selecting a tab goes through the tab listener into onTransitTabSelected, which shows
            // the result for that type.
            if (intentTransitType == null) {
                selectTransitTab(summaryInfo.getBestTransitType());
            } else {
                if (summaryInfo.size(intentTransitType) > 0) {
                    navigationAutoStart = false;
                }
                selectTransitTab(intentTransitType);
            }

            // With flight results and the stored flag set, the flight introduction opens and can
            // switch to the flight tab through its callback.
            if(getMainActivity() != null && summaryInfo.getSummaries(TransitType.FLIGHT).size() > 0
                    && (Boolean) StorageManager.readValue(FlightTabIntroduction.NEED_SHOW_DIALOG)) {
                ult.logTransitViews(selectedTransitType);
                FlightTabIntroductionFragment flightTabIntroductionFragment = new FlightTabIntroductionFragment(ult, selectedTransitType, () -> selectTransitTab(TransitType.FLIGHT));
                flightTabIntroductionFragment.show(getMainActivity().getSupportFragmentManager(), FlightTabIntroductionFragment.class.getSimpleName());
            }

        } else {
            // 結果が0件の場合
            showAlertDialogForNoResult();
            setTransitTabs(null);
            showEmptyState(true);
        }
    }

    public void hideEcoIntroduction() {
        if (transitSummaryListFragment != null) {
            transitSummaryListFragment.hideEcoIntroduction();
        }
    }

    public void hideViaPopup() {
        // Hides the popup only once onboarding no longer asks for it; while it does, the popup
        // stays.
        if (!OnBoardingPopups.INSTANCE.shouldShowViaAdd()) {
            OnBoardingPopups.INSTANCE.setViaAddVisible(this, false);
        }
    }

    public void showSummaryList() {
        ViewGroup.MarginLayoutParams params = (CoordinatorLayout.LayoutParams) binding.routeSummaryLayout.getLayoutParams();
        // Total and flight fill the window below the search inputs and tabs (example: 2000 px
        // window minus 300 px gives 1700 px); car takes the whole parent and is not clickable;
        // walk and bicycle wrap their content.
        if(isSelectedTotalOrFlight()){
            int height = ScreenUtils.getWindowHeight(getActivity())
                    - getRouteSearchLayoutHeight();
            params.height = height;
            binding.routeSummaryLayout.setClickable(true);
        } else if (selectedTransitType == TransitType.CAR) {
            // 画面いっぱいの時はタップ無効
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            binding.routeSummaryLayout.setClickable(false);
        }else {
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            binding.routeSummaryLayout.setClickable(true);
        }
        setSummaryLayoutVisibility(View.VISIBLE);
    }

    private int getRouteSearchLayoutHeight() {
        // Read once from resources and cached; 0 means not yet read.
        if (routeSearchLayoutHeight == 0) {
            routeSearchLayoutHeight = (int) getResources().getDimension(R.dimen.route_input_and_tab_height);
        }
        return routeSearchLayoutHeight;
    }

    public void showProgress(boolean withLimit) {
        // Any earlier timeout is removed first so an old timer cannot hide this spinner; with
        // withLimit a new timer hides it after 3000 ms, but only if the fragment is still resumed
        // then.
        progressInjector.show();

        if (progressTerminator != null) {
            progressTerminator.removeCallbacksAndMessages(null);
        }
        if (withLimit) {
            progressTerminator = new Handler(Looper.getMainLooper());
            progressTerminator.postDelayed(() -> {
                if (!isAtLeastResumed()) {
                    return;
                }
                hideProgress();
            }, LIMIT_TERMINATE_PROGRESS_MS);
        }
    }

    public void hideProgress() {
        // Cancels a pending timeout and hides the overlay; safe to call before initializeViews
        // since both fields are null-checked.
        if (progressTerminator != null) {
            progressTerminator.removeCallbacksAndMessages(null);
            progressTerminator = null;
        }

        if (progressInjector != null) {
            progressInjector.hide();
        }
    }

    @Override
    public void onErrorSummarySearch(RouteSearchError routeSearchError) {
        hideProgress();

        // Car, walk and bicycle show a network or no-result dialog and the empty state; total and
        // flight hand the failure to the summary list instead. Tab labels are reset to "-" in both
        // cases.
        if (!isSelectedTotalOrFlight()) {
            if (routeSearchError == RouteSearchError.NETWORK_PROBLEM) {
                CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.COMMON_NETWORK_ERROR).show(getMainActivity().getSupportFragmentManager(), "");
            } else {
                showAlertDialogForNoResult();
            }
            showEmptyState(true);
        } else {
            prepareSummaryList();
        }

        setTransitTabs(null);
    }

    @Override
    public void onErrorDetailSearch(RouteSearchError error) {
        hideProgress();

        // A detail failure shows the same dialogs as a summary failure but the detail-specific
        // empty text.
        if (error == RouteSearchError.NETWORK_PROBLEM) {
            CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.COMMON_NETWORK_ERROR).show(getMainActivity().getSupportFragmentManager(), "");
        } else {
            showAlertDialogForNoResult();
        }
        showEmptyState(false);
    }


    public void searchSummary() {
        showProgress(false);

        // Drops the old summary and transit navigation data and sets the same three flags as
        // searchSummaryFirst.
        summaryInfo = null;
        routeSearchManager.clearTransitNaviData();

        routeSearchManager.conditions.setDetailType(RouteFlagsB.value);
        routeSearchManager.conditions.setRfb(RouteFlagsC.value);
        routeSearchManager.conditions.setAlmode(RouteFlagsA.value);

        // 現在地
        RoutePlace nextRoutePlace = getCurrentPlace(routeSearchManager.conditions.getToPlace(), locationModelObserverForSearchSummary);
        if (nextRoutePlace == null) {
            return;
        }
        routeSearchManager.conditions.setToPlace(nextRoutePlace);

        nextRoutePlace = getCurrentPlace(routeSearchManager.conditions.getFromPlace(), locationModelObserverForSearchSummary);
        if (nextRoutePlace == null) {
            return;
        }
        routeSearchManager.conditions.setFromPlace(nextRoutePlace);

        if (!routeSearchManager.conditions.hasValidPlaces()) {
            onErrorSummarySearch(RouteSearchError.ROUTE_NOT_FOUND);
            return;
        }

        routeSearchManager.searchSummaryRoute();
        // Uses the stored traffic setting, not the current style, and passes isFirstSearch true.
        routeSearchManager.searchRoutes(getMainActivity(), trafficLayerSettingViewModel.getTrafficLayerEnabled(), true,false);

    }

    public void searchSummary(TransitType transitType) {
        // The type is stored first so onSuccessSummarySearch selects it once the result arrives.
        intentTransitType = transitType;
        searchSummary();
    }

    public void searchSummarySort(int type) {
        showProgress(false);

        intentTransitType = TransitType.TOTAL;
        summaryInfo = null;
        routeSearchManager.setNaviData(null);

        RouteSearchManager.RouteSortType routeSortType;
        // 0 maps to FAST, 1 to CHEAP and 2 to EASY; any other value returns before logging or
        // searching. The re-search always targets the total tab.
        switch (type) {
            case 0:
                routeSortType = RouteSearchManager.RouteSortType.FAST;
                break;
            case 1:
                routeSortType = RouteSearchManager.RouteSortType.CHEAP;
                break;
            case 2:
                routeSortType = RouteSearchManager.RouteSortType.EASY;
                break;
            default:
                return;
        }
        ult.logSortClick(routeSortType);


        ult.setPendingEvent("rrsearch");
        ult.setPendingEventParam("resort");

        routeSearchManager.sortRoutes(routeSortType);
        startCalcRoute(false);
    }

    public void searchDetail(NKSummaryData summaryData) {
        // Clears drawn routes before selectSummary; the outcome arrives through
        // onSuccessDetailSearch or onErrorDetailSearch.
        showProgress(false);

        routeDataViewModel.getRoutes().setValue(null);
        routeDataViewModel.getAlternateRoutes().setValue(null);
        routeSearchManager.selectSummary(summaryData);
    }

    @Override
    public void onSuccessDetailSearch() {
        AppLogger.recordMessage("RouteF_onSuccessDetailSearch:" + selectedTransitType);
        // A walk search with exactly one summary skips the list and shows the detail directly.
        if (selectedTransitType == TransitType.WALK && summaryInfo.getSummaries(selectedTransitType).size() == 1) {
            setRouteViewType(RouteViewType.DIRECT_DETAIL);
        }

        ult.logPendingEvent(selectedTransitType, routeSearchManager);

        NKRouteData routeData = routeSearchManager.getDetailRouteData();
        if (selectedTransitType == null) {
            AppLogger.recordMessage("RouteF_transitType_null");
        }

        if (routeData == null) {
            AppLogger.recordMessage("RouteF_routeData_null");
        }

        // A new detail fragment replaces the detail container each time and goes on the child back
        // stack; the sheet is then collapsed to its mini height.
        RouteDetailFragment fragment = RouteDetailFragment.newInstance(RouteDetailFragment.ParentFragmentId.ROUTE,
                selectedTransitType, routeData, false);
        fragmentManager.beginTransaction()
                .replace(R.id.route_detail_layout_container, fragment, ROUTE_DETAIL_FRAGMENT_TAG)
                .addToBackStack(null)
                .commit();

        setDetailLayoutHeight(BottomSheetSize.MINI);

        showNaviStartButton();

        drawRouteForDetail();
        // Auto-start from a stored goal fires here once, with isStartNavi true so the button-click
        // log is skipped.
        if (navigationAutoStart) {
            navigationAutoStart = false;
            onStartNaviButtonClick(true);
        }
    }

    private void drawRouteForDetail() {
        hideProgress();

        setMapMargins();

        NKRouteData routeData = routeSearchManager.getDetailRouteData();
        // Walk via markers are reset on the route data before lines are built. Only walk also gets
        // alternate routes; every other type draws one route and clears alternates.
        routeData.resetWalkViaFromRoute();
        boolean exculdeWalking = selectedTransitType != TransitType.WALK;
        routeDataViewModel.getRoutes().setValue(RouteLineBuilder.buildRouteResult(routeData, false, exculdeWalking));
        routeDataViewModel.getAlternateRoutes().setValue(exculdeWalking ? null : RouteLineBuilder.buildRouteResult(routeData, true, true));

        (new Handler(Looper.getMainLooper())).post(() -> {
            RouteMode mode = RouteMode.ROUTE;
            if (isSelectedTotalOrFlight()) {
                mode = RouteMode.ROUTE_TOTAL;
            }
            routeModeViewModel.getSelection().setValue(new RouteTrackSegment(mode, null, null, -1));
        });
    }

    public void drawRouteForDetail(YTRouteData data, RouteDetailFragment.RenderingRetryCallback callback) {
        if (data == null) {
            return;
        }
        // Stores the transit route so drawRoute can redraw it after the fragment returns to the
        // foreground; a null route is ignored.
        routeSearchManager.setYtRouteData(data);
        setMapMargins();
        routeDataViewModel.getRoutes().setValue(RouteLineBuilder.buildTransitResult(data));
        (new Handler(Looper.getMainLooper())).post(() -> {
            if (callback != null) {
                callback.onRetry();
            } else {
                routeModeViewModel.getSelection().setValue(new RouteTrackSegment(RouteMode.ROUTE_TOTAL, null, null, -1));
            }
            if (getActivity() != null) {
                new RouteBalloonProvider(getActivity()).showRoute(data);
            }
        });
    }

    public void getTrainSearch(DiaAdjustViewModel.DiaAdjustedData data) {
        showProgress(false);

        routeDataViewModel.getRoutes().setValue(null);

        // The new train search needs the route's serialised data and parameters plus the chosen
        // result, edge and route condition from the dia-adjust request.
        String serializeData = data.getRouteData().getFeature().routeInfo.property.serializeData;
        String orgParams = data.getRouteData().getFeature().routeInfo.property.orgParams;
        String naviParams = data.getRouteData().getResultInfo().naviParams;
        YTTrainListData.Result result = data.getResult();
        int edgeId = data.getEdgeId();
        YTRouteCondition routeCondition = data.getRouteData().getRouteCondition();
        YTTrainSearch trainSearch = new YTTrainSearch();
        trainSearch.getTrainSearch(serializeData, orgParams, naviParams, result, edgeId, routeCondition, new YTTrainSearchListener() {
            @Override
            public void onSuccess(YTRouteData data) {
                // The result counts as dia adjusted when its serializeData differs from the last
                // non-adjusted route; it needs rendering when it has no rendering data. Detour
                // lists are passed as null, so a dia-adjusted result reuses the stored ones.
                showTransitDetail(data, false, data.getRendering() == null, !(data.getFeature().routeInfo.property.serializeData.equals(diaNotAdjustedSerializeData)), 0, null, null);
                new Handler().post(() -> drawRouteForDetail(data, null));
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                // A failed train search is handled like a network failure of a summary search.
                onErrorSummarySearch(RouteSearchError.NETWORK_PROBLEM);
            }
        });
    }

    private void setTransitTabDisabled() {
        // Arms the tab debounce; the posted runnable clears it after DISABLE_MOMENT_MS on the
        // current thread's looper.
        transitTabDisabled = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                transitTabDisabled = false;
            }
        }, DISABLE_MOMENT_MS);
    }


    @Override
    public void onFinishOptionSetting(String paramStr) {
        // OTHER hides both sheets while the re-search runs; the parameter names the option change
        // in the "rrsearch" log.
        setRouteViewType(RouteViewType.OTHER);
        ult.setPendingEvent("rrsearch");
        ult.setPendingEventParam(paramStr);
        reSearchSummary();
    }

    public void setReSearchMode() {
        // Hides both sheets now and defers the re-search to the next onForeground.
        setRouteViewType(RouteViewType.OTHER);

        startMode = StartMode.RE_SEARCH;
    }

    public void reSearchSummary() {
        // Refreshes the inputs from the conditions, then searches again for the selected type.
        setUIFromNaviParameters();
        searchSummary(selectedTransitType);
    }

    private void reSearchSummary(TransitType transitType) {
        setUIFromNaviParameters();
        searchSummary(transitType);
    }

    public void reSearchSummaryTimeChange() {
        // Logs the re-search as a time change.
        ult.setPendingEvent("rrsearch");
        ult.setPendingEventParam("tmchg");
        setUIFromNaviParameters();
        searchSummary(selectedTransitType);
    }

    public void searchSummaryDetour(List<String> rawCodeList, List<String> railNameList, TransitType transitType) {
        // Total writes the detour into irid and irname, flight into iridFlight and irnameFlight;
        // other types set neither but still re-search.
        if (transitType == TransitType.TOTAL) {
            routeSearchManager.conditions.setIrid(rawCodeList);
            routeSearchManager.conditions.setIrname(railNameList);
        } else if (transitType == TransitType.FLIGHT) {
            routeSearchManager.conditions.setIridFlight(rawCodeList);
            routeSearchManager.conditions.setIrnameFlight(railNameList);
        }
        ult.setPendingEvent("rrsearch");
        ult.setPendingEventParam("detour");
        reSearchSummary(transitType);
    }

    public void searchSummaryNext(TransitType transitType) {
        // Next-page search for the given type: only that type's navigation data is cleared before
        // changeFlightTransitType runs.
        showProgress(false);
        intentTransitType = transitType;
        summaryInfo = null;
        if (transitType == TransitType.TOTAL) {
            routeSearchManager.setNaviData(null);
        } else if (transitType == TransitType.FLIGHT) {
            routeSearchManager.setTransitNaviData(null);
        }
        ult.setPendingEvent("rrsearch");
        ult.setPendingEventParam("after");
        routeSearchManager.changeFlightTransitType(transitType);
    }

    public void onStartNaviButtonClick(boolean isStartNavi) {
        MainActivity activity = getMainActivity();
        if (activity == null) {
            return;
        }
        // isStartNavi is true for auto-start and only suppresses the click log. Car and bicycle
        // navigation need the start to be the current location: a start shown under any other name
        // opens the route error dialog.
        if (selectedTransitType == TransitType.CAR) {
            if (!isStartNavi) {
                ult.logCarNaviClick();
            }
            String loc = getString(R.string.route_detail_location);
            String sc = routeSearchManager.getPlaceDisplayName(routeSearchManager.conditions.getFromPlace(), loc);
            if (!loc.equals(sc)) {
                CarRouteErrorDialog.showCarRouteError(activity);
            } else {

                // If the search time is within ten minutes of the current time (per
                // isWithinTenMinutes and changedSearchTime), the user must confirm before car
                // navigation starts.
                if(DateTimeUtil.isWithinTenMinutes(changedSearchTime, summaryInfo.getSpecifiedDateTime())) {
                    View viewAlert = LayoutInflater.from(getContext()).inflate(R.layout.dialog_car_navi_time_change_alert, null, false);

                    AlertDialog dialogAlert = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme)
                            .setView(viewAlert)
                            .create();

                    viewAlert.findViewById(R.id.buttonOk).setOnClickListener(v -> {
                        dialogAlert.dismiss();
                        startCarnavi(activity);
                    });

                    viewAlert.findViewById(R.id.buttonCancel).setOnClickListener(v -> dialogAlert.dismiss());
                    dialogAlert.show();
                } else {
                    startCarnavi(activity);
                }
            }
        } else if (selectedTransitType == TransitType.WALK) {
            if (!isStartNavi) {
                ult.logNavButtonClick();
            }
            // Walk navigation opens with no location check; total and flight start no navigation
            // here.
            NaviFragment.open(activity, NaviFromType.WALK);
        } else if (selectedTransitType == TransitType.BICYCLE) {
            String loc = getString(R.string.route_detail_location);
            String sc = routeSearchManager.getPlaceDisplayName(routeSearchManager.conditions.getFromPlace(), loc);
            if (!loc.equals(sc)) {
                CarRouteErrorDialog.showCarRouteError(activity);
            } else {
                BicycleNaviFragment.open(activity);
            }
        }
    }

    private void startCarnavi(MainActivity activity) {
        // Passes the selected car route index from the car summary, so carRouteFragment must have
        // been set by prepareCarRoute.
        activity.getNaviFragmentManager().setRouteMode(carRouteFragment.getSelectTabPosition());
        CarnaviFragment.open(activity);
    }

    public void hideNaviStartButton() {
        // Fades the button over 100 ms instead of hiding it at once.
        TransitionManager.beginDelayedTransition(binding.naviStartButtonLayout, new Fade().setDuration(100));
        binding.naviStartButtonLayout.setVisibility(View.GONE);
    }

    public void showNaviStartButton() {
        // Bicycle, total and flight never show the button; car and walk set their icon and map
        // padding, with walk asking for the padded variant.
        if (selectedTransitType == TransitType.BICYCLE || isSelectedTotalOrFlight()) return;

        TransitionManager.beginDelayedTransition(binding.naviStartButtonLayout, new Fade().setDuration(100));
        MapUiType uiType = mapUiViewModel.getUiType().getValue();
        switch (selectedTransitType) {
            case CAR:
                binding.naviStartButtonImage.setImageResource(R.drawable.map_navi_btn_navi_start_car);
                mapUiViewModel.getPadding().setValue(new MapUiEvent(uiType, false));
                break;
            case WALK:
                binding.naviStartButtonImage.setImageResource(R.drawable.map_navi_btn_navi_start_walk);
                mapUiViewModel.getPadding().setValue(new MapUiEvent(uiType, true));
                break;
        }
        binding.naviStartButtonLayout.setVisibility(View.VISIBLE);
    }

    public void setDetailLayoutHeight(BottomSheetSize size) {

        int height;
        switch (size) {
            // MINI uses the taller total height inside the transit detail and the shorter summary
            // height elsewhere; MEDIUM uses the bicycle height; every other size yields 0 and
            // hides the detail sheet.
            case MINI:
                height = (routeViewType == RouteViewType.DETAIL) ? getResources().getDimensionPixelSize(R.dimen.route_detail_summary_total_height) : getResources().getDimensionPixelSize(R.dimen.route_detail_summary_height);
                break;
            case MEDIUM:
                height = getResources().getDimensionPixelSize(R.dimen.route_detail_summary_height_bicycle);
                break;
            case HALF:
            case FULL:
            case GONE:
            default:
                height = 0;
        }

        if (height == 0) {
            binding.routeDetailHeaderLayout.setVisibility(View.GONE);
            bottomSheetBehavior.setPeekHeight(0, 0);
            binding.routeDetailLayout.setVisibility(View.GONE);
            hideNaviStartButton();
            binding.routeDetailMediumLayout.setVisibility(View.GONE);
        } else if (size == BottomSheetSize.MEDIUM) {
            setSummaryLayoutVisibility(View.GONE);
            binding.routeDetailHeaderLayout.setVisibility(View.GONE);
            binding.routeDetailLayout.setVisibility(View.GONE);
            binding.routeDetailMediumLayout.setVisibility(View.VISIBLE);
        } else {
            binding.routeDetailHeaderLayout.setVisibility(View.VISIBLE);
            int peekHeight = height;
            // For total and flight the peek height is half the window while height stays the
            // collapsed value; the map controls move by the peek height plus half the start image
            // outside the detail. Example: 2000 px window gives peek 1000 px and offset 1000 px
            // inside the detail.
            if(isSelectedTotalOrFlight()){
                int windowTotalHeight = ScreenUtils.getWindowHeight(requireActivity());
                peekHeight = windowTotalHeight / 2;
            }
            bottomSheetBehavior.setPeekHeight(peekHeight, height);


            int uiOffset;
            int deviceOffset;
            // 詳細にいるかどうか
            if (routeViewType == RouteViewType.DETAIL) {
                deviceOffset = 0;
            } else {
                deviceOffset =
                        getResources().getDimensionPixelSize(R.dimen.start_navi_image_size) / 2;
            }

            uiOffset = peekHeight + deviceOffset;
            updateUiOffset(uiOffset);


            binding.routeDetailLayout.setVisibility(View.VISIBLE);
            binding.routeDetailMediumLayout.setVisibility(View.GONE);
        }
    }

    public void showEmptyState(boolean isWholeResult) {
        // Logs the pending event, hides spinner, button and both sheets, then shows the
        // summary-level or detail-level error text.
        ult.logPendingEvent(selectedTransitType, routeSearchManager);
        hideProgress();
        hideNaviStartButton();
        setRouteBottomSheetMode(RouteBottomSheetMode.NONE);
        setSummaryLayoutVisibility(View.GONE);
        int message = isWholeResult ? R.string.route_search_error_for_summary : R.string.route_search_error_for_detail;
        binding.emptyStateText.setText(ResourceUtils.getString(message));
        binding.emptyStateLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccessBicycleRouteSearch() {
        // Stores the bicycle result, refreshes tab labels and puts a new bicycle fragment into the
        // medium container.
        summaryInfo = routeSearchManager.getSummaryInfo();
        setTransitTabs(summaryInfo);

        bicycleRouteFragment = BicycleRouteFragment.newInstance(summaryInfo.getSummaries(TransitType.BICYCLE));

        fragmentManager.beginTransaction()
                .replace(R.id.route_detail_layout_container_medium, bicycleRouteFragment, BICYCLE_ROUTE_FRAGMENT_TAG)
                .addToBackStack(null)
                .commit();
        hideProgress();

        // The medium sheet hides the summary and detail layouts; map padding is set for the
        // current UI type without the walk variant.
        setDetailLayoutHeight(BottomSheetSize.MEDIUM);
        hideNaviStartButton();
        MapUiEvent mapUiEvent = new MapUiEvent((MapUiType) mapUiViewModel.getUiType().getValue(), false);
        mapUiViewModel.getPadding().setValue(mapUiEvent);
        binding.routeDetailHeaderLayout.setVisibility(View.GONE);
    }

    public void drawRouteForCarSummary(List<NKSummaryData> naviSummaries, int selectRouteIndex) {
        // Draws only while the car summary is visible; if any summary lacks route data nothing is
        // drawn, since the builder needs every route.
        if (selectedTransitType != TransitType.CAR || routeViewType != RouteViewType.SUMMARY) {
            return;
        }
        for (NKSummaryData data : naviSummaries) {
            if (data.getRouteData() == null) {
                return;
            }
        }

        setMapMargins();

        routeDataViewModel.getRoutes().setValue(RouteLineBuilder.buildSummaryResult(naviSummaries, selectRouteIndex));
        routeDataViewModel.getAlternateRoutes().setValue(null);
    }

    public void drawRouteForBicycleSummary(List<NKSummaryData> summaryData, int index) {
        // Same rule for bicycle in DETAIL_MEDIUM; the plain route selection is posted so it
        // follows the new routes.
        if (selectedTransitType != TransitType.BICYCLE || routeViewType != RouteViewType.DETAIL_MEDIUM) {
            return;
        }

        for (NKSummaryData data : summaryData) {
            if (data.getRouteData() == null) {
                return;
            }
        }

        setMapMargins();

        routeDataViewModel.getRoutes().setValue(RouteLineBuilder.buildSummaryResult(summaryData, index));
        (new Handler(Looper.getMainLooper())).post(() -> {
            routeModeViewModel.getSelection().setValue(new RouteTrackSegment(RouteMode.ROUTE, null, null, -1));
        });
    }

    public void onErrorTransitSummarySearch(RouteSearchError routeSearchError, YTRouteCondition condition) {
        hideProgress();

        // Tab labels are refreshed from the current summary before the transit error view replaces
        // the result.
        setTransitTabs(summaryInfo);
        showErrorView(routeSearchError, condition);
    }

    private void showErrorView(RouteSearchError error, YTRouteCondition condition) {
        hideProgress();
        hideNaviStartButton();
        setRouteBottomSheetMode(RouteBottomSheetMode.NONE);
        setSummaryLayoutVisibility(View.GONE);

        // Flight failures clear only the temporary conditions; every other type clears the main
        // conditions.
        if (selectedTransitType == TransitType.FLIGHT) {
            routeSearchManager.clearTempConditions();
        } else {
            routeSearchManager.clearConditions();
        }

        String header = "";
        String detail = "";
        String hint = "";
        // Same-point and nearest-station errors hide the reload button, network, location and
        // no-response errors show it, and the default route-not-found text also hides it; network
        // errors additionally show a dialog.
        int irVisibility = View.VISIBLE;
        switch (error) {
            case FROM_AND_TO_POINTS_SAME:
                header = ResourceUtils.getString(R.string.route_search_error_for_summary_from_and_to_points_same);
                hint = ResourceUtils.getString(R.string.route_search_error_for_summary_hint_from_and_to_points_same);
                irVisibility = View.GONE;
                break;
            case NEAREST_FROM_STATION_IDENTIFY_FAILED:
                header = ResourceUtils.getString(R.string.route_search_error_for_summary_nearest_from_station_identify_failed);
                hint = ResourceUtils.getString(R.string.route_search_error_for_summary_hint_nearest_from_station_identify_failed);
                detail = ResourceUtils.getString(R.string.route_search_error_for_summary_hint_change_transit_type);
                irVisibility = View.GONE;
                break;
            case NEAREST_TO_STATION_IDENTIFY_FAILED:
                header = ResourceUtils.getString(R.string.route_search_error_for_summary_nearest_to_station_identify_failed);
                hint = ResourceUtils.getString(R.string.route_search_error_for_summary_hint_nearest_to_station_identify_failed);
                detail = ResourceUtils.getString(R.string.route_search_error_for_summary_hint_change_transit_type);
                irVisibility = View.GONE;
                break;
            case NETWORK_PROBLEM:
                header = ResourceUtils.getString(R.string.route_search_error_for_detail);
                hint = ResourceUtils.getString(R.string.route_search_error_for_summary_hint_network_problem);
                irVisibility = View.VISIBLE;
                if (getMainActivity() != null) {
                    CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.COMMON_NETWORK_ERROR).show(getMainActivity().getSupportFragmentManager(), "");
                }
                break;
            case LOCATION_DISABLED:
                header = ResourceUtils.getString(R.string.route_search_error_for_summary_location_disabled);
                hint = ResourceUtils.getString(R.string.route_search_error_for_summary_hint_location_disabled1);
                detail = ResourceUtils.getString(R.string.route_search_error_for_summary_hint_location_disabled2);
                ToastMessages.showLocationDisabledToast();
                irVisibility = View.VISIBLE;
                break;
            case NO_RESPONSE:
                header = ResourceUtils.getString(R.string.route_search_error_for_detail);
                hint = ResourceUtils.getString(R.string.route_search_error_for_summary_hint_no_response);
                irVisibility = View.VISIBLE;
                break;
            default:
                header = ResourceUtils.getString(R.string.route_search_error_for_summary);
                hint = ResourceUtils.getString(R.string.route_search_error_for_summary_hint_route_not_found);
                detail = ResourceUtils.getString(R.string.route_search_error_for_summary_hint_change_transit_type);
                irVisibility = View.GONE;
                break;
        }

        binding.errorHeaderText.setText(header);
        binding.errorHintText.setText(hint);
        binding.errorDetailText.setText(detail.isEmpty() ? "" : detail);
        binding.errorDetailText.setVisibility(detail.isEmpty() ? View.GONE : View.VISIBLE);
        binding.errorReloadButton.setVisibility(irVisibility);
        // The reload button re-searches the selected type with the current inputs.
        if (irVisibility == View.VISIBLE) {
            binding.errorReloadButton.setOnClickListener(l -> reSearchSummary());
        }

        int errorLayoutPaddingTop = (int) ResourceUtils.getDimension(R.dimen.route_result_error_layout_top_padding);
        int errorLayoutMarginTop = 0;
        // When the failed condition has a detour line name, the error moves below the search
        // layout and a banner shows the detour with a link to change it for the list's type, or
        // the selected type with no list.
        if (condition.getIrName() != null) {
            errorLayoutPaddingTop = binding.routeSearchLayout.getHeight();
            errorLayoutMarginTop = ScreenUtils.dpToPx(50);

            binding.detourNotificationView.setVisibility(View.VISIBLE);
            binding.detourNotificationView.notify(condition.getIrName(), () -> {
                if (getMainActivity() != null) {
                    DetourSettingFragment.open(getMainActivity(), condition.getIrId(), ((transitSummaryListFragment != null) ? transitSummaryListFragment.getTransitType() : selectedTransitType));
                }
            });
        }
        // Padding and symbol margin are applied every time so a banner from an earlier error does
        // not leave the layout shifted.
        binding.errorLayout.setPadding(0, errorLayoutPaddingTop, 0, 0);
        ScreenUtils.setViewTopMargin(errorLayoutMarginTop, binding.errorSymbol);

        binding.errorLayout.setVisibility(View.VISIBLE);
    }

    public void hideErrorView() {
        // Only hides the error layout; isDisplayedErrorView is left untouched.
        if (binding.errorLayout.getVisibility() == View.VISIBLE) {
            binding.errorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 現在のタブの表示結果をクリアし、新しく検索を実行する
     *
     * @param transitType : 検索する移動手段
     */
    public void searchSummaryPrev(TransitType transitType) {
        showProgress(false);

        // Only the given type's navigation data is cleared; changeTransitTypeByPage then runs the
        // search and the result selects that type through intentTransitType.
        intentTransitType = transitType;
        summaryInfo = null;
        if (transitType == TransitType.TOTAL) {
            routeSearchManager.setNaviData(null);
        } else if (transitType == TransitType.FLIGHT) {
            routeSearchManager.setTransitNaviData(null);
        }

        ult.setPendingEvent("rrsearch");
        ult.setPendingEventParam("before");

        routeSearchManager.changeTransitTypeByPage(transitType);
    }

    public void showTransitDetail(YTRouteData data, boolean isRestored, boolean needsRendering, boolean isDiaAdjusted, int position,
            ArrayList<String> rawCodesDuringDetour, ArrayList<String> railNamesDuringDetour) {
        // The position is recorded even when the fragment is not resumed, in which case only the
        // spinner is hidden and nothing is shown.
        selectedDetailPosition = position;
        if (!isAtLeastResumed()) {
            hideProgress();
            return;
        }
        hideEcoIntroduction();
        // Dia-adjust requests are observed only while a transit detail is shown;
        // removeDetailFragment detaches them.
        if (!diaAdjustedViewModel.getDiaAdjustedData().hasObservers()) {
            diaAdjustedViewModel.getDiaAdjustedData().observe(getViewLifecycleOwner(), diaAdjustedObserver);
        }
        setRouteViewType(RouteViewType.DETAIL);
        this.isDiaAdjusted = isDiaAdjusted;
        // A route that is not dia adjusted replaces the stored detour lists and serializeData; a
        // dia-adjusted one keeps them, so the detail still shows the earlier detour.
        if (!isDiaAdjusted) {
            this.rawCodesDuringDetour = rawCodesDuringDetour;
            this.railNamesDuringDetour = railNamesDuringDetour;
            diaNotAdjustedSerializeData = data.getFeature().routeInfo.property.serializeData;
        }
        // Uses the type of the transit summary list, so transitSummaryListFragment must have been
        // set by prepareSummaryList.
        routeDetailFragment = RouteDetailFragment.newInstance(data, transitSummaryListFragment.getTransitType(), isRestored, needsRendering,
                isDiaAdjusted, this.rawCodesDuringDetour, this.railNamesDuringDetour);
        fragmentManager.beginTransaction()
                .replace(R.id.route_detail_layout_container, routeDetailFragment, ROUTE_DETAIL_FRAGMENT_TAG)
                .addToBackStack(null)
                .commit();
        setDetailLayoutHeight(BottomSheetSize.MINI);
        showNaviStartButton();
        if (navigationAutoStart) {
            navigationAutoStart = false;
            onStartNaviButtonClick(true);
        }
        doViewBeaconWithPvRequest();
        ult.setPendingEvent("rselect");
        // Position 0 is not passed to setSelectedIndex; the selection event is then logged for the
        // selected type.
        if (position != 0) {
            ult.setSelectedIndex(position);
        }
        ult.logPendingEvent(selectedTransitType, routeSearchManager);
    }

    @Override
    public TabFragmentType getTabFragmentType() {
        return TabFragmentType.ROUTE;
    }

    @Override
    public String getTabTitle() {
        RouteSearchConditions p = routeSearchManager.conditions;
        // Builds the title from both place names, so both start and goal must be set.
        return getString(R.string.multitask_title_route, p.getFromPlace().getName(), p.getToPlace().getName());
    }

    @Override
    public RouteFragmentTabParam getTabParamToRestore() {
        RouteSearchConditions p = routeSearchManager.conditions;
        // Saves the conditions, selected type and detail position so the tab can be rebuilt with
        // the same search.
        return new RouteFragmentTabParam(
                p, selectedTransitType, FromType.FROM_OTHER, null, false,
                selectedDetailPosition
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRouteEvent(RouteEvent event) {
        throw null;
    }
}
