/*
 * Dispatches incoming intents by scheme (yjmap, http, geo) and then by host or action parameter.
 * Each leads to map moves, searches, route forms, pin display, weather and notice pushes,
 * congestion burst screens or login dialogs. handleIntent is the entry point for intents: it
 * resets the pending flags, reads values from the URI query (usually letting a same-named string
 * extra override them), then mostly defers the work to a handler or runnable posted after
 * 1000–1500 ms. Data that cannot be shown yet waits in fields such as pendingRainData,
 * pendingWeatherData, oshiraseNoticeList, sharedRouteParams and the route fields, and the matching
 * apply/show method consumes it. Searches and spot lookups go out through API request objects
 * whose listeners receive this manager, with one progress dialog tracked in progressFragment.
 */
package jp.co.weltalin.android.apps.mic.maps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import jp.co.weltalin.android.apps.mic.maps.api.AddressSearchApi;
import jp.co.weltalin.android.apps.mic.maps.api.BurstSummaryApi;
import jp.co.weltalin.android.apps.mic.maps.api.LocalSearchApi;
import jp.co.weltalin.android.apps.mic.maps.api.PointInfoApi;
import jp.co.weltalin.android.apps.mic.maps.api.SpotInfoApi;
import jp.co.weltalin.android.apps.mic.maps.common.Analytics;
import jp.co.weltalin.android.apps.mic.maps.common.LoginDialogHelper;
import jp.co.weltalin.android.apps.mic.maps.common.MapCommonHelper;
import jp.co.weltalin.android.apps.mic.maps.common.MapTypeUtil;
import jp.co.weltalin.android.apps.mic.maps.data.CongestionBurstData;
import jp.co.weltalin.android.apps.mic.maps.data.LocalFinderSearchData;
import jp.co.weltalin.android.apps.mic.maps.data.SearchHistoryItem;
import jp.co.weltalin.android.apps.mic.maps.data.TaxiOrderData;
import jp.co.weltalin.android.apps.mic.maps.data.TotalNaviShareData;
import jp.co.weltalin.android.apps.mic.maps.data.TotalNaviShareData.RouteSearchParams;
import jp.co.weltalin.android.apps.mic.maps.fragment.CongestionBurstListFragment;
import jp.co.weltalin.android.apps.mic.maps.fragment.CongestionBurstMapFragment;
import jp.co.weltalin.android.apps.mic.maps.fragment.FeedbackDialogFragment;
import jp.co.weltalin.android.apps.mic.maps.fragment.HeatstrokeMiniResultFragment;
import jp.co.weltalin.android.apps.mic.maps.fragment.HeatstrokeOnceDialogFragment;
import jp.co.weltalin.android.apps.mic.maps.fragment.IllustMapMainFragment;
import jp.co.weltalin.android.apps.mic.maps.fragment.PollenMiniResultFragment;
import jp.co.weltalin.android.apps.mic.maps.fragment.PollenOnceDialogFragment;
import jp.co.weltalin.android.apps.mic.maps.fragment.ProgressDialogFragment;
import jp.co.weltalin.android.apps.mic.maps.fragment.RouteSearchFragment;
import jp.co.weltalin.android.apps.mic.maps.fragment.install.InstallHintLauncher;
import jp.co.weltalin.android.apps.mic.maps.location.GpsLocator;
import jp.co.weltalin.android.apps.mic.maps.rasterlayer.RasterLayerManager;
import jp.co.weltalin.android.apps.mic.maps.view.BadgeManager;
import jp.co.weltalin.android.apps.mic.maps.view.CampaignLotInfo;
import jp.co.weltalin.android.apps.mic.maps.view.CampaignLotInfo.ShowDialogMode;
import jp.co.weltalin.android.apps.mic.maps.view.RouteSearchTopView.ViewResult;
import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.app.carnavi.map.LatLng;
import jp.co.weltalin.android.maps.MapView;
import jp.co.weltalin.android.maps.animate.Animation;
import jp.co.weltalin.android.maps.animate.ElevateAnimation;
import jp.co.weltalin.android.maps.animate.MoveAnimation;
import jp.co.weltalin.android.maps.animate.RotateAnimation;
import jp.co.weltalin.android.maps.animate.ZoomAnimation;
import jp.co.weltalin.android.maps.controller.MapController;
import jp.co.weltalin.yconnect.a;

import org.json.JSONObject;

/**
 * 外部アプリからのインテント対応。
 * 
 * インテントに付加された値、状態に応じた処理を行う。
 */
public class ExternalIntentManager {

	private Context context;
	/**
	 * Set by the constructor's cast of the context; most methods reach preferences, views,
	 * fragments and dialogs through it.
	 */
	MainActivity mainActivity;
	ArrayList<LocalFinderSearchData> localFinderSearchList;
	private SearchHistoryManager searchHistoryManager;
	private ProgressDialogFragment progressFragment;
	private AlertDialog.Builder dialogBuilder;

	/**
	 * Last local search request built by requestSearch; each call replaces it with a new object.
	 */
	LocalSearchApi searchRequest;
	/**
	 * Cached versionName sent as the v parameter; requestSearch or requestLocationInfo fill it
	 * lazily whenever it is empty, so a failed package lookup leaves it empty and is retried on
	 * the next request.
	 */
	private String appVersion = "";

	/**
	 * Route search waiting until RouteSearchFragment exists; setPendingRoute raises it,
	 * showPendingRouteSearch clears it when the search starts, and each handleIntent call resets
	 * it.
	 */
	private boolean routePending = false;
	private String pendingFromName;
	private LatLng pendingFromLatLng;
	private String pendingToName;
	private LatLng pendingToLatLng;
	private String pendingViaName;
	private String pendingMode;

	/**
	 * Cleared by showPendingSearchResult once the result data and overlay are both present on the
	 * fragment helper; handleIntent also resets it.
	 */
	boolean searchResultPending = false;

	/**
	 * Raised by handleTaxiArrival when a saved order passes its age checks; reset at the start of
	 * handleIntent.
	 */
	boolean taxiArrivalPending = false;

	/**
	 * Notice list waiting to be applied; showNoticeListOnMap takes it and nulls the field so the
	 * same list is handled once.
	 */
	private OshiraseNoticeList oshiraseNoticeList;
	/**
	 * Shared route parameters held until showSharedRouteSearch takes and clears them.
	 */
	RouteSearchParams sharedRouteParams;

	/**
	 * Raised through setTapResultPending; showPendingTapResult clears it after opening the tap
	 * result.
	 */
	private boolean tapResultPending = false;

	/** geo intentのクエリパラメータ */
	HashMap<String, String> geoParams = null;
	/** レインプッシュで来た座標 */
	LatLng rainPushLatLng = null;

	/** 熱中症・花粉で来た座標の蓄え */
	private WeatherPushData pendingWeatherData;
	/** インテントが実行中か */
	private boolean intentInProgress = false;
	/** フィードバック表示保留状態か */
	private boolean feedbackPending = false;

	/** レインプッシュで来た表示データ */
	private RainPushData pendingRainData;
	/**
	 * Copied from the activity at construction, so it stays null here if the activity had no map
	 * view then; the maps, search and pin branches of handleIntent return early in that case.
	 */
	MapView mapView;
	/**
	 * Fragment helper from the activity; besides opening fragments it holds shared screen state
	 * such as searchQuery, burstList, selectedBurstIndex and the pending result data that this
	 * class reads and writes.
	 */
	FragmentHelper fragmentManager;

	/**
	 * Non-null only between a setting_location geo intent and the next disableLocationSetting
	 * call, which makes that call a one-shot.
	 */
	private Object locationSettingToken;

	/**
	 * コンストラクタ
	 * 
	 * @param context
     *    コンテキスト
	 */
	public ExternalIntentManager(Context context) {
		// The context must be a MainActivity, or the cast below throws ClassCastException; the map
		// view, fragment helper and search history manager are copied from it once here.
		this.context = context;
		mainActivity = (MainActivity) context;
		mapView = mainActivity.mapView;

		fragmentManager = mainActivity.getFragmentHelper();
		searchHistoryManager = mainActivity.searchHistoryManager;
	}

	/**
	 * GeoなどのURLからクエリを解析する。
	 * 
	 * @param paramString
     *     クエリ
	 * @return 解析後のクエリ
	 */
	public static HashMap<String,String> parseQueryParams(String paramString) {
		// Splits a URL-style string into key/value pairs. When a '?' is present only the segment
		// after the first '?' is used, so a leading "lat,lon" is dropped; pairs are split on '&'
		// and then '='. Example: "35.1,139.2?action=weather&lat=1" gives {action=weather, lat=1}.
		// Values are not URL-decoded and a repeated key keeps its last value.
		HashMap<String,String> result = new HashMap<String,String>();

		// 空の場合は、空のクエリを返す
		if (null == paramString || "".equals(paramString)) {
			return result;
		}

		// クエリ部分を抜き取る
		String query = (paramString.indexOf("?") != -1) ? paramString
				.split("\\?")[1] : paramString;

		String[] params = query.split("&"); // ["aaa=xxx", "bbb=yyy", ...]
		for (String param : params) {
			String[] keyValue = param.split("="); // ["aaa", "xxx"], ...
			// A bare key maps to the empty string, and with several '=' only the text up to the
			// second one is kept, e.g. "a=b=c" stores a=b.
			result.put(keyValue[0], keyValue.length >= 2 ? keyValue[1] : "");
		}
		return result;
	}

	/**
	 * 渡されたintentをスキーム・ホストごとに振り分けて処理する。
	 * 実際の処理はハンドラ内.
	 * @param intent
     *  インテント
	 */
	public void handleIntent(Intent intent) {
		// インテントの処理が始まる
		intentInProgress = true;

		// フラグをリセット
		routePending = false;
		// intentInProgress stays raised after this call and is lowered only through
		// setIntentInProgress; the pending flags are reset so results left from an earlier intent
		// are not shown for this one.
		searchResultPending = false;
		tapResultPending = false;
		taxiArrivalPending = false;

		// Each branch below reads its values from this URI's query and, in most branches, replaces
		// them with a string extra of the same name when one is present.
		Uri uri = intent.getData();

		// Asks the NetworkChecker to recheck connectivity, when it reports a recheck is needed,
		// before any branch starts its requests.
		dismissOverlay();

		// Branch order is yjmap, then http, then geo; an intent with any other scheme gets only
		// the flag reset and network recheck.
		String scheme = intent.getScheme();
		// yjmapスキームの場合
		if (scheme.equals("yjmap")) {
			// Campaign dialogs are hidden for every yjmap link before the host is examined.
			CampaignLotInfo.setShowDialogMode(ShowDialogMode.HIDE);

			// hostパラメータの取得
			String host = uri.getHost();
			// クエリパラメータ名の取得
			Set<String> paramsName = uri.getQueryParameterNames();

			// ログイン処理
			handleLoginParams(intent);

			// Login parameters are handled and the link is logged for every yjmap link before the
			// host branch, so a host matching no branch is still logged.
			logIntent(intent);

			// noticelist stores the list carried by the intent and moves the map to it through
			// showNoticeList.
			if ("noticelist".equals(host)) {
				showNoticeList(intent);
			} else if (uri.getHost().equals("top")) {
				// topページ
				String linkfrom = uri.getQueryParameter("linkfrom");
				// The top host changes nothing on the map; it records an analytics event only when
				// linkfrom is appidx.
				if (intent.hasExtra("linkfrom")) {
					linkfrom = intent.getStringExtra("linkfrom");
				}
				HashMap<String, String> map = new HashMap<String, String>();
				if (linkfrom != null && linkfrom.equals("appidx")) {
					map.put("appidx", "1");
					Analytics.trackEvent(mainActivity, "intent",
							map);
				}
			} else if (uri.getHost().equals("route")) {
				// 経路検索ダイアログ表示
				String latitideFrom = uri.getQueryParameter("lat0");
				String longitideFrom = uri.getQueryParameter("lon0");
				String latitideTo = uri.getQueryParameter("lat1");
				String longitideTo = uri.getQueryParameter("lon1");
				String nameFrom = uri.getQueryParameter("from");
				String nameTo = uri.getQueryParameter("to");
				String maptype = uri.getQueryParameter("maptype");
				// trans は route search の検索条件
				// walk = 歩き, car = 車, train = 電車
				String mode = uri.getQueryParameter("trans");

				// From here on each extra present on the intent replaces the query value, so
				// extras win over the URI.
				if (intent.hasExtra("lat0")) {
					latitideFrom = intent.getStringExtra("lat0");
				}
				if (intent.hasExtra("lon0")) {
					longitideFrom = intent.getStringExtra("lon0");
				}
				if (intent.hasExtra("lat1")) {
					latitideTo = intent.getStringExtra("lat1");
				}
				if (intent.hasExtra("lon1")) {
					longitideTo = intent.getStringExtra("lon1");
				}
				if (intent.hasExtra("from")) {
					nameFrom = intent.getStringExtra("from");
				}
				if (intent.hasExtra("to")) {
					nameTo = intent.getStringExtra("to");
				}
				if (intent.hasExtra("maptype")) {
					maptype = intent.getStringExtra("maptype");
				}
				if (intent.hasExtra("trans")) {
					mode = intent.getStringExtra("trans");
				}

				// A destination latitude and longitude are required, otherwise the intent is
				// dropped. The origin is optional: when either origin value is missing the origin
				// name becomes 現在地 and startPoint stays null.
				if (latitideTo != null && longitideTo != null) {
					LatLng startPoint = null;
					LatLng endPoit = null;

					try {
						if (latitideFrom != null && longitideFrom != null) {
							double startLat = parseCoordinate(latitideFrom);
							double startLon = parseCoordinate(longitideFrom);
							// parseCoordinate returns 0 for text it cannot convert, so a zero
							// value leaves the point null rather than placing it at 0,0. Example:
							// 35/40/30.500 gives 35.675139, while a bare 35 gives 0.
							if (startLat != 0 && startLon != 0) {
								startPoint = new LatLng(startLat, startLon);
							}
						} else {
							nameFrom = "現在地";
						}
						if (latitideTo != null && longitideTo != null) {
							double endLat = parseCoordinate(latitideTo);
							double endLon = parseCoordinate(longitideTo);
							if (endLat != 0 && endLon != 0) {
								endPoit = new LatLng(endLat, endLon);
							}
						}
					} catch (Exception e) {
						// A parse failure ends handling of this intent without opening the form.
						AppLog.logException(e);
						return;
					}

					// 地図設定 MapType
					if (maptype != null && mapView != null) {
						MapTypeUtil.setMapType(mapView, maptype);
					}
					// 経路検索フォームを表示する
					String finalNameFrom = nameFrom == null || nameFrom.isEmpty() || "null".equals(nameFrom) ? "出発地" : nameFrom;
					// Names that are null, empty or the literal text "null" fall back to the
					// placeholders 出発地 and 目的地.
					String finalNameTo = nameTo == null || nameTo.isEmpty() || "null".equals(nameTo) ? "目的地" : nameTo;

					// 経路探索条件変更
					if (mode != null && !mode.isEmpty()) {
						// Stores the route search mode in preferences: car→2, train→1, walk→3, and
						// any other non-empty value also→3. When trans is absent the stored mode
						// is left as it is.
						int c = 3;
						if ("car".equals(mode)) {
							c = 2;
						} else if ("train".equals(mode)) {
							c = 1;
						} else if ("walk".equals(mode)) {
							c = 3;
						}
						new MapCommonHelper(mainActivity.preferences)
							.setRouteSearchMode(c);
					}

					// RouteIntentHandler opens the form after 1000 ms with the resolved names and
					// points; either point may be null.
					new RouteIntentHandler(this, finalNameFrom, startPoint,
							finalNameTo, endPoit).sendEmptyMessageDelayed(0,
							1000L);

				} else {
					return;
				}
			} else if (uri.getHost().equals("maps")) {
				// 地図表示
				// ex)yjmap://maps/lat=緯度&lon=経度&zoom=ズーム&maptype=地図種別&layer=情報レイヤ
				String latitide = uri.getQueryParameter("lat");
				String longitide = uri.getQueryParameter("lon");
				String maptype = uri.getQueryParameter("maptype");
				String weather = uri.getQueryParameter("weather");
				String overlay = uri.getQueryParameter("layer");
				String zoom = uri.getQueryParameter("zoom");

				if (intent.hasExtra("lat")) {
					latitide = intent.getStringExtra("lat");
				}
				if (intent.hasExtra("lon")) {
					longitide = intent.getStringExtra("lon");
				}
				if (intent.hasExtra("maptype")) {
					maptype = intent.getStringExtra("maptype");
				}
				if (intent.hasExtra("weather")) {
					weather = intent.getStringExtra("weather");
				}
				if (intent.hasExtra("layer")) {
					overlay = intent.getStringExtra("layer");
				}
				if (intent.hasExtra("zoom")) {
					zoom = intent.getStringExtra("zoom");
				}

				// Unlike the route branch, the maps branch stops when no map view was available at
				// construction.
				if (mapView == null) {
					AppLog.error("ExternalIntentManager",
							"mapviewがnullなので何もしない");
					return;
				}

				// Both lat and lon are required; they reach MapsIntentHandler as unparsed strings
				// along with layer, maptype, zoom and weather.
				if (latitide != null && longitide != null) {
					MapsIntentHandler h = new MapsIntentHandler(this, latitide, longitide, 
							overlay, maptype, zoom, weather);
					h.sendEmptyMessageDelayed(0, 1000L);
				} else {
					return;
				}
			} else if (uri.getHost().equals("search")) {
				// 検索画面表示
				// ex)yjmap://search/query=キーワード&lat=緯度&lon=経度&zoom=ズーム&maptype=地図種別&layer=情報レイヤ
				String latitide = uri.getQueryParameter("lat");
				String longitide = uri.getQueryParameter("lon");
				String query = uri.getQueryParameter("query");
				String maptype = uri.getQueryParameter("maptype");
				String zoom = uri.getQueryParameter("zoom");
				String layer = uri.getQueryParameter("layer");
				String ac = uri.getQueryParameter("ac");
				String az = uri.getQueryParameter("az");

				String linkfrom = uri.getQueryParameter("linkfrom");

				// URLにクエリが無い場合はExtraから受け取る
				if(paramsName!= null  && paramsName.size() == 0) {
					if (intent.hasExtra("lat")) {
						latitide = intent.getStringExtra("lat");
					}
					if (intent.hasExtra("lon")) {
						longitide = intent.getStringExtra("lon");
					}
					if (intent.hasExtra("query")) {
						query = intent.getStringExtra("query");
					}
					if (intent.hasExtra("maptype")) {
						maptype = intent.getStringExtra("maptype");
					}
					if (intent.hasExtra("zoom")) {
						zoom = intent.getStringExtra("zoom");
					}
					if (intent.hasExtra("layer")) {
						layer = intent.getStringExtra("layer");
					}
					if (intent.hasExtra("ac")) {
						ac = intent.getStringExtra("ac");
					}
					if (intent.hasExtra("az")) {
						az = intent.getStringExtra("az");
					}

					if (intent.hasExtra("linkfrom")) {	// EXTRA
						linkfrom = intent.getStringExtra("linkfrom");
					}
				}
				HashMap<String, String> map = new HashMap<String, String>();

				// The appidxac event is sent before the map view check, so it is recorded even
				// when nothing else happens.
				if (linkfrom != null && linkfrom.equals("appidxac")) {
					map.put("appidxac", "1");
					Analytics.trackEvent(mainActivity, "intent",  map);
				}
				if (mapView == null) {
					AppLog.error("ExternalIntentManager", "mapviewがnullなので何もしない");
					return;
				}

				// The search runs when either a keyword (query) or an address code (ac) is
				// non-empty; az is passed along without checks.
				boolean ac_flg = false;
				if (ac != null && !ac.isEmpty()) {
					ac_flg = true;
				}
				boolean query_flg = false;
				if (query != null && !query.isEmpty()) {
					query_flg = true;
				}

				if (query_flg || ac_flg) {
					SearchIntentHandler h = new SearchIntentHandler(this, latitide, longitide, layer, maptype, zoom, query_flg, query, ac_flg, ac, az);
					h.sendEmptyMessageDelayed(0, 1000L);
				} else {
					return;
				}
			} else if (uri.getHost().equals("pin")) {
				// ピン表示
				String latitide = uri.getQueryParameter("lat");
				String longitide = uri.getQueryParameter("lon");
				String maptype = uri.getQueryParameter("maptype");
				String zoom = uri.getQueryParameter("zoom");
				String uid = uri.getQueryParameter("uid");
				String gid = uri.getQueryParameter("gid");
				String layer = uri.getQueryParameter("layer");
				String login = uri.getQueryParameter("login");
				String detail = uri.getQueryParameter("detail");

				if (intent.hasExtra("lat")) {
					latitide = intent.getStringExtra("lat");
				}
				if (intent.hasExtra("lon")) {
					longitide = intent.getStringExtra("lon");
				}
				if (intent.hasExtra("maptype")) {
					maptype = intent.getStringExtra("maptype");
				}
				if (intent.hasExtra("zoom")) {
					zoom = intent.getStringExtra("zoom");
				}
				if (intent.hasExtra("uid")) {
					uid = intent.getStringExtra("uid");
				}
				if (intent.hasExtra("gid")) {
					gid = intent.getStringExtra("gid");
				}
				if (intent.hasExtra("layer")) {
					layer = intent.getStringExtra("layer");
				}
				if (intent.hasExtra("login")) {
					login = intent.getStringExtra("login");
				}
				if (intent.hasExtra("detail")) {
					detail = intent.getStringExtra("detail");
				}

				if (mapView == null) {
					AppLog.error("ExternalIntentManager",
							"mapviewがnullなので何もしない");
					return;
				}

				// Here lat and lon are parsed as plain decimals, not through parseCoordinate, so
				// degree/minute/second text fails and ends handling; uid, gid and detail default
				// to empty strings.
				if (latitide != null && longitide != null) {
					LatLng point = null;

					try {
						point = new LatLng(Double.parseDouble(latitide),
								Double.parseDouble(longitide));
						if (uid == null) {
							uid = "";
						}
						if (gid == null) {
							gid = "";
						}
						if (detail == null) {
							detail = "";
						}
					} catch (Exception e) {
						AppLog.logError("ExternalIntentManager", e.getMessage(), e);
						return;
					}

					// 詳細画面表示フラグ
					if (detail.equals("1")) {
						// detail=1 tells the fragment helper to open the detail view once the pin
						// is shown.
						mainActivity.getFragmentHelper().showDetailOnLaunch = true;
					}

					// PinIntentHandler runs after 1000 ms with both the raw strings and the parsed
					// point.
					PinIntentHandler h = new PinIntentHandler(this, latitide, longitide, layer, maptype,
							zoom, point, uid, gid);
					h.sendEmptyMessageDelayed(0, 1000L);
				} else {
					return;
				}
			} else if(uri.getHost().equals("mode")){
				// ex)yjmap://mode/lat=緯度&lon=経度&zoom=ズーム&modetype=0
				String latitide = uri.getQueryParameter("lat");
				String longitide = uri.getQueryParameter("lon");
				String mcode_shortcut = uri.getQueryParameter("shortcut");
				String modetype = uri.getQueryParameter("modetype");
				String zoom = uri.getQueryParameter("zoom");
				String flg_forecast = uri.getQueryParameter("forecast");
				String sort = uri.getQueryParameter("sort");
				String geohash = uri.getQueryParameter("geohash");
				String scenario = uri.getQueryParameter("scenario");

				if (intent.hasExtra("modetype")) {
					modetype = intent.getStringExtra("modetype");
				}
				if (intent.hasExtra("lat")) {
					latitide = intent.getStringExtra("lat");
				}
				if (intent.hasExtra("lon")) {
					longitide = intent.getStringExtra("lon");
				}
				if (intent.hasExtra("zoom")) {
					zoom = intent.getStringExtra("zoom");
				}
				if (intent.hasExtra("shortcut")) {
					mcode_shortcut = intent.getStringExtra("shortcut");
				}
				if(intent.hasExtra("forecast")) {
					flg_forecast = intent.getStringExtra("forecast");
				}

				if(intent.hasExtra("sort")) {
					sort = intent.getStringExtra("sort");
				}

				if (intent.hasExtra("geohash")) {
					geohash = intent.getStringExtra("geohash");
				}

				if (intent.hasExtra("scenario")) {
					scenario = intent.getStringExtra("scenario");
				}

				// modetype is the only required value for the mode host; every other value has a
				// fallback.
				if (modetype == null || modetype.isEmpty()) {
					return;
				}


				// A missing or bad lat/lon only logs here and leaves point null; unlike the pin
				// branch, handling continues.
				LatLng point = null;
				try {
					point = new LatLng(Double.parseDouble(latitide),Double.parseDouble(longitide));
				} catch (Exception e) {
					AppLog.logException(e);
				}

				// zoom is an old-style integer level converted by oldZoomLevelToNewZoomLevel; 0
				// stands for absent or unparseable.
				double zooml = 0;
				if (zoom != null) {
					try {
						zooml = CoordinateManager.oldZoomLevelToNewZoomLevel(Integer.parseInt(zoom));
					} catch (Exception e) {
						AppLog.logException(e);
					}
				}


				int code_shortcut = 0;
				if (mcode_shortcut != null && !mcode_shortcut.isEmpty()) {
					try {
						code_shortcut = Integer.parseInt(mcode_shortcut);
					} catch (Exception e) {
						AppLog.logException(e);
					}
				}

				int flg_for = 0;
				if (flg_forecast != null && !flg_forecast.isEmpty()) {
					try {
						flg_for = Integer.parseInt(flg_forecast);
					} catch (Exception e) {
						AppLog.logException(e);
					}
				}
				// forecast is kept to 0 or 1; for example forecast=5 or forecast=-1 becomes 0.
				if(flg_for < 0 || flg_for > 1) {
					flg_for = 0;
				}

				// geohash and scenario become empty strings when absent, while sort may stay null.
				if(geohash == null) {
					geohash = "";
				}

				if(scenario == null) {
					scenario = "";
				}

				// ModeIntentHandler receives all mode values after 1000 ms.
				ModeIntentHandler h = new ModeIntentHandler(this, point, zooml, modetype, code_shortcut, flg_for, sort, geohash, scenario);
				h.sendEmptyMessageDelayed(0,1000L);

            }
		} else if (intent.getScheme().equals("http")) {
			// http links also hide campaign dialogs.
			CampaignLotInfo.setShowDialogMode(ShowDialogMode.HIDE);

			// Google Maps から来たパターン
			if (uri.getHost().equals("maps.google.com")) {
				String query;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("geturl", uri.toString());
				Analytics.trackEvent(mainActivity, "intent", map);

				// ex)http://maps.google.com/maps?q=33.55432800,135.21639600(title)
				if (uri.getQueryParameter("q") == null) {
					return;
				}

				// q is passed through URLDecoder as UTF-8; a decoding error or an empty result
				// ends handling.
				try {
					query = URLDecoder.decode(uri.getQueryParameter("q"),"UTF-8");
				} catch (UnsupportedEncodingException e) {
					AppLog.logException(e);
					return;
				}

				if (query.isEmpty()) {
					return;
				}

				// 経度・緯度の場合は、クエリが ","で区切られているはず
				String[] locations = query.split(",");
				// Without a comma the text is a place name: it is saved to history and searched
				// around getDefaultLocation.
				if (locations.length == 1) {
					// 地名で検索の場合
					String currentLocation[] = getDefaultLocation();
					String latString = currentLocation[0];
					String lonString = currentLocation[1];

					AppLog.debug("ExternalIntentManager",
							"http://maps.google.com/maps?q=" + query);
					saveSearchHistory(query);
					requestSearch(latString, lonString, query, null);
				} else {
					String latString = "";
					// loc: が付いている場合は取り除く
					if (!locations[0].contains("loc:")) {
						latString = locations[0];
					} else {
						String[] splitloc = locations[0].split("loc:");
						latString = splitloc[1];
					}

					// 緯度・経度で検索の場合
					String lonString = locations[1];
					// Example: q=33.55432800,135.21639600(title) gives lat 33.55432800, lon
					// 135.21639600 and title "title", which is saved to history and searched near
					// that point.
					if (lonString.contains("(") && lonString.contains(")")) {
						int fromIndex = lonString.indexOf("(") + 1;
						int toIndex = lonString.indexOf(")");
						String title = lonString.substring(fromIndex, toIndex);
						String lon = locations[1];
						lon = lon.substring(0, lon.indexOf("(")).trim();

						AppLog.debug("ExternalIntentManager",
								"http://maps.google.com/maps?q=lat,lon("
										+ title + ")");

						saveSearchHistory(title);
						requestSearch(latString, lon, title, null);
					} else {
						// Without a title the map is centred on the point and PointInfoApi is
						// queried with the original strings.
						String longString = locations[1];
						LatLng location = null;

						try {
							Double latd = Double.valueOf(latString);
							Double lond = Double.valueOf(longString);
							location = new LatLng(latd, lond);
						} catch (Exception e) {
							AppLog.logException(e);
							return;
						}

						// prepareCenter gets the point before the controller moves; each direct
						// centring in handleIntent uses this same pair of calls.
						mainActivity.mapModeManager.prepareCenter(location);
						mapView.getMapController().setCenter(location);
						PointInfoApi request = new PointInfoApi();
						request.addParam("lat", latString);
						request.addParam("lon", longString);
						request.request(new PointInfoCallback(mainActivity, location, null, null, null, 2));
					}

				}
			} else if (TotalNaviShareData.hasAllRouteParams(uri)) {
				// TotalNaviからのルート共有
				AppLog.debug("ExternalIntentManager","カレンダーでシェアされたURL");
				// The route is read from the whole intent and opened by SharedRouteHandler after
				// 1000 ms.
				RouteSearchParams routeParams = TotalNaviShareData.parseRouteSearchParams(intent);
				SharedRouteHandler h = new SharedRouteHandler(this, routeParams);
				h.sendEmptyMessageDelayed(0,1000L);
			} else {
				// ex)?lat=xxx&lon=&zoom=&uid=&p=&stn=
				// lat0=35/00/00.000&lon0=135/00/00.000&lat1=36.123456&lon1=139.000000&datum=wgs
				String latitide = uri.getQueryParameter("lat");
				String longitide = uri.getQueryParameter("lon");
				String uid = uri.getQueryParameter("uid");
				String location_name = uri.getQueryParameter("p");
				String station_name = uri.getQueryParameter("stn");
				String latitide_from = uri.getQueryParameter("lat0");
				String longitide_from = uri.getQueryParameter("lon0");
				String latitide_to = uri.getQueryParameter("lat1");
				String longitide_to = uri.getQueryParameter("lon1");
				String datumParam = uri.getQueryParameter("datum");
				boolean separateLonLat = false;
				// separateLonLat only affects the single-point branch below; route coordinates are
				// used as parsed.
				if (datumParam != null) {
					if ("tky".equals(datumParam)) {	// tky の場合はベッセルから変換する
						separateLonLat = true;
					}
				}

				HashMap<String, String> anMap = new HashMap<String, String>();
				anMap.put("geturl", uri.toString());
				Analytics.trackEvent(mainActivity,"intent",  anMap);

				// All four route coordinates are needed for the route form; otherwise a single
				// lat/lon point is tried, then a place name p.
				if (latitide_from != null && longitide_from != null
						&& latitide_to != null && longitide_to != null) {
					// 経路検索
					LatLng startPoint = null;
					LatLng endPoit = null;

					try {
						double startLat = parseCoordinate(latitide_from);
						double startLon = parseCoordinate(longitide_from);
						if (startLat != 0 && startLon != 0) {
							startPoint = new LatLng(startLat, startLon);
						}
						double endLat = parseCoordinate(latitide_to);
						double endLon = parseCoordinate(longitide_to);
						if (endLat != 0 && endLon != 0) {
							endPoit = new LatLng(endLat, endLon);
						}
					} catch (Exception e) {
						AppLog.logException(e);
						return;
					}

					// 経路検索フォーム表示
					String fromName = uri.getQueryParameter("start");
					String toName = uri.getQueryParameter("goal");
					String finalNameFrom = null == fromName || fromName.isEmpty() || "null".equals(fromName) ? "出発地" : fromName;
					String finalNameTo = null == toName || toName.isEmpty() || "null".equals(toName) ? "目的地" : toName;

					// The current RouteSearchFragment, possibly null, goes to HttpRouteHandler
					// with the start and goal names; the via arguments are null.
					RouteSearchFragment routeSearchFragment =  (RouteSearchFragment)fragmentManager.findFragment("tag_RouteSearchFragment");

					HttpRouteHandler h = new HttpRouteHandler(this, routeSearchFragment, finalNameFrom, startPoint, null, finalNameTo, endPoit, null);
					h.sendEmptyMessageDelayed(0, 1000L);

				} else if (latitide != null && longitide != null) {
					// 経度/緯度でのLink
					LatLng point = new LatLng();

					try {
						double lod = parseCoordinate(latitide);
						double lad = parseCoordinate(longitide);

						// When either value converts to 0 the default LatLng created above is
						// kept, and it is still centred and passed to the pin runnable.
						if (lod != 0 && lad != 0) {
							point = new LatLng(lod, lad);

							if (separateLonLat) {
								point = CoordinateManager.besslWgs(0,point);
							}
						}
					} catch (Exception e) {
						AppLog.logException(e);
						return;
					}

					mainActivity.mapModeManager.prepareCenter(point);
					mapView.getMapController().setCenter(point);

					// 一秒待ってから表示
					Handler handler = new Handler();
					// The Handler is bound to the calling thread; HttpPinRunnable receives uid,
					// the point and the p name.
					handler.postDelayed(new HttpPinRunnable(this, uid, point, location_name),
							1000L);
				} else if (location_name != null) {
					// 地名での検索
					saveSearchHistory(location_name);
					String currentLocation[] = getDefaultLocation();
					String latString = currentLocation[0];
					String lonString = currentLocation[1];
					requestSearch(latString, lonString, location_name, null);
				}

			}

		} else if (intent.getScheme().equals("geo")) {
			String cade;
			String query = uri.getSchemeSpecificPart();
			// Kept in a field because handleRainPush and the action_install branch read values
			// from it.
			geoParams = parseQueryParams(query);
			// cade holds the action parameter, which selects the branch below.
			cade = geoParams.get("action");

			// 住所情報クリッパー起動解析
			if(isAddrClipper(geoParams)) {
				// isaddr_clipper=1 only launches a fixed URL through UrlLauncher; handling
				// continues with the action check.
				UrlLauncher.launch("http://beacon.example/maps/app/android/addrclip/tap/RV=1/RU=aHR0cDovL21hcC55YWhvby5jby5qcC9hcGkvbWFwbG9n", mainActivity);
			}

			// 以下のアクション以外ではダイアログを表示しない
			if(!"action_recommend".equals(cade)
					&& !"weather".equals(cade)
					&& !"action_oshirase".equals(cade)){
				// The exemption above interacts with later branches: action_oshirase still sets
				// HIDE in its own branch, and action_zubatoku is hidden here and then set to
				// FORCED_SHOW, so only action_recommend and weather keep the mode as it was.
				CampaignLotInfo.setShowDialogMode(ShowDialogMode.HIDE);
			}

			// action_recommend only launches a fixed URL through UrlLauncher.
			if("action_recommend".equals(cade)) {
            	UrlLauncher.launch("http://beacon.example/maps/app/android/longtimepush/tap/RV=1/RU=aHR0cDovL21hcC55YWhvby5jby5qcC9hcGkvbWFwbG9n", mainActivity);
            } else if ("action_polleninfo".equals(cade)){
            	handlePollen(intent);
            } else if ("weather".equals(cade)){
				handleRainPush(intent, query);
            } else if ("heat_syndrom".equals(cade)){
            	handleHeatstroke(intent);
            } else if ("setting_location".equals(cade)){
            	// レインプッシュの位置情報設定
            	locationSettingToken = new Object();
            	// The token is set just before the call, so disableLocationSetting runs its flow
            	// for this intent.
            	disableLocationSetting();
            } else if("action_taxiarrival".equals(cade)) {
            	handleTaxiArrival();
            } else if ("action_install".equals(cade)) {
            	// type must be an integer string; 1, 2 and 3 each store an opened flag and send an
            	// analytics event, and every type is still passed to InstallHintLauncher
            	// afterwards.
            	int type = Integer.parseInt(geoParams.get("type"));
            	if (mainActivity != null) {
                	if (mainActivity.preferences != null) {
                		SharedPreferences.Editor edtor = mainActivity.preferences.edit();
                		HashMap<String,String> anMap = new HashMap<String,String>();
                		switch (type) {
                		case 1:
                			// 開封したことをPreferenceに格納
                			edtor.putBoolean("new_install_notice_search", true);
                			edtor.commit();
                			anMap.put("type", "search");
                			Analytics.trackEvent(mainActivity,"insphint",  anMap);
                			break;
                		case 2:
                			// 開封したことをPreferenceに格納
                			edtor.putBoolean("new_install_notice_route", true);
                			edtor.commit();
                			anMap.put("type", "route");
                			Analytics.trackEvent(mainActivity,"insphint",  anMap);
                			break;
                		case 3:
                			// 開封したことをPreferenceに格納
                			edtor.putBoolean("new_install_notice_crowd", true);
                			edtor.commit();
                			anMap.put("type", "crowd");
                			Analytics.trackEvent(mainActivity,"insphint",  anMap);
                			break;
                		default:
                			break;
                		}
                	}
            	}

		        InstallHintLauncher.launch(mainActivity, type);
            } else if ("action_oshirase".equals(cade)) {

            	AppLog.debug("ExternalIntentManager", "お知らせ RemotePush");

				CampaignLotInfo.setShowDialogMode(ShowDialogMode.HIDE);

            	// Only noticeid is taken from the query; showOshiraseNotice handles the login
            	// dialog and the notice display.
            	showOshiraseNotice(geoParams.get("noticeid"));
			} else if ("action_burst".equals(cade)) {

				AppLog.debug("ExternalIntentManager", "混雑バースト RemotePush");

				// Missing values become empty strings, which later decide how the burst is
				// selected.
				String geohash = geoParams.get("geohash");
				String scenario = geoParams.get("scenario");

				if (geohash == null) {
					geohash = "";
				}

				if (scenario == null) {
					scenario = "";
				}

				BurstIntentHandler h = new BurstIntentHandler(this, geohash, scenario);
				h.sendEmptyMessageDelayed(0,1000L);

			} else if("action_zubatoku".equals(cade)) {

				// FORCED_SHOW replaces the HIDE set earlier for this action.
				CampaignLotInfo.setShowDialogMode(ShowDialogMode.FORCED_SHOW);
				Analytics.trackEvent(mainActivity,"cmp_intent",  new HashMap<String,String>());

			} else {
            	CampaignLotInfo.setShowDialogMode(ShowDialogMode.HIDE);

            	HashMap<String, String> map = new HashMap<String, String>();
    			map.put("geturl", uri.toString());
    			Analytics.trackEvent(mainActivity,"intent",  map);
    			// Without q= the part is read as lat,lon or lat,lon?z=zoom.
    			if (!query.contains("q=")) {
    				// geo:lat,lon または geo:lat,lon?z=zoom
    				String paramArray[] = query.split(",");
    				if (paramArray == null || paramArray.length <= 1) {
    					return;
    				}
    				String latString = paramArray[0];
    				String longString = "";
    				String zoomParams = "";

    				if (!paramArray[1].contains("z=")){
    					longString = paramArray[1];
    				}else{
    					// Example: 35.1,139.2?z=15 splits on ',' into 35.1 and 139.2?z=15;
    					// splitting on z= gives 139.2? and 15, and the last character ('?') is
    					// dropped, leaving longitude 139.2 and zoom 15.
    					String[] zlonarraystring = paramArray[1].split("z=");
    					zoomParams = zlonarraystring[1];
    					longString = zlonarraystring[0].substring(0, zlonarraystring[0].length()- 1);
    				}

    				LatLng location = null;

    				try {
    					Double latd = Double.valueOf(latString);
    					Double lond = Double.valueOf(longString);
    					location = new LatLng(latd, lond);
    				} catch (Exception e) {
    					AppLog.logException(e);
    					return;
    				}
    				mainActivity.mapModeManager.prepareCenter(location);
    				mapView.getMapController().setCenter(location);
    				// zoom is an old-style level converted before setZoomLevel; a non-numeric zoom
    				// only logs, and the map keeps its zoom.
    				if (zoomParams != null && !"".equals(zoomParams)) {
    					try {
    						double zoomLevel = CoordinateManager.oldZoomLevelToNewZoomLevel(Integer.valueOf(zoomParams));
    						MapController mapController = mapView.getMapController();
    						mapController.setZoomLevel(zoomLevel);
    					} catch (NumberFormatException e) {
    						AppLog.logException(e);
    					}
    				}

    				// The point lookup uses the raw lat/lon strings.
    				PointInfoApi request = new PointInfoApi();
    				request.addParam("lat", latString);
    				request.addParam("lon", longString);
    				request.request(new PointInfoCallback(mainActivity, location, null, null, null, 2));
    			} else {
    				// geo:0,0?q=
    				String paramArray[] = query.split("q=");
    				if (paramArray == null || paramArray.length <= 1) {
    					return;
    				}

    				// Example: 0,0?q=Tokyo splits into 0,0? and Tokyo; dropping the trailing '?'
    				// makes qQuery [0, 0].
    				paramArray[0] = paramArray[0].substring(0, paramArray[0].length() - 1);

    				String[] qQuery = paramArray[0].split(",");
    				if (qQuery == null || qQuery.length <=1) {
    					return;
    				}

    				String query2 = paramArray[1];
    				// A trailing &isaddr_clipper=... is cut off so it does not become part of the
    				// search text.
    				String[] ICArray = paramArray[1].split("&isaddr_clipper=");
    				if (ICArray != null && ICArray.length > 1) {
    					query2 = ICArray[0];
    				}

    				try {
    					query = URLDecoder.decode(query2, "utf-8");
    				} catch (UnsupportedEncodingException e) {
    					AppLog.logException(e);
    					return;
    				}

    				// Four shapes are tried in this order: lat,lon(title); title@lat,lon with an
    				// optional &uid=; 0,0 with a keyword; lat,lon with a keyword.
    				if (query.contains("(") && query.contains(")")) {
    					// geo:0,0?q=lat,lon( title )
    					String[] latlngArray = query.split(",");
    					if (latlngArray.length <= 1) {
    						return;
    					}

    					// Example: 35.1,139.2(Station) gives title Station, lat 35.1 and lon
    					// 139.2.
    					int fromIndex = latlngArray[1].indexOf("(") + 1;
    					int toIndex = latlngArray[1].indexOf(")");
    					String title = latlngArray[1].substring(fromIndex, toIndex);
    					String lat = latlngArray[0];
    					String lon = latlngArray[1].substring(0, latlngArray[1].indexOf("(")).trim();

    					AppLog.debug("ExternalIntentManager", "geo:0,0?q=lat,lon("
    							+ title + ")");

    					saveSearchHistory(title);
    					requestSearch(lat, lon, title, null);

    				} else if (query.contains("@")) {
    					// geo:0,0?q=title@lat,lon&uid=uid
    					String[] queryArray = query.split("@");
    					String title = queryArray[0];
    					String[] latlngArray = queryArray[1].split(",");
    					if (latlngArray.length <= 1) {
    						return;
    					}

    					String[] uidArray = latlngArray[1].split("&uid=");
    					// Cafe@0,0 searches the title around the default location.
    					if (latlngArray[0].equals("0") && uidArray[0].equals("0")) {
    						String currentLocation[] = getDefaultLocation();
    						String latString = currentLocation[0];
    						String lonString = currentLocation[1];
    						AppLog.debug("ExternalIntentManager",
    								"geo:0,0?q=" + title + "@0,0");
    						saveSearchHistory(title);
    						requestSearch(latString, lonString, title, null);
    					} else if (uidArray.length > 1 && uidArray[0] != null) {
    						// With a uid the spot is looked up directly by uid instead of a
    						// keyword search.
    						LatLng location = null;
    						try {
    							Double latd = Double.valueOf(latlngArray[0]);
    							Double lond = Double.valueOf(uidArray[0]);
    							location = new LatLng(latd, lond);
    						} catch (Exception e) {
    							AppLog.logException(e);
    							return;
    						}
    						String uid = uidArray[1]; // uidの値

    						AppLog.debug("ExternalIntentManager",
    								"geo:0,0?q=" + title + "@lat,lon" + "&uid=" + uid);

    						requestLocationInfo(location, null, uid, null);
    					} else {
    						// Without a uid the title is searched near the given coordinates.
    						AppLog.debug("ExternalIntentManager",
    								"geo:0,0?q=" + title + "@lat,lon");

    						saveSearchHistory(title);
    						requestSearch(latlngArray[0], uidArray[0],
    								title, null);
    					}
    				} else if (qQuery[0].equals("0") && qQuery[1].equals("0")) {
    					// geo:0,0?q=qquery
    					String currentLocation[] = getDefaultLocation();
    					// A keyword with 0,0 is searched around the last GPS fix or the fallback
    					// point.
    					String latString = currentLocation[0];
    					String lonString = currentLocation[1];

    					AppLog.debug("ExternalIntentManager", "geo:0,0?q=" + query);
    					saveSearchHistory(query);
    					requestSearch(latString, lonString, query, null);
    				} else {
    					// geo:lat,lon?q=qquery
    					AppLog.debug("ExternalIntentManager", "geo:lat,lon?q="
    							+ query);
    					// Otherwise the keyword is searched around the coordinates written before
    					// q=.
    					saveSearchHistory(query);
    					requestSearch(qQuery[0], qQuery[1], query, null);
    				}
    			}
            }
		}
	}

	/**
	 * 住所情報クリッパーの起動判定
	 * @param params クエリ
	 * @return 住所情報クリッパーからの起動ならtrue
	 */
	private boolean isAddrClipper(HashMap<String, String> params){
		// Returns true only for isaddr_clipper=1; a null map is logged, and any exception is
		// logged and gives false.
		try {
			if(null != params) {
				String click_info = params.get("isaddr_clipper");
				if ("1".equals(click_info)) {
					return true;
				}
			} else {
				AppLog.error("Report", "query is null");
			}


		} catch (Exception e) {
			AppLog.logError("ExternalIntentManager", e.getMessage(), e);
		}
		return false;
	}

	/**
	 * お知らせリストのインテントを保持して表示する。
	 * 
	 * @param intent 
	 * インテント
	 */
	private void showNoticeList(Intent intent) {
		AppLog.debug("ExternalIntentManager", "お知らせリストの表示");

		// The list is stored before the activity check so it is kept, then applied by
		// showNoticeListOnMap.
		oshiraseNoticeList = OshiraseNoticeList.fromIntent(intent);

		if (mainActivity == null) {
			AppLog.error("ExternalIntentManager", "activity is null. launch later.");
			return;
		}

		showNoticeListOnMap();
	}

	/**
	 * おしらせIDに紐づくおしらせリストの表示
	 */
	private void showOshiraseNotice(String noticeId) {
		AppLog.debug("ExternalIntentManager", "お知らせリストの表示");
		// 未ログインで、自らログアウトしていない場合はログインを促す
		if(!a.a((Context)mainActivity) && !mainActivity.preferences.getBoolean("has_been_logout", false)) {
			// The login dialog opens when a.a returns false for the activity and has_been_logout
			// is not set; the notice is still handled right after, without waiting for the dialog.
			LoginDialogHelper.show(mainActivity, new OshiraseLoginCallback(this), 213);
		}

		// A new list carrying only the notice id replaces any pending one.
		OshiraseNoticeList noticelist = new OshiraseNoticeList();
		noticelist.setNoticeId(noticeId);
		oshiraseNoticeList = noticelist;

		if (mainActivity == null) {
			AppLog.error("ExternalIntentManager", "activity is null. launch later.");
			return;
		}

		showNoticeListOnMap();
	}

	/**
	 * 雨プッシュを受け取って、アニメーションさせる。
	 * @param intent 
	 * インテント
	 * @param query 
	 * クエリ
	 */
	private void handleRainPush(Intent intent, String query) {
		// Each rain push first launches a fixed URL through UrlLauncher.
		UrlLauncher.launch("http://beacon.example/maps/app/android/rainpush/tap/RV=1/RU=aHR0cDovL21hcC55YWhvby5jby5qcC9hcGkvbWFwbG9n", mainActivity);

		// 未ログインで一度もログインを促していない場合はログインを促す
		if(!a.a((Context)mainActivity)
				&& !mainActivity.preferences.getBoolean("rain_push_login", false)
				&& !mainActivity.preferences.getBoolean("has_been_logout", false)){

			// rain_push_login is stored right after the dialog, so rain pushes show this login
			// dialog at most once.
			LoginDialogHelper.show(mainActivity, new RainPushLoginCallback(this), 211);
        	SharedPreferences.Editor edt = mainActivity.preferences.edit();
        	edt.putBoolean("rain_push_login",true);
			edt.commit();
		}

		//表示するデータを保持する
		rainPushLatLng = parseLatLng(query);
		pendingRainData = new RainPushData();

		Double lat = null;
		Double lon = null;
		// Coordinates come from lat,lon before '?'; only when parseLatLng gives null (missing text
		// or a zero value) are the lat and lon query parameters used.
		if (rainPushLatLng != null) {
			lat = rainPushLatLng.latitude;
			lon = rainPushLatLng.longitude;
		} else {
			String slat = geoParams.get("lat");
			String slon = geoParams.get("lon");
			if (slat != null && !"".equals(slat)) {
				lat = Double.valueOf(slat);
			}

			if (slon != null && !"".equals(slon)) {
				lon = Double.valueOf(slon);
			}
		}
		pendingRainData.latitude = lat;
		pendingRainData.longitude = lon;
		// Fixed span stored with the data; applyRainPush hands it to RainPushHandler as the zoom
		// level.
		pendingRainData.span = 0.0008431101;

		if (mainActivity != null) {
			// 熱中症・花粉を表示させている場合は閉じる
			FragmentHelper fragmentManager = mainActivity.getFragmentHelper();
        	// An open heatstroke or pollen mini result is closed before the rain display is
        	// applied.
        	if (null != fragmentManager) {
        		if (fragmentManager.getCurrentTag().equals("tag_HeatstrokeMiniResultFragment")) {
        			HeatstrokeMiniResultFragment miniView = (HeatstrokeMiniResultFragment) fragmentManager.findFragment("tag_HeatstrokeMiniResultFragment");
        			if (null != miniView) {
        				miniView.close();
        			}
        		} else if (fragmentManager.getCurrentTag().equals("tag_PollenMiniResultFragment")) {
        			PollenMiniResultFragment miniView = (PollenMiniResultFragment) fragmentManager.findFragment("tag_PollenMiniResultFragment");
        			if (null != miniView) {
        				miniView.close();
        			}
        		}
        	}
			// Applied at once, leaving pendingRainData null again.
			this.applyRainPush();
		}
	}

	/**
	 * 位置設定画面から復帰後のレインプッシュ処理
	 */
	public void disableLocationSetting(){
		// The first call after a setting_location intent clears the token, launches a fixed URL
		// through UrlLauncher and posts LocationSettingHandler after 1500 ms; later calls do
		// nothing until another such intent.
		if(locationSettingToken != null) {
			locationSettingToken = null;
			UrlLauncher.launch("http://beacon.example/maps/app/android/rainpush/disablelocation/tap//RV=1/RU=aHR0cDovL21hcC55YWhvby5jby5qcC9hcGkvbWFwbG9n", mainActivity);
			LocationSettingHandler h = new LocationSettingHandler(this);
			h.sendEmptyMessageDelayed(0,1500L);
		}
	}

	/**
	 * レインプッシュの地図処理
	 */
	public void applyRainPush() {
		// Public so it can be called again later; does nothing while no rain data is pending.
		if(null != pendingRainData && null != mainActivity) {
			double lat = pendingRainData.latitude;
			double lon = pendingRainData.longitude;
			double zoomLevel = pendingRainData.span;

			// Cleared before posting so one push is not applied twice.
			pendingRainData = null;

			// An open network dialog is dismissed so the rain display is not hidden behind it.
			if(mainActivity.getNetworkChecker().isDialogShowing()) {
				mainActivity.dismissNetworkDialog();
			}

			RainPushHandler h = new RainPushHandler(this, lat, lon, zoomLevel);
			h.sendEmptyMessageDelayed(0,1000L);
		}
	}

	/**
	 * 熱中症情報を受け取って、アニメーションさせる。
	 * @param intent 
	 * インテント
	 */
	private void handleHeatstroke(Intent intent) {
		String query = intent.getData().getSchemeSpecificPart();
		
		// parseCoordinates reads lat,lon before '?'; without a '?' both values stay 0.
		double parsedCoordinates[] = parseCoordinates(query);
		AppLog.debug("ExternalIntentManager", "scheme: " + query);
		AppLog.debug("ExternalIntentManager", "lat: " + parsedCoordinates[0]);
		AppLog.debug("ExternalIntentManager", "lon: " + parsedCoordinates[1]);

		double lat = parsedCoordinates[0];
		double lon = parsedCoordinates[1];
		
		String uniqueId = "";
		HashMap<String, String> params = parseQueryParams(query);
		// The heatstroke push reads the same pollen_time and area_uniqe_id parameters as the
		// pollen push; pollen_time is epoch milliseconds, and the current time is used when it is
		// absent.
		String time = params.get("pollen_time");
		String aid = params.get("area_uniqe_id");
		uniqueId = aid;
		Date date = null;
		if (null != time && !"".equals(time)) {
			date = new Date(Long.valueOf(time));
		} else {
			date = new Date(); // 現在日時
		}
		
		HeatstrokeMiniResultFragment fragment =  (HeatstrokeMiniResultFragment) fragmentManager.findFragment("tag_HeatstrokeMiniResultFragment");		
		// pendingWeatherData is shared with the pollen push, so the latest heatstroke or pollen
		// push replaces an earlier one.
		this.pendingWeatherData = WeatherPushData.create(lat, lon, date, uniqueId); 
		
		// Applied now only when the mini result fragment already exists; otherwise the data waits
		// for a later applyHeatstrokeResult call.
		if (null != fragment) {
			this.applyHeatstrokeResult();
		}
	}

	/**
	 * 熱中症情報の地図処理
	 */
	public void applyHeatstrokeResult() {
		if (null != pendingWeatherData) {
			double lat = pendingWeatherData.latitude;
			double lon = pendingWeatherData.longitude;
			Date date = pendingWeatherData.date;
			String aid = pendingWeatherData.areaId;

			// Cleared before the fragment lookup, so the data is dropped when the fragment is
			// missing.
			pendingWeatherData = null;

			HeatstrokeMiniResultFragment fragment = (HeatstrokeMiniResultFragment) fragmentManager
					.findFragment("tag_HeatstrokeMiniResultFragment");
			if (null != fragment) {
				fragment.setDate(date);

				SharedPreferences pref = mainActivity.preferences;
				// The once-dialog is tracked by headsyndrom_dialog_once; commitAllowingStateLoss
				// lets it be added even after the activity saved its state.
				if (pref.getBoolean("headsyndrom_dialog_once", false) == false) {
					HeatstrokeOnceDialogFragment dialog = new HeatstrokeOnceDialogFragment();
					FragmentTransaction ft = mainActivity.getSupportFragmentManager().beginTransaction();
					ft.add(dialog, "tag_pollen_dialog_once");
					ft.commitAllowingStateLoss();

					SharedPreferences.Editor edt = pref.edit();
					edt.putBoolean("headsyndrom_dialog_once", true);
					edt.commit();
				}

				// HeatstrokeRunnable gets the area id after 1500 ms.
				Handler handler = new Handler();
				handler.postDelayed(new HeatstrokeRunnable(this, aid),
				1500L);
				pendingWeatherData = null;
			}
		}
	}

	/**
	 * 花粉を受け取って、アニメーションさせる。
	 * 
	 * @param intent 
	 * インテント
	 */
	private void handlePollen(Intent intent) {
		String query = intent.getData().getSchemeSpecificPart();

		double parsedCoordinates[] = parseCoordinates(query);
		double lat = parsedCoordinates[0];
		double lon = parsedCoordinates[1];

		String uniqueId = "";
		HashMap<String, String> params = parseQueryParams(query);
		String time = params.get("pollen_time");
		String aid = params.get("area_uniqe_id");
		uniqueId = aid;
		Date date = null;
		if (null != time && !"".equals(time)) {
			date = new Date(Long.valueOf(time));
		} else {
			date = new Date(); // 現在日時
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN);
		PollenMiniResultFragment fragment = (PollenMiniResultFragment) fragmentManager.findFragment("tag_PollenMiniResultFragment");
		// Same shared slot as the heatstroke data; a pollen push replaces a pending heatstroke
		// one.
		this.pendingWeatherData = WeatherPushData.create(lat, lon, date, uniqueId);
		
		if (null != fragment) {
			this.applyPollenResult();
		}
	}

	/**
	 * 花粉の地図処理
	 */
	public void applyPollenResult() {
		if (null != pendingWeatherData) {
			double lat = pendingWeatherData.latitude;
			double lon = pendingWeatherData.longitude;
			Date date = pendingWeatherData.date;
			String aid = pendingWeatherData.areaId;

			pendingWeatherData = null;

			PollenMiniResultFragment fragment = (PollenMiniResultFragment) fragmentManager
					.findFragment("tag_PollenMiniResultFragment");
			if (null != fragment) {
				fragment.setDate(date);

				SharedPreferences pref = mainActivity.preferences;
				// Shown once, tracked by pollen2015_dialog_once, under the same fragment tag as
				// the heatstroke dialog.
				if (pref.getBoolean("pollen2015_dialog_once", false) == false) {
					PollenOnceDialogFragment dialog = new PollenOnceDialogFragment();
					FragmentTransaction ft = mainActivity.getSupportFragmentManager().beginTransaction();
					ft.add(dialog, "tag_pollen_dialog_once");
					ft.commitAllowingStateLoss();

					SharedPreferences.Editor edt = pref.edit();
					edt.putBoolean("pollen2015_dialog_once", true);
					edt.commit();
				}

				Handler handler = new Handler();
				handler.postDelayed(new PollenRunnable(this, aid),
						1500L);
				pendingWeatherData = null;
			}

		}
	}

	/**
	 * 配車確認通知
	 */
	private void handleTaxiArrival() {
		// Needs the activity, its preferences and the fragment helper; otherwise the push is
		// ignored.
		if (null == mainActivity || null == mainActivity.preferences || null == this.fragmentManager) {
			return;
		}

		SharedPreferences pref = mainActivity.preferences;
		String dataString = pref.getString("taxi_order_save_data", null);
		if (null == dataString) {
			// 履歴がなければ戻す
			return;
		}

		TaxiOrderData data = null;
		try {
			// A malformed saved JSON is logged and treated as no order.
			data = TaxiOrderData.fromJson(new JSONObject(dataString));
		} catch (Exception e) {
			AppLog.logException(e);
		}

		if (null == data) {
			return;
		}

		// An order time of 0 counts as no order.
		if (data.getOrderTime() == 0) {
			return;
		}
		// 3時間以内の配車履歴のみ受け付ける
		long currentTime = System.currentTimeMillis();
		// Example: an order saved at T is accepted until T + 10,800,000 ms (three hours); one
		// millisecond later it is ignored.
		if (currentTime > data.getOrderTime() + (DateUtils.HOUR_IN_MILLIS * 3)) {
			return;
		}

		// 受け入れ
		this.taxiArrivalPending = true;

		this.showTaxiArrival();
	}
	/**
	 * 配車確認ダイアログを表示する
	 */
	public void showTaxiArrival() {
		// Posts TaxiArrivalRunnable after 1500 ms on a Handler bound to the calling thread.
		Handler handler = new Handler();
		handler.postDelayed(new TaxiArrivalRunnable(this), 	1500L);
	}


	/**
	 * 与えられた文字列から緯度・経度を取得。
	 * 
	 * @param unparsed 未パースの値
	 * @return 緯度・経度。nullまたは空文字の場合はnull
	 */
	public static double[] parseCoordinates(String unparsed) {
		// Returns {lat, lon}; {0, 0} when there is no '?' or fewer than two comma parts; null for
		// null or empty input. Example: "35.1,139.2?action=x" gives {35.1, 139.2}. A number error
		// is caught, keeping whatever was already parsed.
		double parsed[] = { 0, 0 };
		try {
			if (unparsed != null && !"".equals(unparsed)) {
				String escaped[] = unparsed.split("\\?");
				if (escaped.length >= 2) {
					String temp[] = escaped[0].split(",");
					if (temp.length >= 2) {
						String lat = temp[0];
						String lon = temp[1];
						if (!"".equals(lat)) {
							parsed[0] = Double.valueOf(lat);
						}
						if (!"".equals(lon)) {
							parsed[1] = Double.valueOf(lon);
						}
					}
				}
			} else {
				// nullの場合の逃がし
				parsed = null;
			}
		} catch (Exception e) {
			AppLog.warn("ExternalIntentManager", "Exception: " + e.getMessage());
			AppLog.logException(e);
		}
		return parsed;
	}

	/**
	 * 最後の現在地を返す。取得できない場合は既定の座標
	 * 
	 * @return 緯度・経度の文字列
	 */
	private String[] getDefaultLocation() {
		// Fixed fallback used when there is no last GPS fix or it has a zero latitude or
		// longitude.
		String currentLocation[] = { "35.6657214", "139.7310058" };

		Location location = GpsLocator.getLastLocation();
		if (location != null) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			if (latitude != 0 && longitude != 0) {
				currentLocation[0] = String.valueOf(latitude);
				currentLocation[1] = String.valueOf(longitude);
			}
		}

		return currentLocation;
	}

	/**
	 * 与えられた文字列から緯度・経度を取得.
	 * 
	 * @param unparsed
	 *        未パースの値
	 * @return 緯度・経度
	 */
	public LatLng parseLatLng(String unparsed) {
		// Unlike parseCoordinates, the '?' is optional and values go through parseCoordinate, so
		// 35/40/30.500 is accepted. Returns null when either value converts to 0, or for null or
		// empty input.
		LatLng location = null;
		try {
			if (unparsed != null && !"".equals(unparsed)) {
				String temp[] = unparsed.split("\\?");
				temp = temp[0].split(",");
				if (temp != null && temp.length > 1) {
					String lat = temp[0];
					String lon = temp[1];
					double lad = parseCoordinate(lat);
					double lod = parseCoordinate(lon);

					if (lad != 0 && lod != 0) {
						location = new LatLng(lad, lod);
					}
				}
			}
		} catch (Exception e) {
			AppLog.warn("", "" + e.getMessage());
		}

		return location;
	}

	/**
	 * 空文字でないなら Search Historyに保存
	 * @param query
	 * 検索キーワード 
	 */
	private void saveSearchHistory(String query) {
		if (query.equals("") && query != null) {
			return;
		}

		// ヒストリを保存
		SearchHistoryItem historyItem = new SearchHistoryItem();
		// The keyword is used as both the display name and the query of the history entry.
		historyItem.setName(query);
		historyItem.setQuery(query);

		searchHistoryManager.save(mainActivity, historyItem);
	}

	/**
	 * 検索を開始する。
	 * 
	 * @param lat 緯度
	 * @param lon 経度
	 * @param query 検索キーワード
	 * @param zoom ズーム
	 */
	public void requestSearch(String lat, String lon, String query, String zoom) {
		// A new request object replaces searchRequest on each call.
		searchRequest = new LocalSearchApi();

		if ((query != null) & (!"".equals(query))) {
			// Parentheses are removed from the keyword; the localized current-location text is
			// sent as its search query string, while fragmentManager.searchQuery keeps the
			// stripped text.
			String q = query.replace("(", "").replace(")", "");
			if (mainActivity.getString(R.string.gyotai_current_location).equals(q)) {
				searchRequest.addParam("query",
						mainActivity.getString(R.string.gyotai_current_location_seach_query));
			} else {
				searchRequest.addParam("query", q);
			}
			fragmentManager.searchQuery = q;
		}

		// lat and lon are left out only when they are the empty string.
		if (!"".equals(lat)) {
			searchRequest.addParam("lat", lat);
		}
		if (!"".equals(lon)) {
			searchRequest.addParam("lon", lon);
		}

		if (zoom != null && !zoom.isEmpty()) {
			searchRequest.addParam("z", zoom);
		}

		// 100件
		searchRequest.addParam("results", "100");

		String w = null;
		if (mainActivity != null) {
			w = mainActivity.getAuthToken();
		}
		// When the activity returns a token the request is sent authenticated.
		if (w != null) {
			searchRequest.setAuthenticated(true);
			searchRequest.setAuthToken(w);
		}

		// versionName is looked up only while appVersion is empty and then cached.
		if (appVersion == null || "".equals(appVersion)) {
			PackageManager pm = mainActivity.getPackageManager();

			appVersion = "";
			try {
				PackageInfo info = pm.getPackageInfo(mainActivity.getPackageName(),
						PackageManager.GET_ACTIVITIES);
				appVersion = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				// バージョン取れなかった場合
				AppLog.logException(e);
			}
		}

		searchRequest.addParam("v", appVersion);
		// nowlat/nowlon carry the last GPS fix, separate from the lat/lon search centre, and are
		// sent only when both are non-zero.
		if (GpsLocator.getLastLocation() != null) {
			Location location = GpsLocator.getLastLocation();
			if (location != null && location.getLatitude() != 0
					&& location.getLongitude() != 0) {
				String nowlat = String.valueOf(location.getLatitude());
				String nowlon = String.valueOf(location.getLongitude());
				searchRequest.addParam("nowlat", nowlat);
				searchRequest.addParam("nowlon", nowlon);
			}
		}

		// Bound to the calling thread so SearchResultListener can post back to it.
		final Handler hd = new Handler();

		// Progress is shown just before the request starts.
		showProgress();
		searchRequest.request(new SearchResultListener(this, hd), mainActivity);
	}

	/**
	 * 地点情報の取得
	 * @param latLng 経緯度
	 * @param location_name location_name
	 * @param uid uid
	 * @param gid gid
	 */
	private void requestLocationInfo(LatLng latLng,String location_name,String uid,String gid) {
		SpotInfoApi request = new SpotInfoApi();

		if(appVersion == null || "".equals(appVersion)){
    		PackageManager pm = mainActivity.getPackageManager();
        	appVersion = "";
	    	try{
	    		PackageInfo info = pm.getPackageInfo(mainActivity.getPackageName(), PackageManager.GET_ACTIVITIES);
	    		appVersion = info.versionName;
	    	}catch(PackageManager.NameNotFoundException e){
				//バージョン取れなかった場合
	    		AppLog.logException(e);
	    	}
    	}

    	request.addParam("v", appVersion);

    	if(GpsLocator.getLastLocation() != null){
    		Location location = GpsLocator.getLastLocation();
    		if(location != null && location.getLatitude() != 0 && location.getLongitude() != 0){
    			String nowlat = String.valueOf(location.getLatitude());
    			String nowlon = String.valueOf(location.getLongitude());
    			request.addParam("nowlat", nowlat);
    			request.addParam("nowlon", nowlon);
    		}
    	}

    	// uid takes precedence; gid is sent only when uid is null.
    	if(uid!=null) {
    		request.addParam("uid", uid);
    	} else if(gid!=null) {
    		request.addParam("gid", gid);
    	}
    	// The callback receives the point and name; handleIntent passes a null name.
    	request.request(new SpotInfoCallback(
    			mainActivity,
    			latLng,
    			location_name,
    			null,
    			null,
    			2));
    }

	/**
	 * 住所コードから住所を検索する.
	 * 
	 * @param ac 住所コード
	 * @param az 上位住所マスクビット
	 * @param title タイトル
	 * @param location_name 地名
	 * @param uid UID
	 */
	final void requestAddress(String ac, String az, final String title, final String location_name, final String uid) {
		// Nothing is requested, and no progress appears, when ac is null or empty.
		if ((ac != null) && (ac.length() > 0)) {	// 住所コードが空でない場合
			AddressSearchApi ai = new AddressSearchApi();

			// 住所コード
			ai.addParam("ac", ac);

			// 上位住所マスクビット
			if ((az != null) && (az.length() > 0)) {
				ai.addParam("az", az);
			}

			// JSON output is requested explicitly; az is optional.
			ai.addParam("output", "json");

			// APIリクエスト
			final Handler hd = new Handler();
			showProgress();
			// title, location_name and uid reach AddressResultListener with the handler.
			ai.request(new AddressResultListener(this, hd, title, location_name, uid), mainActivity);
		}
	}

	/**
	 * プログレス表示.
	 */
	public void showProgress() {
		try {
			// The previous dialog is dismissed first so at most one progress dialog is tracked.
			hideProgress();
			progressFragment = ProgressDialogFragment.newInstance(mainActivity.getString(R.string.msg_waiting_for_connect));
			// Not shown while the activity is finishing, although progressFragment is still set.
			if(false == mainActivity.isFinishing()) {
				progressFragment.showDialog(mainActivity.getSupportFragmentManager(), "tag_Progress");
			}
		} catch (Exception e) {
			// Any failure while showing falls back to clearing the dialog.
			hideProgress();
			AppLog.logException(e);
		}
	}

	/**
	 * プログレス非表示.
	 */
	public void hideProgress() {
		if (null != progressFragment) {
			// dismissAllowingStateLoss works after the activity saved its state; the reference is
			// cleared either way.
			progressFragment.dismissAllowingStateLoss();
		}
		progressFragment = null;
	}

	/**
	 * ダイアログ表示.
	 * 
	 * @param text テキスト
	 */
	private void showAlert(String text) {
		// Single-button dialog with the text as its title; the close button has no listener, so it
		// only dismisses.
		dialogBuilder = new AlertDialog.Builder(mainActivity);

		dialogBuilder.setTitle(text);
		dialogBuilder.setPositiveButton(
				mainActivity.getString(R.string.gyotai_close_btn),
				null);
		if(false == mainActivity.isFinishing()) {
			dialogBuilder.show();
		}
	}

	/**
	 * routeへ遷移する予約をする。
	 * 
	 * @param fromName 出発地名
	 * @param fromLatLng 出発地座標
	 * @param toName 目的地名
	 * @param viaName 経由地名
	 * @param toLatLng 目的地座標
	 * @param mode 交通手段
	 */
	private void setPendingRoute(String fromName,LatLng fromLatLng,String toName,String viaName,LatLng toLatLng,String mode) {
		// A second call before showPendingRouteSearch runs overwrites the first request.
		routePending = true;
		pendingFromName = fromName;
		pendingFromLatLng = fromLatLng;
		pendingToName = toName;
		pendingViaName = viaName;
		pendingToLatLng = toLatLng;
		pendingMode = mode;
	}
	
	/**
	 * 予約されたルート検索を実行する。
	 */
	public void showPendingRouteSearch() {
		// Stays pending while RouteSearchFragment is not found, so a later call can still run it;
		// the flag clears only when the search starts.
		if (routePending) {
			FragmentHelper helper = mainActivity.getFragmentHelper();
			RouteSearchFragment fr = (RouteSearchFragment)helper.findFragment("tag_RouteSearchFragment");
			if (null != fr) {
				routePending = false;
				ViewResult viewResult = ViewResult.ROUTE;
				
				// ViewResult.ROUTE selects the route result view.
				fr.startRouteSearch(pendingFromName, pendingFromLatLng,
						pendingToName, pendingViaName,pendingToLatLng,pendingMode, 0, viewResult);
			}
		}
	}

	/**
	 * Both the result data and its overlay must be on the fragment helper; otherwise the flag
	 * stays set for a later call.
	 */
	public void showPendingSearchResult() {
		if (searchResultPending) {
			if (null != fragmentManager.searchResultData && null != fragmentManager.searchResultOverlay) {
				searchResultPending = false;
				fragmentManager.showFragment("tag_SearchResultMiniFragment");
			}
		}
	}
	/**
	 * The params are taken and the field cleared before showing, so each shared route opens once.
	 */
	public void showSharedRouteSearch() {
		if (null != sharedRouteParams) {
			RouteSearchParams params = sharedRouteParams;
			sharedRouteParams = null;
			TotalNaviShareData.showRouteSearch(fragmentManager, params);
		}
	}
	
	public void setTapResultPending(boolean pending) {
		this.tapResultPending = pending;
	}

	/**
	 * 保留中のタップ結果を表示する
	 */
	public void showPendingTapResult() {
		if (tapResultPending) {
			// Same rule as the pending search result, using the tap result data and overlay.
			if (null != fragmentManager.tapResultData && null != fragmentManager.tapResultOverlay) {
				tapResultPending = false;
				fragmentManager.showFragment("tag_TapResultMiniFragment");
			}
		}
	}

	/**
	 * お知らせを受け取って、地図上の処理を行う
	 */
	public void showNoticeListOnMap() {
		MapController mapController = null;
		AppLog.debug("ExternalIntentManager", "#updateOshiraseNoticeList");
		// Does nothing when no list is pending; the field is cleared at once so each list is
		// applied once.
		if (null != this.oshiraseNoticeList) {
			final OshiraseNoticeList target = this.oshiraseNoticeList;

			this.oshiraseNoticeList = null;
			double lat = target.getLatitude();
			double lon = target.getLongitude();
			target.getRadius();
			target.getCount();
			target.getType();
			String oshiraseid = target.getOshiraseId();
			AppLog.debug("ExternalIntentManager", "this.memoryOshiraseNoticeList = null");

			if (null != mainActivity && null != mainActivity.mapView) {
				mapController = mainActivity.mapView.getMapController();
				if (null == mapController) {
					return;
				}
			}

			// 座標がある場合は移動する
			if (0 != lat && 0 != lon) {
				// The map moves only when both latitude and longitude are non-zero.
				mapController.animateMove(new LatLng(lat, lon));
			}

			if (null != this.fragmentManager) {
				// Badges are refreshed before the notice list opens.
				BadgeManager.refresh(mainActivity, true);

				// Example: SDK_INT 10 waits 2500 ms and SDK_INT 11 or later waits 1500 ms before
				// NoticeListRunnable opens the list with the notice id.
				long wait = (Build.VERSION.SDK_INT <= 10) ? 2500L
						: 1500L;
				Handler handler = new Handler();
				handler.postDelayed(new NoticeListRunnable(this, oshiraseid), wait);
			}
		}
	}

	/**
	 * ご意見フィードバック
	 */
	public void showFeedback() {
		// イラストマップのトレーニング表示中のときは何もしない
		if (null != mainActivity && null != mainActivity.getFragmentHelper()) {
			// A visible training dialog in the illustration map blocks the feedback dialog and
			// leaves feedbackPending unchanged.
			IllustMapMainFragment f = (IllustMapMainFragment) mainActivity.getFragmentHelper().findFragment(
					"tag_IllustMapMainFragment");
			if (null != f && f.isTrainingDialogShown()) {
				return;
			}
		}

		// feedbackPending is raised before the dialog is shown; it is lowered only through
		// setFeedbackPending.
		setFeedbackPending(true);
		FeedbackDialogFragment opinion = new FeedbackDialogFragment();
		opinion.showDialog(mainActivity.getSupportFragmentManager(), "tag_Feedback");
	}

	/**
	 * 度単位数値に変換.
	 * 
	 * @param src 変換元座標文字列
	 * @return 変換値
	 */
	private double parseCoordinate(String src) {
		// Returns degrees, or 0.0 when the text cannot be converted. Plain decimals such as -35.5
		// are returned directly; text without a decimal point, such as 35, gives 0.0.
		double ret = 0.0;
		try {
			do {
				if ("".equals(src) || src == "0") {	// 空文字 0は変換不能
					break;
				}
				if (src.matches("^[\\-0-9]+\\.[0-9]+$")) {	// 小数点を含む
					ret = Double.valueOf(src);
					break;
				}
				// '/' separators become '.', so 35/40/30.500 is read as degree, minute, second and
				// second fraction.
				if (src.split("/").length > 0) {	// 区切り文字を置換
					src = src.replace("/", ".");
				}
				boolean bMatch = src.startsWith("-");        // 負の値
				String[] srcArray = src.split("\\.");        // 小数点区切りで配列化
				// Three parts mean degree.minute.second and four add the fraction; any other count
				// leaves 0.0.
				if ((srcArray.length == 4) || (srcArray.length == 3)) {
					double degree = Math.abs(Double.valueOf(srcArray[0]));        // 度[0]
					double minute = Double.valueOf(srcArray[1]);        // 分[1]
					double second = Double.valueOf(srcArray[2]);    // 秒[2]
					if (srcArray.length > 3) {                    // 秒の小数部[3]
						second = Double.valueOf(srcArray[2] + "." + srcArray[3]);
					}
					// Example: 35/40/30.500 gives 30.5/3600 + 40/60 + 35 = 35.675139. The degree
					// is made positive first and the sign applied at the end, so -135/00/00 gives
					// -135.
					ret = second / 3600 + (minute / 60 + degree);
					if (bMatch) {
						ret *= -1;
					}
				}
			} while (false);
		} catch(NumberFormatException e) {
			// A non-numeric part yields 0.0.
			AppLog.logException(e);
		}
		return ret;
	}

	/**
	 * インテントを処理中か返す.
	 * @return boolean インテント処理フラグ
	 */
	public boolean isIntentInProgress() {
		return this.intentInProgress;
	}
	/**
	 * インテントを処理中か設定する.
	 * @param value インテント処理フラグ
	 */
	public void setIntentInProgress(boolean value) {
    	this.intentInProgress = value;
    }

	/**
	 * フィードバック保留状態か返す.
	 * @return boolean
	 */
	public boolean isFeedbackPending() {
		return feedbackPending;
	}
	/**
	 * フィードバック保留状態か設定する.
	 * @param value boolean
	 */
	public void setFeedbackPending(boolean value) {
		feedbackPending = value;
	}

	/**
	 * 必要な場合はネットワーク状態の確認を行う.
	 */
	private void dismissOverlay() {
		// Only asks the activity's NetworkChecker to recheck, passing 4, when it reports
		// needsRecheck; no view is hidden here.
		if (null == mainActivity) {
			return;
		}

		NetworkChecker net = mainActivity.getNetworkChecker();
		if (null == net) {
			return;
		}

		if (net.needsRecheck()) {
			net.recheck(mainActivity,4);
		}
	}

	public boolean isNoticeListIntent(Intent intent) {
		boolean ret = false;

		if(null != intent) {
    		Uri uri = intent.getData();
			if(null != uri) {
				String scheme = uri.getScheme();
				String host = uri.getHost();

	    		if ("yjmap".equals(scheme) && "noticelist".equals(host)) {
	    			ret = true;
	    		}
				// geoスキームのお知らせプッシュ
				else {
					HashMap<String, String> query = parseQueryParams(uri.getSchemeSpecificPart());
		            if ("geo".equals(scheme) && query.containsKey("action")) {
						if("action_oshirase".equals(query.get("action"))) {
		            		ret = true;
						}
					}
				}
			}
		}

    	return ret;
    }

	/**
	 * 与えられたデータの地点へ地図を移動する
	 * @param latitude 緯度
	 * @param longitude 経度
	 * @param layer 情報レイヤ
	 * @param maptype 地図種別
	 * @param zoom ズーム
	 * @param weather 天気レイヤ表示フラグ
	 */
	private void moveToLocation(String latitude, String longitude, String layer, String maptype, String zoom, String weather) {
		// Parses plain decimal lat/lon and returns on failure; zoom is an old-style level
		// converted, with 0 meaning no zoom animation.
		if (null != mainActivity && null != mainActivity.mapView) {
    		double lat = 0;
    		double lon = 0;

    		LatLng point = null;
        	try {
				lat = Double.parseDouble(latitude);
				lon = Double.parseDouble(longitude);

				point = new LatLng(lat, lon);
			} catch (Exception e) {
				AppLog.logError("ExternalIntentManager", e.getMessage(), e);
				return;
			}

        	double zooml = 0;
        	if (zoom != null) {
        		try {
        			zooml = CoordinateManager.oldZoomLevelToNewZoomLevel(Integer.parseInt(zoom));
        		} catch (Exception e) {
        			AppLog.logError("ExternalIntentManager", e.getMessage(), e);
        		}
        	}

        	if (maptype != null) {
        		MapTypeUtil.setMapType(mapView, maptype);
        	}

        	// The list holds a move, a zoom when non-zero, then rotate and elevate to the
        	// controller's current values, all passed together to animateTo.
        	ArrayList<Animation> anims = new ArrayList<Animation>();
            // 移動
            if(null != point) {
            	MoveAnimation moveAnim = new MoveAnimation(point);
            	anims.add(moveAnim);
            }
            // ズーム
            if(0 != zooml) {
            	ZoomAnimation zoomAnim = new ZoomAnimation(zooml);
            	anims.add(zoomAnim);
            }
            // 回転
        	anims.add(new RotateAnimation(mapView.getMapController().getRotate()));
        	// エレベーション
        	anims.add(new ElevateAnimation(mapView.getMapController().getElevation()));

        	// 地図にアニメーション
        	MapController mapController = mapView.getMapController();

        	// A layer name is mapped by RasterLayerType.fromName; otherwise weather=1 selects type
        	// 0, and -1 means leave layers alone. A result of -100, or weather=0, hides a shown
        	// raster layer; any other type is shown only when it differs from the current one.
        	int rasterlayerType = -1;
        	if (null != layer && !"".equals(layer)) {
        		rasterlayerType = RasterLayerType.fromName(layer);
        	} else if ("1".equals(weather)) {
        		rasterlayerType = 0;
        	}

        	AppLog.debug("ExternalIntentManager", "rasterlayerType: " + rasterlayerType);

        	if (-100 == rasterlayerType || "0".equals(weather)) {
        		AppLog.debug("ExternalIntentManager", "情報レイヤを非表示にする場合");
        		if (mainActivity.isRasterLayerShown() == true) {
        			mainActivity.hideRasterLayer();
        		} else {
        			AppLog.info("ExternalIntentManager", "情報レイヤは表示されていない");
        		}
        	} else if (-1 == rasterlayerType) {
        		AppLog.debug("ExternalIntentManager", "情報レイヤの操作なし");
        		// 何もしない
        	} else if (mainActivity.getRasterLayerType() != rasterlayerType) {
        		RasterLayerManager.showLayer(rasterlayerType, mainActivity);
        	}
        	// Layer changes are made before the map animation starts.
        	mapController.animateTo(anims);
    	} else {
    		AppLog.error("ExternalIntentManager", "activity が null なのでこれ以上なにもしない");
    	}
	}

	/**
	 * Stops when checkPermission fails for the burst search certificate string. When a raster
	 * layer is shown, the map type is 6 or a map mode is active, a dialog asks first and OK
	 * continues through BurstConfirmOkListener with the same geohash and scenario; otherwise
	 * performSearch runs directly.
	 */
	private void searchOrConfirm(String geohash, String scenario) {
		if (null == mainActivity) {
			return;
		}

		if (!mainActivity.checkPermission(mainActivity.getString(R.string.certificate_read_phone_state_burst_search))) {
			return;
		}

		if (null == mainActivity || null == mainActivity.mapView || null == mainActivity.mapView.getMapController()) {
			return;
		}

		// 情報レイヤ表示中などの場合は確認ダイアログを出す
		if (mainActivity.isRasterLayerShown() || mainActivity.mapView.getMapController().getMapType() == 6 || mainActivity.mapModeManager.isModeActive()) {

			AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
			builder.setTitle(mainActivity.getString(R.string.burst_search_confirm_map_overlay_title));
			builder.setMessage(mainActivity.getString(R.string.burst_search_confirm_map_reset_message));
			builder.setPositiveButton(mainActivity.getString(R.string.alert_btn_ok), new BurstConfirmOkListener(this, geohash, scenario));
			builder.setNegativeButton(mainActivity.getString(R.string.alert_btn_cancel), new BurstConfirmCancelListener(this));

			if(false == mainActivity.isFinishing()) {
				builder.show();
			}

		} else {
			performSearch(geohash, scenario);
		}
	}

	/**
	 * Switches the screen to congestion mode on the standard map, updates the list fragment's
	 * position, then selects a burst from the cached list or fetches the list first.
	 */
	final void performSearch(String geohash, String scenario) {
		if (null == mainActivity) {
			return;
		}

		mainActivity.resetViews();
		mainActivity.setCongestionMode(true);

		// 情報レイヤが表示されっぱなしの場合は地図に戻す
		if (mainActivity.isRasterLayerShown() == true) {
			mainActivity.hideRasterLayer();
		}

		if (null != mainActivity.mapView) {
			MapTypeUtil.setMapType(mainActivity.mapView, "standard");
		}

		// fragment上の map centerを最新にする
		if (null != mainActivity.getFragmentHelper() && null != mainActivity.mapView) {
			CongestionBurstListFragment fragment = (CongestionBurstListFragment) mainActivity.getFragmentHelper().findFragment("tag_CongestionBurstListFragment");
			if (null != fragment) {
				fragment.updateMapPosition(mainActivity.mapView.getMapController().getCenter(), mainActivity.mapView.getMapController().getZoomLevel());
			}
		}

		// Only the first comma-separated geohash is matched, e.g. "abc12,abc13" gives "abc12"; the
		// full string still goes to the summary listener.
		final String finalGeohash = geohash.split(",")[0];

		// バースト一覧が未取得の場合はAPIから取得する
		if (this.fragmentManager.burstList == null || this.fragmentManager.burstList.size() == 0) {
			// Reached only when the cached burst list is null or empty; the listener receives both
			// the full and the first geohash.
			try {
				showProgress();

				new BurstSummaryApi().request(new BurstSummaryListener(this, geohash, scenario, finalGeohash));

			} catch (MalformedURLException e) {
				// プログレス消す
				hideProgress();

				// A malformed API URL clears the progress and is reported instead of fetched.
				AppLog.reportError("ExternalIntentManager", e.getMessage(), mainActivity, e);
			}
		} else {
			// No geohash and no scenario opens the burst map without a target; a scenario takes
			// precedence over a geohash.
			if (geohash.isEmpty() && scenario.isEmpty()) {
				selectBurstItem(BurstType.NONE, "");
			} else if (!scenario.isEmpty()) {
				selectBurstItem(BurstType.ID, scenario);
			} else {
				selectBurstItem(BurstType.GEOHASH, finalGeohash);
			}
		}
	}

	/**
	 * Works on the cached burst list and does nothing unless the burst map fragment exists.
	 */
	private void selectBurstItem(BurstType deliver, String compare) {
		ArrayList<CongestionBurstData> items = fragmentManager.burstList;

		CongestionBurstMapFragment mapFragment = (CongestionBurstMapFragment)mainActivity.getFragmentHelper().findFragment("tag_CongestionBurstMapFragment");
		if (null != mapFragment) {

			// 地図の中心とズームを渡す
			mapFragment.updateMapPosition(mainActivity.mapView.getMapController().getCenter(), mainActivity.mapView.getMapController().getZoomLevel());

			// 地図戻るボタン設定
			mainActivity.setBackButtonVisible(false);

			// For ID and GEOHASH the list is scanned in order and the first item whose value
			// equals compare is chosen.
			if (deliver != BurstType.NONE) {
				Integer index = null;

				for (int i = 0; i < items.size(); i++) {

					String targetText = "";
					// Any type other than GEOHASH compares scenario ids; NONE does not reach this
					// loop.
					switch (deliver) {
					case GEOHASH :
						targetText = items.get(i).getGeohash();
						break;
					default :
						targetText = items.get(i).getScenarioId();
						break;
					}

					// 同じscenario or geohash
					if (targetText.equals(compare)) {
						index = i;
						break;
					}
				}

				// 見つからなかった場合はエラー表示する
				if (null == index) {
					// With no match an error dialog with OK and cancel handlers appears unless the
					// activity is finishing; no fragment is opened here.
					if (deliver != BurstType.NONE) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
						builder.setMessage(mainActivity.getString(R.string.burst_search_error1));
						builder.setPositiveButton(mainActivity.getString(R.string.alert_btn_ok), new BurstNotFoundOkListener(this));
						builder.setNegativeButton(mainActivity.getString(R.string.alert_btn_cancel), new BurstNotFoundCancelListener(this));

						if (!mainActivity.isFinishing()) {
							builder.show();
							return;
						}
					}
					return;
				}

				// バースト詳細に遷移させる
				fragmentManager.selectedBurstIndex = index;
				fragmentManager.showFragment("tag_CongestionBurstMapFragment");
				return;
			}

			// NONE opens the burst map with detail mode off and index 0.
			mapFragment.setDetailMode(false);
			fragmentManager.selectedBurstIndex = 0;
			fragmentManager.showFragment("tag_CongestionBurstMapFragment");
		}
	}

	/**
	 * Stops when checkPermission fails; the rest runs only when the burst list fragment exists.
	 * The confirmation conditions match searchOrConfirm, with list listeners carrying the geohash.
	 */
	final void showBurstListWithConfirm(String geohash) {
		if (null != mainActivity && !mainActivity.checkPermission(mainActivity.getString(R.string.certificate_read_phone_state_burst_search))) {
			return;
		}

		CongestionBurstListFragment fragment = (CongestionBurstListFragment) fragmentManager.findFragment("tag_CongestionBurstListFragment");
		if (null != fragment) {
			fragment.updateMapPosition(mainActivity.mapView.getMapController().getCenter(), mainActivity.mapView.getMapController().getZoomLevel());

			// 情報レイヤ表示中などの場合は確認ダイアログを出す
			if (mainActivity.isRasterLayerShown() || mainActivity.mapView.getMapController().getMapType() == 6 || mainActivity.mapModeManager.isModeActive()) {

				AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
				builder.setTitle(mainActivity.getString(R.string.burst_search_confirm_map_overlay_title));
				builder.setMessage(mainActivity.getString(R.string.burst_search_confirm_map_reset_message));
				builder.setPositiveButton(mainActivity.getString(R.string.alert_btn_ok), new BurstListConfirmOkListener(this, geohash));
				builder.setNegativeButton(mainActivity.getString(R.string.alert_btn_cancel), new BurstListConfirmCancelListener(this));

				if(false == mainActivity.isFinishing()) {
					builder.show();
				}

			} else {
				showBurstList(geohash);
			}
		}
	}

	/**
	 * Same reset as performSearch, then the geohash goes to the list fragment before it is shown.
	 */
	final void showBurstList(String geohash) {
		if (null == mainActivity) {
			return;
		}

		mainActivity.resetViews();
		mainActivity.setCongestionMode(true);

		// 情報レイヤが表示されっぱなしの場合は地図に戻す
		if (mainActivity.isRasterLayerShown() == true) {
			mainActivity.hideRasterLayer();
		}

		if (null != mainActivity.mapView) {
			MapTypeUtil.setMapType(mainActivity.mapView, "standard");
		}

		// fragment上の map centerを最新にする
		if (null != mainActivity.getFragmentHelper() && null != mainActivity.mapView) {
			CongestionBurstListFragment fragment = (CongestionBurstListFragment) mainActivity.getFragmentHelper().findFragment("tag_CongestionBurstListFragment");
			if (null != fragment) {
				fragment.updateMapPosition(mainActivity.mapView.getMapController().getCenter(), mainActivity.mapView.getMapController().getZoomLevel());
				fragment.setGeohash(geohash);
			}
		}

		fragmentManager.showFragment("tag_CongestionBurstListFragment");
	}

	/**
	 * ログイン関連のパラメータを処理する
	 * @param intent インテント
	 */
	private void handleLoginParams(Intent intent) {
		Uri uri = intent.getData();

		// Each value can be replaced by a string extra of the same name.
		String login = uri.getQueryParameter("login");
		String dltoken = uri.getQueryParameter("dltoken");
		String snonce = uri.getQueryParameter("snonce");

		if (intent.hasExtra("login")) {
			login = intent.getStringExtra("login");
		}
		if (intent.hasExtra("dltoken")) {
			dltoken = intent.getStringExtra("dltoken");
		}
		if (intent.hasExtra("snonce")) {
			snonce = intent.getStringExtra("snonce");
		}

		// dltoken with snonce opens the token login dialog and takes precedence; login=1 alone
		// checks the login state.
		if (null != dltoken && null != snonce) {
			showLoginDialog(dltoken, snonce);
		} else if (null != login && login.equals("1")) {
			checkLogin();
		}
	}

	/**
	 * ログイン状態を確認し、未ログインならログインを促す
	 */
	private void checkLogin() {
		if (mainActivity == null) {
			return;
		}

		HashMap<String, String> map = new HashMap<String, String>();

		// An analytics event records login yes or no from a.a; when it returns false the login
		// dialog opens with ZeroTapLoginCallback and zerotap_login_version is stored as 230.
		if (a.a((Context) mainActivity)) {
			map.put("login", "yes");

			Analytics.trackEvent(mainActivity,"intent",  map);
		} else {
			map.put("login", "no");
			Analytics.trackEvent(mainActivity,"intent",  map);

			LoginDialogHelper.show(mainActivity, new ZeroTapLoginCallback(this), 204);

			SharedPreferences.Editor edtor = mainActivity.preferences.edit();
			edtor.putInt("zerotap_login_version",
					230);
			edtor.commit();
		}
	}

	/**
	 * Both token values go unchanged to LoginDialogHelper.showWithToken.
	 */
	private void showLoginDialog(String dltoken, String snonce) {
		if (null == mainActivity) {
			return;
		}
		LoginDialogHelper.showWithToken(mainActivity, new TokenLoginCallback(this), 216, dltoken, snonce);
	}

	/**
	 * Sends one opnbyscm analytics event with the decoded URL, scheme, host and the query
	 * parameters and extras, each value capped at 300 characters.
	 */
	private void logIntent(Intent intent) {
		Uri uri = intent.getData();

		HashMap<String, String> params = new HashMap<String, String>();

		try {
			String urlurl = URLDecoder.decode(uri.toString(), "utf-8");
			// Urlを300文字に限定する
			if(null != urlurl && 300 < urlurl.length()) {
				urlurl = urlurl.substring(0, 300);
			}
			params.put("urlurl", urlurl);
			params.put("urlscm", intent.getScheme());
			params.put("urldmn", uri.getHost());

			Set<String> paramsName = uri.getQueryParameterNames();
			for (String name : paramsName) {
				// ログイン系は送らない
				if (name.equals("dltoken") || name.equals("snonce")) {
					// dltoken and snonce are left out of the logged parameters.
					continue;
				}
				String value = uri.getQueryParameter(URLEncoder.encode(name, "utf-8"));

				if (null == value) {
					continue;
				}

				// 値を300文字に限定する
				if(null != value && 300 < value.length()) {
					value = value.substring(0, 300);
				}

				// Hyphens are removed and names cut to 8 characters, e.g. linkfrom-ex becomes
				// linkfromex then linkfrom; names that shorten to the same key overwrite each
				// other.
				name = name.replace("-", "");

				if (8 < name.length()) {
					name = name.substring(0, 8);
				}
				params.put(name, value);
			}

			// Extras are added after the query parameters, so an extra with the same shortened
			// name replaces the query value; non-string extras give null and are skipped.
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				Set<String> keys = bundle.keySet();
				Iterator<String> iterator = keys.iterator();
				while (iterator.hasNext()) {
					String name = iterator.next();

		            // ログイン系は送らない
					if (name.equals("dltoken") || name.equals("snonce")) {
						continue;
					}

					String value = intent.getStringExtra(name);

					if (null == value) {
						continue;
					}

					// 値を300文字に限定する
					if(null != value && 300 < value.length()) {
						value = value.substring(0, 300);
					}

					name = name.replace("-", "");
					if (8 < name.length()) {
						name = name.substring(0, 8);
					}
					params.put(name, value);
				}
			}
		} catch (Exception e) {
			// After an exception the parameters collected so far are still sent.
			AppLog.logError("ExternalIntentManager", e.getMessage(), e);
		}

		AppLog.debug("ExternalIntentManager", params.toString());
		Analytics.trackEvent(mainActivity,"opnbyscm",  params);
	}

	/** 混雑バーストの選択方法 */
	enum BurstType {
		/**
		 * No target: the burst map opens at index 0 with detail mode off.
		 */
		NONE,
		/**
		 * Match by scenario id.
		 */
		ID,
		/**
		 * Match by geohash.
		 */
		GEOHASH,
	}
}
