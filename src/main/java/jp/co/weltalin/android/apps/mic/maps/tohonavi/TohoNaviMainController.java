package jp.co.weltalin.android.apps.mic.maps.tohonavi;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.apps.mic.maps.AppLog;
import jp.co.weltalin.android.apps.mic.maps.FragmentHelper;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.apps.mic.maps.MapEventListener;
import jp.co.weltalin.android.apps.mic.maps.NaviDisplayHelper;
import jp.co.weltalin.android.apps.mic.maps.NetworkChecker;
import jp.co.weltalin.android.apps.mic.maps.R;
import jp.co.weltalin.android.apps.mic.maps.SensorListenerHub;
import jp.co.weltalin.android.apps.mic.maps.common.ArrowOverlay;
import jp.co.weltalin.android.apps.mic.maps.common.GeoUtils;
import jp.co.weltalin.android.apps.mic.maps.common.InfoContainerView;
import jp.co.weltalin.android.apps.mic.maps.common.LocationMarkerManager;
import jp.co.weltalin.android.apps.mic.maps.common.MarkerOverlayItem;
import jp.co.weltalin.android.apps.mic.maps.common.NetworkUtil;
import jp.co.weltalin.android.apps.mic.maps.common.Utils;
import jp.co.weltalin.android.apps.mic.maps.common.VerticalViewPager;
import jp.co.weltalin.android.apps.mic.maps.data.route.GuideDetailData;
import jp.co.weltalin.android.apps.mic.maps.data.route.GuideItem;
import jp.co.weltalin.android.apps.mic.maps.data.route.LocationEvent;
import jp.co.weltalin.android.apps.mic.maps.fragment.NaviFragmentBase;
import jp.co.weltalin.android.apps.mic.maps.fragment.NaviMainFragment;
import jp.co.weltalin.android.apps.mic.maps.fragment.NaviStartFragment;
import jp.co.weltalin.android.apps.mic.maps.fragment.dialog.ErrorDialogFragment;
import jp.co.weltalin.android.apps.mic.maps.fragment.dialog.RerouteConfirmDialog;
import jp.co.weltalin.android.apps.mic.maps.location.GpsListener;
import jp.co.weltalin.android.apps.mic.maps.location.GpsLocator;
import jp.co.weltalin.android.apps.mic.maps.location.IndoorLocationListener;
import jp.co.weltalin.android.apps.mic.maps.location.LocationError;
import jp.co.weltalin.android.apps.mic.maps.view.BottomBar;
import jp.co.weltalin.android.apps.mic.maps.view.DetailViewListener;
import jp.co.weltalin.android.apps.mic.maps.view.DistanceFormatter;
import jp.co.weltalin.android.apps.mic.maps.view.MarkerFactory;
import jp.co.weltalin.android.apps.mic.maps.view.PagerListView;
import jp.co.weltalin.android.apps.mic.maps.view.PagerListView$Mode;
import jp.co.weltalin.android.apps.mic.maps.view.RouteResultAdapter;
import jp.co.weltalin.android.apps.mic.maps.view.RouteSearchTopView;
import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.app.carnavi.map.LatLng;
import jp.co.weltalin.android.maps.MapInfo;
import jp.co.weltalin.android.maps.MapView;
import jp.co.weltalin.android.maps.animate.Animation;
import jp.co.weltalin.android.maps.animate.ElevateAnimation;
import jp.co.weltalin.android.maps.animate.MoveAnimation;
import jp.co.weltalin.android.maps.animate.RotateAnimation;
import jp.co.weltalin.android.maps.controller.MapController;
import jp.co.weltalin.android.maps.figure.FigureGroup;
import jp.co.weltalin.android.maps.figure.FigureImage;
import jp.co.weltalin.android.maps.figure.FigureObject;
import jp.co.weltalin.android.maps.figure.FigureStyle;
import jp.co.weltalin.android.maps.figure.Marker;
import jp.co.weltalin.android.maps.figure.MarkerBitmap;
import jp.co.weltalin.android.maps.figure.arrow.ShortArrowLine;
import jp.co.weltalin.android.maps.indoor.IndoorInfoData;
import jp.co.weltalin.android.maps.indoor.IndoorVectorLayer;
import jp.co.weltalin.android.navikit.TotalNaviController;
import jp.co.weltalin.android.navikit.route.detailsearch.NKDetailSearchResult;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKLandmarkData;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKRouteData;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKSectionData;
import jp.co.weltalin.android.navikit.route.matching.NKRouteMatchResult;
import jp.co.weltalin.android.navikit.route.matching.RouteMatchListener;
import jp.co.weltalin.android.navikit.route.matching.data.NKIndoorData;
import jp.co.weltalin.android.navikit.route.summarysearch.NKSummarySearchResult;
import jp.co.weltalin.android.navikit.route.summarysearch.data.NKSummaryData;
import jp.co.weltalin.android.totallocation.IndoorFloorInfo;

public class TohoNaviMainController extends TohoNaviController implements ViewPager.OnPageChangeListener,
        View.OnClickListener, AdapterView.OnItemClickListener, GpsListener, IndoorLocationListener,
        MapEventListener, DetailViewListener, RouteMatchListener {

    static public final String TAG2 = TohoNaviMainController.class.getSimpleName();
    private final boolean enableAutoRoute;
    private final boolean enableRouteLog;

    /**
     * Navigation lets route-match results move the pager and the camera; UserBrowse is entered on
     * map drags, list touches, flings and section taps, and makes onPositionChanged move the
     * camera to the chosen section instead. It starts as Navigation, and setControlMode ignores a
     * request for the mode already held.
     */
    TohoNaviMainController$ControlMode controlMode;
    /**
     * Created on the first setTouchListener(true) and reused afterward; it is attached to and
     * detached from the drag handle only, not the map.
     */
    private SheetTouchListener mapTouchListener;
    private TohoNaviViews viewHolder;
    /**
     * Section index queued by setPendingIndex for the next showNaviView, which converts it with
     * transferPosition, selects it and resets it to -1; -1 means nothing is queued.
     */
    private int pendingIndex;
    private boolean routeDirty;
    /**
     * Bitmap behind markerIcon and markerOverlay, decoded lazily by getMarkerOverlay;
     * clearNaviViews and clearArrowResources recycle it and set it to null.
     */
    private Bitmap markerBitmap;
    private ArrowOverlay arrowOverlay;
    private MarkerBitmap markerIcon;
    private MarkerOverlayItem markerOverlay;
    private ArrayList<LatLng> routeLatLngs;
    /**
     * Container for the current ShortArrowLine. drawArrow reuses it between positions and adds it
     * both to the map and to the map's indoor layer; clearArrowGroup detaches it from both and
     * discards it.
     */
    private FigureGroup arrowGroup;
    private Bitmap arrowBitmapA;
    private Bitmap arrowBitmapB;
    /**
     * Built lazily by getArrowImages from arrowBitmapA and arrowBitmapB; clearNaviViews and
     * clearArrowResources both clear these images before recycling the bitmaps they were created
     * from.
     */
    private FigureImage arrowImageA;
    private FigureImage arrowImageB;
    /**
     * The indoor layer that arrowGroup was last added to, kept so the group can be removed from
     * that same layer; drawArrow sets it to null before each rebuild and fills it only when an
     * arrow line is added.
     */
    private IndoorVectorLayer indoorLayer;
    private ShortArrowLine arrowLine;
    /**
     * Snapshot taken by setNaviMode(false) while navigation is suspended; onRouteMatchingData
     * keeps its position current with each matched point, and clearSavedState and clearNaviViews
     * drop it.
     */
    private NaviSnapshot savedState;
    /**
     * True between ACTION_DOWN and ACTION_UP on the map. While it is set, onRouteMatchingData
     * ignores results, zoom changes count as user browsing and ACTION_MOVE switches controlMode to
     * UserBrowse.
     */
    boolean isTouchDown;
    private RelativeLayout.LayoutParams panelLayoutParams;
    private int panelMargin;
    private ErrorBanner errorBanner;
    /**
     * Time in milliseconds of the last accepted reroute request; isRouteRequestThrottled rejects
     * requests less than 2000 ms after it. Starting at 0 lets the first request pass.
     */
    private long lastRequestTime;
    private ArrivalInfoViews arrivalInfo;
    private DetailPanel detailPanel;
    private Marker routeMarker;
    private View backgroundView;
    private boolean isSheetDragging;
    /**
     * Saved zoom and tilt per location state, loaded lazily by getNaviState and written back when
     * a map touch ends and when user browsing begins.
     */
    private NaviViewState naviState;
    TohoNaviMainController$NaviLocationState locationState;
    /**
     * Location state held just before controlMode switched to UserBrowse; cycleLocationState
     * restores it once and then clears it.
     */
    TohoNaviMainController$NaviLocationState lastLocationState;
    /**
     * The running sheet animation, if any; moveSheetTo cancels it before starting another so only
     * one animator moves the sheet's Y at a time.
     */
    private ValueAnimator panelAnimator;
    /**
     * Height bounds that moveSheetTo uses to clamp the height it reports to
     * updateControlVisibility; filled by updateContainerLimits and left at 0 when resources are
     * missing.
     */
    private int maxSheetHeight;
    private int minSheetHeight;
    /**
     * Sheet geometry filled by applyBottomSheetHeights: fullSheetHeight is the space under the
     * status bar and toolbar, and minPanelY to maxPanelY is the allowed range of the sheet's Y so
     * that at least the peek bar stays on screen.
     */
    private int screenHeight;
    private int statusBarHeight;
    private int toolbarHeight;
    private int fullSheetHeight;
    private int minPanelY;
    private int maxPanelY;
    private float sheetDensity;
    float density;
    /**
     * Whether showNaviView has already done its one-time setup for the current route;
     * clearNaviViews, resetInitialized and a successful reroute clear it so the next showNaviView
     * rebuilds the adapter.
     */
    private boolean initialized;
    private RerouteBanner rerouteBanner;
    private ProgressBanner progressBanner;
    private TohoNaviMainController$NaviRouteSummaryView routeSummaryView;
    private RouteMatchingDataWrapper lastRouteData;
    /**
     * Set after a reroute succeeds; while it is set, setNaviMode copies the start fragment's
     * detail result into the session. showNaviView and clear reset it.
     */
    private boolean routeChangePending;
    private int scrollHeight;

    public TohoNaviMainController(NaviFragmentBase fragment, View container) {
        super(fragment, container);
        enableAutoRoute = true;
        enableRouteLog = false;
        // initFields builds the view holder from the container and reads the display density, so
        // the activity's resources must already be reachable here.
        initFields(container);
    }

    private void initFields(View container) {
        AppLog.debug(TAG2, "init");
        // The holder is built from the sheet container; header views that live outside it are
        // filled in later by getViewHolder.
        setViewHolder(TohoNaviViews.create(container));
        initialized = false;
        markerBitmap = null;
        markerIcon = null;
        markerOverlay = null;
        arrowOverlay = null;

        arrowGroup = null;
        arrowBitmapA = null;
        arrowBitmapB = null;
        arrowImageA = null;
        arrowImageB = null;
        indoorLayer = null;
        arrowLine = null;
        savedState = null;
        panelLayoutParams = null;
        panelMargin = 0;
        routeLatLngs = null;
        routeDirty = false;
        pendingIndex = -1;
        backgroundView = null;
        controlMode = TohoNaviMainController$ControlMode.Navigation;
        isTouchDown = false;
        arrivalInfo = null;
        errorBanner = null;
        detailPanel = null;
        lastRouteData = null;
        lastLocationState = null;
        routeMarker = null;
        isSheetDragging = false;
        naviState = null;
        lastRequestTime = 0L;
        // Pixels per density-independent pixel, read once from the activity's display metrics.
        density = getActivityResources().getDisplayMetrics().density;
        routeChangePending = false;
    }

    /**
     * Assumes the owning fragment is a NaviMainFragment; the cast fails otherwise.
     */
    private boolean isNaviHidden() {
        return ((NaviMainFragment) getFragment()).isHidden();
    }

    /**
     * Both limits are zeroed first, so when resources are unavailable moveSheetTo clamps against
     * 0. Example: a 1920 px screen, a 168 px toolbar and a 300 px card give maxSheetHeight 1752
     * and minSheetHeight 300.
     */
    private void updateContainerLimits() {
        maxSheetHeight = 0;
        minSheetHeight = 0;

        Resources res = getActivityResources();
        if (null != res) {
            MainActivity act = getMainActivity();
            Point size = Utils.getScreenSize(act);
            int toolbarHeight = res.getDimensionPixelSize(R.dimen.toolbar_height);
            int bottomBarHeight = res.getDimensionPixelSize(R.dimen.bottombar_card_min_height);
            maxSheetHeight = size.y - toolbarHeight;
            minSheetHeight = bottomBarHeight;
        }
    }


    /**
     * Forces the next showNaviView to redo its one-time setup without tearing anything down now.
     */
    public void resetInitialized() {
        initialized = false;
    }
    /**
     * Returns the screen to its pre-navigation state and frees map resources: listeners go first,
     * then overlays, figure images, bitmaps, the arrow line and group, the pager adapter and route
     * points, and finally banners, marker style and shortcut. arrowOverlay, backgroundView and
     * naviState are left for clear to release.
     */
    public void clearNaviViews() {
        initialized = false;
        resetNaviViews();
        setNaviListener(false);
        setPagerListener(false);
        setLocationListeners(false);
        setTouchListener(false);
        setNavigationListeners(false);

        if (null != markerOverlay) {
            markerOverlay.hide();
        }
        markerOverlay = null;
        if (null != markerIcon) {
            markerIcon.clear();
        }
        markerIcon = null;
        panelLayoutParams = null;

        // Figure images are cleared before the bitmaps they were created from are recycled in the
        // next loop.
        for(FigureImage fig:new FigureImage[] {this.arrowImageB,
            this.arrowImageA}) {
            if(null != fig) {
                fig.clear();
            }
        }
        this.arrowImageB = null;
        this.arrowImageA = null;

        // recycle frees the pixel memory, so each reference is set to null right after and a later
        // lazy getter decodes a fresh bitmap instead of touching a recycled one.
        for(Bitmap bitmap:new Bitmap[] {markerBitmap,
                this.arrowBitmapA,
                this.arrowBitmapB}) {
            if(null != bitmap) {
                bitmap.recycle();
            }
        }
        markerBitmap = null;
        arrowBitmapA = null;
        arrowBitmapB = null;
        if (arrowLine != null) {
            arrowLine.clear();
        }
        arrowLine = null;
        clearArrowGroup();

        PagerListView pager = viewHolder.pagerList;
        if (null != pager) {
            // Detaching the adapter drops the old route's items from the pager; setupGuideAdapter
            // installs a fresh one for the next route.
            pager.setAdapter(null);
        }

        if (this.routeLatLngs != null) {
            routeLatLngs.clear();
        }
        routeLatLngs = null;
        routeDirty = false;
        revertHeight();
        pendingIndex = -1;
        // Shows the bottom bar's detail view again, undoing setupInitialView, which hides it
        // during navigation.
        setDetailViewVisible(true);
        setRerouteBanner(false, null);
        clearRouteSummary();
        arrivalInfo = null;
        setErrorBanner(0, false);
        setRerouteBanner(false, null);
        setRouteSummary(false, null, 0);
        setSectionChangeView(false, true);
        // Switches the shared location marker back to its ordinary drawables and turns its
        // listener back on.
        setCurrentLocationMarker(false);
        setShortcutVisible(true);
        lastRouteData = null;
        detailPanel = null;
        savedState = null;
        scrollHeight = 0;
    }

    /**
     * Full teardown: after the base class clears, it drops the arrow overlay, runs clearNaviViews,
     * unsuspends the session, resets the bottom bar, releases the sheet and marks the main
     * fragment inactive. The session comes from getTohonaviSession, which returns null unless the
     * start fragment is found, so this expects that fragment to be present.
     */
    @Override
    public void clear() {
        super.clear();
        if (null != arrowOverlay) {
            arrowOverlay.clear();
        }
        arrowOverlay = null;
        clearNaviViews();
        backgroundView = null;
        naviState = null;
        TohonaviSession session = getTohonaviSession();
        session.setSuspended(false);
        MainActivity act = getMainActivity();
        act.getFragmentHelper().bottomBar.reset();
        releaseSheet();

        setRouteChangePending(false);

        NaviMainFragment mainFragment =
                (NaviMainFragment) getFragment();
        mainFragment.setNaviActive(false);
    }

    /**
     * When the flag is true it hides the progress banner, swaps the compass button back for the
     * normal location button, unregisters every navigation listener, turns off bird's-eye mode and
     * rotates the map to north. When false it sizes the sheet, runs showNaviView and restores the
     * compass with the current location state, and the map's notation size factor becomes 1.5
     * instead of 1.0.
     */
    @Override
    public void restoreContainer(boolean isNaviMode) {
        float notationFactor = 1.0f;
        AppLog.debug(TAG2, "onHiddenChange: " + isNaviMode);
        MapView view = getMapView();
        SheetController sheet = getSheet();
        // Alpha is reset here because updateFloatingViews can leave these views at 0 while they
        // were covered by the sheet.
        if(null != sheet) {
            if (null != sheet.nextSectionPager) {
                sheet.nextSectionPager.setAlpha(1.0f);
            }
            if (null != sheet.compassView) {
                sheet.compassView.setAlpha(1.0f);
            }
        }

        if(isNaviMode) {
            setProgressBanner(false);
            updateLocationButton(false, null);
            setDetailButtonVisible(true);
            setPagerListener(false);
            setLocationListeners(false);
            setTouchListener(false);
            setNavigationListeners(false);
            setNaviListener(false);
            view.getMapController().setBirdsViewMode(false);
            view.getMapController().animateTo(new RotateAnimation(0.0f));
        } else {
            applyBottomSheetHeights();
            showNaviView();
            updateLocationButton(true, locationState);
            notationFactor = 1.5f;
        }
        view.setNotationSizeFactor(notationFactor);
    }

    /**
     * Turns the screen size into sheet geometry. Example: screen 1920, status bar 72, toolbar 168
     * and peek bar 120 give fullSheetHeight 1680 and maxPanelY 1560, so the sheet's Y may range
     * from 0 to 1560 and at least 120 px of it stays visible.
     */
    private void applyBottomSheetHeights() {

        if (null != getMainActivity()) {
            MainActivity act = getMainActivity();
            Resources res = getActivityResources();
            Point size = Utils.getScreenSize(act);

            sheetDensity = res.getDisplayMetrics().density;
            screenHeight = size.y;
            statusBarHeight = Utils.getStatusBarHeight(act);
            toolbarHeight = res.getDimensionPixelSize(R.dimen.toolbar_height);
            fullSheetHeight = screenHeight - (statusBarHeight + toolbarHeight);

            int peekHeight = res.getDimensionPixelSize(R.dimen.set_parts_bar);

            minPanelY = 0;
            maxPanelY = screenHeight - (statusBarHeight + toolbarHeight + peekHeight);

            View container = getContainerView();
            if(null != container) {
                // The container and the list both take the full height; moveSheetTo then only
                // changes the container's Y, so the visible part is whatever lies below that Y.
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) container.getLayoutParams();
                param.height = fullSheetHeight;
                container.setLayoutParams(param);

                View control = container.findViewById(R.id.navi_controller_list);
                param = (RelativeLayout.LayoutParams) control.getLayoutParams();
                param.height = fullSheetHeight;
                control.setLayoutParams(param);

                View panel = container.findViewById(R.id.navi_controller_top_view);
                param = (RelativeLayout.LayoutParams) panel.getLayoutParams();
                // The top panel is fixed at the peek height, the strip still visible when the
                // sheet sits at maxPanelY.
                param.height = peekHeight;
                panel.setLayoutParams(param);
            }
        }
    }

    /**
     * Puts the map back into the mode saved by the default screen, read from its fragment state
     * with 1 as the default. Mode 1 enables provider 1 and rotates to north, mode 2 enables
     * providers 1 and 2, and any other mode enables provider 4 and restores the saved rotation;
     * every mode also flattens the tilt. A RestoreAnimationListener is installed and pending
     * animations are cancelled before the list runs.
     */
    public void restoreMapState() {
        MainActivity act = getMainActivity();
        if ((null == act) || (act.isFinishing())) {
            return;
        }
        NetworkChecker checker = act.getNetworkChecker();
        //カレントモードの復元
        Bundle state = act.getFragmentState("tag_DefaultFragment");
        int currentMode = state.getInt("current_mode", 1);

        ArrayList<Animation> aniList = new ArrayList<Animation>();
        if (1 == currentMode) {
            checker.setProviderEnabled(act, 1, true);
            //地図の回転をもとに戻す
            aniList.add(new RotateAnimation(0.0f));
        } else if (2 == currentMode) {
            checker.setProviderEnabled(act, 1, true);
            checker.setProviderEnabled(act, 2, true);
        } else {
            checker.setProviderEnabled(act, 4, true);
            float rotValue = state.getFloat("mapview.rotate", 0.0f);
            aniList.add(new RotateAnimation(rotValue));
        }

        MapController mapController = getMapView().getMapController();

        aniList.add(new ElevateAnimation(0.0f));
        mapController.setAnimationListener(new RestoreAnimationListener(this, mapController));
        mapController.cancelAllAnimation(true);
        mapController.animateTo(aniList);
    }

    /**
     * false suspends the session, snapshots the current state into savedState and restores the
     * normal location marker; true unsuspends the session and clears every navigation view. Either
     * way the sheet, banners, arrows, marker overlay, map padding and route matching are torn down
     * and the map is reset to no rotation and no tilt without animation.
     */
    public void setNaviMode(boolean isEnabled) {
        TohonaviSession session = getTohonaviSession();
        if (!isEnabled) {
            session.setSuspended(true);
            savedState = NaviSnapshot.create(this);
            AppLog.debug(TAG2, savedState.toString());
            setCurrentLocationMarker(false);
        } else {
            session.setSuspended(false);
            clearNaviViews();
        }
        releaseSheet();

        setErrorBanner(0, false);
        setRerouteBanner(false, null);
        setRouteSummary(false, null, 0);

        MainActivity act = getMainActivity();
        // Calls BannerViews.remove for both parent layouts used by the banners, after the banner
        // objects themselves were dismissed above.
        BannerViews.remove(act, R.id.navi_layout_content_main);
        BannerViews.remove(act, R.id.setting_down_view);

        clearArrowResources();
        clearMarkerOverlay();
        updatePadding(false, 0);
        setNavigationListeners(false);
        setShortcutVisible(true);
        // A finished reroute left routeChangePending set, so the start fragment's current detail
        // result is copied into the session; the flag itself is not reset here.
        if(routeChangePending) {
            NaviStartFragment fragment = (NaviStartFragment) (act.getFragmentHelper()
                    .findFragmentByTag("tag_tohonavi_start"));
            session.updateDetailResult(fragment.getDetailResult());
        }

        MapView view = getMapView();
        MapController mapController = view.getMapController();
        // Pending animations are cancelled first so none of them overrides the direct rotation and
        // tilt set next.
        mapController.cancelAllAnimation(false);
        mapController.setRotate(0.0f);
        mapController.setElevation(0.0f);
    }
    /**
     * Returns null when the start fragment cannot be found or the activity is missing or
     * finishing; callers that use the result directly rely on that fragment being present.
     */
    private TohonaviSession getTohonaviSession() {
        NaviStartFragment fragment = getStartFragment();
        TohonaviSession session = null;
        if(null != fragment) {
            session = (TohonaviSession) fragment.getSession();
        }
        return session;
    }
    private NaviStartFragment getStartFragment() {
        MainActivity act = getMainActivity();
        NaviStartFragment fragment = null;
        if((null != act) && !(act.isFinishing())) {
            fragment = (NaviStartFragment)
                    (act.getFragmentHelper().findFragmentByTag("tag_tohonavi_start"));
        }
        return fragment;
    }

    /**
     * Drops the route points and the suspended-state snapshot so a freshly initialised view starts
     * from nothing.
     */
    private void clearSavedState() {
        if (this.routeLatLngs != null) {
            routeLatLngs.clear();
        }
        routeLatLngs = null;
        savedState = null;
    }

    /**
     * Shows navigation for the current route and does nothing if either the guide detail data or
     * the route result is missing. The first call per route builds the adapter and sets Navigation
     * mode; every call then restores the saved camera, puts the sheet at card height, applies any
     * pending index, syncs the pager with the current section and registers all listeners.
     * NaviStartTask runs 500 ms later.
     */
    private void showNaviView() {
        AppLog.debug(TAG2, "isAlreadyInitialized: " + initialized);
        boolean hasDetailData = (null != getRouteInfo()) ? true : false;
        boolean hasRouteResult = (null != getRouteResult()) ? true : false;
        if((false == hasDetailData) || (false == hasRouteResult)) {
            AppLog.error(TAG2, "NaviData has deleted.");
            return;
        }
        // The limits and the sheet must exist before the steps below, which move the sheet and
        // read its views.
        updateContainerLimits();
        createSheet();

        AppLog.debug("eee", "isAlreadyInitialized: " + initialized);
        NaviMainFragment mainFragment = (NaviMainFragment) getFragment();
        AppLog.debug("eee", "isReroute: " + mainFragment.isReroute());
        if(false == initialized) {
            AppLog.debug(TAG2, "Initialize Navi View");
            setRouteChangePending(false);
            initialized = true;
            clearSavedState();
            setupGuideAdapter(mainFragment.isReroute());
            // onStateChanged only logs the provider state in this class.
            int defaultState = getDefaultMode();
            onStateChanged(defaultState);
            setControlMode(TohoNaviMainController$ControlMode.Navigation);
        }
        restoreLocationState();
        setupInitialView();

        // A queued index is applied once and then cleared, so a later showNaviView falls back to
        // the current section.
        if (0 <= pendingIndex) {
            int position = transferPosition(pendingIndex);
            selectSection(position);
            AppLog.debug(TAG2, String.format("Using setFocus(): index: %d => position: %d", pendingIndex, position));
            pendingIndex = -1;
        }
        int currentSection = getCurrentSectionIndex();
        final TohoNaviViews views = getViewHolder();
        views.pagerList.setPosition(currentSection, false);
        PagerListAdapter adapter =
                (PagerListAdapter) views.pagerList.getAdapter();
        if(null != adapter) {
            adapter.setReroute(mainFragment.isReroute());
        }

        setShortcutVisible(false);
        onPositionChanged(currentSection);
        setPagerListener(true);
        setLocationListeners(true);
        setTouchListener(true);
        setNavigationListeners(true);
        setNaviListener(true);

        //現在地マーカーの設置
        setCurrentLocationMarker(true);
        // Feeds the last known fix to the navigation controller right away instead of waiting for
        // the next location callback; skipped when either the controller or the fix is missing.
        TotalNaviController yNavi = getMainActivity().getTotalNaviController();
        Location lastLocation = GpsLocator.getLastLocation();
        if(null != yNavi && null != lastLocation ) {
            yNavi.updateLocation(lastLocation);
        }

        Handler hand = new Handler();
        hand.postDelayed(new NaviStartTask(this), 500L);
    }
    @Override
    protected void setDetailViewVisible(boolean isVisible) {
        MainActivity act = getMainActivity();
        FragmentHelper helper = act.getFragmentHelper();
        BottomBar bottomBar = helper.bottomBar;
        bottomBar.getDetailView().setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
    /**
     * Checks the network first, then location services, and returns 0, 2 or 3 accordingly; with
     * both off the result is 2. A 0 result also closes any error banner, while a nonzero code
     * shows a banner only when isDisplayDialog is true.
     */
    public int checkNaviAvailable(boolean isDisplayDialog) {
        int ngpErrorCode = 0;
        MainActivity act = getMainActivity();
        if(false == NetworkUtil.isConnected(act)) {
            AppLog.info(TAG2, "ネットワーク利用不可");
            ngpErrorCode = 2;
        } else if(false == NetworkChecker.isLocationEnabled(act)) {
            AppLog.info(TAG2, "位置情報未設定");
            ngpErrorCode = 3;
        } else {
            AppLog.info(TAG2, "エラーなし");
            setErrorBanner(0, false);
        }
        if(
                (0 != ngpErrorCode)
                && (true == isDisplayDialog)
                ) {
            setErrorBanner(ngpErrorCode, true);
        }
        return ngpErrorCode;
    }

    /**
     * Reapplies the zoom saved in NaviViewState, animates over 500 ms to the tilt saved for the
     * resumed state (north-up tilt for NorthUp, heading-up tilt otherwise) and then switches to
     * that state. A null saved state is ignored by setLocationState, so the current state stays.
     */
    private void restoreLocationState() {
        MainActivity act = getMainActivity();
        if ((null == act) || (act.isFinishing())) {
            return;
        }
        NaviViewState resumeState =
                this.getNaviState();
        TohoNaviMainController$NaviLocationState resumeMode = resumeState.locationState;
        MapView mapview = getMapView();
        if(null != mapview) {
            MapController controller = mapview.getMapController();

            ArrayList<Animation> animationList = new ArrayList<Animation>();
            controller.setZoomLevel(resumeState.zoomLevel);

            float tilt = 0;
            if (TohoNaviMainController$NaviLocationState.NorthUp == resumeMode) {
                tilt = resumeState.northUpTilt;
            } else {
                tilt = resumeState.headingUpTilt;
            }
            animationList.add(new ElevateAnimation(tilt, 500));
            controller.cancelAllAnimation(false);
            controller.animateTo(animationList);
        }
        setLocationState(resumeMode);
    }

    /**
     * Reserves space for the sheet: the map container gets bottom padding equal to the card height
     * and the map controller gets a matching vertical offset. Example: card 300, screen 1920 and
     * margin 16 give offsetY = 300 - 960 + 16 = -644. A cardHeight of 0 is replaced by the minimum
     * card height, and isClosed false removes both padding and offset.
     */
    private void updatePadding(boolean isClosed, int cardHeight) {
        MainActivity act = getMainActivity();
        if((null == act) || (act.isFinishing())) {
            return;
        }
        FragmentHelper helper = act.getFragmentHelper();
        ViewGroup container = helper.mapContainer;
        Point size = Utils.getScreenSize(act);
        float offsetY;

        if(isClosed) {
            Resources resource = getActivityResources();
            resource.getDimension(R.dimen.progress_bar_height);
            float pbMargin = resource.getDimension(R.dimen.vertical_margin_progress_bar);

            if (0 == cardHeight) {
                Resources res = act.getResources();
                cardHeight = res.getDimensionPixelSize(R.dimen.bottombar_card_min_height);
            }

            offsetY = cardHeight - size.y / 2.0f + pbMargin;

            AppLog.debug(TAG2,
                    "mapheight: " + helper.mapLayout.getHeight()
                            + " point.y: " + size.y
                            + " viewHeight: " + cardHeight
                            + " offsetY: " + offsetY);
        } else {
            offsetY = 0.0f;
            cardHeight = 0;
        }
        container.setPadding(0, 0, 0, cardHeight);
        MapView mapview = getMapView();
        MapController controller = mapview.getMapController();
        AppLog.debug(TAG2, "padding: " + cardHeight);
        controller.setOffset(0.0f, offsetY);
    }

    /**
     * Builds a new PagerListAdapter from the current map mode and guide detail data and puts it in
     * place of the pager's adapter, carrying the reroute flag.
     */
    private void setupGuideAdapter(boolean isReroute) {
        getMainActivity();
        int mode = getMapMode();
        GuideDetailData appData =  getRouteInfo();
        PagerListAdapter adapter =
                PagerListAdapter.create(this, mode, appData);
        adapter.setReroute(isReroute);
        AppLog.debug("ScrollViewAdapter", "GuideDetails size: " + appData.getCount());

        TohoNaviViews views = getViewHolder();
        PagerListView pager = views.pagerList;
        pager.setAdapter(adapter);
        pager.setIsEvnetOnlyUserAction(true);
    }

    private NKSummaryData getSummaryData() {
        return getFragment().getSummaryData();
    }

    private void setSummaryData(NKSummaryData data) {
        getFragment().setSummaryData(data);
    }

    /**
     * Entering Navigation pans the camera to the last GPS fix, if any, and shows the pager;
     * entering UserBrowse saves the view state, remembers the location state in lastLocationState
     * and sets it to None before showing the full list. lastLocationState is taken before
     * setLocationState overwrites locationState, and controlMode is assigned only at the end.
     */
    private void setControlMode(final TohoNaviMainController$ControlMode mode) {
        AppLog.debug(TAG2, "current: " + controlMode + " mode: " + mode);
        if (mode == controlMode) {
            AppLog.debug(TAG2, "同じなのでなにもしない");
            return;
        }
        final TohoNaviViews views = getViewHolder();
        if (TohoNaviMainController$ControlMode.Navigation == mode) {
            Location location = GpsLocator.getLastLocation();
            if (null != location) {
                MoveAnimation animation = new MoveAnimation(
                        new LatLng(location.getLatitude(),
                                location.getLongitude()), 500);
                MapView map = getMapView();
                map.getMapController().cancelAllAnimation(false);
                map.getMapController().animateTo(animation);
            }
            views.pagerList.setCurrentMode(PagerListView$Mode.Pager);
        } else {
            NaviViewState state = getNaviState();
            state.save(this);
            lastLocationState = locationState;
            AppLog.debug(TAG2, "save last location state");
            AppLog.debug(TAG2, "To UserBrowse Mode");
            setLocationState(TohoNaviMainController$NaviLocationState.None);
            views.pagerList.setCurrentMode(PagerListView$Mode.List);
        }
        controlMode = mode;
    }

    /**
     * Dispatches by view id. stage is the transparent view that setCompassView lays over the
     * header compass; reroute_cancel and reroute_set belong to the error banner and log the same
     * click; current_location_compass cycles the location state; reroute_summary asks for a
     * reroute from the current position, through RerouteConfirmDialog while it is enabled or
     * directly when the 2-second throttle allows.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        AppLog.debug(TAG2, "click");
        if(R.id.stage == viewId) {
            toggleLocationState();
        } else if (R.id.remaining_distance_info == viewId) {
            // Tapping the remaining-distance info runs setNaviMode(true), which clears all
            // navigation views.
            setNaviMode(true);
        } else if (R.id.reroute_cancel == viewId) {
            if(null != getFragment()) {
                getFragment().sendClickLog("infbanner", "errgps", "0");
            }
            setErrorBanner(0, false);
        } else if (R.id.reroute_set == viewId) {
            if(null != getFragment()) {
                getFragment().sendClickLog("infbanner", "errgps", "0");
            }
            // Opens the system location settings screen so location services can be turned on.
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            getMainActivity().startActivity(intent);
        } else if (R.id.current_location_compass == viewId) {
            AppLog.debug(TAG2, "ナビ用現在地ボタン");
            cycleLocationState();
        } else if(R.id.reroute_summary == viewId) {
            AppLog.debug(TAG2, "徒歩区間リルート");
            if(RerouteConfirmDialog.isEnabled(getMainActivity())) {
                RerouteConfirmDialog.show(getMainActivity(), getFragment(), 0);
            } else if(!isRouteRequestThrottled()) {
                requestRouteMatching();
            }
        }
    }

    /**
     * Only the positive button of RerouteConfirmDialog starts a reroute; a ticked checkbox also
     * turns the dialog off, so later taps go through the throttle in onClick instead. This path
     * does not consult the throttle itself.
     */
    public void onDialogClick(DialogInterface dialog, int index) {
        if((dialog instanceof RerouteConfirmDialog)
                && (DialogInterface.BUTTON_POSITIVE == index)){
            RerouteConfirmDialog dialogFrament = (RerouteConfirmDialog) dialog;
            if(dialogFrament.isChecked()) {
                RerouteConfirmDialog.setEnabled(getMainActivity(), false);
            }
            requestRouteMatching();
        }
    }

    /**
     * Shows progress and asks the navigation controller for a reroute from the current position,
     * passing this controller as the listener; onRerouteFinished and onSummarySearchResult both
     * hide the progress.
     */
    private void requestRouteMatching() {
        showProgress("読込中");
        getMainActivity().getTotalNaviController().rerouteFromCurrent(this);
    }

    /**
     * Snaps the view mode when the drag handle nears an edge. Example: screen 1920, card 300 and
     * text size 40 give offset 20 and bottomThreshold 1600; with status 72 and toolbar 168,
     * topThreshold is 260. A handle at Y 1650 selects ListView, at Y 200 NaviView, and anything
     * between changes nothing.
     */
    final void updateViewModeByPosition() {
        Resources res = getActivityResources();
        TohoNaviViews views = getViewHolder();
        int[] sLocation = new int[2];
        views.dragHandle.getLocationOnScreen(sLocation);
        int sliderY = sLocation[1];
        int offset = res.getDimensionPixelSize(R.dimen.text_large) / 2;
        float viewHeight =
                Utils.getScreenSize(getMainActivity()).y;
        int actionbarHeight =
                Utils.getStatusBarHeight(getMainActivity())
                        + (int) res.getDimension(R.dimen.toolbar_height);
        int bottomThreshold =
                (int) (viewHeight - res.getDimension(R.dimen.bottombar_card_min_height)) - offset;
        int topThreshold = actionbarHeight + offset;

        if(bottomThreshold <= sliderY) {
            setNaviViewMode(TohoNaviMainController$NaviViewMode.ListView, true);
        } else if(topThreshold >= sliderY) {
            setNaviViewMode(TohoNaviMainController$NaviViewMode.NaviView, true);
        }
    }


    /**
     * Handles taps on the header compass: HeadingUp falls back to NorthUp, None only rotates the
     * map to north over 500 ms while keeping the state, and NorthUp does nothing.
     */
    private void toggleLocationState() {
        AppLog.debug(TAG2,
                "コンパスタップ: mCurrentLocationState: "
                        + locationState);
        TohoNaviMainController$NaviLocationState resumeMode = locationState;
        if (TohoNaviMainController$NaviLocationState.HeadingUp == resumeMode) {
            setLocationState(TohoNaviMainController$NaviLocationState.NorthUp);
        } else if (TohoNaviMainController$NaviLocationState.None == resumeMode) {
            MapView mapView = getMapView();
            MapController controller = mapView.getMapController();
            controller.cancelAllAnimation(false);
            float north = 0.0f;
            controller.animateTo(new RotateAnimation(north, 500));
        }
    }



    /**
     * Initial layout for navigation: the sheet is placed at the minimum card height without
     * animation, padding follows that height, and the bottom bar's detail view is hidden.
     */
    private void setupInitialView() {
        int height = getActivityResources().getDimensionPixelSize(R.dimen.bottombar_card_min_height);
        moveSheetTo(true, height, false, 0L);
        updateDetailStatus(height);
        updatePadding(true, height);
        setDetailViewVisible(false);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
            long arg3) {
    }

    /**
     * Drags the sheet with the finger. The new Y is the container's current Y minus distanceY,
     * passed as an absolute position so moveSheetTo only clamps it; example: Y 1200 and distanceY
     * 40 give 1160, moving the sheet up by 40 px. scrollHeight records the slider height plus the
     * same distance.
     */
    public void onScroll(MotionEvent start, MotionEvent now,
            float distanceX, float distanceY) {
        isSheetDragging = true;

        int height = ((RelativeLayout) getViewHolder().slider).getHeight() + (int) distanceY;
        int listHeight = (int)(getContainerView().getY() - distanceY);
        scrollHeight = height;
        moveSheetTo(false, listHeight, false, 0L);
    }

    /**
     * Finishes a drag at a height; 0 means the height is derived from the sheet's Y, e.g.
     * fullSheetHeight 1680 and Y 1000 give 680. The arrow icon points down from 95 percent of
     * maxSheetHeight (1664 of 1752) upward and up below that. The list height is capped at item
     * count times the bar height, e.g. 5 items of 120 px give 600, and PagerLayoutTask applies it
     * 200 ms later.
     */
    private void setPanelHeight(int height) {
        isSheetDragging = false;

        if (height == 0) {
            View sheet = getContainerView();
            height = fullSheetHeight - (int) sheet.getY();
        }

        TohoNaviViews views = getViewHolder();

        int arrowId = R.drawable.down_arrow;
        if (height < (int) (this.maxSheetHeight * 0.95f)) {
            arrowId = R.drawable.up_arrow;
        }
        views.arrowIcon.setImageResource(arrowId);

        PagerListView pager = views.pagerList;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pager.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        params.height = height;


        if (null != this.getRouteInfo()) {
            int itemCount = getRouteInfo().getCount();
            int itemHeight = getActivityResources().
                    getDimensionPixelSize(R.dimen.set_parts_bar);
            int itemsTotalHeight = itemCount * itemHeight;

            if (height > itemsTotalHeight) {
                params.height = itemsTotalHeight;
            }
        }

        pager.postDelayed(new PagerLayoutTask(this, pager, params), 200L);

        updateDetailStatus(height);
        updateControlVisibility(0);
    }


    /**
     * Maps a view mode to a visible sheet height: ListView uses the screen height minus the
     * toolbar dimension, HalfView uses computeHalfHeight, and NaviView the minimum card height.
     * moveSheetTo then turns that height into a Y position.
     */
    private void setNaviViewMode(TohoNaviMainController$NaviViewMode mode, boolean isAnimated) {
        Resources res = getActivityResources();
        float statusBarHeight = res.getDimension(R.dimen.toolbar_height);
        float containerHeight = getViewHolder().slider.getHeight();
        float scHeight = (float)
                (Utils.getScreenSize(getMainActivity()).y);
        float barHeight = res.getDimension(R.dimen.text_large);
        int targetHeight = (int)(scHeight - (containerHeight + statusBarHeight));
        getMainActivity().getFragmentHelper();

        if(TohoNaviMainController$NaviViewMode.ListView == mode) {
            targetHeight = (int) (scHeight - statusBarHeight);
        } else if(TohoNaviMainController$NaviViewMode.HalfView == mode) {
            targetHeight = computeHalfHeight();
        } else {
            res.getDimensionPixelSize(R.dimen.bottombar_card_min_height);
            targetHeight = res.getDimensionPixelSize(R.dimen.bottombar_card_min_height);
        }
        moveSheetTo(true, targetHeight, isAnimated, 0L);
    }

    /**
     * Moves the sheet. With isCenterDp true, targetDp is a visible height converted to a Y
     * position: screen 1920, status 72, toolbar 168 and height 300 give Y 1380. Otherwise targetDp
     * is taken as the Y itself. Y is clamped to minPanelY..maxPanelY, while the value passed to
     * updateControlVisibility is targetDp clamped to minSheetHeight..maxSheetHeight.
     */
    private void moveSheetTo(boolean isCenterDp, int targetDp, boolean isAnimated, long duration) {
        int screenYLimit = fullSheetHeight;
        int postionValue = -1;
        if(isCenterDp) {
            int centeredValue = screenHeight - (statusBarHeight + toolbarHeight + targetDp);
            postionValue = centeredValue;
        } else {
            postionValue = targetDp;
        }

        final TohoNaviViews views = getViewHolder();
        PagerListView listview = views.pagerList;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listview.getLayoutParams();

        int posY = -1;
        if (minPanelY > postionValue) {
            posY = minPanelY;
        } else if (maxPanelY < postionValue) {
            posY = maxPanelY;
        } else {
            posY = postionValue;
        }
        AppLog.debug("ccc", "height: " + targetDp+ " tmpY: " + postionValue + " posY: " + posY + " listY: " + listview.getY());
        int maxHeight = maxSheetHeight;
        int minHeight = minSheetHeight;

        int fieldHeight = targetDp;
        if (fieldHeight > maxHeight) {
            fieldHeight = maxHeight;
        } else if (fieldHeight < minHeight) {
            fieldHeight = minHeight;
        }

        View sheet = getContainerView();
        // An animation first cancels any one still running and animates from the current Y; a
        // duration of 0 keeps the animator's default. Without animation the Y is set and the
        // floating controls are updated at once.
        if (isAnimated) {
            if (panelAnimator != null) {
                panelAnimator.cancel();
            }
            float startY = sheet.getY();
            float endY = posY;
            panelAnimator = ValueAnimator.ofFloat(startY, endY);
            if (0L < duration) {
                panelAnimator.setDuration(duration);
            }
            panelAnimator.addUpdateListener(new SheetMoveUpdateListener(this, sheet));
            panelAnimator.addListener(new SheetMoveEndListener(this, endY, fieldHeight));
            panelAnimator.start();
        } else {
            sheet.setY(posY);
            updateControlVisibility(fieldHeight);
        }
    }

    /**
     * Hides floating controls that the sheet would cover, based on the slider's top on screen. The
     * layout preference decides which buttons are checked: layouts 1 and 2 check every floating
     * button, others only buttons 0 and 2 plus a rectangle where the settings bar sits just above
     * the slider. The detail button, the floor selector and, in layouts 3 and 4, the settings bar
     * hide once they would rise into the status bar and toolbar.
     */
    protected void updateControlVisibility(int containerHeight) {
        int currentLayout = getMainActivity().preferences.getInt("setting_layout", 1);
        BottomBar bottomBar = getMainActivity().getFragmentHelper().bottomBar;

        Resources res = getActivityResources();
        Rect avoidTarget = null;
        TohoNaviViews views = getViewHolder();
        SheetController sheetController = getSheet();
        View slider = views.slider;
        int[] sliderLocation = new int[2];
        slider.getLocationOnScreen(sliderLocation);
        int sliderTop = sliderLocation[1];
        int barTop = 0;
        FloatingButton[] buttons = null;
        if((1 != currentLayout) && (2 != currentLayout)) {
            buttons = new FloatingButton[] {
                    sheetController.floatingButtons[0],
                    sheetController.floatingButtons[2],
            };
            int[] sort_margin = new int[2];
            sheetController.settingsBar.getLocationInWindow(sort_margin);
            barTop = ((RelativeLayout.LayoutParams) sheetController.settingsBar
                    .getLayoutParams()).bottomMargin;

            avoidTarget = getViewRect(sheetController.settingsBar, 1.0F);

            // The settings bar rectangle is re-anchored to sit directly above the slider, with its
            // bottom margin as the gap, instead of using its current on-screen spot.
            avoidTarget.top = sliderTop - (sheetController.settingsBar.getHeight() + barTop);
            avoidTarget.bottom = avoidTarget.top + sheetController.settingsBar.getHeight();
        } else {
            buttons = sheetController.floatingButtons;
        }
        int statusbarHeight = Utils.getStatusBarHeight(getMainActivity());
        int headerHeight = res.getDimensionPixelSize(R.dimen.toolbar_height);

        int controllerTop = sliderTop - (sheetController.controllerHeight + sheetController.controllerMargin);
        // Example: status 72 and toolbar 168 give a limit of 240; a controller top at 230 hides
        // the detail button and the floor selector.
        if(controllerTop <= (statusbarHeight + headerHeight)) {
            views.detailButton.setVisibility(View.INVISIBLE);
            bottomBar.setFloorSelectorVisibility(View.INVISIBLE);
        } else {
            views.detailButton.setVisibility(View.VISIBLE);
            NetworkChecker checker = getMainActivity().getNetworkChecker();
            // The floor selector is brought back only when the network checker reports this
            // particular provider name; otherwise it keeps its current visibility.
            if ((checker != null) && ("IndoorAtlas".equals(
                    checker.getProviderName()))) {
                bottomBar.setFloorSelectorVisibility(View.VISIBLE);
            }
        }
        if((3 == currentLayout)
           || (4 == currentLayout)) {
            int pagerTop = sliderTop - (barTop + sheetController.settingsBar.getHeight());
            if(pagerTop <= (statusbarHeight + headerHeight)){
                sheetController.settingsBar.setVisibility(View.INVISIBLE);
            } else {
                sheetController.settingsBar.setVisibility(View.VISIBLE);
            }
        }
        Rect controllers = getViewRect(views.detailButton, 1.0F);
        controllers.top = sliderTop - (sheetController.controllerHeight + sheetController.controllerMargin);
        controllers.bottom = sliderLocation[1];
        // Buttons are measured 5 percent larger than their bounds, so they disappear slightly
        // before they touch the slider, the controller strip or the settings bar.
        for (FloatingButton b : buttons) {
            Rect button = getViewRect(b.view, 1.05F);
            if ((button.bottom >= sliderTop)
                    || (Rect.intersects(controllers, button))
                    || (isOverlapping(currentLayout, avoidTarget, button))) {
                b.view.setVisibility(View.INVISIBLE);
            } else {
                b.view.setVisibility(View.VISIBLE);
            }
        }
        AppLog.debug("ddd", "---------");
        updateFloatingViews(currentLayout, sliderTop, controllers);
    }

    /**
     * Only layouts 3 and 4 test against the settings bar; other layouts and null rectangles never
     * count as overlapping.
     */
    private boolean isOverlapping(int type, Rect target, Rect curButton) {
        boolean result = false;

        if (target == null || curButton == null) {
            return result;
        }

        if ((3 == type)
                || (4 == type)) {
            result = (Rect.intersects(target, curButton));
        }
        return result;
    }

    // スライダー位置に合わせて次区間表示とコンパスの表示をフェードで切り替える
    protected void updateFloatingViews(int type, int sliderTop, Rect panelControllerRect) {
        final TohoNaviViews views = getViewHolder();
        SheetController sheetController = getSheet();

        // The reference line is the top of the controller strip in layouts 3 and 4 and the
        // slider's top otherwise; a slider top of 0 is measured again from the view.
        int compassLocation = -1;
        if((3 == type)
        || (4 == type)) {
            compassLocation = panelControllerRect.top;
        } else {
            compassLocation = sliderTop;
            if(sliderTop == 0) {
                int[] sliderLocation = new int[2];
                views.slider.getLocationOnScreen(sliderLocation);
                compassLocation = sliderLocation[1];
            }
        }

        View compass = sheetController.compassView;
        int[] compassPosition = new int[2];
        compass.getLocationOnScreen(compassPosition);
        int sectionTop = (int)(((float)(compassPosition[1] + compass.getHeight())) * 1.05);

        VerticalViewPager panel = sheetController.nextSectionPager;
        int[] panelPosition = new int[2];
        panel.getLocationOnScreen(panelPosition);
        // The 1.05 factor scales the absolute screen Y, not the height: a pager bottom at 1000
        // becomes 1050, so the fade starts about 50 px early.
        int pageTop = (int)(((float)(panelPosition[1] + panel.getHeight())) * 1.05);

        MainActivity act = getMainActivity();
        if((null == act) || (act.isFinishing())) {
            return;
        }
        BottomBar bottomBar = act.getFragmentHelper().bottomBar;

        float panelAlpha = panel.getAlpha();
        int visibility = panel.getVisibility();

        // A fade is started only when the pager's alpha is exactly 1 (fading out) or exactly 0
        // (fading in).
        if(View.VISIBLE == visibility) {
            if(pageTop >= compassLocation) {
                if(1.0f == panelAlpha) {
                    panel.startAnimation(createFadeAnimation(false));
                }
            } else {
                if(0.0f == panelAlpha) {
                    panel.startAnimation(createFadeAnimation(true));
                }
            }
        }

        if(null == panelControllerRect) {
            panelControllerRect = getViewRect(views.detailButton, 1.0F);
        }
        Rect compassAreaRect = getViewRect(sheetController.compassArea, 1.05F);

        visibility = compass.getVisibility();
        if(View.VISIBLE == visibility) {
            // Rect.intersect changes panelControllerRect in place when the two overlap; the
            // rectangle is not used after this test. The compass, unlike the pager, switches alpha
            // instantly.
            if(panelControllerRect.intersect(compassAreaRect)
            || (compassAreaRect.bottom >= compassLocation)) {
                if(1.0f == compass.getAlpha()) {
                    compass.setAlpha(0.0f);
                }
            } else {
                if(0.0f == compass.getAlpha()) {
                    compass.setAlpha(1.0f);
                }
            }
        }
    }

    /**
     * vo true loads the fade-in animation with a target alpha of 1, false the fade-out with 0; the
     * direction and target are handed to FadeAnimationListener.
     */
    private android.view.animation.Animation createFadeAnimation(boolean vo) {
        MainActivity act = getMainActivity();
        int animId;
        float alpha;
        if(vo) {
            animId = R.anim.fade_start_node;
            alpha = 1.0f;
        } else {
            animId = R.anim.fade_end_node;
            alpha = 0.0f;
        }

        android.view.animation.Animation lAnimation = AnimationUtils.loadAnimation(act, animId);
        lAnimation.setAnimationListener(new FadeAnimationListener(this, vo, alpha));

        return lAnimation;
    }

    /**
     * Every height change refreshes map padding, the header detail button and the pager's position
     * together, so they follow the sheet.
     */
    private void updateDetailStatus(int containerHeight) {
        int minForUp = getActivityResources()
                .getDimensionPixelSize(R.dimen.bottombar_card_min_height);
        TohoNaviController$DetailViewStatus status = TohoNaviController$DetailViewStatus.MEDIUM;
        if (containerHeight > minForUp) {
            status = TohoNaviController$DetailViewStatus.MEDIUM;
        } else {
            status = TohoNaviController$DetailViewStatus.MINI;
        }
        updatePadding(true, containerHeight);
        updateDetailButton(containerHeight);
        PagerListView pager = getViewHolder().pagerList;
        pager.refreshPosition();
    }
    /**
     * The header detail button is shown only while the sheet's top stays below the toolbar, plus
     * the error banner height when no error banner is showing. Example: screen 1920 and height
     * 1700 give top 220; with toolbar 168 and error height 64 the limit is 232, so the button
     * hides.
     */
    private void updateDetailButton(int containerHeight) {
        Resources res = getActivityResources();
        int actionbarHeight = res.getDimensionPixelSize(R.dimen.toolbar_height);
        int errorHeight = res.getDimensionPixelSize(R.dimen.container_error);
        int threshold = actionbarHeight;
        if(false == isErrorBannerActive()) {
            threshold = threshold + errorHeight;
        }

        int viewHeight = Utils.getScreenSize(
                getMainActivity()).y;
        int top = viewHeight - containerHeight;
        AppLog.debug(TAG2,
                "height: " + containerHeight + " top: " + top + " limit: " + threshold);
        boolean isVisible = (top > threshold);
        setDetailButtonVisible(isVisible);
    }
    /**
     * GONE rather than INVISIBLE, so the header lays out without the button's space. The button is
     * looked up in the navi header on every call.
     */
    public void setDetailButtonVisible(boolean isVisible) {
        int visibility = (isVisible) ? View.VISIBLE : View.GONE;
        MainActivity act = getMainActivity();
        FragmentHelper helper = act.getFragmentHelper();
        View button = helper.naviHeader.rootView.findViewById(R.id.navi_look_detail);
        AppLog.debug(TAG2, "visible: " + isVisible);
        button.setVisibility(visibility);
    }


    /**
     * Half mode height is the space under the toolbar times getSheetRatio: a 1920 px screen, a 168
     * px toolbar and a ratio of 0.5 give 876.
     */
    private int computeHalfHeight() {
        Resources res = getActivityResources();
        Point size = Utils.getScreenSize(getMainActivity());
        float height = res.getDimension(R.dimen.toolbar_height);
        return (int) ((size.y - height) * getSheetRatio());
    }


    /**
     * Derives the mode from the slider: exactly the minimum card height means NaviView, a layout
     * height of -1 (MATCH_PARENT) means ListView, and anything else HalfView.
     */
    final TohoNaviMainController$NaviViewMode getNaviViewMode() {
        final TohoNaviViews views = getViewHolder();
        Resources resources = getActivityResources();
        int minHeight = resources.getDimensionPixelSize(R.dimen.bottombar_card_min_height);

        TohoNaviMainController$NaviViewMode mode;
        if(minHeight == views.slider.getHeight()) {
            mode = TohoNaviMainController$NaviViewMode.NaviView;
        } else if(-1 == ((RelativeLayout.LayoutParams) ((RelativeLayout) views.slider).getLayoutParams()).height) {
            mode = TohoNaviMainController$NaviViewMode.ListView;
        } else {
            mode = TohoNaviMainController$NaviViewMode.HalfView;
        }

        return mode;
    }


    /**
     * Visible swaps the normal location button for the navigation compass, routes its clicks to
     * this controller, disables the detail button and applies the given state; hidden reverses
     * each of these. Returns early if the activity is missing or finishing.
     */
    private void updateLocationButton(boolean isVisible, TohoNaviMainController$NaviLocationState mode) {
        Activity act = getMainActivity();
        if((null == act) || (act.isFinishing())) {
            return;
        }
        final TohoNaviViews views = getViewHolder();
        View location = views.detailButton;
        View local = views.locationButton;
        View compass = views.compassButton;
        ImageView image = views.compassIcon;
        if (isVisible) {
            compass.setVisibility(View.VISIBLE);
            compass.setEnabled(true);
            compass.setOnClickListener(this);

            location.setEnabled(false);
            local.setVisibility(View.INVISIBLE);
            setLocationState(mode);
        } else {
            compass.setVisibility(View.GONE);
            compass.setEnabled(false);
            compass.setOnClickListener(null);

            location.setEnabled(true);
            local.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restyles the activity's shared location marker. In navigation it uses the navigation
     * drawables, is placed at the last GPS fix or, without one, at the route's start point, and is
     * kept as routeMarker so user browsing can animate it. Outside navigation routeMarker is
     * dropped and the marker's listener is turned back on; tracking is turned off in both cases.
     */
    private void setCurrentLocationMarker(boolean isNaviMode) {
        MainActivity activity = getMainActivity();
        if((null == activity) || (activity.isFinishing())) {
            return;
        }
        LocationMarkerManager agent = activity.getLocationMarkerManager();
        if (null == agent) {
            return;
        }

        int locationResId = R.drawable.location_default;
        int arrowResId = R.drawable.cmn_location_arrow_detail_map_cross;
        if (isNaviMode) {
            locationResId = R.drawable.navi_marker_location_arrow;
            arrowResId = R.drawable.navi_marker_arrow;
            Location nearlestLocation =  GpsLocator.getLastLocation();
            LatLng postion = null;

            if(null == nearlestLocation) {
                postion = getFragment()
                        .getSearchCondition().getRoute().from;
            } else {
                postion = new LatLng(
                        nearlestLocation.getLatitude(),
                        nearlestLocation.getLongitude());
            }
            agent.setVisible(true);
            agent.setPosition(postion);
            routeMarker = agent.getMarker();
        } else {
            routeMarker= null;
        }

        agent.setFigureResource(1, locationResId);
        agent.setFigureResource(2, arrowResId);

        boolean enableListener = (isNaviMode) ? false: true;

        agent.setTrackingEnabled(false);
        agent.setNaviMode(isNaviMode);
        Object marker = agent.getOverlay();
        if (null != marker) {
            agent.setListenerEnabled(enableListener);
        }
    }


    /**
     * Registers this controller for outdoor and indoor location callbacks and starts updates, or
     * unregisters both and stops updates; skipped when the checker is missing.
     */
    private void setLocationListeners(boolean isNaviMode) {
        MainActivity act = getMainActivity();
        if((null == act) || (act.isFinishing())) {
            return;
        }
        NetworkChecker mChecker = act.getNetworkChecker();
        if (mChecker != null) {
            if (isNaviMode) {
                mChecker.setLocationListener(this);
                mChecker.setLocationUpdatesEnabled(true);
                mChecker.setIndoorLocationListener(this);
                AppLog.debug(TAG2, "enable LocationListener");
            } else {
                mChecker.setLocationListener(null);
                mChecker.setLocationUpdatesEnabled(false);
                mChecker.setIndoorLocationListener(null);
                AppLog.debug(TAG2, "disable LocationListener");
            }
        }
    }

    /**
     * Adds or removes this controller on the activity's sensor hub; showNaviView adds it, and
     * clearNaviViews and restoreContainer(true) remove it.
     */
    private void setNaviListener(boolean isAdd) {
        MainActivity act = getMainActivity();
        if((null == act) || (act.isFinishing())) {
            return;
        }
        SensorListenerHub hub = act.getSensorListenerHub();
        if (isAdd) {
            hub.addListener(this);
        } else {
            hub.removeListener(this);
        }
    }

    /**
     * Only the drag handle receives sheet touches; removal clears the handle's listener but keeps
     * the cached instance for reuse.
     */
    private void setTouchListener(boolean isAdd) {
        final TohoNaviViews views = getViewHolder();
        if (isAdd) {
            if (null == mapTouchListener) {
                mapTouchListener = new SheetTouchListener(this);
            }
            views.dragHandle.setOnTouchListener(mapTouchListener);
        } else {
            views.dragHandle.setOnTouchListener(null);
        }
    }



    /**
     * Showing respects the shortcut preference, so with the default 0 the shortcut keeps its
     * current visibility; hiding always applies. Nothing happens when the sheet or its shortcut
     * view is absent.
     */
    private void setShortcutVisible(boolean isVisible) {
        SheetController sheet = getSheet();
        if (null == sheet) {
            return;
        }
        View shortcut = sheet.shortcutView;
        if (null == shortcut) {
            return;
        }
        MainActivity act = getMainActivity();
        if (isVisible) {
            int shortcutMode = act.preferences
                    .getInt("setting_shortcut_icon", 0);
            if(0 != shortcutMode) {
                shortcut.setVisibility(View.VISIBLE);
            }
        } else {
            shortcut.setVisibility(View.GONE);
        }
    }

    /**
     * Navigation on: this controller receives route-match results, and the display helper stops
     * auto-rotation, gets follow mode with its second flag false and a tilt scale of 75. Off:
     * matching is stopped before the listener is removed, and the helper goes back to
     * auto-rotation, follow mode with the second flag true, and is reset. The compass overlay view
     * follows the same flag.
     */
    private void setNavigationListeners(boolean isAdd) {
        TotalNaviController ynavi = getMainActivity().getTotalNaviController();
        if (null != ynavi) {
            if (isAdd) {
                ynavi.setRouteMatchListener(this);
            } else {
                ynavi.stopMatching();
                ynavi.setRouteMatchListener(null);
            }
        }
        MainActivity act = getMainActivity();
        if (null != act) {
            NaviDisplayHelper util = act.getNaviDisplayHelper();
            if (null != util) {
                if (isAdd) {
                    util.setAutoRotate(false);
                    util.setFollowMode(true, false);
                    util.setTiltScale(75.0f);
                } else {
                    util.setAutoRotate(true);
                    util.setFollowMode(true, true);
                    util.reset();
                }
            }
        }
        setCompassView(isAdd);
    }

    /**
     * Adds or removes the transparent tap catcher over the header compass layout, keeping the
     * layout unclickable while it is attached. Adding a view that already has a parent throws
     * IllegalStateException; any exception here is caught and logged.
     */
    private void setCompassView(boolean isAdd) {
        try {
            MainActivity act = getMainActivity();
            RelativeLayout mLayout = act.getFragmentHelper().naviHeader.getCompassLayout();
            View backbgroundView = getBackgroundView(act);
            if (null != backbgroundView) {
                if (isAdd) {
                    AppLog.debug(TAG2, "add view into compass layout for event handling.");
                    mLayout.addView(backbgroundView);
                    mLayout.setClickable(false);
                } else {
                    AppLog.debug(TAG2, "remove view from compass layout.");
                    mLayout.removeView(backbgroundView);
                    mLayout.setClickable(true);
                }
            }
        } catch (Exception e) {
            AppLog.debug(TAG2, e.getMessage(), e);
        }
    }

    /**
     * Created once per controller with id stage, full size, transparent and clicking into onClick,
     * then reused by every setCompassView call until clear drops it.
     */
    private View getBackgroundView(Context context) {
        if (null == backgroundView) {
            backgroundView = new View(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            backgroundView.setLayoutParams(params);
            backgroundView.setId(R.id.stage);
            final int transparent = 0;
            backgroundView.setBackgroundColor(transparent);
            backgroundView.setOnClickListener(this);
        }
        return backgroundView;
    }
    /**
     * Builds the arrival box: a vertical container with 9 dp left padding (27 px at density 3)
     * holding the inflated arrival layout. Its text views and the reroute_summary area are kept in
     * ArrivalInfoViews for updateArrivalInfo, and the first values come from the route's arrival
     * time and total distance.
     */
    @Override
    public View buildInfoView( Context context, InfoContainerView lBoxContainer) {
        ArrivalInfoViews item = getArrivalInfo();
        Resources resources = context.getResources();
        float density = resources.getDisplayMetrics().density;
        lBoxContainer.setId(R.id.navi_information);
        lBoxContainer.setOrientation(LinearLayout.VERTICAL);
        int paddingLeft = (int) (density * 9.0F);
        lBoxContainer.setPadding(paddingLeft, 0, 0, 0);
        lBoxContainer.setGravity(Gravity.LEFT
                | Gravity.CENTER_VERTICAL);
        View lBoxContent = null;
        lBoxContent = View.inflate(context, R.layout.navi_arrive_info, null);

        item.arrivalTime = (TextView) lBoxContent.findViewById(R.id.arrive_time);
        item.distance = (TextView) lBoxContent.findViewById(R.id.remaining_distance);
        item.distanceUnit = (TextView) lBoxContent.findViewById(R.id.remaining_distance_unit);
        item.infoView = lBoxContent.findViewById(R.id.reroute_summary);
        lBoxContainer.addView(lBoxContent);
        // Tapping the info area reaches onClick as reroute_summary and asks for a reroute.
        item.infoView.setOnClickListener(this);
        NKRouteData route = getRouteResult().getInformation();
        updateArrivalInfo(route.getArrivalDatetime(), route.getTotalDistanceMeter(), true);
        return lBoxContainer;
    }



    /**
     * Writes the remaining distance and arrival clock. Below 1000 m the unit is m, otherwise km;
     * the formatter gets 1 for distances up to 100000 m and 0 beyond. An expected time is
     * converted with DistanceFormatter.toArrivalTime first, other values are used as epoch
     * milliseconds. A result of 0 leaves the time blank; otherwise %2d:%02d prints 9:05 as "
     * 9:05".
     */
    private void updateArrivalInfo(long expectedTime, double remaining, boolean isExpected) {
        ArrivalInfoViews info = getArrivalInfo();
        TextView arrive = info.arrivalTime;
        TextView distance = info.distance;
        TextView unit = info.distanceUnit;


        //m->kmの書き換えを行う
        String unitString = (1000.0 > remaining) ? "m" : "km";

        boolean needMeter = (remaining > 100000.0) ? false : true;
        distance.setText(DistanceFormatter
                .format(remaining, true, (needMeter) ? 1 : 0, false));
        unit.setText(unitString);

        long arrivalTime = (isExpected) ? DistanceFormatter.toArrivalTime(expectedTime) : expectedTime;

        String arriveTime = "";
        arrive.setText(arriveTime);
        if (0L != arrivalTime) {
            Date date = new Date(arrivalTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            if (null != date) {
                // The SimpleDateFormat result is only logged; the displayed text is built from the
                // calendar fields.
                SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
                int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                AppLog.debug(TAG2, "hour: " + hourOfDay
                        + " min: " + minute + " sdf: " + sdf.format(calendar.getTime()));
                arriveTime = String.format("%2d:%02d", hourOfDay, minute);
                arrive.setText(arriveTime);
            }
        }

    }

    /**
     * Assumes the pager currently holds a PagerListAdapter; the cast fails otherwise.
     */
    public void updateRouteListItem(int position, RouteMatchingDataWrapper data, boolean isForward) {
        TohoNaviViews views = getViewHolder();
        PagerListView pager = views.pagerList;

        PagerListAdapter holder = (PagerListAdapter)
                (pager.getAdapter());
        holder.updateItem(position, data, isForward);
    }

    /**
     * Skips data without an arrival date; otherwise shows the live arrival time and remaining
     * distance as given, without the toArrivalTime conversion.
     */
    private void updateRouteMatching(RouteMatchingDataWrapper data) {
        if (null == data) {
            AppLog.error(TAG2, "Return, beacuse RouteMatchingDataWrapper is Null(?)");
            return;
        }
        Date date = data.getArrivalDate();
        if (null == date) {
            return;
        }
        int distance = data.getRemainingDistance();
        updateArrivalInfo(date.getTime(), distance, false);
    }

    @Override
    public void onViewPageChanged(int position) {
        AppLog.debug(TAG2, "onViewPageChanged position: " + position);
        onPositionChanged(position);
    }

    /**
     * A touch on the list switches to user browsing and, if the map is tilted, flattens it after
     * cancelling running animations; a scroll without touch does nothing.
     */
    @Override
    public void onListScroll(boolean isTouch) {
        AppLog.debug(TAG2, "onListScroll: isTouch: " + isTouch);
        if (isTouch) {
            setControlMode(TohoNaviMainController$ControlMode.UserBrowse);
            MainActivity act = getMainActivity();
            MapView view = act.mapView;
            MapController controller = view.getMapController();
            if(controller.getElevation() != 0.0F) {
                ArrayList<Animation> animation = new ArrayList<Animation>();
                animation.add(new ElevateAnimation(0.0f));
                controller.cancelAllAnimation(true);
                controller.animateTo(animation);
            }

        }
    }
    @Override
    public void onFling() {
        AppLog.debug(TAG2, "onFling");
        setControlMode(TohoNaviMainController$ControlMode.UserBrowse);
    }
    /**
     * Selecting a section enters UserBrowse first, so onPositionChanged also moves the camera; the
     * position is passed on one lower.
     */
    @Override
    public void onSectionSelected(int position, NKSectionData data) {
        AppLog.debug(TAG2, "position: " + position);
        setControlMode(TohoNaviMainController$ControlMode.UserBrowse);
        onViewPageChanged(position - 1);
        AppLog.debug(TAG2, "position: " + position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
    /**
     * Ignored while the navigation fragment is hidden. A zoom made with a finger down counts as
     * user browsing. The arrow is rebuilt on every zoom because buildRouteLatLngs measures its
     * lengths in screen pixels.
     */
    @Override
    public void onZoomChanged(MapView v) {
        if (isNaviHidden()) {
            AppLog.debug(TAG2, "return because hidden");
            return;
        }
        AppLog.debug(TAG2, "onZoomChanged, isTouchDouwn: " + isTouchDown);
        if (isTouchDown) {
            setControlMode(TohoNaviMainController$ControlMode.UserBrowse);
        }
        redrawArrow();
    }
    @Override
    public boolean onMapClick(MapView v, LatLng latLng) {
        return false;
    }
    @Override
    public void onChangeYml(MapView v, IndoorInfoData info, MapInfo.UGInfo ug, boolean isExist) {
        AppLog.debug(TAG2, "#onChangeYml, isExistIndoormap: " + isExist
                + " IndoorId:" + info.getIndoorId());
    }
    @Override
    public void onIndoorInfoChanged(MapView mapView, IndoorInfoData info) {
        IndoorMapUtils.applyIndoorInfo(mapView, info);
    }
    @Override
    public void onIndoorFloorChanged(MapView mapView, String floor) {
        IndoorMapUtils.applyIndoorFloor(mapView, floor);
        MainActivity act = getMainActivity();
        if (act != null) {
            act.onIndoorFloorChanged(mapView, floor);
        }
    }

    /**
     * Returns false so the map still handles the touch. Releasing saves zoom and tilt to
     * NaviViewState, and a move while pressed switches to UserBrowse.
     */
    @Override
    public boolean onMapTouch(MapView v, MotionEvent event) {
        int action = event.getAction();

        if (MotionEvent.ACTION_DOWN == action) {
            isTouchDown = true;
        } else if (MotionEvent.ACTION_UP == action) {
            isTouchDown = false;
            AppLog.debug(TAG2, "Action Up");
            getNaviState().save(this);
        } else if (MotionEvent.ACTION_MOVE == action) {
            if (isTouchDown) {
                if (TohoNaviMainController$ControlMode.UserBrowse != controlMode) {
                    setControlMode(TohoNaviMainController$ControlMode.UserBrowse);
                }
            }
        }
        return false;
    }
    public void setPendingIndex(int index) {
        AppLog.debug(TAG2, "index: " + index);
        pendingIndex = index;
    }
    /**
     * Each fix closes an error banner with code 1 and is passed to the navigation controller with
     * all reported floors and, when the position lies in an indoor facility on the map, the first
     * floor whose indoor id string equals that facility's id. With no floors or no facility the
     * floor argument is null.
     */
    @Override
    public void onLocationChanged(GpsLocator lastLocation, List<IndoorFloorInfo> floors) {
        AppLog.debug(TAG2, "onYLocationChanged");
        if (lastLocation != null) {
            setErrorBanner(1, false);
            Location location = lastLocation.getLocation();
            LatLng pos = new LatLng(location.getLatitude(), location.getLongitude());
            TotalNaviController yNavi = getMainActivity().getTotalNaviController();
            if (yNavi!=null) {
                List<NKIndoorData> indoorInfos = toIndoorData(floors);
                NKIndoorData naviIndoor = null;
                // 現在地がいる屋内施設のフロア情報を探す
                IndoorInfoData indoorInfo = findIndoorInfo(pos);
                if ((floors != null) && (floors.size() > 0) && (indoorInfo != null)) {
                    int indoorId = indoorInfo.getIndoorId();
                    for (int i = 0; i < floors.size(); i++) {
                        IndoorFloorInfo floor = floors.get(i);
                        if (floor.getIndoorId().equals(String.valueOf(indoorId))) {
                            naviIndoor = new NKIndoorData(indoorId, floor.getFloorName(), floor.getFloorLevel());
                            break;
                        }
                    }
                }
                yNavi.updateLocation(location, indoorInfos, naviIndoor);
            }
        }
    }

    /**
     * Looks up the indoor facility under a position on the map's indoor layer; null when the
     * activity, map or layer is missing or nothing is there.
     */
    private IndoorInfoData findIndoorInfo(LatLng position) {
        IndoorInfoData indoorInfoData = null;
        MainActivity act = getMainActivity();
        if(null == act) {
            return indoorInfoData;
        }
        if(null == act.mapView) {
            return indoorInfoData;
        }
        IndoorVectorLayer layer = act.mapView.getIndoorLayer();
        if(null == layer) {
            return indoorInfoData;
        }
        indoorInfoData = layer.getIndoorInfoData(position);
        return indoorInfoData;
    }

    @Override
    public void onIndoorLocationChanged(GpsLocator lastLocation, LocationError errorCode) {
        AppLog.debug(TAG2, "onYIndoorLocationChanged");
    }
    /**
     * A location error shows the banner with code 1, the same code the next fix in
     * onLocationChanged closes.
     */
    @Override
    public void onLocationError(GpsLocator lastLocation) {
        AppLog.debug(TAG2, "onYLocationError");
        setErrorBanner(1, true);
    }

    /**
     * Copies each floor's id, name and level into NKIndoorData in order; null input gives null and
     * an empty list an empty list.
     */
    private List<NKIndoorData> toIndoorData(List<IndoorFloorInfo> floors) {
        if (floors == null) { return null; }
        List<NKIndoorData> result =
                new ArrayList<NKIndoorData>(floors.size());
        for (int i = 0; i < floors.size(); i++) {
            IndoorFloorInfo floor = floors.get(i);
            result.add(new NKIndoorData(floor.getIndoorId(), floor.getFloorName(), floor.getFloorLevel()));

        }
        return result;
    }

    // 2秒以内の連続リクエストを抑止する
    private boolean isRouteRequestThrottled() {
        // Rejects a request within 2000 ms of the last accepted one and records the time only when
        // accepting. Example: accepted at t, a call at t+1500 is rejected without moving the
        // timestamp, and a call at t+2500 is accepted and becomes the new reference.
        boolean throttled = false;
        if(2000L > (System.currentTimeMillis() - lastRequestTime)) {
            throttled = true;
        } else {
            lastRequestTime = System.currentTimeMillis();
        }

        return throttled;
    }

    /**
     * Handles a tap on the reroute banner: status 2 dismisses the banner and searches a reroute
     * from the current position, status 3 searches alternative routes, and each logs its own click
     * label. Throttled taps return before anything happens; other statuses only refresh the
     * timestamp.
     */
    private void handleReRoute(RouteMatchingDataWrapper wrapper) {
        AppLog.debug(TAG2, "onClickReRoute");
        int status = wrapper.getStatus();
        TotalNaviController yNavi = getMainActivity().getTotalNaviController();
        if (isRouteRequestThrottled()) {
            AppLog.info(TAG2, "連続タップ防止");
            return;
        }
        lastRequestTime = System.currentTimeMillis();
        if (2 == status) {
            setRerouteBanner(false, null);
            AppLog.debug(TAG2, "STATUS_FAR_OFF");
            if(null != getFragment()) {
                getFragment().sendClickLog("infbanner", "rmout", "0");
            }
            showProgress("読込中");
            yNavi.rerouteFromCurrent(this);
        } else if (3 == status) {
            AppLog.debug(TAG2, "STATUS_LATE_FOR");
            if(null != getFragment()) {
                getFragment().sendClickLog("infbanner", "rmlate", "0");
            }
            showProgress("読込中");
            yNavi.searchAlternativeRoutes(this);
        }
    }

    /**
     * Compares the route type before and after the search. Example: type 3 turning into type 1
     * shows err_ua_result_rail and the summary and sets map mode 1; a new type 2 only shows
     * err_ua_result_car and keeps the old mode. When the old type is 2 and changes, nothing is
     * shown; an unchanged type just shows the summary.
     */
    @Override
    public void onSummarySearchResult(NKSummarySearchResult result) {
        hideProgress();
        MainActivity act = getMainActivity();
        int oldRouteType = getMapMode();
        int newRouteType = RouteSearchTopView.resolveRouteType(oldRouteType, result);
        if(oldRouteType != newRouteType) {
            if(oldRouteType != 2) {
                String title = "";
                String message = "";
                if(newRouteType == 1) {
                    message = act.getString(R.string.err_ua_result_rail);
                    setRouteSummary(true, result, 1);
                    ErrorDialogFragment.show(act, title, message);
                } else if(newRouteType == 3) {
                    message = act.getString(R.string.err_ua_result_walk);
                    setRouteSummary(true, result, 1);
                    ErrorDialogFragment.show(act, title, message);
                } else {
                    if(newRouteType == 2) {
                        ErrorDialogFragment.show(act, title, act.getString(R.string.err_ua_result_car));
                    }
                    newRouteType = oldRouteType;
                }
                setMapMode(newRouteType);
            }
        } else {
            setRouteSummary(true, result, 1);
        }
    }
    /**
     * A cancelled search is ignored. A server error falls back to an alternative-route search with
     * progress shown again, and any other error shows a connection dialog. Success marks a pending
     * route change, makes the next showNaviView reinitialise, stores the new summary and swaps the
     * detail data in place.
     */
    @Override
    public void onRerouteFinished(NKSummaryData summary, NKDetailSearchResult result) {
        AppLog.debug(TAG2, "onFinishRerouteSearchPartly");
        if(result.isCanceld) {
            return;
        }
        hideProgress();
        if(result.hasServerError()) {
            showProgress("読込中");
            getMainActivity().getTotalNaviController().searchAlternativeRoutes(this);
        } else if (result.hasError()) {
            String message = getMainActivity().getString(R.string.err_connection_yns_coord);
            ErrorDialogFragment.show(getMainActivity(), "", message, true);
        } else {
            setRouteChangePending(true);
            initialized = false;
            setSummaryData(summary);
            replaceNaviDetailData(result, true);
        }
    }
    public boolean isRouteChangePending() {
        return routeChangePending;
    }
    public void setRouteChangePending(boolean isRouteChangePending) {
        this.routeChangePending = isRouteChangePending;
    }


    /**
     * Replaces the route in place: the main fragment's GuideDetailData is updated from the new
     * result and stored back with selection 0, the adapter is rebuilt, the pager jumps to the
     * position of section 0, and the start fragment's session receives the result. This controller
     * is then registered again as the route-match listener.
     */
    private void replaceNaviDetailData(NKDetailSearchResult detailResult, boolean isReroute) {
        AppLog.debug(TAG2, "replaceTotalNaviDetailData");
        MainActivity act = getMainActivity();
        if((null == act) || (act.isFinishing())) {
            return;
        }
        FragmentHelper helper = act.getFragmentHelper();
        NaviMainFragment mainFragment =
                (NaviMainFragment) helper.findFragmentByTag("tag_tohonavi_main");
        GuideDetailData wrapper = mainFragment.getGuideDetailData();

        wrapper.update(detailResult);
        mainFragment.setDetailResult(detailResult);
        mainFragment.setGuideDetailData(wrapper);
        mainFragment.setSelectedIndex(0);

        setRouteInfo(wrapper);
        setupGuideAdapter(isReroute);

        int newPosition = transferPosition(0);
        TohoNaviViews views = getViewHolder();
        PagerListView pager = views.pagerList;
        pager.setPosition(newPosition, false);

        NaviStartFragment fragment =
                (NaviStartFragment) helper.findFragmentByTag(
                        "tag_tohonavi_start");

        fragment.getSession().updateDetailResult(detailResult);
        getMainActivity().getTotalNaviController().setRouteMatchListener(this);
    }


    /**
     * runOnUiThread runs the task at once when already on the UI thread and posts it otherwise, so
     * match results reach the views on the UI thread.
     */
    @Override
    public void onRouteMatchResult(NKRouteMatchResult result) {
        AppLog.debug(TAG2, "data: " + result);
        getMainActivity().runOnUiThread(new RouteMatchTask(this, result));
    }

    private void updateRouteHeight(RouteMatchingDataWrapper wrapper) {
        float routeHeight = wrapper.getRouteHeight();
        MainActivity activity = getMainActivity();
        NaviDisplayHelper util = activity
                .getNaviDisplayHelper();
        util.setRouteHeight(routeHeight);
    }

    /**
     * Applies one route-match result. It is stored even while hidden, then ignored while the
     * fragment is hidden, the map is touched or the guide index is negative. The index is clamped
     * to the last section and mirrored into a list position. In Navigation the matched location
     * goes to the network checker and the pager moves; in UserBrowse only routeMarker moves.
     * Status 6 stops matching and shows the section change view; status 2 or 3 shows the reroute
     * banner unless an error banner is up.
     */
    private void onRouteMatchingData(final RouteMatchingDataWrapper data) {
        lastRouteData = data;
        AppLog.debug(TAG2, "RouteMatchingData: " + data);
        if(getFragment().isHidden()) {
            return;
        }

        MainActivity act = getMainActivity();
        if((null == act) || (act.isFinishing())) {
            AppLog.error(TAG2, "MainActivity is Null or Finishing.");
            return;
        }
        if((false == isTouchDown) && (null != data)) {
            try {
                if (getMainActivity() == null) { return; }

                if(hasRouteError(data)) {
                    AppLog.error(TAG2, "ルートマッチングにエラーがあるので何もしない。" + data.matchResult.guideSectionIndex);
                    return;
                }

                int next = findNextIndex(data);
                int position = transferPosition(next);
                AppLog.debug(TAG2, "geGuideDetailIndex: " + data.getGuideDetailIndex() + " nextIndex: " + next +
                        " position: " + position + " dist: " + data.getDistance()
                        + " hash: " + data.hashCode());

                LatLng pos = data.getLatLng();

                if(null != savedState) {
                    savedState.position = pos;
                }
                updateRouteHeight(data);
                if (TohoNaviMainController$ControlMode.UserBrowse != controlMode) {
                    Location matchedLocation = data.getLocation();
                    NetworkChecker checker = act.getNetworkChecker();
                    if (null != checker) {
                        checker.setLocation(matchedLocation);
                    }
                    getViewHolder().pagerList.setPosition(position, true);
                } else {
                    AppLog.debug(TAG2, "ユーザー操作モードなので何もしない");
                    routeMarker.animateMove(pos);
                }

                // This block runs only with no finger on the map, so the forward item update
                // happens only in Navigation mode.
                if((TohoNaviMainController$ControlMode.Navigation != controlMode)
                        && (false == isTouchDown)) {
                    AppLog.debug(TAG2, "listViewを更新しない");
                } else {
                    updateRouteListItem(position, data, true);
                }

                int ngpCode = data.getStatus();
                if(6 == ngpCode) {
                    getMainActivity().getTotalNaviController().stopMatching();
                    setSectionChangeView(true, true);
                } else {
                    updateRouteMatching(data);
                    // The same item is updated a second time with isForward false, after the
                    // arrival info.
                    updateRouteListItem(position, data, false);

                    if ((3 == ngpCode)
                            || (2 == ngpCode)) {
                        if (false == isErrorBannerActive()) {
                            setRerouteBanner(true, data);
                        }
                    } else {
                        setRerouteBanner(false, null);
                    }
                }


            } catch(Exception e) {
                AppLog.debug(TAG2, e.getMessage(), e);
            }
        }
    }

    /**
     * A negative guide detail index marks a failed match.
     */
    private boolean hasRouteError(RouteMatchingDataWrapper data) {
        int index = data.getGuideDetailIndex();
        boolean hasError = (index < 0) ? true : false;
        return hasError;
    }
    /**
     * Caps the matched index at the last section: 7 with 5 sections gives 4. If reading the
     * sections throws before the index is read, 0 is returned.
     */
    private int findNextIndex(RouteMatchingDataWrapper wrapper) {
        int next = 0;
        try {
            List<NKSectionData> items = getSectionDatas2();
            int max = items.size() - 1;
            next = wrapper.getGuideDetailIndex();
            if(next > max) {
                next = max;
            }
            AppLog.debug(TAG2, "next: " + next
            + " index: " + wrapper.getGuideDetailIndex() + " max: " + max);
        } catch(Exception e) {
            AppLog.debug(TAG2, e.getMessage(), this.getMainActivity(), e);
        }
        return next;
    }


    @Override
    public void onStateChanged(int state) {
        AppLog.debug(TAG2, "StateChange: " + state);
    }

    final void cancelReRoute() {
        AppLog.debug(TAG2, "onClickCancelReRoute");
        clearRouteSummary();
    }

    /**
     * Picks the summary list for the map mode (3 walk-only, 2 car, anything else transit), takes
     * the selected entry's routing query and runs a detail search whose result goes to a
     * RerouteDetailListener holding the index and the summary result.
     */
    private void submitRoute(final int selectedIndex, final NKSummarySearchResult rsd) {
        AppLog.debug(TAG2, "onClickSubmitReRoute");
        setRerouteBanner(false, null);
        int routeType = getMapMode();
        List<?> summaries = null;
        if(3 == routeType) {
            summaries = rsd.getOnlyWalkRouteSummaries();
        } else if(2 == routeType) {
            summaries = rsd.getCarRouteSummaries();
        } else {
            summaries = rsd.getTransitRouteSummaries();
        }

        NKSummaryData summary = (NKSummaryData) summaries.get(selectedIndex);
        String query = summary.getQueryOfRouting();
        showProgress("読込中");
        getMainActivity().getTotalNaviController().searchDetail(
                new RerouteDetailListener(this, selectedIndex, rsd), query);
    }
    /**
     * Restarts navigation on a chosen alternative: clear tears everything down, the map is reset
     * to no offset, rotation or tilt, and the start fragment is reset and given the new detail
     * data, summary info, selection and summary result before it starts navigation and is shown.
     * Total time and distance are formatted into the route summary first.
     */
    private void startNaviWithResult(int position, int basePosition, NKSummarySearchResult naviSummaryData, NKDetailSearchResult naviDetailData) {
        clear();
        MainActivity act = getMainActivity();
        if((null == act) || (act.isFinishing())) {
            return;
        }
        act.stopHeadingRotation();
        MapView view = getMapView();
        MapController mapController = view.getMapController();

        List<Animation> ylist = new ArrayList<Animation>();
        mapController.setOffset(0.0f, 0.0f);
        mapController.setRotate(0.0f);
        mapController.setElevation(0.0f);


        FragmentHelper helper = act.getFragmentHelper();
        NaviStartFragment fragment =
                (NaviStartFragment) helper.findFragmentByTag("tag_tohonavi_start");
        fragment.resetRoute();

        GuideDetailData guideDetailData =
                fragment.createGuideDetailData(naviDetailData);
        LocationEvent location =
                fragment.getRouteSummaryInfo();

        NKRouteData information = naviDetailData.getInformation();
        double time = information.getTotalTimeMinute();
        double distance = information.getTotalDistanceMeter();
        location.setTotalTime(RouteResultAdapter.toMinutes(time));
        location.setTotalDistance(DistanceFormatter.format(distance, true));
        guideDetailData.setSummaryInfo(location);
        fragment.setAutoStart(false);
        fragment.setDetailResult(naviDetailData);
        fragment.setGuideDetailData(guideDetailData);
        fragment.setSelectedIndex(position);
        fragment.setSummaryResult(naviSummaryData, basePosition);

        fragment.setNaviReady(true);
        fragment.updateViews();
        fragment.startNavi();

        helper.showFragment("tag_tohonavi_start", false);
    }
    /**
     * isArrive fills the section change view only when it is not already visible: next section
     * name with a walking icon, transportation line hidden, navigation info and separator hidden,
     * and with isPlayer an error dialog with request code 100 to the fragment. Every arrive call
     * then hides the info area, reroute banner and route summary and logs a chgsec event. false
     * restores the info view.
     */
    private void setSectionChangeView(boolean isArrive, boolean isPlayer) {
        TohoNaviViews views = getViewHolder();
        ArrivalInfoViews info = getArrivalInfo();
        NaviFragmentBase fragment = this.getFragment();

        if (isArrive) {
            int oldVisibility = views.sectionChangeView.getVisibility();

            if(View.VISIBLE != oldVisibility) {
                Resources res = getActivityResources();
                float density = res.getDisplayMetrics().density;
                View child = views.sectionChangeView;
                TextView nextSectionName =
                        (TextView) child.findViewById(R.id.next_walking_detail_text);
                ((TextView) child.findViewById(R.id.next_transportation)).setVisibility(View.GONE);

                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        res.getDimensionPixelSize(R.dimen.wrapping_header));
                int leftMargin = (int) (2.0F * density);
                nextSectionName.setText(fragment.getNextSectionName());
                nextSectionName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cmn_walk_directions, 0, 0, 0);

                views.sectionChangeView.setVisibility(View.VISIBLE);
                views.naviInfoView.setVisibility(View.INVISIBLE);
                if(null != info.separator) {
                    info.separator.setVisibility(View.INVISIBLE);
                }
                if(isPlayer) {
                    String message = getMainActivity()
                    .getString(R.string.err_connection_error);
                    String button = res.getString(R.string.content_button);
                    ErrorDialogFragment.show(getMainActivity(), "", message, fragment,
                            100, false, button);
                }
            }
            info.infoView.setVisibility(View.INVISIBLE);
            setRerouteBanner(false, null);
            setRouteSummary(false, null, 0);
            HashMap<String, String> attrs =
                    new HashMap<String, String>();
            attrs.put("type", "wg");
            if(null != getFragment()) {
                getFragment().sendEventLog("chgsec", attrs);
            }
        } else {
            views.sectionChangeView.setVisibility(View.GONE);
            views.naviInfoView.setVisibility(View.VISIBLE);
            if(null != info.separator) {
                info.separator.setVisibility(View.VISIBLE);
            }
        }

    }
    /**
     * Cycles the header compass: NorthUp goes to None, HeadingUp to NorthUp, and None goes back to
     * the state saved before user browsing or, without one, to HeadingUp. Leaving None also raises
     * the zoom level to a fixed value when it is at or below it. Each transition is logged with
     * its own label.
     */
    private void cycleLocationState() {

        TohoNaviMainController$NaviLocationState mCurrentLocationState = locationState;

        TohoNaviMainController$NaviLocationState nextState = null;
        String type = "";
        if (TohoNaviMainController$NaviLocationState.NorthUp == mCurrentLocationState ){
            type = "scroll";
            nextState = TohoNaviMainController$NaviLocationState.None;
        } else if (TohoNaviMainController$NaviLocationState.HeadingUp
                == mCurrentLocationState) {
            type = "northup";
            nextState = TohoNaviMainController$NaviLocationState.NorthUp;
        } else {
            if((null != lastLocationState)
                    && (TohoNaviMainController$NaviLocationState.None != lastLocationState)) {
                nextState = lastLocationState;
                if(nextState == TohoNaviMainController$NaviLocationState.HeadingUp) {
                    type = "auto";
                } else {
                    type = "northup";
                }
                lastLocationState = null;
            } else {
                type = "auto";
                nextState = TohoNaviMainController$NaviLocationState.HeadingUp;
            }
            MapView mapView = getMapView();
            MapController controller= mapView.getMapController();

            double offset = 0.3587339520454407;
            if(offset >= controller.getZoomLevel()){
                controller.setZoomLevel(offset);
            }
        }
        if(null != getFragment()) {
            getFragment().sendClickLog("gpsstat", type, "0");
        }
        setLocationState(nextState);
    }

    /**
     * Ignores a null state or a missing or finishing activity; a repeated state is logged and
     * applied again. NorthUp and HeadingUp set tracking mode 3, start location tracking and switch
     * controlMode to Navigation; NorthUp also stops heading rotation and animates to north at the
     * north-up tilt, HeadingUp starts heading rotation at the heading-up tilt. None only stops
     * heading rotation and leaves the camera alone.
     */
    public void setLocationState(TohoNaviMainController$NaviLocationState type) {
        MainActivity act = getMainActivity();
        if((null == type)
                || (null == act)||(act.isFinishing())) {
            return;
        }

        if(type == locationState) {
            AppLog.debug(TAG2, "同じステートなのでなにもしない");
        }
        AppLog.debug(TAG2, "to NaviLocationState: " + type);

        locationState = type;
        NetworkChecker checker = act.getNetworkChecker();

        ArrayList<Animation> anim = new ArrayList<Animation>();
        MapController mapController = getMapView().getMapController();
        ImageView current = getViewHolder().compassIcon;
        NaviViewState resumeState =
                this.getNaviState();
        int resource;
        if (TohoNaviMainController$NaviLocationState.NorthUp == type) {
            checker.setTrackingMode(3);
            act.stopHeadingRotation();
            act.startLocationTracking();
            resource = R.drawable.compass_on_bearing;
            anim.add(new RotateAnimation(0.0f, 500));
            anim.add(new ElevateAnimation(resumeState.northUpTilt, 500));
            AppLog.debug(TAG2, "North Up");
            setControlMode(TohoNaviMainController$ControlMode.Navigation);
        } else if (TohoNaviMainController$NaviLocationState.HeadingUp == type) {
            checker.setTrackingMode(3);
            act.startLocationTracking();
            act.startHeadingRotation();
            resource = R.drawable.compass_on_heading;
            anim.add(new ElevateAnimation(resumeState.headingUpTilt, 500));
            AppLog.debug(TAG2, "HeadingUp");
            setControlMode(TohoNaviMainController$ControlMode.Navigation);
        } else {
            act.stopHeadingRotation();
            resource = R.drawable.compass_off;
            AppLog.debug(TAG2, "None");
        }
        current.setImageResource(resource);

        if (anim.size() > 0) {
            mapController.cancelAllAnimation(false);
            mapController.animateTo(anim);
        }
    }

    /**
     * Returns 0 when the activity is unavailable, otherwise the network checker's current state.
     */
    private int getDefaultMode() {
        MainActivity act = getMainActivity();
        if((null == act) || (act.isFinishing())) {
            return 0;
        }
        return act.getNetworkChecker().getState();
    }

    private void setPagerListener(boolean isAdd) {
        AppLog.debug(TAG2, "");
        final TohoNaviViews views = getViewHolder();
        if (isAdd) {
            views.pagerList.setPagerListener(this);
        } else {
            views.pagerList.setPagerListener(null);
        }
    }

    // リストの表示位置と区間インデックスを相互に変換する
    private int transferPosition(int position) {
        // Mirrors an index against the count from getRouteFlags, so the same formula converts in
        // both directions: with 5, 0 becomes 4 and 4 becomes 0. A negative result, e.g. 6 with 5,
        // returns 1.
        int listSize = getRouteFlags();
        int diff = (listSize - position) - 1;
        AppLog.debug(TAG2, String.format("Transfer Position size: %d, %d to %d",
                listSize, position, diff));
        return (-1 < diff) ? diff : 1;
    }


    /**
     * Handles a new list position: the section is selected, the position is mirrored into a
     * section index, and in UserBrowse the camera moves and rotates to that section and switches
     * to its floor or back to the normal map. The arrow is redrawn in both modes.
     */
    private void onPositionChanged(int position) {
        selectSection(position);
        int mapPositionTo = transferPosition(position);
        if(TohoNaviMainController$ControlMode.UserBrowse
                == controlMode) {
            applyLandmarkForPosition(mapPositionTo);
            animateHeadingUp(mapPositionTo);
        }
        drawArrow(mapPositionTo);
    }
    /**
     * Redraws the arrow for the section the pager currently shows; onZoomChanged calls it after
     * every zoom.
     */
    private void redrawArrow() {
        final TohoNaviViews views = getViewHolder();
        int currentPosition = views.pagerList.getCurrentPosition();
        AppLog.debug(TAG2, "redrawArrow->");
        int position = transferPosition(currentPosition);
        AppLog.debug(TAG2, "redoraw position: CurrentPosition: "
                + currentPosition + " Real Position: " + position);
        drawArrow(position);
    }

    /**
     * Interpolates linearly in degrees from start toward end. Example: a 100 m segment and
     * distance 30 give ratio 0.3, i.e. 30 percent of the way. A zero-length segment returns a copy
     * of start, avoiding division by zero.
     */
    private LatLng interpolateLatLng(LatLng start, LatLng end,
            double distance) {
        double total = GeoUtils.distance(start.latitude, start.longitude,
                end.latitude, end.longitude);
        if (0.0 == total) {
            return new LatLng(start.latitude, start.longitude);
        }
        double ratio = distance / total;
        double lat = start.latitude + (end.latitude - start.latitude) * ratio;
        double lng = start.longitude + ratio * (end.longitude
                - start.longitude);
        return new LatLng(lat, lng);
    }

    /**
     * Road direction options 12 to 15 skip the backward tail and the turn trimming in
     * buildRouteLatLngs.
     */
    private boolean isSpecialRoadDirection(NKSectionData section) {
        return (section.getRoadDirectionOption() == 12)
                || (section.getRoadDirectionOption() == 13)
                || (section.getRoadDirectionOption() == 14)
                || (section.getRoadDirectionOption() == 15);
    }

    /**
     * Pixel distance on screen between two points at the current zoom and rotation, used for the
     * arrow's on-screen sizes.
     */
    private float distanceInDevice(LatLng latlng1, LatLng latlng2) {
        DoublePoint m1 = getMapView().getMapController().latLng2device(latlng1);
        DoublePoint m2 = getMapView().getMapController().latLng2device(latlng2);
        double dx = Math.pow(m1.x - m2.x, 2.0);
        return (float) Math.sqrt(Math.pow(m1.y - m2.y, 2.0) + dx);
    }

    // 区間の案内地点の前後の経路から、矢印表示用の短い座標列を作る
    private ArrayList<LatLng> buildRouteLatLngs(int position) {
        // Works on the full route: the guide point is the route point at the section's start
        // index, and backLimit and limit are the start indexes of the previous and next sections,
        // or of the first and last section at the ends.
        NKRouteData routeData = this.getRouteResult().getInformation();
        ArrayList<LatLng> latLngs = routeData.getTotalLatLngs();
        ArrayList<NKSectionData> sections = routeData.getSectionDatas();
        NKSectionData section = sections.get(position);
        int routeStartIndex = section.totalLatLngsIndex;
        LatLng p1 = latLngs.get(routeStartIndex);
        int backLimit;
        if (0 < position) {
            backLimit = sections.get(position - 1).totalLatLngsIndex;
        } else {
            backLimit = sections.get(0).totalLatLngsIndex;
        }
        latLngs.size();
        int limit;
        if (position < (sections.size() - 1)) {
            limit = sections.get((position + 1)).totalLatLngsIndex;
        } else {
            limit = sections.get((sections.size() - 1)).totalLatLngsIndex;
        }

        ArrayList<LatLng> buildRouteList = new ArrayList<LatLng>();
        buildRouteList.add(p1);

        // Backward tail: at most 50 m of route before the guide point.
        double minStartLength = 50.0;
        int turnCount;
        LatLng head = null;
        LatLng middle = null;

        if (!isSpecialRoadDirection(section)) {
            // The size condition ends the loop once one point has been prepended: the previous
            // distinct point, or a point exactly 50 m back when that point is farther away.
            // Identical consecutive points are skipped.
            for (int i = routeStartIndex; (i > 0) && (i >= backLimit) && (buildRouteList.size() <= 1); i--) {
                LatLng from = latLngs.get(i);
                LatLng to = latLngs.get(i - 1);
                if (!from.equals(to)) {
                    double length = GeoUtils.distance(from.latitude, from.longitude,
                            to.latitude, to.longitude);
                    minStartLength -= length;
                    if (minStartLength < 0.0) {
                        // minStartLength + length is what remained before this segment, so the new
                        // point lies that far from from toward to.
                        buildRouteList.add(0, interpolateLatLng(from, to,
                                Math.abs(minStartLength + length)));
                        break;
                    }
                    buildRouteList.add(0, to);
                }
            }

            if (buildRouteList.size() > 1) {
                head = buildRouteList.get(buildRouteList.size() - 1);
                middle = buildRouteList.get(buildRouteList.size() - 2);
                double distance = GeoUtils.distance(head.latitude, head.longitude,
                        middle.latitude, middle.longitude);
                // A tail longer than 10 m counts as one turn, which later keeps the forward part
                // at 40 dp instead of 55 dp.
                if (distance > 10.0) {
                    turnCount = 1;
                } else {
                    turnCount = 0;
                }
            } else {
                turnCount = 0;
            }
        } else {
            turnCount = 0;
        }

        // The tail is then cut to 70 dp on screen: at density 2 that is 140 px, so a 280 px tail
        // gives prate 0.5 and its far end moves halfway toward the guide point. Tails already
        // shorter than 70 dp are kept.
        float lineMinLength = 70.0F * MainActivity.displayDensity;
        if (buildRouteList.size() > 1) {
            LatLng pStart = buildRouteList.get(buildRouteList.size() - 1);
            LatLng pEnd = buildRouteList.get(buildRouteList.size() - 2);
            float distance = distanceInDevice(pEnd, pStart);
            if (distance > 0.0F) {
                float prate = lineMinLength / distance;
                if (prate <= 1.0F) {
                    double lat = (pEnd.latitude - pStart.latitude) * prate + pStart.latitude;
                    double lngDiff = (pEnd.longitude - pStart.longitude) * prate;
                    double lng = pStart.longitude + lngDiff;
                    buildRouteList.set(buildRouteList.size() - 2, new LatLng(lat, lng));
                }
            }
        }

        // Forward part: walks up to 50 m past the guide point, stopping at the route's end, at the
        // next section's start, or when turnCount exceeds 1; those stops leave overCrossPoint
        // true.
        int i = routeStartIndex + 1;
        double endLength = 50.0;
        boolean overCrossPoint;
        while (true) {
            if (i >= latLngs.size()) {
                overCrossPoint = true;
                break;
            }
            if (i >= limit) {
                overCrossPoint = true;
                break;
            }
            if (turnCount > 1) {
                overCrossPoint = true;
                break;
            }
            LatLng from = latLngs.get(i);
            LatLng to = latLngs.get(i - 1);
            if (!from.equals(to)) {
                double length = GeoUtils.distance(from.latitude, from.longitude,
                        to.latitude, to.longitude);
                endLength -= length;
                // A segment under 10 m right before the next section's start ends the walk with
                // overCrossPoint true.
                if ((!isSpecialRoadDirection(section)) && (length < 10.0)) {
                    if (length < 10.0) {
                        if ((i + 1) >= limit) {
                            if (buildRouteList.size() < 2) {
                                head = buildRouteList.get(buildRouteList.size() - 1);
                                middle = buildRouteList.get(buildRouteList.size() - 1);
                                overCrossPoint = true;
                                break;
                            }
                            head = buildRouteList.get(buildRouteList.size() - 1);
                            middle = buildRouteList.get(buildRouteList.size() - 2);
                            overCrossPoint = true;
                            break;
                        }
                    } else {
                        turnCount++;
                    }
                }
                // Crossing 50 m ends with a point interpolated inside this segment, length +
                // endLength from the previous point; overCrossPoint false then skips the final
                // pull-back below.
                if (endLength < 0.0) {
                    buildRouteList.add(interpolateLatLng(to, from,
                            Math.abs(length + endLength)));
                    overCrossPoint = false;
                    break;
                }
                buildRouteList.add(from);
            }
            i++;
        }

        // On-screen sizes: a 20 dp final gap and a 40 dp turning length, reduced by 15 dp for each
        // turn above one, so turnCount 0 gives 55 dp and 1 gives 40 dp.
        float arrowFinalPos = 20.0F * MainActivity.displayDensity;
        float arrowTurningPos = 40.0F * MainActivity.displayDensity;
        float lineTurningMinLength = 15.0F * MainActivity.displayDensity;

        if ((!isSpecialRoadDirection(section))
                && (buildRouteList.size() > 1)) {
            head = buildRouteList.get(buildRouteList.size() - 1);
            middle = buildRouteList.get(buildRouteList.size() - 2);
            float turningPos = arrowTurningPos - lineTurningMinLength * (turnCount - 1);
            float distance = distanceInDevice(middle, head);
            if (distance > 0.0F) {
                float prate = turningPos / distance;
                // The last segment is shortened to turningPos; if more than 20 dp was cut off, no
                // further pull-back is done, otherwise the pull-back shrinks by the cut. Example:
                // keeping 40 dp of a 50 dp segment cuts 10 dp, leaving 10 dp of the 20 dp gap.
                if (prate <= 1.0F) {
                    double lat = (head.latitude - middle.latitude) * prate + middle.latitude;
                    double lngDiff = (head.longitude - middle.longitude) * prate;
                    double lng = middle.longitude + lngDiff;
                    buildRouteList.set(buildRouteList.size() - 1, new LatLng(lat, lng));
                    float cutLength = Math.abs(distance * prate - distance);
                    if (cutLength > arrowFinalPos) {
                        overCrossPoint = false;
                    } else {
                        arrowFinalPos -= cutLength;
                    }
                }
            }
        }

        boolean isMinLength;
        // When the line still reaches a crossing or the section's end, the head is pulled back by
        // arrowFinalPos so the arrow tip stops short of it; a last segment no longer than that
        // sets isMinLength instead.
        if ((buildRouteList.size() < 2) ? false : overCrossPoint) {
            head = buildRouteList.get(buildRouteList.size() - 1);
            middle = buildRouteList.get(buildRouteList.size() - 2);
            float distance = distanceInDevice(middle, head);
            if (distance > arrowFinalPos) {
                float prate = (distance - arrowFinalPos) / distance;
                double lat = (head.latitude - middle.latitude) * prate + middle.latitude;
                double lngDiff = (head.longitude - middle.longitude) * prate;
                double lng = middle.longitude + lngDiff;
                buildRouteList.set(buildRouteList.size() - 1, new LatLng(lat, lng));
                isMinLength = false;
            } else {
                isMinLength = true;
            }
        } else {
            isMinLength = false;
        }

        // Total on-screen length, without the last segment when isMinLength; below 8 dp the line
        // is replaced by the guide point alone, which drawArrow shows as a marker.
        float routeFinalPos = 0.0f;
        for (int j = 1; (j < buildRouteList.size())
                && (!isMinLength || (j <= buildRouteList.size() - 2)); j++) {
            routeFinalPos += distanceInDevice(buildRouteList.get(j),
                    buildRouteList.get(j - 1));
        }
        if (routeFinalPos < 8.0F * MainActivity.displayDensity) {
            buildRouteList.clear();
            buildRouteList.add(p1);
        }
        return buildRouteList;
    }

    /**
     * Rebuilds the arrow for a section: the previous line and group are detached from the map and
     * indoor layer, then a one-point result shows a section marker and a longer one becomes a
     * ShortArrowLine of width 25 added to both the map and its indoor layer. Nothing new is drawn
     * when getRouteLatLngsAt returns null, and exceptions are logged.
     */
    private void drawArrow(int position) {
        MapView map = getMapView();
        if (null == map) {
            return;
        }
        CoordinateManager.newZoomLevelToOldZoomLevel(map.getMapController().getZoomLevel());
        try {
            if (null != arrowGroup) {
                if (null != this.arrowLine) {
                    arrowGroup.removeAllFigure();
                    arrowLine.clear();
                    arrowLine = null;
                }
                if (null != indoorLayer) {
                    indoorLayer.removeFigureGroup(arrowGroup);
                }
                map.removeFigureGroup(arrowGroup);
            } else
            {
                arrowGroup = new FigureGroup();
            }

            // indoorLayer stays null unless a line is added below, so the next call removes the
            // group only from a layer it was actually added to.
            indoorLayer = null;

            if (null != getRouteLatLngsAt(position)) {
                FigureImage[] images = getArrowImages();
                FigureImage arrowImage = images[0];
                FigureImage markerImage = images[1];
                ArrayList<LatLng> buildRouteList = buildRouteLatLngs(position);
                if (buildRouteList.size() == 1) {
                    showMarkerAt(position);
                } else if (buildRouteList.size() > 1) {
                    clearMarkerOverlay();
                    FigureStyle style = new FigureStyle();
                    style.setLineWidth(25);
                    arrowLine = new ShortArrowLine(buildRouteList, style, FigureObject.ZLEVEL_ON_BUILDING, arrowImage);
                    if (null == arrowGroup) {
                        arrowGroup = new FigureGroup();
                    }
                    arrowGroup.add(arrowLine);
                    map.addFigureGroup(arrowGroup);
                    indoorLayer = map.getIndoorLayer();
                    indoorLayer.addFigureGroup(arrowGroup);
                }
            }
        } catch (Exception e) {
            AppLog.debug(TAG2, e.getMessage(), e);
        }
    }

    /**
     * Same release order as clearNaviViews: figure images before the bitmaps they wrap, then the
     * arrow line and group. setNaviMode calls it on every mode change.
     */
    private void clearArrowResources() {
        for (FigureImage fig : new FigureImage[] { arrowImageB,
                arrowImageA }) {
                if (null != fig) {
                    fig.clear();
                    AppLog.debug(TAG2, "clear FigureImage: " + fig);
                }
            }
        arrowImageB = null;
        arrowImageA = null;

        for (Bitmap bitmap : new Bitmap[] { markerBitmap, arrowBitmapA, arrowBitmapB }) {
            if (null != bitmap) {
                AppLog.debug(TAG2, "recycle Bitmap: " + bitmap);
                bitmap.recycle();
            }
        }

        markerBitmap = null;
        arrowBitmapA = null;
        arrowBitmapB = null;
        if (null != arrowLine) {
            AppLog.debug(TAG2, "clear ShortArrowLine");
            arrowLine.clear();
        }
        arrowLine = null;

        this.clearArrowGroup();
    }

    /**
     * Detaches the group from the indoor layer and the map before emptying and cleaning it; the
     * field ends up null even when there was no group.
     */
    private void clearArrowGroup() {
        if (null != arrowGroup) {
            MapView map = getMapView();
            if (null != indoorLayer) {
                indoorLayer.removeFigureGroup(arrowGroup);
            }
            if (null != map) {
                map.removeFigureGroup(arrowGroup);
            }
            arrowGroup.removeAllFigure();
            arrowGroup.clean();
        }
        arrowGroup = null;
    }


    /**
     * Index 0 gets no marker, only the hide; other sections get an icon built from their section
     * data, flagged as last when the index is the final guide item, and added to the arrow overlay
     * created on first use.
     */
    private void showMarkerAt(int index) {
        clearMarkerOverlay();
        if (index != 0) {
            MarkerOverlayItem renderer = this.getMarkerOverlay();
            if (renderer != null) {
                renderer.setIcon(MarkerFactory.create(this.getSectionData(index), isLastPosition(index)));
                if(null == this.arrowOverlay) {
                    arrowOverlay = new ArrowOverlay();
                }
                arrowOverlay.add(renderer);
            }
        }
    }

    /**
     * getMarkerOverlay builds the overlay on first use, so hiding can decode the marker bitmap
     * even when nothing was shown yet.
     */
    private void clearMarkerOverlay() {
        MarkerOverlayItem renderer = this.getMarkerOverlay();
        if (renderer != null) {
            renderer.hide();
        }
    }

    /**
     * True only when position equals the last index of the guide item list; false with no data or
     * no list.
     */
    private boolean isLastPosition(int position) {
        boolean result = false;
        GuideDetailData data = this.getRouteInfo();
        if (null != data) {
            ArrayList<GuideItem> list = data.getGuideItems();

            if ((null != list)
                    && ((list.size() - 1) == position)
                    ) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Out-of-range positions are logged and ignored. An indoor landmark switches the bottom bar to
     * its floor; an outdoor one hides the floor selector and sets map types 4 and 6 back to type
     * 0.
     */
    private void applyLandmarkForPosition(int position) {
        List<NKSectionData> items =
                this.getSectionDatas2();
        if (items.size() <= position) {
            AppLog.error(TAG2, "Invalid Position: " + position + " DataSize: " + items.size());
            return;
        }
        AppLog.debug(TAG2, "position: " + position);

        NKLandmarkData next = this.getSectionData(position).getFromLandmark();
        MainActivity act = getMainActivity();
        MapView view = getMapView();
        MapController mapController = view.getMapController();
        if (next.isIndoor()) {
            int nextMapFloorIndex = next.getIndoorIdFloorlevel();
            moveToIndoorFloor(nextMapFloorIndex);
        } else {
            BottomBar bottomBar = act.getFragmentHelper().bottomBar;
            bottomBar.hideFloorSelector();

            int type = mapController.getMapType();
            boolean containType = (4 == type)
                    || (6 == type);
            if (containType) {
                AppLog.debug(TAG2, "Show Normal Map");
                mapController.setMapType(0);
            }
        }
    }

    /**
     * Indoor mode is turned on before the floor is selected on the bottom bar.
     */
    private void moveToIndoorFloor(int floorIndex) {
        MainActivity act = getMainActivity();
        act.setIndoorMode(true);
        BottomBar bottomBar = act.getFragmentHelper().bottomBar;
        bottomBar.selectFloor(floorIndex, false);
    }

    /**
     * Moves the camera to the section's landmark and rotates it to the section's guide direction,
     * both over 500 ms, after cancelling running animations.
     */
    private void animateHeadingUp(int position) {
        AppLog.debug(TAG2, "HeadingUp to Position: " + position);

        NKSectionData section =
                this.getSectionData(position);

        if(null != section) {
            LatLng gotoPosition = section.getLandmarkLatLng();
            MapController mapController = getMapView().getMapController();
            mapController.cancelAllAnimation(false);

            ArrayList<Animation> items= new ArrayList<Animation>();
            items.add(new MoveAnimation(gotoPosition, 500));
            items.add(new RotateAnimation(section.guideDirection, 500));
            mapController.cancelAllAnimation(false);
            mapController.animateTo(items);
        } else {
            AppLog.error(TAG2, "Can not mapMove. ");
        }
    }

    /**
     * errorBanner is kept after close, so visibility comes from isShowing rather than from the
     * field being set.
     */
    private boolean isErrorBannerActive() {
        boolean isVisible = false;
        if(null != this.errorBanner) {
            isVisible = errorBanner.isShowing();
        }
        return isVisible;
    }

    /**
     * Does nothing while the fragment is hidden. Showing builds a new banner only when none is
     * showing or the code differs, closing the old one and removing the reroute banner and route
     * summary. Hiding with code 0 closes any banner; a nonzero code closes it only if it matches.
     * Example: onLocationChanged closes code 1 from onLocationError but leaves a code 2 network
     * banner.
     */
    private void setErrorBanner(int ngpCode, boolean isVisible) {
        if(getFragment().isHidden()) {
            return;
        }
        if(isVisible) {
            if(!isErrorBannerActive()
                    || (this.errorBanner.getErrorCode() != ngpCode)) {
                if(null != errorBanner) {
                    errorBanner.close();
                    errorBanner = null;
                }
                errorBanner = new ErrorBanner(
                        this.getMainActivity(),
                        R.id.navi_layout_content_main,
                        R.id.container_error);
                ErrorBanner mBanner = errorBanner;
                setRerouteBanner(false, null);
                clearRouteSummary();
                clearRouteSummary();
                mBanner.setErrorCode(ngpCode);
                mBanner.setListener(this);
                mBanner.show();
                AppLog.debug(TAG2,
                        "New Error Banner: " + ngpCode);
            }
        } else {
            if(null != errorBanner) {
                if (ngpCode != 0) {
                    if (errorBanner.getErrorCode() == ngpCode) {
                        errorBanner.close();
                    }
                } else {
                    errorBanner.close();
                }
            }
        }
    }

    /**
     * The reroute banner is created once and then updated with each new match result; hiding
     * dismisses it and drops the reference so the next show builds a new one. Ignored while the
     * fragment is hidden.
     */
    private void setRerouteBanner(boolean isVisible, RouteMatchingDataWrapper wrapper) {
        if(getFragment().isHidden()) {
            return;
        }

        if (isVisible) {
            if(null == rerouteBanner) {
                rerouteBanner = new RerouteBanner(
                        this.getMainActivity(),
                        R.id.navi_layout_content_main,
                        R.id.container_reroute, this, wrapper);
                rerouteBanner.show();

            } else {
                rerouteBanner.update(wrapper);
            }
        } else {
            if(null != rerouteBanner) {
                rerouteBanner.dismiss();
            }
            rerouteBanner = null;
        }
    }

    private void clearRouteSummary() {
        setRouteSummary(false, null, 0);
    }

    /**
     * Shows the alternative-route summary once: it is built with the current summary data and
     * search result, attached, and shown 100 ms later by RouteSummaryShowTask; while it exists,
     * further show requests are ignored. Hiding makes the helper's overlay visible again before
     * dismissing.
     */
    private void setRouteSummary(boolean isVisible, NKSummarySearchResult wrapper
            , int status) {
        MainActivity act = this.getMainActivity();
        if((null == act) || (act.isFinishing())) {
            return;
        }
        FragmentHelper helper = act.getFragmentHelper();

        if (isVisible) {
            if(null == routeSummaryView) {
                TohoNaviMainController$NaviRouteSummaryView mBanner =
                        new TohoNaviMainController$NaviRouteSummaryView(
                                act,
                                R.id.setting_down_view, R.id.container_summary, this);
                mBanner.setSummaryData(getSummaryData());
                mBanner.setSearchResult(wrapper);
                mBanner.attach(helper);
                Handler hand = new Handler();
                hand.postDelayed(new RouteSummaryShowTask(this, mBanner), 100L);
                routeSummaryView = mBanner;
            }
        } else {
            if(null != routeSummaryView) {
                helper.setOverlayVisible(true);
                routeSummaryView.dismiss();
            }
            routeSummaryView = null;
        }
    }
    /**
     * Showing first dismisses any existing banner through the hide branch, so at most one progress
     * banner is on screen.
     */
    private void setProgressBanner(boolean isVisible) {
        if (isVisible) {
            setProgressBanner(false);
            progressBanner = new ProgressBanner(
                            this.getMainActivity(),
                            R.id.navi_layout_content_main, R.id.container_progress);
            progressBanner.show();
        } else {
            if (null != progressBanner) {
                progressBanner.dismiss();
            }
            progressBanner = null;
        }
    }

    /**
     * Partial teardown: pager, location and touch listeners off and map padding removed; the
     * sensor and route-match listeners are left as they are.
     */
    private void resetNaviViews() {
        setPagerListener(false);
        updatePadding(false, 0);
        setLocationListeners(false);
        setTouchListener(false);
    }

    /**
     * Created on first use; buildInfoView fills in its views.
     */
    public ArrivalInfoViews getArrivalInfo() {
        if(null == arrivalInfo) {
            arrivalInfo = new ArrivalInfoViews();
        }
        return arrivalInfo;
    }

    /**
     * Header views outside the sheet container are looked up on first use, keyed on detailButton;
     * if the activity is missing or finishing they stay null and the lookup is tried again on the
     * next call.
     */
    public TohoNaviViews getViewHolder() {
        if(null == viewHolder.detailButton) {
            MainActivity act = this.getMainActivity();
            if((null != act) && (false == act.isFinishing())) {
                View root = act.getFragmentHelper().naviHeader.rootView;
                viewHolder.detailButton = root.findViewById(R.id.navi_look_detail);
                viewHolder.locationButton = root.findViewById(R.id.navi_current_location_compass);
                viewHolder.compassButton = root.findViewById(R.id.current_location_compass);
                viewHolder.compassIcon = (ImageView) root.findViewById(R.id.complex_image);
            }
        }
        return viewHolder;
    }
    public void setViewHolder(TohoNaviViews holder) {
        this.viewHolder = holder;
    }
    /**
     * Built once, decoding markerBitmap from a fixed resource identifier; returns null while
     * resources or the map are unavailable.
     */
    public MarkerOverlayItem getMarkerOverlay() {
        if (null == markerOverlay) {
            Resources res = getActivityResources();
            MapView map = getMapView();
            if ((null != res) && (null != map)) {
                markerBitmap = BitmapFactory.decodeResource(res, 2130838426);
                markerIcon = new MarkerBitmap(markerBitmap, 0.5f, 0.5f);
                markerOverlay = new MarkerOverlayItem(map, markerIcon);
            }
        }
        return markerOverlay;
    }

    /**
     * Decodes each bitmap and wraps it in a FigureImage only when that image is missing, and
     * returns the two in the order A, B.
     */
    private FigureImage[] getArrowImages() {
        Resources res = getActivityResources();
        if (null == arrowImageA) {
            arrowBitmapA = BitmapFactory.decodeResource(res, 2130838425);
            arrowImageA = new FigureImage(arrowBitmapA, 0.5f, 0.5f);
        }
        if (null == arrowImageB) {
            arrowBitmapB = BitmapFactory.decodeResource(res, 2130838426);
            arrowImageB = new FigureImage(arrowBitmapB, 0.5f, 0.5f);
        }

        return new FigureImage[] { arrowImageA, arrowImageB };
    }
    /**
     * Loaded from the activity on first use and kept until clear sets it to null.
     */
    private NaviViewState getNaviState() {
        if(null == naviState) {
            naviState = NaviViewState.load(getMainActivity());
        }
        return naviState;
    }
}
