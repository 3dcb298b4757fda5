/*
 * Drives the route-search top panel: the start and goal fields, the date label, the search history
 * list and the switch between input and result modes. A submit runs refreshSearch, then
 * validateInput, then (for search type 2) the car-navi check, then searchOrLocate. That step
 * either fixes a current-position endpoint with GpsLocator first or calls performSearch at once.
 * performSearch sends a summary search to the TotalNaviController; onSummarySearchFinished passes
 * a usable result through processSearchResult (an optional taxi-fare request) to showResult, which
 * in tab mode goes on to a detail search handled by onDetailSearchFinished. All steps read and
 * change the shared searchParameters, while submitBtnType, resultOffset and the saved date fields
 * let next/previous paging restore the original conditions.
 */
package jp.co.weltalin.android.apps.mic.maps.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.weltalin.android.apps.mic.maps.AppLog;
import jp.co.weltalin.android.apps.mic.maps.FragmentHelper;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.apps.mic.maps.NetworkChecker;
import jp.co.weltalin.android.apps.mic.maps.api.GeoRequest;
import jp.co.weltalin.android.apps.mic.maps.common.CarNaviLink;
import jp.co.weltalin.android.apps.mic.maps.common.CarNaviLink$From;
import jp.co.weltalin.android.apps.mic.maps.common.MapCommonHelper;
import jp.co.weltalin.android.apps.mic.maps.common.Utils;
import jp.co.weltalin.android.apps.mic.maps.data.RoutePositionData;
import jp.co.weltalin.android.apps.mic.maps.data.TaxiOrderData;
import jp.co.weltalin.android.apps.mic.maps.data.TotalNaviShareData$RouteSearchParams;
import jp.co.weltalin.android.apps.mic.maps.exception.YahooMapHandlingException;
import jp.co.weltalin.android.apps.mic.maps.fragment.LocationProviderDialogFragment;
import jp.co.weltalin.android.apps.mic.maps.fragment.NaviMainFragment;
import jp.co.weltalin.android.apps.mic.maps.fragment.NaviStartFragment;
import jp.co.weltalin.android.apps.mic.maps.fragment.RouteConditionListener;
import jp.co.weltalin.android.apps.mic.maps.fragment.RouteDatePickerFragment;
import jp.co.weltalin.android.apps.mic.maps.fragment.RouteSearchFragment;
import jp.co.weltalin.android.apps.mic.maps.fragment.TaxiPickUpLocationFragment;
import jp.co.weltalin.android.apps.mic.maps.fragment.dialog.CarNaviDialogFragment;
import jp.co.weltalin.android.apps.mic.maps.fragment.dialog.ErrorDialogFragment;
import jp.co.weltalin.android.apps.mic.maps.fragment.dialog.LocationSettingDialogFragment;
import jp.co.weltalin.android.apps.mic.maps.location.GpsListener;
import jp.co.weltalin.android.apps.mic.maps.location.GpsLocator;
import jp.co.weltalin.android.apps.mic.maps.location.LocationError;
import jp.co.weltalin.android.apps.mic.maps.tabmaps.RouteSearchRequestParametersV2;
import jp.co.weltalin.android.apps.mic.maps.tohonavi.TohonaviListener;
import jp.co.weltalin.android.apps.mic.maps.tohonavi.TohonaviSession;
import jp.co.weltalin.android.maps.Coordinate;
import jp.co.weltalin.android.app.carnavi.map.LatLng;
import jp.co.weltalin.android.maps.indoor.IndoorInfoData;
import jp.co.weltalin.android.navikit.TotalNaviController;
import jp.co.weltalin.android.navikit.route.detailsearch.DetailSearchListener;
import jp.co.weltalin.android.navikit.route.detailsearch.NKDetailSearchResult;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKRouteData;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKTaxiAreaWithPriceData;
import jp.co.weltalin.android.navikit.route.summarysearch.NKSummarySearchParameters;
import jp.co.weltalin.android.navikit.route.summarysearch.NKSummarySearchResult;
import jp.co.weltalin.android.navikit.route.summarysearch.NKSummarySearchResult$CauseNoTaxiData;
import jp.co.weltalin.android.navikit.route.summarysearch.SummarySearchListener;
import jp.co.weltalin.android.navikit.route.summarysearch.data.NKSummaryData;
import jp.co.weltalin.android.totallocation.IndoorFloorInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is its own listener for the swap animations, GPS results, date and setting changes,
 * and both summary and detail search callbacks, so every asynchronous step returns into the fields
 * of this object.
 */
public class RouteSearchTopView implements Animation.AnimationListener, GpsListener, RouteConditionListener, RouteSearchCallbacks, DetailSearchListener, SummarySearchListener {
  private LinearLayout rootView = null;

  private LayoutInflater layoutInflater = null;

  private ViewGroup containerGroup = null;

  private GpsLocator gpsLocator = null;

  /**
   * Holds at most one spinner; showProgress always replaces it and dismissProgress sets it back to
   * null, so a null value means no dialog is open.
   */
  ProgressDialog progressDialog = null;

  private Date currentDate = new Date();

  private boolean initialized = true;

  private MapCommonHelper mapCommonHelper = null;

  MainActivity activity = null;

  /**
   * The central search conditions. Location setters, date setters and GPS results change it in
   * place; onSettingChanged, applyRouteSearchParams and paging replace the whole object.
   */
  NKSummarySearchParameters searchParameters = null;

  /**
   * Rebuilt for every displayed result; stays null until the first result, which is why
   * getResultData returns null before any search.
   */
  public RouteResultAdapter resultAdapter = null;

  /**
   * Static and overwritten by loadStrings from resources, so the literal default only holds until
   * the first view is built; onSummarySearchFinished compares the search error text with it to
   * treat "no route" as an empty result rather than a failure.
   */
  public static String noRouteMessage = "最適なルートが見つかりませんでした";

  private static String retryLaterMessage = "時間をおいてから検索してください";

  /**
   * The empty message fields are all filled by loadStrings; because they are static, every
   * instance and the static helpers see the strings of the most recently built view.
   */
  private static String startMissingMessage = "";

  private static String goalMissingMessage = "";

  private static String sameLocationMessage = "";

  private static String gpsMessage = "";

  private static String locatingMessage = "";

  private static String routeDialogMessage = "";

  private static String routeDialogTitle = "";

  private static String historyDeleteMessage = "";

  private static String positiveLabel = "";

  private static String negativeLabel = "";

  static String taxiUnavailableMessage = "";

  static String taxiUnavailableTitle = "";

  /**
   * These three taxi messages are not reloaded by loadStrings, so their literal text is what
   * callers get.
   */
  static String taxiNoRouteMessage = "ルートが見つからないためタクシー配車をご利用いただけません。";

  static String taxiTooFarMessage = "出発地と目的地が離れすぎているためタクシー配車をご利用いただけません。\n100km以内でお試しください。";

  static String taxiErrorMessage = "エラーが発生したため、現在タクシー配車をご利用いただけません。";

  private RelativeLayout inputLayout = null;

  private RelativeLayout swapLayout = null;

  private View resultHeader = null;

  private RelativeLayout resultActionLayout = null;

  private LinearLayout contentLayout = null;

  private ScrollView historyScroll = null;

  LinearLayout historyList = null;

  RelativeLayout resultBanner;

  RelativeLayout taxiButtonLayout = null;

  private LinearLayout inputContainer = null;

  private LinearLayout resultContainer = null;

  private boolean isSearchPending = false;

  private RelativeLayout historyClearLayout;

  private TextView headerText = null;

  private LinearLayout routeListContainer = null;

  private ImageButton historyButton = null;

  private TextView dateText = null;

  private View overlayView = null;

  /**
   * Only stored here and read back through isHistoryVisible; it is set true after a detail result
   * or when a route is restored from saved parameters.
   */
  private boolean historyVisible = false;

  private NKDetailSearchResult detailResult;

  RouteHistoryStore routeHistoryStore = null;

  /**
   * Becomes true once performSearch has run and is cleared by resetAll; date, setting and position
   * changes start an automatic re-search only while it is true.
   */
  boolean searchStarted = false;

  private GeoRequest geoRequest;

  /**
   * Counts finished swap animations; the labels are exchanged only when both the start and goal
   * animations have ended.
   */
  private int pendingAnimations;

  private boolean locationPending = false;

  private RouteSearchTopView$ViewResult viewResult = RouteSearchTopView$ViewResult.ROUTE;

  /**
   * When true the date is replaced with the current time before each search and the label shows
   * the "as soon as possible" text instead of a clock time.
   */
  private boolean useCurrentTime = true;

  /**
   * Route index taken from shared parameters, consumed once by selectResultList; -1 means no
   * preferred route.
   */
  private int pendingStartIndex = -1;

  /**
   * DEFAULT and SUBMIT start a new search, NEXT and BACK page through results; showResult sets it
   * back to DEFAULT after each displayed result.
   */
  RouteSearchTopView$SubmitBtnType submitBtnType = RouteSearchTopView$SubmitBtnType.DEFAULT;

  private NKSummaryData selectedSummary;

  private RouteSearchTopView$ViewMode viewMode = RouteSearchTopView$ViewMode.INPUT;

  private int tohonaviCode;

  private TohonaviListener tohonaviListener;

  /**
   * The four saved flags and savedDateTime are a snapshot taken by performSearch at the start of a
   * new search; showResult copies them back after a NEXT or BACK page.
   */
  private boolean savedOutgoing;

  private boolean savedIncoming;

  private boolean savedFirstTrain;

  private boolean savedLastTrain;

  private Date savedDateTime;

  private LinearLayout bottomLayout;

  private LinearLayout startFieldLayout;

  private LinearLayout goalFieldLayout;

  private ImageButton inputButton;

  TextView outgoingText;

  TextView incomingText;

  TextView startText;

  TextView goalText;

  /**
   * Result page offset handed to the adapter; a new search resets it to 0, and summaryDate is only
   * recaptured while it is 0.
   */
  int resultOffset;

  /**
   * Date of the first page of the current search, kept so paged results still show the original
   * search time.
   */
  Date summaryDate;

  /**
   * Copies of the last values given to setStartLocation and setGoalLocation, created lazily by
   * updatePosition; resetAll puts complete ones back into the fields.
   */
  private RoutePositionData startPosition;

  private RoutePositionData goalPosition;

  /**
   * One-shot flag set by applyRouteSearchParams for an automatic search; onDetailSearchFinished
   * passes it to the navi start fragment and clears it.
   */
  private boolean autoStart;

  public RouteSearchTopView(MainActivity activity, LayoutInflater layoutInflater, View rootView, ViewGroup containerGroup) {
    super();
    // If any argument is null the constructor returns before anything is set, leaving every field
    // at its initial value and no view inflated.
    if (null == activity || null == layoutInflater || null == rootView || null == containerGroup) {
      return;
    }
    this.activity = activity;
    this.layoutInflater = layoutInflater;
    this.rootView = ((LinearLayout) rootView);

    this.mapCommonHelper = this.activity.getMapCommonHelper();
    this.routeHistoryStore = new RouteHistoryStore(activity);

    // Order matters: the layout must exist before setListeners attaches click handlers and before
    // initSearchParameters, whose setSearchParameters call writes the date label; refreshHistory
    // and refreshState also touch inflated views.
    this.loadStrings();
    this.inflateLayout(this.rootView, this.layoutInflater, containerGroup);
    this.setListeners();
    this.initSearchParameters();
    this.refreshHistory();
    this.refreshState();
    this.autoStart = false;
  }

  /**
   * タクシー配車エリアの表示を組み立てる。表示できない場合はnullを返す。
   */
  static LinearLayout bindTaxiAreaView(LinearLayout layout, NKTaxiAreaWithPriceData data, MainActivity activity) {
    // A missing layout, missing data or an unsuccessful status falls to the final else and returns
    // null, so callers must handle a null layout.
    if (layout != null && data != null && data.isStatusSuccess()) {
      TextView timeText = (TextView) layout.findViewById(2131624720);
      // The time line is filled only for a positive minute count; zero or negative leaves it
      // blank.
      if (data.getTotalTimeMinute() > 0.0) {
        timeText.setText("所要時間: " + RouteResultAdapter.formatMinutes(data.getTotalTimeMinute()));
      } else {
        timeText.setText("");
      }
      TextView priceText = (TextView) layout.findViewById(2131624721);
      if (data.getPriceForDisplay() != null) {
        priceText.setText("料金: " + data.getPriceForDisplay());
      } else {
        priceText.setText("");
      }
      TextView splitPriceText = (TextView) layout.findViewById(2131624722);
      if (data.getSplitPriceForDisplay() != null) {
        splitPriceText.setText(data.getSplitPriceForDisplay());
      } else {
        splitPriceText.setText("");
      }
      // The unavailable look (icon, label colour, arrow) is applied first; only the in-area branch
      // below replaces it with the active look and a click listener.
      View areaIcon = layout.findViewById(2131624717);
      View arrowView = layout.findViewById(2131624724);
      TextView areaLabel = (TextView) layout.findViewById(2131624725);
      Resources res = activity.getResources();
      areaIcon.setBackgroundResource(2131558458);
      areaLabel.setTextColor(res.getColor(2131558458));
      arrowView.setBackgroundResource(2130838589);
      TextView noticeText = (TextView) layout.findViewById(2131624726);
      View settingLink = layout.findViewById(2131624728);
      settingLink.setOnClickListener(new LocationSettingClickListener(activity));
      // A saved taxi order is read from preferences as JSON; if parsing fails the error is logged
      // and a new empty TaxiOrderData is checked instead.
      if (activity.preferences != null && activity.preferences.getString("taxi_order_save_data", null) != null) {
        String savedOrder = activity.preferences.getString("taxi_order_save_data", null);
        TaxiOrderData order = new TaxiOrderData();
        if (savedOrder != null) {
          try {
            order = TaxiOrderData.fromJson(new JSONObject(savedOrder));
          } catch (Exception e) {
            AppLog.log(e);
          }
        }
        // 配車から3時間以内は案内文のみ表示する
        if (order.getOrderTime() != 0L && System.currentTimeMillis() < order.getOrderTime() + 10800000L) {
          // This branch returns before any location check, so a recent order leaves the area
          // without an order click listener.
          noticeText.setText(activity.getString(2131165904));
          noticeText.setVisibility(View.VISIBLE);
          return layout;
        }
      }
      // With location services off the notice and the settings link are shown and no location is
      // requested.
      if (!NetworkChecker.isLocationEnabled(activity)) {
        noticeText.setText(activity.getString(2131165902));
        noticeText.setVisibility(View.VISIBLE);
        settingLink.setVisibility(View.VISIBLE);
      } else {
        Location location = GpsLocator.getLastLocation();
        // The last fix is used only if younger than 300000 ms (five minutes): a fix 4 minutes old
        // is checked against the pick-up area, one 6 minutes old starts a new locator.
        if (location != null && System.currentTimeMillis() - location.getTime() < 300000L) {
          // Only inside the pick-up area around the route start does the row switch to the active
          // styling and accept taps to order.
          if (TaxiPickUpLocationFragment.isInPickUpArea(new LatLng(data.getStartLat(), data.getStartLon()), location,
              activity)) {
            areaIcon.setBackgroundResource(2131558511);
            areaLabel.setTextColor(res.getColor(2131558544));
            arrowView.setBackgroundResource(2130838588);
            layout.setOnClickListener(new TaxiOrderClickListener(activity, data));
          } else {
            noticeText.setText(activity.getString(2131165905));
            noticeText.setVisibility(View.VISIBLE);
          }
        } else {
          // The new locator's listener receives the data and the layout, while this method returns
          // the layout at once in its unavailable look.
          new GpsLocator(activity, new TaxiLocationListener(data, activity, layout)).start();
        }
      }
    } else {
      layout = null;
    }
    return layout;
  }

  public MainActivity getActivity() {
    return this.activity;
  }

  public LinearLayout getRootView() {
    return this.rootView;
  }

  public LayoutInflater getInflater() {
    return this.layoutInflater;
  }

  public ViewGroup getContainer() {
    return this.containerGroup;
  }

  /**
   * Fills the static message fields from resources; since they are static, the last constructed
   * view decides the strings every instance uses.
   */
  private void loadStrings() {
    Resources res = this.activity.getResources();
    noRouteMessage = res.getString(2131165332);
    retryLaterMessage = res.getString(2131165331);
    res.getString(2131165274);
    startMissingMessage = res.getString(2131165334);
    goalMissingMessage = res.getString(2131165330);
    sameLocationMessage = res.getString(2131165333);
    gpsMessage = res.getString(2131165327);
    locatingMessage = res.getString(2131165328);
    routeDialogMessage = res.getString(2131165651);
    routeDialogTitle = res.getString(2131165652);
    historyDeleteMessage = res.getString(2131165650);
    positiveLabel = res.getString(2131165649);
    negativeLabel = res.getString(2131165648);
    taxiUnavailableMessage = res.getString(2131165622);
    taxiUnavailableTitle = res.getString(2131165621);
  }

  /**
   * 検索パラメータの初期化
   */
  private void initSearchParameters() {
    // Saved detail settings win; without them the defaults enable every listed transport kind and
    // disable the first and last train targets.
    this.searchParameters = loadSavedParameters();
    if (null == this.searchParameters) {
      this.searchParameters = new NKSummarySearchParameters();
      this.searchParameters.isTargetLastTrain = false;
      this.searchParameters.isTargetFirstTrain = false;
      this.searchParameters.isUseShinkansen = true;
      this.searchParameters.isUseExpress = true;
      this.searchParameters.isUseAirline = true;
      this.searchParameters.isUseHighwayBus = true;
      this.searchParameters.isUseLocalBus = true;
      this.searchParameters.isUseMidnightBus = true;
      this.searchParameters.isUseSea = true;
    }
    // The date is always reset to now and the type to departure, whatever was saved, so a new view
    // starts from the current time.
    this.searchParameters.setCurrentDateTime(new Date());
    this.applyDateType(RouteSearchTopView$RouteSearchBase$DateType.OUTGOING);
    this.searchParameters.isTargetOutgoing = true;
    this.searchParameters.isTargetIncoming = false;

    // Called last because it refreshes the date label from the finished parameters.
    this.setSearchParameters(this.searchParameters);
  }

  /**
   * Returns null when nothing is saved (null or empty string) or when the JSON fails to load, in
   * which case a toast is shown and the caller builds defaults.
   */
  private NKSummarySearchParameters loadSavedParameters() {
    NKSummarySearchParameters params = null;
    // 保存されたデータがあれば読み込み
    String saveData = this.mapCommonHelper.loadRouteSetting();
    if (null != saveData && !"".equals(saveData)) {
      RouteSearchTopView$RouteSetting setting = new RouteSearchTopView$RouteSetting();
      try {
        setting.loadJSON(saveData);
        params = setting.convertNaviParams();
      } catch (JSONException e) {
        Toast.makeText(this.activity, "詳細設定の読み込みにに失敗しました", Toast.LENGTH_SHORT).show();
      }
    }
    return params;
  }

  /**
   * 表示用レイアウトの初期化
   * 
   * @param rootView
   * @param layoutInflater
   * @param containerGroup
   */
  private void inflateLayout(LinearLayout rootView, LayoutInflater layoutInflater, ViewGroup containerGroup) {

    // Inflated without attaching so all child views can be looked up first; the layout is added to
    // rootView explicitly further down.
    this.contentLayout = (LinearLayout) layoutInflater.inflate(2130903140, containerGroup, false);
    LinearLayout layout = this.contentLayout;

    this.inputLayout = (RelativeLayout) layout.findViewById(2131624560);
    this.resultHeader = layout.findViewById(2131624565);
    this.swapLayout = (RelativeLayout) layout.findViewById(2131624566);
    this.resultActionLayout = (RelativeLayout) layout.findViewById(2131624570);
    this.startText = ((TextView) layout.findViewById(2131624562));
    this.goalText = ((TextView) layout.findViewById(2131624563));
    this.headerText = ((TextView) layout.findViewById(2131624568));
    this.inputButton = ((ImageButton) layout.findViewById(2131624573));
    this.resultBanner = ((RelativeLayout) layout.findViewById(2131624576));
    this.bottomLayout = ((LinearLayout) layout.findViewById(2131624578));
    this.startFieldLayout = ((LinearLayout) layout.findViewById(2131624577));
    this.bottomLayout = ((LinearLayout) layout.findViewById(2131624578));
    this.outgoingText = ((TextView) layout.findViewById(2131624579));
    this.incomingText = ((TextView) layout.findViewById(2131624580));
    this.goalFieldLayout = ((LinearLayout) layout.findViewById(2131624581));
    this.inputContainer = ((LinearLayout) layout.findViewById(2131624583));
    this.historyScroll = ((ScrollView) layout.findViewById(2131624585));
    this.resultContainer = ((LinearLayout) layout.findViewById(2131624587));
    this.taxiButtonLayout = ((RelativeLayout) layout.findViewById(2131624582));

    this.historyButton = ((ImageButton) layout.findViewById(2131624564));
    this.dateText = ((TextView) layout.findViewById(2131624567));
    this.routeListContainer = (LinearLayout) layout.findViewById(2131624588);
    rootView.addView(this.contentLayout);
    this.historyClearLayout = ((RelativeLayout) layout.findViewById(2131624586));
    this.overlayView = layout.findViewById(2131624574);
    // Must run after every lookup above, since setViewMode touches the input and result containers
    // and calls refreshHistory, which needs historyScroll and historyClearLayout.
    this.setViewMode(RouteSearchTopView$ViewMode.INPUT);

  }

  /**
   * Every listener receives this view, so taps call back into its methods; the views must already
   * be inflated.
   */
  private void setListeners() {
    this.inputButton.setOnClickListener(new SubmitClickListener(this));
    this.startFieldLayout.setOnClickListener(new StartFieldClickListener(this));
    this.goalFieldLayout.setOnClickListener(new GoalFieldClickListener(this));
    this.swapLayout.setOnClickListener(new SwapClickListener(this));
    this.resultActionLayout.setOnClickListener(new ResultDetailClickListener(this));
    this.startText.setOnClickListener(new StartTextClickListener(this));
    this.goalText.setOnClickListener(new GoalTextClickListener(this));
    this.historyButton.setOnClickListener(new HistoryButtonClickListener(this));
    this.historyClearLayout.setOnClickListener(new HistoryClearClickListener(this));
  }


  // ---- モード切替

  public void onModeTabClick(View tab) {
    // Tab ids map to search types 1, 3, 2 and 4 in the order of the cases; an unknown id stores 0,
    // which getRoutesOf treats like transit.
    int searchType = 0;
    switch (tab.getId()) {
      case 2131625057:
        searchType = 1;
        break;
      case 2131625059:
        searchType = 3;
        break;
      case 2131625061:
        searchType = 2;
        break;
      case 2131625063:
        searchType = 4;
        break;
      default:
        break;
    }
    this.applySearchType(searchType);
    this.refreshState();
  }

  private void applySearchType(int searchType) {
    // The search type is kept in MapCommonHelper rather than in this view, so other users of the
    // helper see the same value.
    this.mapCommonHelper.setSearchType(searchType);
  }

  private int getSearchType() {
    return this.mapCommonHelper.getSearchType();
  }

  /**
   * Search mode is stored separately from search type; applyRouteSearchParams writes both with the
   * same value.
   */
  final void saveSearchMode(int searchMode) {
    this.mapCommonHelper.setSearchMode(searchMode);

  }

  final int getSearchMode() {
    return this.mapCommonHelper.getSearchMode();
  }

  /**
   * 変更になったパラメータと表示状態を画面に反映させる
   */
  public void refreshState() {
    // Reads the current search type and re-applies panel height, banner, taxi button and overlay
    // so the screen matches the type and mode after any change.
    synchronized (this) {
      int searchType = this.getSearchType();
      this.setPanelHeight(searchType, true);
      // The result banner appears only in result mode with search type 1.
      if (this.viewMode == RouteSearchTopView$ViewMode.RESULT && searchType == 1) {
        this.resultBanner.setVisibility(View.VISIBLE);
      } else {
        this.resultBanner.setVisibility(View.GONE);
      }
      this.updateTaxiButton(searchType);
      if (searchType == 4) { // タクシー選択時のみオーバーレイを表示
        setOverlayVisible(true, this.overlayView, this.activity);
      } else {
        setOverlayVisible(false, this.overlayView, this.activity);
      }
    }
  }

  /**
   * Static so other screens can reuse it; a null view is ignored, and hiding also removes the
   * click listener that showing attached.
   */
  public static void setOverlayVisible(boolean visible, View v, final MainActivity activity) {
    if (null != v) {
      if (visible) {
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(new OverlayClickListener(activity));
      } else {
        v.setVisibility(View.GONE);
        v.setOnClickListener(null);
      }
    }
  }

  /**
   * Type 1 gets the taller dimension with the detail controls visible; every other type gets the
   * other dimension with them gone.
   */
  public void setPanelHeight(int searchType, boolean animate) {
    Resources res = this.activity.getResources();
    float detailHeight;
    final int visibility;
    if (1 == searchType) {
      detailHeight = res.getDimension(2131230825);
      visibility = View.VISIBLE;
    } else {
      detailHeight = res.getDimension(2131230824);
      visibility = View.GONE;
    }
    // Returns early when the view that reflects the current mode already has the target
    // visibility, so repeated refreshState calls do not restart the animation.
    if ((RouteSearchTopView$ViewMode.INPUT == this.getViewMode() && this.resultActionLayout.getVisibility() == visibility)
        || (RouteSearchTopView$ViewMode.RESULT == this.getViewMode() && this.resultHeader.getVisibility() == visibility)) {
      return;
    }
    TextView view = (TextView) this.resultActionLayout.findViewById(2131624571);
    // Visible controls get a colour state list that follows pressed state, hidden ones a single
    // colour.
    if (visibility == View.VISIBLE) {
      view.setTextColor(res.getColorStateList(2131558559));
    } else {
      view.setTextColor(res.getColor(2131558546));
    }
    ViewGroup.LayoutParams layoutParams = this.resultHeader.getLayoutParams();
    final LinearLayout topInputLayout = (LinearLayout) resultHeader;
    // Without animation the height and visibilities change at once; resultHeader visibility is
    // only touched in result mode, because setViewMode keeps it visible in input mode.
    if (animate == false) {
      layoutParams.height = (int) detailHeight;
      topInputLayout.setLayoutParams(layoutParams);
      if (RouteSearchTopView$ViewMode.RESULT == getViewMode())
        resultHeader.setVisibility(visibility);
      this.resultActionLayout.setVisibility(visibility);
      this.swapLayout.setVisibility(visibility);
    } else {
      // Animates from the header's current measured height to the target over 100 ms; the update
      // listener writes each frame into the layout params.
      final float currentHeight = resultHeader.getHeight();
      final RelativeLayout actionLayout = this.resultActionLayout;
      final RelativeLayout swapView = this.swapLayout;

      ValueAnimator animator = ValueAnimator.ofFloat(currentHeight, detailHeight);
      // The mode is captured now so the end listener works with the mode the animation began in.
      final RouteSearchTopView$ViewMode currentMode = getViewMode();
      animator.setDuration(100);
      animator.addUpdateListener(new PanelHeightUpdateListener(this, layoutParams, topInputLayout));

      // The animated path sets no visibility here; the target visibility and the affected views
      // are handed to the animator listener instead.
      animator.addListener(new PanelHeightAnimatorListener(this, animator, currentMode, topInputLayout, visibility, actionLayout, swapView));
      animator.start();
    }


  }

  public void updateTaxiButton(int searchType) {
    // The button is hidden and its listener cleared first, so every case that does not match below
    // ends hidden.
    this.taxiButtonLayout.setVisibility(View.GONE);
    this.taxiButtonLayout.setOnClickListener(null);
    // Shown only in input mode, on API 14 or later, for search type 2, when the car navi app is
    // not installed.
    if (RouteSearchTopView$ViewMode.INPUT == this.getViewMode()) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        if (2 == searchType && !CarNaviLink.isNaviInstalled(this.getActivity())) {
          this.taxiButtonLayout.setVisibility(View.VISIBLE);
          this.taxiButtonLayout.setOnClickListener(new TaxiButtonClickListener(this));
        }
      }
    }
  }


  // ---- UIロジック

  private RoutePositionData buildPosition(RouteSearchTopView$Position position) {
    // Start reads startText, params.from and flag 1; goal reads goalText, params.to and flag 2; an
    // empty field yields null rather than a partly filled object.
    RoutePositionData data = new RoutePositionData();
    NKSummarySearchParameters params = this.searchParameters;
    data.setLatLng(null);
    String text;
    LatLng latLng;
    int type;

    if (position == RouteSearchTopView$Position.START) {
      text = toStringSafe(this.startText.getText());
      latLng = params.from;
      type = 1;
    } else {
      text = toStringSafe(this.goalText.getText());
      latLng = params.to;
      type = 2;
    }
    if ("".equals(text)) {
      data = null;
    } else {
      data.setPositionFlg(type);
      data.setName(text);
      data.setLatLng(latLng);
    }
    return data;

  }


  /**
   * Moves each label to the other's position. With density 2.0 the margin is 16 px and the width
   * 76 px, so the start label slides 92 px down and the goal label 92 px up.
   */
  public void animateSwap() {
    FragmentHelper fh = this.activity.getFragmentHelper();
    float scale = fh.getDensity();
    float start = this.startText.getLeft();
    float goal = this.goalText.getLeft();
    float margin = 8 * scale;
    int width = (int) (scale * 38);
    TranslateAnimation anim1 = new TranslateAnimation(start, goal, 0.0F, width + margin);
    anim1.setDuration(200);
    anim1.setFillEnabled(true);
    anim1.setFillBefore(true);
    // Fill-after is off so both labels snap back when the animation ends; the texts are swapped at
    // that moment, which makes the exchange look permanent.
    anim1.setFillAfter(false);
    anim1.setAnimationListener(this);
    TranslateAnimation anim2 = new TranslateAnimation(goal, start, 0.0F, (width + margin) * -1.0F);
    anim2.setDuration(200);
    anim2.setFillEnabled(true);
    anim2.setFillAfter(false);
    anim2.setFillBefore(true);
    anim2.setAnimationListener(this);

    // Reset before starting so onAnimationEnd counts exactly this pair.
    this.pendingAnimations = 0;
    this.startText.startAnimation(anim1);
    this.goalText.startAnimation(anim2);

  }

  @Override
  public void onAnimationEnd(Animation anim) {
    // Both animations report here; only the second call swaps the data and resets the counter, and
    // the listener is removed so a reused animation cannot add to the count.
    this.pendingAnimations += 1;
    if (this.pendingAnimations >= 2) {
      swapLocations();
      this.pendingAnimations = 0;
    }
    anim.setAnimationListener(null);
  }

  @Override
  public void onAnimationRepeat(Animation anim) {

  }

  @Override
  public void onAnimationStart(Animation anim) {

  }

  /**
   * Exchanges coordinates, station codes, indoor ids, floor levels and texts together, so the
   * parameters stay consistent with the labels.
   */
  private void swapLocations() {
    NKSummarySearchParameters params = this.searchParameters;
    String oldStart = toStringSafe(this.startText.getText());
    String oldGoal = toStringSafe(this.goalText.getText());
    LatLng oldStartLatLng = params.from;
    LatLng oldGoalLatLng = params.to;
    String oldStartCode = params.fromStationCode;
    String oldGoalCode = params.toStationCode;
    int oldStartIndoorId = params.fromIndoorID;
    int oldGoalIndoorId = params.toIndoorID;
    int oldStartFloorLevel = params.fromFloorLevel;
    int oldGoalFloorLevel = params.toFloorLevel;

    params.from = oldGoalLatLng;
    params.to = oldStartLatLng;
    params.fromStationCode = oldGoalCode;
    params.toStationCode = oldStartCode;
    params.fromIndoorID = oldGoalIndoorId;
    params.toIndoorID = oldStartIndoorId;
    params.fromFloorLevel = oldGoalFloorLevel;
    params.toFloorLevel = oldStartFloorLevel;
    this.startText.setText(oldGoal);
    this.goalText.setText(oldStart);

  }

  /**
   * Result mode hides the input area, button and input container and shows the result container;
   * input mode reverses this, hides the banner, shows the header, reloads history and leaves tab
   * mode.
   */
  public void setViewMode(RouteSearchTopView$ViewMode mode) {
    RelativeLayout inputContainer = this.inputLayout;
    LinearLayout inputView = this.inputContainer;
    LinearLayout resultView = this.resultContainer;
    ImageButton button = this.inputButton;
    this.viewMode = mode;

    FragmentHelper fh = this.getActivity().getFragmentHelper();
    if (mode == RouteSearchTopView$ViewMode.RESULT) {
      inputContainer.setVisibility(View.GONE);
      button.setVisibility(View.GONE);
      inputView.setVisibility(View.GONE);
      resultView.setVisibility(View.VISIBLE);
      RouteSearchFragment routeSearchFragment = fh.routeSearchFragment;

      this.rootView.setBackgroundResource(2131558505);
    } else {
      inputContainer.setVisibility(View.VISIBLE);
      button.setVisibility(View.VISIBLE);
      inputView.setVisibility(View.VISIBLE);
      resultView.setVisibility(View.GONE);
      resultBanner.setVisibility(View.GONE);
      this.rootView.setBackgroundResource(2131558546);
      this.resultHeader.setVisibility(View.VISIBLE);
      this.refreshHistory();
      if (fh.isTabMode()) {
        fh.setTabMode(false);
      }
    }
  }

  public RouteSearchTopView$ViewMode getViewMode() {
    return this.viewMode;
  }

  // ---- 内部ユーティリティ

  private void showLocationDialog() {
    // When GPS and network providers are not both allowed the provider dialog asks to enable them;
    // with both allowed, the failure is reported with a plain error dialog.
    MainActivity activity = this.activity;
    if (!this.isGpsAndNetworkEnabled()) {
      LocationProviderDialogFragment.show(activity);
    } else {
      String titleString = activity.getString(2131165627);
      String messageString = activity.getString(2131165626);
      ErrorDialogFragment.show(activity, titleString, messageString, true);
    }
  }

  private boolean isGpsAndNetworkEnabled() {
    boolean result = false;
    // Checks the system's comma-separated list of allowed providers: "gps,network" passes,
    // "network" alone fails because both names must appear.
    String providers = Settings.Secure.getString(this.activity.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
    if (providers.indexOf(LocationManager.GPS_PROVIDER, 0) != -1 && providers.indexOf(LocationManager.NETWORK_PROVIDER, 0) != -1) {
      result = true;
    }
    return result;
  }

  /**
   * GPS type shows the GPS message; any other type, including ROUTESEARCH, shows the locating
   * message.
   */
  private void showProgress(RouteSearchTopView$RouteSearchBase$Dialog type) {
    String message;
    if (type == RouteSearchTopView$RouteSearchBase$Dialog.GPS) {
      message = gpsMessage;
    } else {
      message = locatingMessage;
    }

    // dismissProgress normally leaves the field null, so a fresh dialog is created for each call
    // rather than reused.
    this.dismissProgress();
    if (null == this.progressDialog) {
      this.progressDialog = new ProgressDialog(activity);
    }
    this.progressDialog.setMessage(message);
    this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    // dismissProgress removes this listener before dismissing, so the listener only sees
    // dismissals that do not go through that method.
    this.progressDialog.setOnDismissListener(new ProgressDismissListener(this));
    // Not cancelable, so the user cannot close it; each asynchronous path has to dismiss it in its
    // callback.
    this.progressDialog.setCancelable(false);
    if (!activity.isFinishing()) {
      progressDialog.show();
    }
  }

  final void dismissProgress() {
    try {
      // The dismiss listener is cleared first so this programmatic close does not reach
      // ProgressDismissListener.
      if (this.progressDialog != null) {
        this.progressDialog.setOnDismissListener(null);
        this.progressDialog.dismiss();
        this.progressDialog.hide();
      }
      this.progressDialog = null;
    } catch (Exception e) {
      if (this.activity != null) {
        AppLog.log("RouteSearchTopView", e.getMessage(), this.activity, new YahooMapHandlingException(e));
        StringBuilder builder = new StringBuilder("");
        builder.append("MainActivity.isFinishing(): " + this.activity.isFinishing()).append(
            ", ");
        Configuration config = this.activity.getResources().getConfiguration();
        builder.append(
            "Orientation: " + (config.orientation == Configuration.ORIENTATION_LANDSCAPE ? " ORIENTATION_LANDSCAPE" : "ORIENTATION_PORTRAIT "));
        AppLog.log("RouteSearchTopView", e.getMessage(), this.activity, new YahooMapHandlingException(builder.toString()));
      }

    }
  }

  private void startCarNavi() {
    MainActivity activity = this.activity;
    if (null != activity && !activity.isFinishing()) {
      NKSummarySearchParameters searchParams = this.getSearchParameters();
      // The only check is that a goal coordinate exists; the result is a string resource id, with
      // 0 meaning no error.
      int message = this.getParametersError(searchParams);
      if (message != 0) {
        YahooMapHandlingException e =
            this.createSearchError(searchParams, this.getStartText(), this.getGoalText(), this.activity.isFinishing());
        AppLog.log("RouteSearchTopView", e.getMessage(), this.activity, e);

        String specificMessage = activity.getString(2131165623, activity.getString(message));
        ErrorDialogFragment.show(activity, activity.getString(2131165624), specificMessage);
      } else {
        // 終点の緯度経度
        LatLng goalLatLng = searchParams.to;
        String goalName = this.getGoalText();
        double goalLatitude = goalLatLng.latitude;
        double goalLongitude = goalLatLng.longitude;

        // A start equal to the current-position label launches navi to the goal only, letting the
        // navi app use its own position; otherwise both endpoints are passed.
        if (RouteSearchTopView$RouteSearchBase$GpsString.START == detectGpsString()) {
          CarNaviLink.startNavi(CarNaviLink$From.ROUTE_TOP_RESULT, activity, goalLatitude, goalLongitude, goalName);
        } else {
          String startName = this.getStartText();
          LatLng startLatLng = searchParams.from;
          double startLatitude = startLatLng.latitude;
          double startLongitude = startLatLng.longitude;
          CarNaviLink.startNaviWithRoute(CarNaviLink$From.ROUTE_TOP_RESULT, activity, startLatitude, startLongitude, startName,
              goalLatitude, goalLongitude, goalName);
        }
      }
    }
  }

  /**
   * Builds diagnostic text with the finishing flag and, when parameters exist, both names and
   * coordinates for the log.
   */
  private YahooMapHandlingException createSearchError(NKSummarySearchParameters params, String startName, String goalName,
      boolean isFinishing) {
    StringBuilder builder = new StringBuilder();
    builder.append("MainActivity.isFinishing=").append(isFinishing).append(", ");
    if (params == null) {
      builder.append("NKSummarySearchParameters is Null");
    } else {
      builder.append("出発地: ").append(startName).append(" ").append(" LatLng: ").append(params.from).append(", ");
      builder.append("目的地: ").append(goalName).append(" ").append(" LatLng: ").append(params.to);
    }
    return new YahooMapHandlingException(builder.toString());
  }

  private int getParametersError(NKSummarySearchParameters searchParams) {
    int message = 0;
    // 終点の緯度経度
    if (null == searchParams || null == searchParams.to) {
      message = 2131166122;
    }
    return message;
  }

  /**
   * The route search fragment found by tag is passed to the dialog with request code 0; the choice
   * comes back through onCarNaviDialogResult.
   */
  private void showCarNaviDialog() {
    RouteSearchFragment fragment = ((RouteSearchFragment) this.activity.getFragmentHelper().findFragment("tag_RouteSearchFragment"));
    CarNaviDialogFragment.show(this.activity, fragment, 0);
  }

  public void onCarNaviDialogResult(CarNaviDialogFragment dialog, int resultCode) {
    if (null == activity || activity.isFinishing()) {
      return;
    }
    // Positive launches car navi, negative runs the normal route search; other result codes do
    // neither.
    if (DialogInterface.BUTTON_POSITIVE == resultCode) {
      AppLog.log("RouteSearchTopView", "BUTTON_POSITIVE");
      startCarNavi();
    } else if (DialogInterface.BUTTON_NEGATIVE == resultCode) {
      AppLog.log("RouteSearchTopView", "BUTTON_NEGATIVE");
      this.searchOrLocate();
    }
    AppLog.log("RouteSearchTopView", "isChecked: " + dialog.isChecked());
    // With "do not show again" checked the chosen result code is stored, and getSavedDialogChoice
    // later lets checkCarNaviDialog skip the dialog.
    if (dialog.isChecked()) {
      SharedPreferences.Editor editor = activity.preferences.edit();
      editor.putInt("carnavi_dialog_not_show_again", resultCode);
      editor.commit();
    }
  }

  /**
   * 9999 stands for no stored choice; it matches neither BUTTON_POSITIVE (-1) nor BUTTON_NEGATIVE
   * (-2), so the dialog branch is taken.
   */
  private int getSavedDialogChoice() {
    int result = 9999;
    if (null != activity && !activity.isFinishing()) {
      SharedPreferences preferences = activity.preferences;
      result = preferences.getInt("carnavi_dialog_not_show_again", 9999);
    }
    return result;
  }

  private void checkCarNaviDialog() {
    if (!this.validateInput())
      return;
    Resources res = this.activity.getResources();
    // The same label detectGpsString treats as a GPS endpoint; car navi only applies when the
    // start is that label and the goal is not.
    String startCarNavi = res.getString(2131165274);
    String startText = this.getStartText();
    String goalText = this.getGoalText();

    // Only search type 2 consults the car-navi choice; a stored negative searches, a stored
    // positive launches navi when the labels allow it, and without a stored choice the dialog is
    // shown only if the navi app is installed.
    if (2 == this.getSearchType()) {
      int savedChoice = this.getSavedDialogChoice();
      if (DialogInterface.BUTTON_NEGATIVE == savedChoice) {
        this.searchOrLocate();
      } else if (DialogInterface.BUTTON_POSITIVE == savedChoice) {
        if (isMatchOnlyFirst(startCarNavi, startText, goalText)) {
          startCarNavi();
        } else {
          this.searchOrLocate();
        }
      } else {
        if (CarNaviLink.isNaviInstalled(this.getActivity()) && isMatchOnlyFirst(startCarNavi, startText, goalText)) {
          this.showCarNaviDialog();
        } else {
          this.searchOrLocate();
        }
      }
    } else {
      this.searchOrLocate();
    }
  }

  /**
   * True only when input1 equals the label and input2 does not; with label L, (L, "X") gives true,
   * (L, L) and ("X", L) give false, and a null label gives false.
   */
  public static boolean isMatchOnlyFirst(String carNaviLabel, String input1, String input2) {
    return null != carNaviLabel && carNaviLabel.equals(input1) && !carNaviLabel.equals(input2);
  }

  final void refreshSearch() {
    // With the current-time option the date is refreshed before validation so the search uses the
    // moment of the tap.
    if (this.useCurrentTime) {
      this.setDate(new Date());
    }
    // Invalid input has already shown an alert inside validateInput, so nothing further happens.
    if (this.validateInput()) {
      // The navi listener is told a new search is running and its old summary is cleared.
      if (this.tohonaviListener != null) {
        this.tohonaviListener.setSummaryResult(null);
        this.tohonaviListener.setSearching(true);
      }

      this.isSearchPending = false;
      if (2 != this.getSearchType()) {
        this.searchOrLocate();
      } else {
        this.checkCarNaviDialog();
      }
    }
  }

  /**
   * A GPS endpoint needs a fix first: location services off shows the settings dialog and stops,
   * on starts locating, which ends in performSearch.
   */
  private void searchOrLocate() {
    if (this.hasGpsSelection()) {
      MainActivity activity = this.getActivity();
      if (!NetworkChecker.isLocationEnabled(activity)) {
        LocationSettingDialogFragment.show(activity);
      } else {
        this.startLocating();
      }
    } else {
      this.performSearch();
    }
  }

  public void performSearch() {
    // Only a new search resets the offset, snapshots date and flags and writes history; NEXT and
    // BACK skip this so the snapshot from the original search survives paging.
    if ((RouteSearchTopView$SubmitBtnType.DEFAULT == this.submitBtnType) || (RouteSearchTopView$SubmitBtnType.SUBMIT == this.submitBtnType)) {
      this.resetSearchOffset();
      // savedDateTime records the date of this search, and that value is what showResult restores
      // after paging.
      if (this.useCurrentTime) {
        this.setDate(new Date());
      }
      this.savedDateTime = this.searchParameters.getCurrentDateTime();

      this.savedIncoming = this.searchParameters.isTargetIncoming;
      this.savedOutgoing = this.searchParameters.isTargetOutgoing;
      this.savedFirstTrain = this.searchParameters.isTargetFirstTrain;
      this.savedLastTrain = this.searchParameters.isTargetLastTrain;
      String startName = toStringSafe(this.startText.getText());
      String goalName = toStringSafe(this.goalText.getText());
      // A history write failure is shown and logged, but the search still goes ahead.
      try {
        // 検索内容の保存
        this.routeHistoryStore.addHistory(startName, goalName, this.searchParameters.from, this.searchParameters.to,
            this.searchParameters.fromStationCode, this.searchParameters.toStationCode, this.searchParameters.fromFloorLevel,
            this.searchParameters.toFloorLevel, this.searchParameters.fromIndoorID, this.searchParameters.toIndoorID);
      } catch (Exception e) {
        Toast.makeText(this.activity, "履歴の保存に失敗しました", Toast.LENGTH_SHORT).show();
        AppLog.log("RouteSearchTopView", e.getMessage(), this.getActivity(), e);
      }
    }

    this.showProgress(RouteSearchTopView$RouteSearchBase$Dialog.ROUTESEARCH);
    this.searchStarted = true;
    // ルートサーチ
    this.routeListContainer.removeAllViews();
    if (null != this.resultAdapter) {
      this.resultAdapter.setStale(false);
    }

    TotalNaviController naviController = this.getActivity().getTotalNaviController();
    // Without a controller no search can be sent: the spinner is closed, the state is logged and a
    // centred toast is shown.
    if (null == naviController) {
      this.dismissProgress();
      AppLog.log("RouteSearchTopView", "NaviController not Initialized (Is AppInfo not loaded?)", this.activity,
          new YahooMapHandlingException("NaviController not Initialized (Is AppInfo not loaded?)"));
      YahooMapHandlingException e =
          new YahooMapHandlingException("TotalNaviController is Null. MainActivity.isFinishing=" + this.activity.isFinishing());
      AppLog.log("RouteSearchTopView", e.getMessage(), this.activity, e);
      Toast routeFailToast = Toast.makeText(this.activity, this.activity.getString(2131165247), Toast.LENGTH_LONG);
      routeFailToast.setGravity(Gravity.CENTER, 0, 0);
      routeFailToast.show();
    } else if (RouteSearchTopView$SubmitBtnType.NEXT == this.submitBtnType) {
      // The controller returns the parameters of the new page or null; null means no request was
      // sent, so the spinner is closed here. A returned object replaces searchParameters, which is
      // why showResult later restores the saved flags and date.
      NKSummarySearchParameters param = naviController.searchNext(this);
      if (param == null) {
        this.dismissProgress();
      } else {
        this.searchParameters = param;
      }
    } else if (RouteSearchTopView$SubmitBtnType.BACK == this.submitBtnType) {
      NKSummarySearchParameters param = naviController.searchPrevious(this);
      if (param == null) {
        this.dismissProgress();
      } else {
        this.searchParameters = param;
      }
    } else {
      // Any other button type sends a summary search with the current parameters; the answer
      // arrives in onSummarySearchFinished.
      naviController.searchSummary(this, this.searchParameters);
    }
  }

  /**
   * RouteSearchFragmentのビューを非表示にする。
   */
  private void hideRouteView() {
    // Each missing piece (activity, fragment or its view) ends the method silently; INVISIBLE
    // keeps the space the view takes in the layout.
    if (this.activity == null) {
      return;
    }
    RouteSearchFragment fragment = (RouteSearchFragment) this.activity.getFragmentHelper().findFragment("tag_RouteSearchFragment");
    if (fragment == null) {
      return;
    }
    View view = fragment.getContentView();
    if (view == null) {
      return;
    }
    view.setVisibility(View.INVISIBLE);
  }

  public void resetSearchOffset() {
    resultOffset = 0;
  }

  @Override
  public void onSummarySearchFinished(NKSummarySearchResult result) {
    // An error other than the no-route message only shows a toast; the no-route error or a result
    // with no routes at all returns to input mode with a dialog; anything else is processed and
    // passed to the navi listener.
    this.dismissProgress();
    if (result.hasError() && !noRouteMessage.equals(result.getErrorMessage())) {
      Toast.makeText(this.activity, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
    } else if (this.isEmptyResult(result)) {
      this.setViewMode(RouteSearchTopView$ViewMode.INPUT);
      ErrorDialogFragment.show(this.activity, "", noRouteMessage);
    } else {
      this.processSearchResult(result);
      if (this.tohonaviListener != null) {
        this.tohonaviListener.setSummaryResult(result);
        this.tohonaviListener.notifyUpdated();
      }
    }

  }

  /**
   * Empty means each of the four route lists is null or has size 0.
   */
  private boolean isEmptyResult(NKSummarySearchResult result) {
    return !hasRoutes(1, result) && !hasRoutes(2, result) && !hasRoutes(3, result) && !hasRoutes(4, result);
  }

  /**
   * 現在選択されているタブに該当するルート種別が無い場合、他に該当するルート種別があるかを調べて、存在する場合に選択すべきタブの種別を返す。
   * 
   * @param searchType
   *          現在選択されているタブが表すルート種別
   * @param result
   *          表示するルートを含む検索結果
   * @return
   *         選択すべきタブの種別
   */
  public static int getBestRouteType(int searchType, NKSummarySearchResult result) {
    // Traces: type 3 with only car routes gives 2 (no transit, so not 1); type 2 with only walking
    // routes gives 3; type 1 with no transit gives 3 if walking routes exist, else 2. Type 4 and
    // any type that has routes are kept as they are.
    int type = searchType;
    if (hasRoutes(type, result) || (4 == searchType)) { // タクシーはハンドリング外
      type = searchType;
    } else {
      if (1 != searchType) {
        if (hasRoutes(1, result)) {
          type = 1;
        } else if (4 == searchType) {
          if (hasRoutes(3, result)) {
            type = 3;
          } else {
            type = 2;
          }
        } else if (3 == searchType) {
          type = 2;
        } else {
          type = 3;
        }
      } else {
        if (hasRoutes(3, result)) {
          type = 3;
        } else {
          type = 2;
        }
      }

    }
    return type;
  }

  /**
   * A null list and an empty list both count as no routes.
   */
  private static boolean hasRoutes(int searchType, NKSummarySearchResult result) {
    boolean hasRoutes = false;
    ArrayList<NKSummaryData> routes = getRoutesOf(searchType, result);
    if (routes != null && routes.size() > 0) {
      hasRoutes = true;
    }
    return hasRoutes;
  }

  /**
   * Type 3 reads walk-only routes, 2 car, 4 taxi, and any other value, including 1 and 0, reads
   * transit.
   */
  private static ArrayList<NKSummaryData> getRoutesOf(int searchType, NKSummarySearchResult result) {
    ArrayList<NKSummaryData> list;
    if (3 == searchType) {
      list = result.getOnlyWalkRouteSummaries();
    } else if (2 == searchType) {
      list = result.getCarRouteSummaries();
    } else if (4 == searchType) {
      list = result.getTaxiRouteSummaries();
    } else {
      list = result.getTransitRouteSummaries();
    }
    return list;
  }

  /**
   * 受け取った結果を格納し、FragmentManagerに指示して結果表示タブを表示する。
   * 
   * @param result
   *          受け取った結果
   */
  private void showResult(NKSummarySearchResult result) {
    // A new adapter replaces the old one each time, so the previous result is no longer reachable
    // through getResultData.
    this.resultAdapter = new RouteResultAdapter(this, this.activity, result, this.contentLayout, this.layoutInflater, this.containerGroup);
    int searchType = this.getSearchType();
    int bestType = getBestRouteType(searchType, result);
    // When the best type differs, the stored search type follows it so the tabs match; a walking
    // request gets an explanatory toast and a transit request hides the result header.
    if (bestType != searchType) {
      if (searchType == 3) {
        Toast.makeText(this.activity, this.activity.getResources().getString(2131165965), Toast.LENGTH_SHORT)
            .show();
      }
      if (1 == searchType) {
        this.resultHeader.setVisibility(View.GONE);
      }
      this.applySearchType(bestType);
      if (this.tohonaviListener != null)
        this.tohonaviListener.setRouteType(bestType);
    } else {
      bestType = searchType;
    }
    this.resultAdapter.setOffset(resultOffset);

    // 本来のルート検索日時をセット
    if (resultOffset == 0 && (submitBtnType == RouteSearchTopView$SubmitBtnType.DEFAULT || submitBtnType == RouteSearchTopView$SubmitBtnType.SUBMIT)) {
      summaryDate = result.getSummaryOfDatetime();
    }
    this.resultAdapter.setSummaryDate(summaryDate);

    // 表示結果をAdapterにセット
    this.resultAdapter.setRouteType(bestType);

    // Result mode is set before refreshState so the banner and panel height use the new mode.
    this.setViewMode(RouteSearchTopView$ViewMode.RESULT);
    if (this.tohonaviListener != null) {
      this.tohonaviListener.setSummaryResult(this.getResultData());
      tohonaviListener.notifyUpdated();
    }
    this.refreshState();
    this.hideRouteView();
    // 前後の検索では検索前の日時条件に戻す
    if (this.submitBtnType == RouteSearchTopView$SubmitBtnType.NEXT || this.submitBtnType == RouteSearchTopView$SubmitBtnType.BACK) {
      // Paging replaced searchParameters with the controller's object; copying the snapshot back
      // keeps the user's date and type for the next search.
      this.searchParameters.isTargetIncoming = savedIncoming;
      this.searchParameters.isTargetOutgoing = savedOutgoing;
      this.searchParameters.isTargetLastTrain = savedLastTrain;
      this.searchParameters.isTargetFirstTrain = savedFirstTrain;
      this.searchParameters.setCurrentDateTime(this.savedDateTime);
    }
    // Reset so the next submit counts as a new search unless a paging button sets the type again.
    this.submitBtnType = RouteSearchTopView$SubmitBtnType.DEFAULT;

    if (this.getActivity().getFragmentHelper().isTabMode()) {
      // In tab mode walking and car results go straight to a detail search; other types show the
      // route list fragment.
      if (bestType == 3 || bestType == 2) {
        // 結果の概要が徒歩,車の場合は詳細検索
        this.selectResultList(result);
      } else {

        this.showRouteFragment();
      }
    }

  }

  private void processSearchResult(NKSummarySearchResult result) {
    // 車ルートがあればタクシー料金を取得してから結果を表示する
    try {
      // The fare request needs a non-empty car list with a non-null first entry and current
      // parameters; otherwise the result is shown with the NO_ROUTE cause.
      if (result != null && result.getCarRouteSummaries() != null && result.getCarRouteSummaries().size() > 0
          && result.getCarRouteSummaries().get(0) != null && searchParameters != null) {
        NKSummarySearchParameters params = this.searchParameters;
        // Straight-line distance between start and goal in metres; 120 km exceeds the 100000
        // limit, so the result is shown at once with the LONG_DISTANCE cause.
        double distance =
            Coordinate.distance(params.from.latitude, params.from.longitude, params.to.latitude, params.to.longitude);
        if (distance > 100000) // 100km以上でAPI実行しない
        {
          result.setCauseNoTaxiData(NKSummarySearchResult$CauseNoTaxiData.LONG_DISTANCE);
          this.showResult(result);
          return;
        } else {
          // The spinner comes back while the fare request runs; TaxiPriceListener receives the
          // result so display can continue when the answer arrives.
          this.showProgress(RouteSearchTopView$RouteSearchBase$Dialog.ROUTESEARCH);
          this.geoRequest = new GeoRequest(this.activity);
          // The start is sent longitude first, then latitude.
          String startString = params.from.longitude + "," + params.from.latitude;
          this.geoRequest.addParam("start", startString);
          // The fare uses the driving distance of the first car route and the device's current
          // hour (0 to 23), not the search time; 14:30 sends "14".
          double distanceMetre = result.getCarRouteSummaries().get(0).getTotalDistanceMeter();
          this.geoRequest.addParam("distance", String.valueOf(distanceMetre));
          // 時間
          Calendar currentDate = Calendar.getInstance();
          int hour = currentDate.get(Calendar.HOUR_OF_DAY);
          this.geoRequest.addParam("hour", String.valueOf(hour));
          this.geoRequest.execute(new TaxiPriceListener(this, result));

        }
      } else {
        result.setCauseNoTaxiData(NKSummarySearchResult$CauseNoTaxiData.NO_ROUTE);
        this.showResult(result);
        return;
      }
    } catch (MalformedURLException e) {
      AppLog.log(e);
      this.showResult(result);
    }

  }

  private void showRouteFragment() {
    this.activity.getFragmentHelper().showFragment("tag_RouteSearchFragment", true);
  }

  /**
   * 受け取った結果の表示するルートを選択する。経路を決定したら、経路表示リクエストを送信する。
   * 
   * @param result
   *          受け取った結果
   */
  private void selectResultList(NKSummarySearchResult result) {
    // Type 1 prefers transit then car; types 2 and 4 prefer car then transit; type 3 tries
    // walking, transit, then car. Whenever a fallback list is used the adapter's route type
    // changes to match it, and other types get an empty list.
    int type = this.getSearchType();
    ArrayList<NKSummaryData> routes;
    ArrayList<NKSummaryData> transit = result.getTransitRouteSummaries();
    ArrayList<NKSummaryData> car = result.getCarRouteSummaries();
    ArrayList<NKSummaryData> walk = result.getOnlyWalkRouteSummaries();

    ArrayList<NKSummaryData> list = new ArrayList<NKSummaryData>();
    if (type == 1) {
      if (transit.size() > 0) {
        routes = transit;
      } else if (car.size() > 0) {
        this.resultAdapter.setRouteType(2);
        routes = car;
      } else {
        routes = list;
      }
    } else if (type == 2 || type == 4) {
      if (car.size() > 0) {
        routes = car;
      } else if (transit.size() > 0) {
        this.resultAdapter.setRouteType(1);
        routes = transit;
      } else {
        routes = list;
      }
    } else if (type == 3) {
      if (walk.size() > 0) { // 徒歩を探す
        routes = walk;
      } else if (transit.size() > 0) {
        this.resultAdapter.setRouteType(1);
        routes = transit;
      } else if (car.size() > 0) {
        this.resultAdapter.setRouteType(2);
        routes = car;
      } else {
        routes = list;
      }
    } else {
      routes = list;
    }
    // With no route in any candidate list only a toast appears and no detail search is sent.
    if (routes.size() == 0) {
      Toast.makeText(this.activity, noRouteMessage, Toast.LENGTH_SHORT).show();
      return;
    }

    // A pending index is used only if it is above 0 and within range, and it is cleared once used:
    // index 2 with three routes selects 2, index 5 with three routes falls back to 0.
    int index = 0;
    if (this.pendingStartIndex > 0) {
      if (this.pendingStartIndex < routes.size()) {
        index = this.pendingStartIndex;
      }
      this.pendingStartIndex = -1;
    }
    AppLog.log("RouteSearchTopView", "index: " + index);
    NKSummaryData selected = routes.get(index);

    // The spinner covers the detail request; the fragment is reset first so it shows nothing
    // stale, and the result arrives in onDetailSearchFinished.
    this.showProgress(RouteSearchTopView$RouteSearchBase$Dialog.ROUTESEARCH);
    String routeQuery = selected.getQueryOfRouting();
    this.activity.getFragmentHelper().routeSearchFragment.reset();
    this.getActivity().getTotalNaviController().searchDetail(this, routeQuery);

  }

  /**
   * The title is fixed and the positive button only closes the dialog; nothing is shown while the
   * activity is finishing.
   */
  private void showAlert(String message) {
    AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity);
    dialog.setTitle("確認");
    dialog.setMessage(message);
    dialog.setPositiveButton(positiveLabel, null);
    AlertDialog d = dialog.create();
    if (!this.activity.isFinishing()) {
      d.show();
    }
  }

  @Override
  public void onDetailSearchFinished(NKDetailSearchResult result) {
    // On error the alert is shown and the start fragment is still brought forward, but no route is
    // handed to it.
    this.dismissProgress();
    FragmentHelper fh = this.activity.getFragmentHelper();
    if (result.hasError()) {
      showAlert(result.getErrorMessage());

      fh.showFragment("tag_tohonavi_start", true, "tag_tohonavi_summary");
      return;
    }

    // Kept so getDetailResult and hasDetailResult can report it until clearDetailResult or
    // resetAll.
    this.detailResult = result;

    // 経路表示時処理
    this.setHistoryVisible(true);

    int searchMode = this.getSearchType();
    int columnIndex = this.getTohonaviCode();

    // The start fragment is reset and filled with route, code and summary, back is disabled and
    // its session bound to the activity, all before update and showFragment display it.
    this.resultAdapter.onDetailResult();
    AppLog.log("RouteSearchTopView", "start tohonavi_start");
    NaviStartFragment naviStartFragment =
        (NaviStartFragment) fh.findFragment("tag_tohonavi_start");
    naviStartFragment.reset();
    naviStartFragment.setRestored(false);
    naviStartFragment.setRoute(searchMode, result, this);
    naviStartFragment.setTohonaviCode(columnIndex);
    naviStartFragment.setSummaryResult(resultAdapter.getSearchResult(), searchMode);
    naviStartFragment.setBackEnabled(false);
    ((TohonaviSession) naviStartFragment.getSession()).bind(this.getActivity());

    // The one-shot auto-start flag from applyRouteSearchParams is consumed here.
    if (this.autoStart) {
      this.autoStart = false;
      naviStartFragment.setAutoStart(true);
    }
    naviStartFragment.update();
    fh.showFragment("tag_tohonavi_start", true, "tag_tohonavi_summary");

  }

  // ---------------------------------- getter / setter ------------------------------------------

  public void setSearchParameters(NKSummarySearchParameters params) {
    // Every date or parameter change goes through here so the date label always matches the stored
    // parameters.
    this.searchParameters = params;
    this.updateDateText();

  }

  public NKSummarySearchParameters getSearchParameters() {
    return this.searchParameters;
  }

  private void applyDateType(RouteSearchTopView$RouteSearchBase$DateType date) {
    // Clears all four targets and sets one; any type other than OUTGOING, INCOMING or LAST selects
    // the first train.
    this.searchParameters.isTargetIncoming = false;
    this.searchParameters.isTargetOutgoing = false;
    this.searchParameters.isTargetLastTrain = false;
    this.searchParameters.isTargetFirstTrain = false;
    if (date == RouteSearchTopView$RouteSearchBase$DateType.OUTGOING) {
      this.searchParameters.isTargetOutgoing = true;
    } else if (date == RouteSearchTopView$RouteSearchBase$DateType.INCOMING) {
      this.searchParameters.isTargetIncoming = true;
    } else if (date == RouteSearchTopView$RouteSearchBase$DateType.LAST) {
      this.searchParameters.isTargetLastTrain = true;
    } else {
      this.searchParameters.isTargetFirstTrain = true;
    }
  }

  /**
   * 検索日時を設定する
   * 
   * @param date
   */
  public void setDate(Date date) {
    this.searchParameters.setCurrentDateTime(date);
    this.setSearchParameters(this.searchParameters);
  }

  /**
   * A null type keeps the current target flags and changes only the date.
   */
  public void setDateAndType(Date date, RouteSearchTopView$RouteSearchBase$DateType type) {

    this.searchParameters.setCurrentDateTime(date);
    if (type != null) {
      this.applyDateType(type);
    }
    this.setSearchParameters(this.searchParameters);
  }

  /**
   * A null or empty station code is stored as "" in the parameters, while updatePosition records
   * the code as given.
   */
  public void setStartLocation(String name, LatLng point, String stationCode, int indoorLevelCode, int floorLevelCode) {
    this.searchParameters.from = point;

    this.startText.setText(name);

    if (isNotEmpty(stationCode)) {
      this.searchParameters.fromStationCode = stationCode;
    } else {
      this.searchParameters.fromStationCode = "";
    }
    this.searchParameters.fromIndoorID = indoorLevelCode;
    this.searchParameters.fromFloorLevel = floorLevelCode;

    this.updatePosition(1, name, point, stationCode, indoorLevelCode, floorLevelCode);
  }

  public void setGoalLocation(String name, LatLng point, String stationCode, int indoorLevelCode, int floorLevelCode) {
    // Mirror of setStartLocation for the goal side, writing the to fields and position flag 2.
    this.searchParameters.to = point;

    this.goalText.setText(name);

    if (isNotEmpty(stationCode)) {
      this.searchParameters.toStationCode = stationCode;
    } else {
      this.searchParameters.toStationCode = "";
    }
    this.searchParameters.toIndoorID = indoorLevelCode;
    this.searchParameters.toFloorLevel = floorLevelCode;
    this.updatePosition(2, name, point, stationCode, indoorLevelCode, floorLevelCode);
  }

  public void clearPositions() {
    this.startPosition = null;
    this.goalPosition = null;
  }

  /**
   * Only complete copies (with a name and a coordinate) are put back; an incomplete side leaves
   * its field unchanged.
   */
  private void applyPositions() {
    if (this.hasPosition(this.startPosition)) {
      this.setStartLocation(this.startPosition.getName(), this.startPosition.getLatLng(), this.startPosition.getStationID(),
          this.startPosition.getZenrinIndoorId(), this.startPosition.getZenrinFloorId());
    }
    if (this.hasPosition(this.goalPosition)) {
      this.setGoalLocation(this.goalPosition.getName(), this.goalPosition.getLatLng(), this.goalPosition.getStationID(),
          this.goalPosition.getZenrinIndoorId(), this.goalPosition.getZenrinFloorId());
    }
  }

  private boolean hasPosition(RoutePositionData position) {
    return position != null && !"".equals(position.getName()) && position.getLatLng() != null;
  }

  /**
   * Both copies are created on the first call, so setting one side also creates an empty other
   * side, which hasPosition rejects because it has no coordinate. Flag 1 selects the start, any
   * other value the goal.
   */
  private void updatePosition(int type, String name, LatLng point, String stationCode, int indoorLevelCode, int floorLevelCode) {
    if (this.startPosition == null) {
      this.startPosition = new RoutePositionData();
    }
    if (this.goalPosition == null) {
      this.goalPosition = new RoutePositionData();
    }

    RoutePositionData position;
    if (1 == type) {
      position = this.startPosition;
    } else {
      position = this.goalPosition;
    }
    position.setName(name);
    position.setLatLng(point);
    position.setStationId(stationCode);
    position.setZenrinIndoorId(indoorLevelCode);
    position.setZenrinFloorId(floorLevelCode);

  }

  private boolean isNotEmpty(String string) {
    return string != null && !string.equals("");
  }

  private void updateDateText() {
    NKSummarySearchParameters params = this.searchParameters;
    String dateText = "";
    String type = "";
    Resources res = this.activity.getResources();
    String baaai = res.getString(2131165629);
    String maemae = res.getString(2131165631);
    String firstTrain = res.getString(2131165634);
    String lastTrain = res.getString(2131165636);

    res.getString(2131165630);
    String asap = this.activity.getString(2131165637);
    // A missing date is replaced with now and written back into the parameters.
    if (params.getCurrentDateTime() == null) {
      params.setCurrentDateTime(new Date());
    }
    SimpleDateFormat formatter;
    Date date = params.getCurrentDateTime();
    Calendar calendar = Calendar.getInstance(Locale.JAPAN);
    int currentYear = calendar.get(Calendar.YEAR);
    int currentMonth = calendar.get(Calendar.MONTH) + 1;
    int currentDate = calendar.get(Calendar.DATE);

    int targetYear = date.getYear() + 1900;
    int targetMonth = date.getMonth() + 1;
    int targetDate = date.getDate();
    String dateFormat;
    // A target on another day than today shows year/month/day with the time on a second line; the
    // same day shows only the time, such as 09:05.
    if (targetYear != currentYear || targetMonth != currentMonth || targetDate != currentDate) {
      dateFormat = "yyyy/M/d\nHH:mm";
    } else {
      dateFormat = "HH:mm";
    }
    formatter = new SimpleDateFormat(dateFormat, Locale.JAPAN);
    // Departure and arrival show the time (or the "as soon as possible" text with the current-time
    // option) followed by a space and the type label; first and last train show only their label.
    if (params.isTargetOutgoing) {
      type = maemae;
      if (this.useCurrentTime) {
        dateText = asap;
        dateText += " ";
        dateText += type;
      } else {
        dateText = formatter.format(date);
        dateText += " ";
        dateText += type;
      }

    } else if (params.isTargetIncoming) {
      type = baaai;
      if (this.useCurrentTime) {
        dateText = asap;
        dateText += " ";
        dateText += type;
      } else {
        dateText = formatter.format(date);
        dateText += " ";
        dateText += type;
      }
    } else if (params.isTargetFirstTrain) {
      dateText = firstTrain;
    } else {
      // When no target flag is set the label falls through to the last-train text.
      dateText = lastTrain;

    }

    if (this.useCurrentTime) {

    }

    this.dateText.setText(dateText);
  }

  // ---------------------------------- バリデーション ------------------------------------------

  private boolean validateInput() {
    // Compares trimmed texts: an empty start reports start missing even if the goal is empty too,
    // a filled start with an empty goal reports goal missing, equal texts report the same place,
    // e.g. "A" and "A " match after trimming.
    int errorCategory = 0;
    String errorMessage = startMissingMessage;
    String startQuery = toStringSafe(this.startText.getText());
    String goalQuery = toStringSafe(this.goalText.getText());

    if (!"".equals(startQuery.trim()) && !"".equals(goalQuery.trim())) {
      if (startQuery.trim().equals(goalQuery.trim())) {
        errorMessage = sameLocationMessage;
        errorCategory = 1;
      } else {
        errorCategory = 0;
        errorMessage = "";
      }
    } else {
      if (!"".equals(startQuery.trim())) {
        errorMessage = goalMissingMessage;
      }
      errorCategory = 1;
    }
    boolean valid;
    if (errorCategory != 0) {
      this.showAlert(errorMessage);
      valid = false;
    } else {
      valid = true;
    }
    return valid;

  }

  // ---------------------------------------- GPS ------------------------------------------------

  private boolean hasGpsSelection() {
    RouteSearchTopView$RouteSearchBase$GpsString string = this.detectGpsString();
    return string != RouteSearchTopView$RouteSearchBase$GpsString.NONE;
  }

  public RouteSearchTopView$RouteSearchBase$GpsString getGpsString() {
    return this.detectGpsString();
  }

  /**
   * The texts are compared untrimmed; both empty gives NONE, and when both fields hold the label
   * START wins because it is checked first.
   */
  final RouteSearchTopView$RouteSearchBase$GpsString detectGpsString() {
    Resources res = this.activity.getResources();
    String carnaviLabel = res.getString(2131165274);
    String startText = this.startText.getText().toString();
    String goalText = this.goalText.getText().toString();
    RouteSearchTopView$RouteSearchBase$GpsString result = RouteSearchTopView$RouteSearchBase$GpsString.NONE;
    if ("".equals(startText) && "".equals(goalText)) {
      result = RouteSearchTopView$RouteSearchBase$GpsString.NONE;
    } else if (carnaviLabel.equals(startText)) {
      result = RouteSearchTopView$RouteSearchBase$GpsString.START;
    } else if (carnaviLabel.equals(goalText)) {
      result = RouteSearchTopView$RouteSearchBase$GpsString.END;
    }
    return result;
  }

  private void startLocating() {
    // When Utils reports Google Play services unavailable and its second check on the given status
    // also holds, Utils.checkGooglePlayServices handles it and no locating starts.
    if (!Utils.isGooglePlayServicesAvailable(this.activity)
        && Utils.isOnlineType(com.google.android.gms.common.c.a(this.activity.getApplicationContext()))) {
      Utils.checkGooglePlayServices(this.activity);
      return;
    }
    // Created lazily with this view as listener; stopLocating sets it to null, so the next locate
    // builds a new one.
    if (this.gpsLocator == null) {
      this.gpsLocator = new GpsLocator(this.activity, this);
    }
    // A fix younger than 30 seconds is used directly and the search starts at once; otherwise a
    // single-shot locate runs behind the spinner and continues in onLocationsFound or
    // onLocationFailed.
    Location location = GpsLocator.getLastLocation();
    location = this.validLocation(location);
    if (location == null) {
      this.showProgress(RouteSearchTopView$RouteSearchBase$Dialog.GPS);
      gpsLocator.setRepeat(false);
      gpsLocator.start();
    } else {
      this.applyLocation(GpsLocator.getLastLocation(), GpsLocator.getLastFloorInfos());
      this.performSearch();
    }
  }

  final void stopLocating() {
    if (this.gpsLocator != null) {
      // The listener is detached before stopping so no late fix reaches this view.
      this.gpsLocator.setListener((GpsListener) null);
      this.gpsLocator.stop();
      this.gpsLocator = null;
    }
  }

  /**
   * Fixes older than 30000 ms are rejected: one 20 seconds old is kept, one 45 seconds old gives
   * null.
   */
  private Location validLocation(Location location) {
    if (location == null) {
      location = null;
    } else if (System.currentTimeMillis() - location.getTime() > 30000) {
      location = null;
    }
    return location;
  }

  private void applyLocation(Location location, List<IndoorFloorInfo> info) {
    double lat = location.getLatitude();
    double lng = location.getLongitude();
    LatLng latLng = new LatLng(lat, lng);
    dismissProgress();

    // Without indoor data or floor info the endpoint gets indoor id 0 and floor -999; otherwise
    // the floor comes from the first entry whose id string equals the indoor id, e.g. indoor 12
    // with an entry "12" at level 3 gives floor 3.
    IndoorInfoData indoorInfoData = findIndoorData(latLng);
    int indoorId = 0;
    int floorId = -999;
    if (info != null && info.size() > 0 && indoorInfoData != null) {
      indoorId = indoorInfoData.getIndoorId();
      for (int i = 0; i < info.size(); i++) {
        IndoorFloorInfo floorInfo = info.get(i);
        if (floorInfo.getIndoorId().equals(String.valueOf(indoorId))) {
          floorId = floorInfo.getFloorLevel();
          break;
        }
      }
    }

    // The fix replaces whichever side shows the current-position label, and its station code is
    // cleared because the point is a raw coordinate; with NONE nothing is stored.
    RouteSearchTopView$RouteSearchBase$GpsString gpsString = this.detectGpsString();
    if (gpsString == RouteSearchTopView$RouteSearchBase$GpsString.START) {
      this.searchParameters.from = latLng;
      this.searchParameters.fromIndoorID = indoorId;
      this.searchParameters.fromFloorLevel = floorId;
      this.searchParameters.fromStationCode = "";
    } else if (gpsString == RouteSearchTopView$RouteSearchBase$GpsString.END) {
      this.searchParameters.to = latLng;
      this.searchParameters.toIndoorID = indoorId;
      this.searchParameters.toFloorLevel = floorId;
      this.searchParameters.toStationCode = "";

    }
  }

  @Override
  public void onLocationsFound(GpsLocator locator, List<IndoorFloorInfo> info) {
    // The locator is stopped before the location is applied so a repeated callback cannot start a
    // second search.
    this.stopLocating();
    this.applyLocation(locator.getLocation(), info);
    this.performSearch();
  }

  private IndoorInfoData findIndoorData(LatLng latLng) {
    IndoorInfoData indoorInfoData = null;
    MainActivity activity = this.getActivity();
    // The indoor layer is asked twice at the same point; any missing step returns null.
    if (null != activity && null != activity.mapView && null != activity.mapView.getIndoorLayer()
        && null != activity.mapView.getIndoorLayer().getIndoorInfoData(latLng)) {
      indoorInfoData = activity.mapView.getIndoorLayer().getIndoorInfoData(latLng);
    }
    return indoorInfoData;
  }

  @Override
  public void onLocationUpdate(GpsLocator locator, LocationError error) {

  }

  @Override
  public void onLocationFailed(GpsLocator locator) {
    // The spinner is closed and the locator released before the dialog so the screen is not left
    // blocked.
    this.dismissProgress();
    this.stopLocating();
    this.activity.getFragmentHelper().routeSearchFragment.reset();
    this.showLocationDialog();
  }

  // ---------------------------------------- デリゲートメソッド ------------------------------------------------

  /**
   * 日時と日時種別が選択された。
   */
  @Override
  public void onDateSelected(RouteSearchTopView$RouteSearchBase$DateType dateType, Date date) {
    // A new date also resets the page offset; an automatic re-search happens only after a first
    // search has run.
    this.setDateAndType(date, dateType);
    this.resetSearchOffset();

    if (this.searchStarted) {
      this.refreshSearch();
    }
  }

  /**
   * 「現在時刻」が選択された。
   */
  @Override
  public void onCurrentTimeSelected() {
    // Only the flag changes here; refreshSearch and performSearch then use the current time for
    // each search.
    this.useCurrentTime = true;
  }

  /**
   * 別の日時が選択された。
   * 
   * @param year
   * @param month
   * @param day
   * @param hour
   * @param minute
   */
  @Override
  public void onDateTimeSelected(int year, int month, int day, int hour, int minute) {
    this.useCurrentTime = false;
  }

  /**
   * 詳細設定が変更された。設定を保存する。
   */
  @Override
  public void onSettingChanged(NKSummarySearchParameters param) {
    // The given object replaces the parameters entirely; a failed save only shows a toast, and the
    // new settings still apply to the re-search.
    this.searchParameters = param;
    try {
      String saveData = RouteSearchTopView$RouteSetting.toJSON(param);
      this.mapCommonHelper.saveRouteSetting(saveData);
    } catch (JSONException e) {
      Toast.makeText(this.activity, "詳細設定の保存に失敗しました", Toast.LENGTH_SHORT).show();
    }
    if (this.searchStarted) {
      this.refreshSearch();
    }
  }

  public void refreshHistory() {
    try {
      // Loads at most 15 entries; a null list is turned into an exception so the catch shows the
      // failure toast.
      ArrayList<RouteHistoryItem> histories = this.routeHistoryStore.getHistories(15);

      if (null == histories) {
        throw new Exception("Error, Can not get RouteHistory. ArrayList is null");
      }
      LayoutInflater inflater = this.layoutInflater;
      this.historyScroll.removeAllViews();
      // The list container is created once and reused; its old rows are removed on every refresh.
      if (null == this.historyList) {
        this.historyList = new LinearLayout(this.getActivity());
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.historyList.setOrientation(LinearLayout.VERTICAL);
      }
      this.historyList.removeAllViews();

      int size = histories.size();
      for (int i = 0; i < size; i++) {
        final RouteHistoryItem item = histories.get(i);
        // Rows pass a 1-based index to the click listener, while the delete area is tagged with
        // the 0-based position.
        final int itemIndex = i + 1;
        final String id = item.id;
        AppLog.log("dbtest", "ID: " + id);

        final RelativeLayout itemContainer = (RelativeLayout) inflater.inflate(2130903116, this.containerGroup);

        itemContainer.setBackgroundResource(2130838465);
        itemContainer.setOnClickListener(new HistoryItemClickListener(this, item, itemIndex));
        RelativeLayout deleteContainer =
            (RelativeLayout) itemContainer.findViewById(2131624414);

        deleteContainer.setTag(Integer.valueOf(i));
        deleteContainer.setOnClickListener(new HistoryDeleteClickListener(this, id));

        TextView trashButton = (TextView) itemContainer.findViewById(2131624383);
        trashButton.setBackgroundResource(2130837837);
        TextView textView = (TextView) itemContainer.findViewById(2131624250);
        textView.setText(item.startName + "　＞　" + item.goalName);
        this.historyList.addView(itemContainer);
      }
      // The list is re-added after the scroll view was emptied and scrolled back to the top.
      this.historyScroll.addView(this.historyList);
      this.historyScroll.scrollTo(0, 0);
      // The clear-all control is INVISIBLE rather than GONE when there is no history, so it keeps
      // its space.
      if (histories.size() > 0) {
        this.historyClearLayout.setVisibility(View.VISIBLE);
      } else {
        this.historyClearLayout.setVisibility(View.INVISIBLE);
      }
    } catch (Exception e) {
      Toast.makeText(this.activity, "検索履歴の取得に失敗しました", Toast.LENGTH_SHORT).show();
    }

  }

  /**
   * 受け取った地点を出発地または目的地に反映する。
   */
  public void applyPosition(RoutePositionData routePosition) {
    // A null position is ignored; flag 1 fills the start, any other value the goal, and the
    // coordinate is copied into a new LatLng so the stored parameters do not share the caller's
    // object.
    if (null != routePosition) {
      LatLng latLng = routePosition.getLatLng();
      String latLngName = routePosition.getName();
      String stationCode = routePosition.getStationID();
      int indoorLevelCode = routePosition.getZenrinIndoorId();
      int floorLevelCode = routePosition.getZenrinFloorId();
      if (stationCode == null) {
        stationCode = "";
      }
      LatLng searchLatLng = null;
      if (latLng != null) {
        searchLatLng = new LatLng(latLng.latitude, latLng.longitude);
      }
      if (routePosition.getPositionFlg() == 1) {
        this.setStartLocation(latLngName, searchLatLng, stationCode, indoorLevelCode, floorLevelCode);
      } else {
        this.setGoalLocation(latLngName, searchLatLng, stationCode, indoorLevelCode, floorLevelCode);
      }
    }
  }


  /**
   * 受け取った地点を反映し、検索済みであれば再検索する。
   */
  public void applyPositionAndRefresh(RoutePositionData routePosition, boolean autoRefresh) {
    // Re-searches only when the caller asks and a search has already run.
    this.applyPosition(routePosition);
    if (autoRefresh && searchStarted) {
      this.refreshSearch();
    }
  }


  /**
   * Same filling rules as applyPosition, but without searching; the view always returns to input
   * mode afterwards.
   */
  public void applyGoalPositionAndRefresh(RoutePositionData routePosition, boolean autoRefresh) {
    if (null != routePosition) {
      LatLng latLng = routePosition.getLatLng();
      String latLngName = routePosition.getName();
      String stationCode = routePosition.getStationID();
      int indoorLevelCode = routePosition.getZenrinIndoorId();
      int floorLevelCode = routePosition.getZenrinFloorId();
      if (stationCode == null) {
        stationCode = "";
      }
      Resources res = this.activity.getResources();
      String startCaption = res.getString(2131165274);
      LatLng searchLatLng = null;
      if (latLng != null) {
        searchLatLng = new LatLng(latLng.latitude, latLng.longitude);
      }
      if (routePosition.getPositionFlg() == 1) {
        this.setStartLocation(latLngName, searchLatLng, stationCode, indoorLevelCode, floorLevelCode);
      } else {
        this.setGoalLocation(latLngName, searchLatLng, stationCode, indoorLevelCode, floorLevelCode);
      }

      this.setViewMode(RouteSearchTopView$ViewMode.INPUT);
    }
  }

  /**
   * 文字列をクリアし、入力状態に戻す。
   */
  public void resetAll() {
    // The start is set to the current-position label and the goal cleared, then applyPositions
    // puts complete saved points back, so a previously entered point can replace the label.
    Resources res = this.activity.getResources();
    String startLabel = res.getString(2131165274);
    this.resetSearchOffset();
    this.startText.setText(startLabel);
    this.goalText.setText("");
    this.applyPositions();
    this.setViewMode(RouteSearchTopView$ViewMode.INPUT);
    this.searchStarted = false;
    this.detailResult = null;
    this.useCurrentTime = true;
    // Date and type go back to now and departure only when the date picker fragment exists;
    // without it the old date stays in the parameters.
    refreshDatePickerTime();
    refreshState();
    resetDatePicker();
  }

  /**
   * 日付選択を初期化する
   */
  private void resetDatePicker() {
    // A missing picker fragment or picker view is ignored.
    RouteDatePickerFragment picker = null;
    picker = (RouteDatePickerFragment) activity.getFragmentHelper().findFragment("tag_RouteDatePickerFragment");
    if (picker != null) {
      RouteDatePickerView pickerView = picker.getDatePickerView();
      if (pickerView != null) {
        pickerView.reset();
      }
    }
  }

  private void refreshDatePickerTime() {
    if (activity == null) {
      return;
    }

    RouteDatePickerFragment datePickerFragment =
        (RouteDatePickerFragment) activity.getFragmentHelper().findFragment("tag_RouteDatePickerFragment");
    if (datePickerFragment != null) {
      java.util.Date newDate = Calendar.getInstance(Locale.JAPAN).getTime();
      setDateAndType(newDate, RouteSearchTopView$RouteSearchBase$DateType.OUTGOING);
      datePickerFragment.setDate(newDate);
    }
  }

  public void setHistoryVisible(boolean historyEnabled) {
    this.historyVisible = historyEnabled;

  }

  public boolean isHistoryVisible() {
    return this.historyVisible;
  }

  public String getStartText() {
    return this.startText.getText().toString();
  }

  public String getGoalText() {
    return this.goalText.getText().toString();
  }

  public int getSearchTypeValue() {
    return this.getSearchType();
  }

  public void setSearchType(int searchType) {
    this.applySearchType(searchType);
  }

  public int getTohonaviCode() {
    return tohonaviCode;
  }

  public void setTohonaviCode(int tohonaviCode) {
    this.tohonaviCode = tohonaviCode;
  }

  public NKSummaryData getSelectedSummary() {
    return selectedSummary;
  }

  public void setSelectedSummary(NKSummaryData selectedSummary) {
    this.selectedSummary = selectedSummary;
  }

  public NKSummarySearchParameters getCurrentParameters() {
    return this.searchParameters;
  }

  public NKSummarySearchResult getResultData() {
    return this.resultAdapter == null ? null : this.resultAdapter.getSearchResult();
  }

  public boolean isUseCurrentTime() {
    return useCurrentTime;
  }

  /**
   * Replaces both texts and the whole parameter object with the saved ones; a stored date switches
   * off the current-time option and is pushed into the date picker fragment.
   */
  public void applyRouteSearchParams(RouteSearchRequestParametersV2 params, String fragmentTag, boolean autoSearch) {

    AppLog.log("RouteSearchTopView", "fragmentTag: " + fragmentTag + " doSearch:" + autoSearch);
    this.startText.setText(params.startQuery);
    this.goalText.setText(params.goalQuery);
    this.searchParameters = params.summarySearchParameters;
    this.setHistoryVisible(true);
    if (params.summarySearchParameters.getCurrentDateTime() != null) {
      Date current = params.summarySearchParameters.getCurrentDateTime();
      Calendar cal = Calendar.getInstance();
      cal.setTime(current);
      this.onDateTimeSelected(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
      RouteDatePickerFragment f =
          (RouteDatePickerFragment) this.activity.getFragmentHelper().findFragment("tag_RouteDatePickerFragment");
      f.setDate(current);
      f.setSearchParameters(params.summarySearchParameters);
    }

    FragmentHelper fh = this.activity.getFragmentHelper();
    NKRouteData routeData = params.totalNaviRouteData.getInformation();
    int mode;
    // Car routes become type 2, walking-only routes type 3 and everything else type 1; the value
    // is stored as both search mode and search type.
    if (routeData.isCarRoute()) {
      mode = 2;
    } else if (routeData.isOnlyWalkingRoute()) {
      mode = 3;
    } else {
      mode = 1;
    }
    this.saveSearchMode(mode);
    this.applySearchType(mode);

    // An automatic search sets the one-shot auto-start flag and runs performSearch, so the navi
    // start fragment is opened when the detail result arrives.
    if (autoSearch) {
      this.autoStart = true;
      fh.setTabMode(true);
      fh.showTopFragment("tag_DefaultFragment");
      this.performSearch();
    } else {
      // Without searching, the saved summary and detail results are shown again: a new adapter,
      // the navi fragments refilled, the requested fragment brought forward and result mode set.
      this.resultAdapter =
          new RouteResultAdapter(this, this.activity, params.summarySearchResult, this.contentLayout, this.layoutInflater,
              this.containerGroup);

      this.resultAdapter.setSummaryDate(params.summarySearchResult.getSummaryOfDatetime());
      this.resultAdapter.setRouteType(mode);
      this.notifyTohonavi(fragmentTag, mode, params.totalNaviRouteData);
      this.detailResult = params.totalNaviRouteData;
      fh.bringToFront(fragmentTag);
      this.setViewMode(RouteSearchTopView$ViewMode.RESULT);
    }


  }

  private void notifyTohonavi(String tag, int searchMode, NKDetailSearchResult result) {
    FragmentHelper fh = this.activity.getFragmentHelper();
    NaviStartFragment startFragment = null;
    NaviMainFragment naviMainFragment = null;
    // The main tag also implies the start fragment; when it was found, the main fragment gets the
    // start fragment, otherwise the route directly.
    boolean main = "tag_tohonavi_main".equals(tag);
    boolean start = main || "tag_tohonavi_start".equals(tag);
    AppLog.log("RouteSearchTopView", "forStart: " + start);
    AppLog.log("RouteSearchTopView", "forMain: " + main);

    if (start) {
      startFragment = (NaviStartFragment) fh.findFragment("tag_tohonavi_start");
      startFragment.setReopened(true);
      startFragment.reset();
      startFragment.setRoute(searchMode, result, this);
    }

    if (main) {
      naviMainFragment = (NaviMainFragment) fh.findFragment("tag_tohonavi_main");
      if (start && startFragment != null) {
        naviMainFragment.setStartFragment(startFragment);
      } else {
        naviMainFragment.setRoute(searchMode, result, this);
      }
    }


  }

  /**
   * Confirming hands the item index and id to HistoryDeleteConfirmListener; cancelling does
   * nothing.
   */
  public void showConfirmDialog(final int itemIndex, final String id, final String startText, final String goalText) {
    AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity);
    dialog.setTitle(routeDialogTitle);
    dialog.setMessage(routeDialogMessage);
    dialog.setPositiveButton(positiveLabel, new HistoryDeleteConfirmListener(this, itemIndex, id));
    dialog.setNegativeButton(negativeLabel, null);
    if (!activity.isFinishing()) {
      dialog.show();
    }
  }

  /**
   * historyのアニメーション
   * 
   */
  public void animateDeleteItem(final int i, final String id) {
    ArrayList<Animator> list = new ArrayList<Animator>();
    ViewGroup container = this.historyList;
    // Animates the row after the deleted one, or the last row itself when the deleted row is last;
    // without such a row nothing happens.
    final int len = container.getChildCount();
    final boolean last = (i == len - 1);
    View nextView;
    if (last) {
      nextView = container.getChildAt(len - 1);
    } else {
      nextView = container.getChildAt(i + 1);
    }
    if (nextView == null) {
      return;
    }
    float containerWidth = container.getWidth();
    float targetWidth = this.activity.getResources().getDimension(2131230823);
    // Runs from 0 to a dimension value; the update listener gets the row, the last-row flag and
    // that target, and the set listener receives the history id.
    ValueAnimator animator = ValueAnimator.ofFloat(0, targetWidth);
    animator.addUpdateListener(new HistoryDeleteUpdateListener(this, nextView, last, targetWidth));
    ValueAnimator alphaAnimator = animator;
    alphaAnimator.addListener(new HistoryDeleteAnimatorListener(this, alphaAnimator));
    list.add(alphaAnimator);

    AnimatorSet set = new AnimatorSet();
    set.playSequentially(list);
    set.addListener((new HistoryDeleteSetListener(this, id, set)));
    set.start();
  }

  /**
   * Deletes from storage and reloads the list; a failure shows a toast and is logged.
   */
  public void deleteHistoryItem(final String id) {
    try {
      this.routeHistoryStore.deleteHistory(id);
      this.refreshHistory();
    } catch (Exception e) {
      Toast.makeText(this.activity, "履歴を削除に失敗しました", Toast.LENGTH_SHORT).show();
      AppLog.log("RouteSearchTopView", e.getMessage(), this.activity, e);
    }

  }

  public void showDeleteAllDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    builder.setTitle(routeDialogTitle);
    builder.setMessage(historyDeleteMessage);
    // Only the positive button deletes, through DeleteAllConfirmListener; nothing is shown while
    // the activity is finishing.
    builder.setPositiveButton(positiveLabel, new DeleteAllConfirmListener(this));
    builder.setNegativeButton(negativeLabel, null);
    if (!activity.isFinishing()) {
      builder.show();
    }
  }

  /**
   * Clears every stored entry and reloads the list; a failure shows only a toast.
   */
  public void deleteAllHistory() {
    try {
      this.routeHistoryStore.deleteAllHistories();
      this.refreshHistory();
    } catch (Exception e) {
      Toast.makeText(this.activity, "履歴を削除に失敗しました", Toast.LENGTH_SHORT).show();
    }

  }

  public NKDetailSearchResult getDetailResult() {
    return this.detailResult;
  }

  public boolean hasDetailResult() {
    return this.detailResult != null;
  }

  /**
   * Marks the adapter stale; performSearch marks it current again before the next request.
   */
  public void clearDetailResult() {
    this.detailResult = null;
    if (null != this.resultAdapter) {
      this.resultAdapter.setStale(true);
    }
  }

  /**
   * 出発地・目的地・日時を設定して検索する。
   */
  public void searchRoute(String startName, LatLng startLatLng, String startStationCode, int startIndoorId, int startFloorLevel,
      String goalName, LatLng goalLatLng, String goalStationCode, int goalIndoorId, int goalFloorLevel, int searchType,
      RouteSearchTopView$ViewResult viewResult, Date date, RouteSearchTopView$RouteSearchBase$DateType dateType) {
    // Both endpoints are set first so validation sees their texts; without a date the search uses
    // now and departure, ignoring the given type.
    this.setStartLocation(startName, startLatLng, startStationCode, startIndoorId, startFloorLevel);
    this.setGoalLocation(goalName, goalLatLng, goalStationCode, goalIndoorId, goalFloorLevel);
    if (date == null) {
      this.setDateAndType(Calendar.getInstance(Locale.JAPAN).getTime(), RouteSearchTopView$RouteSearchBase$DateType.OUTGOING);
    } else {
      this.setDateAndType(date, dateType);
    }
    // Validates and searches with the stored search type; searchType and viewResult are not
    // applied here.
    this.refreshSearch();
  }

  /**
   * 共有された検索条件を反映して検索する。
   */
  public void applyShareParams(TotalNaviShareData$RouteSearchParams shareParams) {
    // Copies the shared settings field by field into the existing parameters, so fields not copied
    // here keep their current value.
    NKSummarySearchParameters params = shareParams.getSearchParameters();
    String startName = shareParams.getStartName();
    LatLng from = params.from;
    String fromStationCode = params.fromStationCode;
    int fromIndoorID = params.fromIndoorID;
    int fromFloorLevel = params.fromFloorLevel;
    String goalName = shareParams.getGoalName();
    LatLng to = params.to;
    String toStationCode = params.toStationCode;
    int toIndoorID = params.toIndoorID;
    int toFloorLevel = params.toFloorLevel;
    int searchType = shareParams.getSearchType();
    RouteSearchTopView$ViewResult result = RouteSearchTopView$ViewResult.ROUTE;
    // Only types 1, 2 and 3 are applied; any other shared type keeps the current tab.
    if (1 == searchType || 3 == searchType || 2 == searchType) {
      this.applySearchType(searchType);
    }
    this.searchParameters.isUseShinkansen = params.isUseShinkansen;
    this.searchParameters.isUseExpress = params.isUseExpress;
    this.searchParameters.isUseAirline = params.isUseAirline;
    this.searchParameters.isUseHighwayBus = params.isUseHighwayBus;
    this.searchParameters.isUseLocalBus = params.isUseLocalBus;
    this.searchParameters.isUseSea = params.isUseSea;
    this.searchParameters.isHopeExpressTypeFree = false;
    this.searchParameters.isHopeExpressTypeGreen = false;
    this.searchParameters.isHopeExpressTypeReserved = false;
    // Exactly one express preference is set: green wins over reserved, and neither gives free.
    if (params.isHopeExpressTypeGreen) {
      this.searchParameters.isHopeExpressTypeGreen = true;
    } else if (params.isHopeExpressTypeReserved) {
      this.searchParameters.isHopeExpressTypeReserved = true;
    } else {
      this.searchParameters.isHopeExpressTypeFree = true;
    }
    this.searchParameters.speed = params.speed;
    this.searchParameters.isTargetOutgoing = false;
    this.searchParameters.isTargetIncoming = false;
    this.searchParameters.isTargetFirstTrain = false;
    this.searchParameters.isTargetLastTrain = false;
    RouteSearchTopView$RouteSearchBase$DateType dateType;
    // The target type follows incoming, then first train, then last train, with departure as the
    // default.
    if (params.isTargetIncoming) {
      dateType = RouteSearchTopView$RouteSearchBase$DateType.INCOMING;
    } else if (params.isTargetFirstTrain) {
      dateType = RouteSearchTopView$RouteSearchBase$DateType.FIRST;
    } else if (params.isTargetLastTrain) {
      dateType = RouteSearchTopView$RouteSearchBase$DateType.LAST;
    } else {
      dateType = RouteSearchTopView$RouteSearchBase$DateType.OUTGOING;
    }
    Date date;
    if (params.getCurrentDateTime() != null) {
      date = params.getCurrentDateTime();
    } else {
      date = new Date();
    }
    this.searchParameters.setCurrentDateTime(date);
    // If the share asks for the current time, refreshSearch later replaces this date with now.
    this.useCurrentTime = shareParams.isUseCurrentTime();
    // The shared route index is picked up by selectResultList when the result arrives.
    this.pendingStartIndex = shareParams.getRouteIndex();
    this.setSearchParameters(this.searchParameters);
    this.searchRoute(startName, from, fromStationCode, fromIndoorID, fromFloorLevel, goalName, to, toStationCode, toIndoorID,
        toFloorLevel, searchType, result, date, dateType);
  }

  public void updateLayoutForOrientation(Configuration newConfig) {
    RelativeLayout inputLayout = (RelativeLayout) this.contentLayout.findViewById(2131624560);
    LinearLayout inputContentLayout =
        (LinearLayout) this.contentLayout.findViewById(2131624561);
    ImageButton inputBtn = (ImageButton) this.contentLayout.findViewById(2131624573);

    float scale = this.activity.getFragmentHelper().getDensity();
    int inputHeight = 0;
    int inputRelativeMargin = 0;
    int contentLeftMargin = 0;
    int inputBtnTopMargin = 0;
    int inputBtnBottomMargin = 0;
    // Sizes are in dp multiplied by density. With density 2.0 landscape gives a 212 px input
    // height and 20 px button margins; portrait gives 194 px and 36 px.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      inputHeight = (int) (106 * scale);
      inputRelativeMargin = (int) (12 * scale);
      contentLeftMargin = (int) (8 * scale);
      inputBtnTopMargin = (int) (10 * scale);
      inputBtnBottomMargin = (int) (10 * scale);
    } else {
      inputHeight = (int) (97 * scale);
      inputRelativeMargin = (int) (12 * scale);
      contentLeftMargin = (int) (16 * scale);
      inputBtnTopMargin = (int) (18 * scale);
      inputBtnBottomMargin = (int) (18 * scale);
    }
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, inputHeight);
    inputLayout.setLayoutParams(params);
    RelativeLayout.LayoutParams contentParams =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // The content gets a 12 dp left margin and a top margin of 8 dp in landscape or 16 dp in
    // portrait.
    contentParams.setMargins(inputRelativeMargin, contentLeftMargin, 0, 0);
    inputContentLayout.setLayoutParams(contentParams);
    LinearLayout.LayoutParams btnParams =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    btnParams.setMargins(0, inputBtnTopMargin, 0, inputBtnBottomMargin);
    btnParams.gravity = Gravity.CENTER;
    inputBtn.setLayoutParams(btnParams);
  }

  /**
   * A null sequence or a failing toString gives "", so callers can compare the result without null
   * checks.
   */
  private static String toStringSafe(CharSequence cs) {
    String string = "";
    if (cs != null) {
      try {
        string = cs.toString();
      } catch (Exception e) {
        AppLog.log("RouteSearchTopView", e.getMessage(), e);
      }
    }
    return string;
  }

  /**
   * Flag 1 returns the start copy and flag 2 the goal copy, each only when complete; anything else
   * gives null.
   */
  public RoutePositionData getPositionByType(int positionFlg) {
    RoutePositionData result = null;
    if (this.hasPosition(this.startPosition) && positionFlg == 1) {
      result = this.startPosition;
    } else if (this.hasPosition(this.goalPosition) && positionFlg == 2) {
      result = this.goalPosition;
    }
    return result;
  }

  public TohonaviListener getTohonaviListener() {
    return this.tohonaviListener;
  }

  public void setTohonaviListener(TohonaviListener listener) {
    this.tohonaviListener = listener;
  }


  public void setDetailResult(NKDetailSearchResult result) {
    this.detailResult = result;
  }
}
