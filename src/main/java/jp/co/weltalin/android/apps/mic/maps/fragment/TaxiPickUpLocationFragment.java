/*
 * Drives the taxi pick-up screen shown over the map. It puts a title view and a help item in the
 * action bar, shows a pin overlay at the map centre and a bottom panel, and swaps guide and map
 * settings as the fragment is hidden or shown. startLocationSearch runs a chain: it checks the
 * start-to-goal distance and the location setting, gets a location fix, checks that the fix is
 * within 10 km of startPoint, and sends a GeoRequest. On success it fetches a token and user data,
 * then opens the order-info fragment. Failures go through showError, which ends in a dialog that
 * also dismisses the shared progress dialog.
 */
package jp.co.weltalin.android.apps.mic.maps.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PointF;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.apps.mic.maps.AppLog;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.apps.mic.maps.MainActivity.SearchAPIMode;
import jp.co.weltalin.android.apps.mic.maps.NetworkChecker;
import jp.co.weltalin.android.apps.mic.maps.R;
import jp.co.weltalin.android.apps.mic.maps.api.GeoRequest;
import jp.co.weltalin.android.apps.mic.maps.api.TaxiOrderApi;
import jp.co.weltalin.android.apps.mic.maps.api.UserInfoApi;
import jp.co.weltalin.android.apps.mic.maps.common.AccessTokenTask;
import jp.co.weltalin.android.apps.mic.maps.common.InfoContainerView;
import jp.co.weltalin.android.apps.mic.maps.common.MapStyleUtils;
import jp.co.weltalin.android.apps.mic.maps.common.Utils;
import jp.co.weltalin.android.apps.mic.maps.fragment.dialog.ErrorDialogFragment;
import jp.co.weltalin.android.apps.mic.maps.location.GpsListener;
import jp.co.weltalin.android.apps.mic.maps.location.GpsLocator;
import jp.co.weltalin.android.apps.mic.maps.location.LocationError;
import jp.co.weltalin.android.maps.Coordinate;
import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.app.carnavi.map.LatLng;
import jp.co.weltalin.android.maps.animate.Animation;
import jp.co.weltalin.android.maps.animate.AnimationListener;
import jp.co.weltalin.android.maps.animate.ZoomAnimation;
import jp.co.weltalin.android.maps.controller.MapController;

public class TaxiPickUpLocationFragment extends BaseFragment implements GpsListener {
	
	private static final String TAG = TaxiPickUpLocationFragment.class.getSimpleName();
	
	// タイトルテキスト
	private TextView titleText;
	
	// 処理中ダイアログ
	private ProgressDialogFragment progressDialog;
	
	/*** 座標入力 ***/
	// 白い吹き出しオーバーレイ
	private View overlayView;
	
	// 吹き出しオーバーレイのピン画像
	private ImageView pinImage;
	
	/**
	 * Extra dp added to the panel height when setting the map's bottom padding, so the shown state
	 * pads 60 + 10 = 70.
	 */
	private float bottomOffset = 10.0F;


	/*** ページ下 ***/
	
	// 画面下部のパネル
	private View bottomPanel;

	

	// 位置情報の検索
	private GpsLocator locationFinder;
	private locationErrType errType = locationErrType.DEFAULT;
	/**
	 * Each value selects one branch of showError; DEFAULT also serves as the fallback for missing
	 * data and caught exceptions.
	 */
	enum locationErrType {
		DEFAULT, GPSOFF, GPSERR, LONGDISTANCE, STARTDISTANCE, APIFAIL
	}

	public TaxiPickUpLocationFragment() {
		// メニューを持つかどうか
		hasMenu = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// rootView and clickableView are assigned before super.onCreateView runs;
		// onCreateOptionsMenu later attaches a click listener to clickableView, so it must be set
		// by then.
		rootView = inflater.inflate(R.layout.fragment_overlay, container, false);
		
		clickableView = rootView.findViewById(R.id.clickable);
		
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		// Without the activity, its map view or the main fragment, no items are added and
		// super.onCreateOptionsMenu is not called either.
		if (mainActivity == null || mainActivity.mapView == null || mainFragment == null) {
			return;
		}
		
		InfoContainerView iconView = new InfoContainerView(mainActivity);
		
		// タイトル部分の作成
		titleText = new TextView(mainActivity);
		titleText.setText("\u30bf\u30af\u30b7\u30fc\u914d\u8eca");
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tax_icon, 0, 0, 0);
		titleText.setCompoundDrawablePadding((int) dpToPx(3));
		titleText.setPadding((int) dpToPx(12),
				0, 0, 0);
		titleText.setGravity(Gravity.CENTER_VERTICAL);
		
		iconView.addView(titleText);
		
		
		// タイトル
		MenuItem mi = menu.add(0, 2, Menu.NONE, "");
		mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		mi.setActionView(iconView);
		
		// 使い方の追加
		MenuItem hmi = menu.add(0, 3, Menu.NONE, "\u4f7f\u3044\u65b9");
		hmi.setIcon(R.drawable.icon_howto);
		hmi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		
		setActionBarBackground(R.drawable.blue_bk);
		// クリック効果を適用する
		applyClickEffect(iconView, getClickEffect(true),
				getClickEffect(false));
		
		if (mainActivity.getSleepController().isSleeping()) {
			// スリープの終了
			mainActivity.wakeUp();
		}
		
		// loadAccessToken runs 1000 ms later on the thread that created this Handler, so the token
		// and user-data chain starts even if no pick-up search is made.
		Handler han = new Handler();
		han.postDelayed(new Runnable() {
			@Override
			public void run() {

				/*
				 * ユーザーデータを取得する
				 */
				loadAccessToken(mainActivity);
			}
		}, 1000);
		
		// A tap zooms in to the pick-up point, and when that animation finishes, zoomToPickUp
		// turns the pin green.
		clickableView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				zoomToPickUp();
			}
		});

		
		// Resets the pin to red; this does nothing until setOverlayVisible has created the overlay
		// and found pinImage.
		setPinImage(false); // ピンアイコンは赤

		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean h = false;
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			if (mainFragment == null) {
				h = super.onOptionsItemSelected(item);
			} else {

				sendClickLog("nav", "back", "0");
				
				// Back from this screen returns to the route search, reusing an existing
				// RouteSearchFragment rather than adding a second one; true is returned so super
				// is not consulted.
				if (mainFragment.hasFragment("tag_RouteSearchFragment")) {
					// ２度目以降のタクシー検索では、既存の RouteSearchFragment を表示する
					mainFragment.showExistingFragment("tag_RouteSearchFragment");
				} else {
					mainFragment.addFragment("tag_RouteSearchFragment", false);
				}
				h = true;
			}
		} else if (itemId == 3) {

			// The help item opens the URI from resources in an external viewer, then still
			// delegates to super for its return value.
			sendClickLog("nav", "info", "0");
			
			if (mainActivity != null) {
				Uri uri = Uri.parse(mainActivity.getString(R.string.uri_car_how_to));
				final Intent i = new Intent(
						Intent.ACTION_VIEW, uri);
				mainActivity.startActivity(i);
			}
			h = super.onOptionsItemSelected(item);
		} else {
			h = super.onOptionsItemSelected(item);
		}
		return h;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {

		if (mainFragment == null) {
			super.onHiddenChanged(hidden);
			return;
		}

		// When hidden, the map is put back for other screens: layer 10, no user-location or centre
		// icon, animations cancelled, minimum zoom level 3, no bottom padding, and the parent
		// height set to the top offset.
		if (hidden) {

			mainFragment.mapViewManager.showLayer(10);

			// ユーザーの現在位置を非表示にする
			mainFragment.userLocationView.setVisibility(View.GONE);
			// マップ中心部のアイコンを非表示にする
			mainFragment.centerIconView.setVisibility(View.GONE);
			
			// アニメーションを止める
			if (mainActivity != null && mainActivity.mapView != null && mainActivity.mapView.getMapController() != null) {
				mainActivity.mapView.getMapController().cancelAllAnimation(false);
			}
			
			if (mainActivity != null && mainActivity.mapView != null && mainActivity.mapView.getMapController() != null) {
				mainActivity.mapView.getMapController().setMinZLevel(3);
			}
			
			setMapBottomPadding(0);
			setParentHeight((int) dpToPx(getTopOffset()));
		} else {
			
			// When shown, resetMap recentres on the route start before layer 26 is shown, and
			// padding and parent height follow the 60 dp panel.
			resetMap();
			
			// 表示する
			mainFragment.mapViewManager.showLayer(26);

			mainFragment.userLocationView.setVisibility(View.VISIBLE);

			setMapBottomPadding(getPanelHeight() + bottomOffset);
			setParentHeight((int) dpToPx(getPanelHeight()));
		}
		
		// The guide controls are visible only while this screen is hidden, and the panel and
		// overlay only while it is shown, so the two never appear together.
		setGuideVisible(hidden);

		setPanelVisible(!hidden);
		
		setOverlayVisible(!hidden);

		if (mainActivity != null && mainActivity.mapView != null) {
			mainActivity.mapView.setVisibleGuideIcon(hidden);
		}
		
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		
		// Heights and padding are reapplied only while this fragment is the current one, so a
		// rotation while it is hidden leaves the map as other screens set it.
		if (mainFragment.getCurrentTag().equals("tag_TaxiPickUpLocationFragment")) {
			
			setGuideVisible(false);
			setParentHeight((int) dpToPx(getPanelHeight()));
			
			setMapBottomPadding(getPanelHeight() + bottomOffset);
		}
		
		if (bottomPanel != null && mainActivity != null) {
			// 左右のpadding値を変更
			int dp = mainActivity.getResources().getDimensionPixelSize(
					R.dimen.top_18_background_padding);
			
			RelativeLayout.LayoutParams layparam_top_background = (RelativeLayout.LayoutParams) bottomPanel
					.getLayoutParams();
			layparam_top_background.leftMargin = dp;
			layparam_top_background.rightMargin = dp;
		} else {
			super.onConfigurationChanged(newConfig);
		}
		
	}
	
	private int getTopOffset() {
		// Converts a pixel dimension back to dp and truncates it to an int; onHiddenChanged then
		// converts it to pixels again with dpToPx.
		return (int) Utils.pxToDp(getActivity(), getResources()
				.getDimensionPixelSize(R.dimen.bottom_20_background_height));
	}
	
	private int getPanelHeight() {
		// This fixed 60 dp value is used for both the parent height and the map padding, so
		// changing it moves both.
		return 60; // dp
	}
	
	 /*** parent の FrameLayout の height を変更 ***/
	private void setParentHeight(int dp) {
		// Does nothing until onCreateView has set rootView; only the height in the parent's
		// existing layout params is changed.
		if (rootView != null) {
			View parent = (View) rootView.getParent();
			if (parent.getLayoutParams() != null) {
				parent.getLayoutParams().height = dp;
			}
		}
	}
	/**
	 * ナビを終了させるためのボタンの表示・非表示切り替え
	 * @param vsb true/表示 false/非表示
	 */
	private void setGuideVisible(boolean vsb) {
		// Returns quietly when the main fragment or its guide parts are missing; otherwise the
		// guide button and the mini_guide view always switch together.
		if (mainFragment == null) {
			return;
		}
		if (mainFragment.guideController == null || mainFragment.guidePanel == null) {
			return;
		}
		View miniGuide = mainFragment.guidePanel.contentView.findViewById(R.id.mini_guide);
		if (vsb) {
			mainFragment.guideController.guideButton.setVisibility(View.VISIBLE);
			miniGuide.setVisibility(View.VISIBLE);
		} else {
			mainFragment.guideController.guideButton.setVisibility(View.GONE);
			miniGuide.setVisibility(View.GONE);
		}
	}
	
	private void resetMap() {
		// Needs routeInfo, because the map is centred on its start coordinates; with any piece
		// missing, the map is left as it is.
		if (mainActivity == null
				|| mainActivity.mapView == null
				|| mainActivity.mapView.getMapController() == null
				|| mainFragment == null
				|| mainFragment.routeInfo == null) {
			return;
		}
		final MapController mc = mainActivity.mapView.getMapController();
		
		// 地図モード
		mainActivity.setMapMode(true);
		if (mainActivity.isLayerModeEnabled()) {
			mainActivity.disableLayerMode();
		}

		// 地図のスタイルを標準に設定
		MapStyleUtils.setStyle(mainActivity.mapView, "standard");

		mc.setCenter(new LatLng(mainFragment.routeInfo.getStartLat(), mainFragment.routeInfo.getStartLon()));
		
		// Zoom 16 is given on the old scale and converted by CoordinateManager before it is
		// applied, as zoomToPickUp does with 18.
		int oldZoomLevel = 16;
		double newZoomLevel = CoordinateManager.oldZoomLevelToNewZoomLevel(oldZoomLevel);
		mc.setZoomLevel(newZoomLevel);
		
		// 地図中心部のアイコンを「不可」に
		if (mainActivity.centerIcon != null) {
			mainActivity.centerIcon.disable();
		}
	}
	
	/**
	 * Animates only the zoom level, to old level 18; the centre is left where the user placed it.
	 */
	final void zoomToPickUp() {
		
		if (mainActivity == null
				|| mainActivity.mapView == null
				|| mainActivity.mapView.getMapController() == null) {
			return;
		}

		if (mainFragment.getCurrentTag().equals("tag_TaxiPickUpLocationFragment")) {

			final MapController mc = mainActivity.mapView.getMapController();
			final ArrayList<Animation> list = new ArrayList<Animation>();

			int oldZoomLevel = 18;
			double newZoomLevel = CoordinateManager.oldZoomLevelToNewZoomLevel(oldZoomLevel);

			final ZoomAnimation za = new ZoomAnimation(newZoomLevel);
			list.add(za);

			mc.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimate(PointF center, double zlevel, float rotation) {
				}
				
				@Override
				public void onAnimateFinished(PointF center, double zlevel, float rotation) {
					// The listener clears itself on finish so that later map animations do not
					// recolour the pin; it only runs while this fragment is current.
					mc.setAnimationListener(null);
					setPinImage(true);
				}
			});
			
			mc.animateTo(list);
		}
	}
	
	/**
	 * Set in onCreateView; its click listener is attached in onCreateOptionsMenu.
	 */
	private View clickableView;
	/**
	 * オーバーレイの白い背景のViewの表示を切り替える<br>
	 * 初回はViewを作成して地図に追加する
	 * 
	 * @param vsb 表示するか
	 */
	private void setOverlayVisible(boolean vsb) {
		
		// The overlay is inflated once, centred in the map view at its wrapped size, and kept;
		// later calls only toggle visibility. pinImage is found here, so it stays null before the
		// first call.
		if (mainActivity == null || mainActivity.mapView == null) {
			return;
		}
		
		if (overlayView == null) {

			overlayView = ((LayoutInflater) mainActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.pickup_location_overlay, null);

			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			flp.gravity = Gravity.CENTER;

	        pinImage = (ImageView)overlayView.findViewById(R.id.up_arrow);

			mainActivity.mapView.addView(overlayView, flp);
		}

		if (vsb) {
			overlayView.setVisibility(View.VISIBLE);
		} else {
			overlayView.setVisibility(View.GONE);
		}

	}
	
	/**
	 * The panel is inflated once into the main fragment's bottomLayout with RelativeLayout params,
	 * which the margin code at the end casts back. The guide panel's shown state mirrors the
	 * panel's visibility.
	 */
	private void setPanelVisible(boolean vsb) {
		
		if (mainActivity == null || mainFragment == null || mainFragment.bottomLayout == null) {
			return;
		}
		
		if (bottomPanel == null) {
			bottomPanel = ((LayoutInflater) mainActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.minimized_car_bottom_panel, null);
			mainFragment.bottomLayout.addView(bottomPanel, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		}

		if (vsb) {
			
			bottomPanel.setVisibility(View.VISIBLE);
			mainFragment.guidePanel.setShown(true);
		} else {
			
			bottomPanel.setVisibility(View.GONE);
			mainFragment.guidePanel.setShown(false);
		}
	
		// 左右のpadding値を変更
		int dp = mainActivity.getResources().getDimensionPixelSize(
				R.dimen.top_18_background_padding);
		
		RelativeLayout.LayoutParams layParamsTop = (RelativeLayout.LayoutParams) bottomPanel.getLayoutParams();
		layParamsTop.leftMargin = dp;
		layParamsTop.rightMargin = dp;
	}
	
	
	
	/**
	 * Non-null while a route request is outstanding; requestRoute sends nothing while it is set,
	 * and the callback or the catch block clears it.
	 */
	GeoRequest routeApi;
	
	/**
	 * Start and goal are only read in this class. startPoint serves both the 10 km range check and
	 * the route request.
	 */
	LatLng startPoint;
	LatLng goalPoint;
	/**
	 * 位置情報を取得し、スタートとゴールが規定内かチェックする
	 */
	public void startLocationSearch() {
		// The progress dialog is shown first; every outcome ends in showMessage, showGpsOffDialog
		// or showOrderInfo, each of which dismisses it. The distance check runs before the
		// location-setting check.
		showProgress();
		if (isLongDistance()) {
			showError(locationErrType.LONGDISTANCE);
		} else if (!isGpsEnabled()) {
			showError(locationErrType.GPSOFF);
		} else {
			startLocating();
		}
	}
	/**
	 * スタートとゴールの距離が100kmを越えている場合、
	 * またはどちらかが未設定の場合true
	 */
	private boolean isLongDistance() {

		// A missing point counts as too far. Example: start and goal 120 km apart give 120000 >
		// 100000, so LONGDISTANCE is shown.
		if (goalPoint == null || startPoint == null) {
			return true;
		}
		final double distance = Coordinate.distance(
				goalPoint.latitude, goalPoint.longitude, 
				startPoint.latitude, startPoint.longitude);
		
		return (distance > 100 * 1000); // 100000m
	}
	private void showError(locationErrType errType) {
		showError(errType, null, null);
	}
	
	/**
	 * With no activity, nothing is shown. For APIFAIL, a null or non-numeric code throws in
	 * parseInt and falls back to the general message.
	 */
	private void showError(locationErrType errType, String msg, String code) {
		
		if (mainActivity == null) {
			return;
		}
		
		switch (errType) {
		case GPSOFF:
			showGpsOffDialog();
			break;

		case GPSERR:
			showMessage(mainActivity.getString(R.string.location_error));
			break;
			
		case LONGDISTANCE:
			showMessage(mainActivity.getString(R.string.distance_over_limit));
			break;

		case STARTDISTANCE:
			showMessage(mainActivity.getString(R.string.startpoint_out_of_range));
			break;
			
		case APIFAIL:
			
			try {
				
				int intCode = Integer.parseInt(code);
				
				// For the four listed codes, the server message is kept unless it is empty.
				// Example: code 50308 with message "X" shows "X", and with "" shows the general
				// error. Any other code, such as 40000, always shows the general error.
				switch (intCode) {
				
				case 50302:
				case 50308:
				case 50309:
				case 50307:
					if (msg == null || msg.isEmpty()) { // メッセージが空なら汎用エラーに置き換え
						msg = mainActivity.getString(R.string.error_general);
					}
					break;
				default:
					msg = mainActivity.getString(R.string.error_general);
					break;
				}
				
				showMessage(msg);
			} catch (Exception e) {
				showMessage(mainActivity.getString(R.string.error_general));
			}

			break;
			
		case DEFAULT:
		default:
			showMessage(mainActivity.getString(R.string.error_general));
			break;
		}
	}
	/**
	 *　GPS設定の確認
	 */
	private boolean isGpsEnabled() {

		// Delegates to NetworkChecker with the activity; the result decides between the GPSOFF
		// dialog and starting the locator.
		return NetworkChecker.isLocationEnabled(mainActivity);
	}
	
	private void startLocating() {
		// One locator is reused until stopLocating drops it, and this fragment is its listener, so
		// only onLocationsFound or onLocationFailed continues the flow.
		if (locationFinder == null) {
			locationFinder = new GpsLocator(mainActivity, this);
		}
		locationFinder.start();
	}
	
	private void checkLocation(Location loc) {
		if (loc == null || startPoint == null || mainActivity == null) {
			showError(locationErrType.DEFAULT);
			return;
		}
		// ピックアップ地点を中心とする半径10kmより外ならエラー表示
		final double distance = Coordinate.distance(
				startPoint.latitude, startPoint.longitude,
				loc.getLatitude(), loc.getLongitude());
		
		// In staging mode, or with the test key enabled, the 10 km check is skipped and the route
		// is requested whatever the distance.
		if (MainActivity.apiMode == SearchAPIMode.STAGING || Utils.isTestKeyEnabled((Context) mainActivity)) {
			
			requestRoute(startPoint, goalPoint);
			return;
		}
		// Example: a fix 12 km from startPoint gives 12000 > 10000 and shows STARTDISTANCE; at 8
		// km the route is requested.
		if (distance > 10 * 1000) { // 10000m
			showError(locationErrType.STARTDISTANCE);
		} else {
			// 経路探索 Geo更新
			requestRoute(startPoint, goalPoint);
		}
	}
	
	/**
	 * startPoint から 10km 圏内に総合位置情報があるかを返す
	 */
	public static boolean isWithinRange(LatLng startPoint, Location loc, MainActivity act) {
		
		// Applies the same rule as checkLocation but returns a flag instead of showing errors; any
		// null argument gives false.
		boolean withinRange = false;
		
		if (startPoint == null || loc == null || act == null) {
			return withinRange;
		}
		
		// ピックアップ地点を中心とする半径10kmより外ならエラー表示
		final double distance = Coordinate.distance(
				startPoint.latitude, startPoint.longitude,
				loc.getLatitude(), loc.getLongitude());
		
		if (MainActivity.apiMode == SearchAPIMode.STAGING
				|| Utils.isTestKeyEnabled((Context) act)) {
			
			withinRange = true;
		} else if (distance > 10 * 1000) { // 10000m
			withinRange = false;
		} else {
			withinRange = true;
		}
		return withinRange;
	}
	
	/**
	 * The floor list is ignored; the locator is stopped before its last location is checked, so a
	 * late callback cannot start the check twice.
	 */
	@Override
	public void onLocationsFound(GpsLocator locator, List<jp.co.weltalin.android.totallocation.i> floor) {
		stopLocating();
		checkLocation(locator.getLocation());
	}
	/**
	 * Intermediate updates and their errors are ignored; only found and failed move the flow on.
	 */
	@Override
	public void onLocationUpdate(GpsLocator locator, LocationError error) {
	}
	/**
	 * A failed fix stops the locator and shows the GPSERR message.
	 */
	@Override
	public void onLocationFailed(GpsLocator locator) {
		stopLocating();
		showError(locationErrType.GPSERR);
	}
	/**
	 * Stops the locator, detaches this listener and drops the reference, so the next startLocating
	 * builds a new GpsLocator.
	 */
	private synchronized void stopLocating() {
		if (locationFinder != null) {
			locationFinder.stop();
			locationFinder.setListener(null);
			locationFinder = null;
		}
	}

	
	/**
	 * Sends one GeoRequest with start and goal, then on success continues into loadToken; the
	 * route response itself is not read.
	 */
	private void requestRoute(LatLng start, LatLng goal) {

		try {

			if (start == null || goal == null) {
				showError(locationErrType.DEFAULT);
				return;
			}
			if (routeApi == null) {
				// Geoアクセスの準備
				routeApi = new GeoRequest(mainActivity);

				// 出発地点
				String latlonStr = String.format("%1$s,%2$s", start.longitude,
						start.latitude);
				routeApi.addParameter("start", latlonStr);
				
				// 目的地
				latlonStr = String.format("%1$s,%2$s", goal.longitude,
						goal.latitude);
				routeApi.addParameter("goal", latlonStr);
				
				// Geo非同期処理
				routeApi.request(new GeoRequest.OnAPIFinishedListener() {

					@Override
					public void onFinished(GeoRequest.ReturnType type, Object response, int code) {

						try {
							routeApi = null;

							// On any other result, the response is cast to String as the message
							// and the code is passed as text for the APIFAIL branch. A non-String
							// response throws and ends in the DEFAULT message.
							if (type == GeoRequest.ReturnType.COMPLETE) {
								
								loadToken(mainActivity);
							} else {
								
								showError(locationErrType.APIFAIL,
										(String) response, String.valueOf(code));
							}
						} catch (Exception e) {
							AppLog.logException(e);
							
							showError(locationErrType.DEFAULT);
						}
					}
				});
			}
		} catch (Exception e) {

			
			routeApi = null;
			AppLog.logException(e);
			
			showError(locationErrType.DEFAULT);
		}
	}
	
	/**
	 * オーバーレイ中心部のイメージを設定
	 * 
	 * @param isVsb
	 */
	private void setPinImage(boolean isVsb) {
		
		if (pinImage != null) {
			
			if (isVsb) {
				
				// 「緑」のアイコンを表示
				pinImage.setImageResource(R.drawable.green_pin);
			} else {
				
				// 「赤」のアイコン
				pinImage.setImageResource(R.drawable.red_pin);
			}
		}
	}
	
	private void showProgress() {

		dismissProgress();

		progressDialog = ProgressDialogFragment
				.newInstance(getString(R.string.processing));
		if (mainActivity != null && !mainActivity.isFinishing()) {
			progressDialog.showDialog(mainActivity.getSupportFragmentManager(),
					"tag_Progress");
		}
	}
	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismissAllowingStateLoss();
		}
		progressDialog = null;
	}
	
	
	/**
	 * プリファレンスにデータなどが存在しないとき、アカウント情報を取得する
	 * 
	 * @param act
	 */
	private void loadToken(MainActivity act) {
		
		// If the activity is null or the static session check on it fails, the general error is
		// shown and the chain stops. Other exceptions clear userInfo and still open the order
		// screen.
		try {
			
			if (act == null || !jp.co.weltalin.yconnect.a.a((Context) act)) {
				
				showError(locationErrType.DEFAULT);
				return;
			}
			
			final jp.co.weltalin.yconnect.a session = jp.co.weltalin.yconnect.a.a();
			
			final String token = session.f(act);

			// A null or empty token, or a false result from the session's e check, first runs an
			// AccessTokenTask. Its listener reads the token again whatever the resultCode, so an
			// empty result fails later in requestUserData.
			if (token == null || token.isEmpty() || !session.e(act)) {
				
				// アクセストークンを取得してからユーザーデータを取得
				final AccessTokenTask at = new AccessTokenTask(act);
				at.setListener(new AccessTokenTask.OnAPIFinishedListener() {
					
					@Override
					public void onFinished(int resultCode, String messege) {
						
						requestUserData(act, jp.co.weltalin.yconnect.a.a().f(act));
					}
				});

				at.execute("Request Access Token.");
			} else {
				
				// アクセストークンを使用しユーザーデータを取得
				requestUserData(act, token);
			}

		} catch (Exception e) {
			
			AppLog.logException(e);
			
			if (mainFragment != null) {
				mainFragment.userInfo = null;
			}
			
			showOrderInfo();
		}
	}
	
	/**
	 * UserInfoApi を実行しユーザーデータを取得する
	 */
	private void requestUserData(MainActivity act, String token) {
		
		// Both the success and error callbacks end in showOrderInfo, so the order screen opens
		// even without user data. A JSON parse failure leaves the earlier userInfo in place, while
		// onError clears it.
		try {
			
			if (act == null || token == null || token.isEmpty()) {
				// エラー
				showError(locationErrType.DEFAULT);
				return;
			}
			
			// ユーザーデータを取得
			final UserInfoApi userInfoApi = new UserInfoApi();
			userInfoApi.setToken(token);
			userInfoApi.request(new TaxiOrderApi.OnCarOrderApiFinishedListener() {

				@Override
				public void onCarOrderResult(String jsonStr) {
					
					if (jsonStr != null) {
						try {
							JSONObject userObj = new JSONObject(jsonStr);

							// Expects a ResultSet object holding UserId, FamilyId and Token; a
							// missing key throws and is only logged.
							JSONObject resObj = userObj.getJSONObject("ResultSet");

							String uid = resObj.getString("UserId");
							String fId = resObj.getString("FamilyId");
							String to = resObj.getString("Token");
							
							if (mainFragment != null) {
								mainFragment.userInfo = new UserInfo(uid, fId, to, act);
							}
							

						} catch (Exception e) {
							
							AppLog.logException(e);
						}
					}
					
					showOrderInfo();
				}

				@Override
				public void onError(int errCode, String errTitle, String errMsg) {
					
					if (mainFragment != null) {
						mainFragment.userInfo = null;
					}
					
					showOrderInfo();
				}
			});
		} catch (Exception e) {
			
			AppLog.logException(e);
			
			if (mainFragment != null) {
				mainFragment.userInfo = null;
			}
			
			showOrderInfo();
		}
	}
	
	/**
	 * Yahooアカウント情報だけ簡易取得
	 */
	private void loadAccessToken(MainActivity act) {
		
		// Same token steps as loadToken, but continues into requestUserInfo, which uses
		// TaxiOrderApi and ends in showOrderInfo as well.
		try {
			
			if (act == null || !jp.co.weltalin.yconnect.a.a((Context) act)) {
				
				showError(locationErrType.DEFAULT);
				return;
			}
			
			final jp.co.weltalin.yconnect.a session = jp.co.weltalin.yconnect.a.a();
			
			final String token = session.f(act);

			if (token == null || token.isEmpty() || !session.e(act)) {
				
				// アクセストークンを取得してからユーザー情報を取得
				final AccessTokenTask at = new AccessTokenTask(act);
				at.setListener(new AccessTokenTask.OnAPIFinishedListener() {
					
					@Override
					public void onFinished(int resultCode, String messege) {
						
						requestUserInfo(act, jp.co.weltalin.yconnect.a.a().f(act));
					}
				});

				at.execute("Request Access Token.");
			} else {
				
				// アクセストークンを使いユーザー情報取得
				requestUserInfo(act, token);
			}

		} catch (Exception e) {
			
			AppLog.logException(e);
			
			if (mainFragment != null) {
				mainFragment.userInfo = null;
			}
			
			showOrderInfo();
		}
	}
	
	/**
	 * TaxiOrderApi を実行しユーザーデータを取得する
	 */
	final void requestUserInfo(MainActivity act, String token) {
		
		try {
			
			// The session check is repeated here because this method can also be reached after the
			// AccessTokenTask finishes.
			if (act == null || token == null || token.isEmpty()
					|| jp.co.weltalin.yconnect.a.a((Context) act) == false) {
				
				showError(locationErrType.DEFAULT);
				return;
			}
			
			// ユーザーデータを取得
			final TaxiOrderApi userInfoApi = new TaxiOrderApi(token);
			userInfoApi.setListener(new TaxiOrderApi.OnCarOrderApiFinishedListener() {

				@Override
				public void onCarOrderResult(String jsonStr) {
					
					if (jsonStr != null && mainFragment != null) {
						try {
							JSONObject userObj = new JSONObject(jsonStr);

							JSONObject resObj = userObj.getJSONObject("ResultSet");

							String uid = resObj.getString("UserId");
							String fId = resObj.getString("FamilyId");
							String to = resObj.getString("Token");
							
							// userInfo is set only when all three fields are non-empty; otherwise
							// it is cleared. A parse exception leaves the earlier value in place.
							if (TextUtils.isEmpty(uid) == false
									&& TextUtils.isEmpty(fId) == false
									&& TextUtils.isEmpty(to) == false) {

								mainFragment.userInfo = new UserInfo(uid, fId, to, act);
							} else {
								mainFragment.userInfo = null;
							}
						} catch (Exception e) {
							
							AppLog.logException(e);
						}
					}
					
					showOrderInfo();
				}

				@Override
				public void onError(int errCode, String errTitle, String errMsg) {
					if (mainFragment != null) {
						mainFragment.userInfo = null;
					}
					
					showOrderInfo();
				}
			});
			
			// ユーザーデータを取得
			userInfoApi.execute("Request UserInfo.");

		} catch (Exception e) {

			AppLog.logException(e);
			
			if (mainFragment != null) {
				mainFragment.userInfo = null;
			}
			
			showOrderInfo();
		}
	}

	/**
	 * 予約画面を表示する
	 */
	final void showOrderInfo() {
		
		// Reached from both user-data chains on success and on failure; it dismisses the progress
		// dialog and then switches the main fragment to the order-info fragment by tag.
		dismissProgress();
		if (mainFragment != null) {

			mainFragment.showFragment("tag_TaxiOrderInfoFragment");
		}
	}

	private void showMessage(String message) {
		
		// The progress dialog is dismissed even when no message can be shown, and the pin returns
		// to red because the pick-up was not confirmed.
		dismissProgress();

		if (mainActivity == null || message == null) {
			return;
		}
		
		setPinImage(false);
		
		new ErrorDialogFragment();
		// The dialog is shown with an empty title and only the message.
		ErrorDialogFragment.showDialog(mainActivity, "", message);

	}
	/**
	 * GPS設定の誘導
	 */
	private void showGpsOffDialog() {
		
		// Like showMessage, this dismisses the progress dialog and resets the pin before asking.
		dismissProgress();
		
		if (mainActivity == null) {
			return;
		}
		
		setPinImage(false);
		
	    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
	    builder.setMessage(mainActivity.getString(R.string.location_setting_msg));
	    builder.setPositiveButton(mainActivity.getString(R.string.location_setting),
	    	new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		        	// Opens the general system settings screen rather than a location-specific
		        	// one; returning to this screen does not restart the search.
		        	Intent intent = new Intent(Settings.ACTION_SETTINGS);
		        	mainActivity.startActivity(intent);
		        }
	    });
	    builder.setNegativeButton(mainActivity.getString(R.string.cancel),
	    	new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		        	
		        }
	    });
	    
	    // No dialog is built while the activity is finishing; the Cancel button only lets
	    // AlertDialog dismiss itself.
	    if (mainActivity.isFinishing()) {

	    } else {
	    	builder.create().show();
	    }
	}
}
