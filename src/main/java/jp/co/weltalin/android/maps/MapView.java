/*
 * Hosts an OpenGL map surface and an overlay controls view inside a FrameLayout, and exposes the
 * map API for figures, marker labels, scenes, layers, notation icons, caches and saved state. Full
 * construction runs in a fixed order: initFirst sets up metrics, the file manager, the surface
 * view and the default figure groups; the MapController is built next; then initSecond selects the
 * controller, adds the controls view and starts a background thread that loads map information.
 * Most calls check mSurfaceView, forward to it, its renderer or its notation layer, and then call
 * redraw, which goes through the current controller. Static flags with their lock objects let
 * other threads block until the network is connected or the host has resumed, and
 * checkNetworkConnecting, onPause, onResume and onDestroy wake them.
 */
package jp.co.weltalin.android.maps;

import jp.co.weltalin.android.app.carnavi.map.LatLng;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.weltalin.android.maps.controller.BaseController;
import jp.co.weltalin.android.maps.controller.MapController;
import jp.co.weltalin.android.maps.figure.FigureGroup;
import jp.co.weltalin.android.maps.figure.FigureObject;
import jp.co.weltalin.android.maps.figure.LinePolygon3D;
import jp.co.weltalin.android.maps.figure.Marker;
import jp.co.weltalin.android.maps.figure.MarkerLabelListener;
import jp.co.weltalin.android.maps.figure.figureanimation.FigureAnimationThread;
import jp.co.weltalin.android.maps.file.CacheListener;
import jp.co.weltalin.android.maps.file.CacheManager;
import jp.co.weltalin.android.maps.file.FileManager;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.indoor.IndoorVectorLayer;
import jp.co.weltalin.android.maps.layer.notationlayer.NotationVectorLayer;
import jp.co.weltalin.android.maps.weather.WeatherLayer;

/**
 * 地図を描画するクラス。
 */
@SuppressLint("ViewConstructor")
public class MapView extends FrameLayout implements View.OnTouchListener {

	/**
	 * Scene codes accepted by setScene; SCENE_NUM is the exclusive upper bound, so only 0 and 1
	 * pass its range check.
	 */
	public static final byte SCENE_DAYTIME = 0x00;
	public static final byte SCENE_NIGHT   = 0x01;
	public static final byte SCENE_NUM     = 0x02;

	/**
	 * Mode codes for setMode; only MODE_MAP and MODE_UNDERGROUND change the stored mode, and
	 * saveMapOptions, loadMapOptions and printInfoText act only in MODE_MAP.
	 */
	public static final byte MODE_MAP = 0x01;
	public static final byte MODE_INDOOR = 0x02;
	public static final byte MODE_UNDERGROUND = 0x03;

	public static final int YLAYER_EXTENSION_RASTER = 400;
	public static final int YLAYER_EXTENSION_WEATHER = 400;

	public static final int YLAYER_LEVEL_ON_GROUND = 0;
	public static final int YLAYER_LEVEL_ON_BUILDING = 1;
	public static final int YLAYER_LEVEL_ON_TEXT = 2;
	public static final int YLAYER_LEVEL_MARKER = 3;
	public static final int YLAYER_LEVEL_MAX = 4;

	/**
	 * Shared by every MapView instance. checkNetworkConnecting sets it, and both waitForNetwork
	 * methods read it while holding sNetworkLock, which is notified whenever it becomes true.
	 */
	public static boolean sNetworkConnecting = false;
	public static final Object sNetworkLock = new Object();

	/**
	 * Starts true so waitForActivityResume blocks until a view is initialised or resumed;
	 * initFirst, onResume and onDestroy clear it, and onPause sets it.
	 */
	public static boolean sBackground = true; //LifeCycleにのっとり最初はonPause()状態にする
	public static final Object sBackgroundLock = new Object();

	public static String TYPE_MAP = "map";
	public static String TYPE_PHOTO = "photo";
	public static String TYPE_UNDERGROUND = "b1";

	public static byte MapTypeStandard = 0;
	public static byte MapTypeSatellite = 1;
	public static byte MapTypeUnderground = 6;
	public static byte MapTypeOSM = 5;
	public static byte MapTypeHybrid = 9;
	public static byte MapTypeIndoor = 4;
	public static byte MapTypeStyle = 2;

	/**
	 * スクリーンメトリック。<br>
	 */
	public static DisplayMetrics mMetrics = null;

	/**
	 * ナビの地図かどうか
	 */
	private boolean mIsNaviMode = false;

	private Context mContext = null;

	protected MapController mMapController = null;

	/**
	 * Target of every onTouch and redraw call; only setMode assigns it, so these calls rely on
	 * initSecond having run.
	 */
	private BaseController mCurrentController = null;

	/**
	 * Only setMode writes this, so it stays 0, which matches no mode constant, until setMode first
	 * runs in initSecond.
	 */
	private int mCurrenctMode;

	GL20SurfaceView mSurfaceView = null;

	/**
	 * The field initialiser creates this before any constructor body runs, so initFirst can give
	 * the same object to the surface view and init can give it to the MapController; listeners
	 * added later through addListener land in this shared object.
	 */
	MapViewListenerList mEventListeners = new MapViewListenerList();

	/**
	 * コンストラクタ
	 */
	public MapView(Context context) {
		// The Context-only and XML constructors set only the limits and the start time and never
		// call init. The surface view, controller and controls view therefore stay null, and the
		// guarded methods return their fallback values.
		super(context);
		mMaxScale = 9;
		mMinZ = 1;
		mInitTime = System.currentTimeMillis();
	}

	/**
	 * コンストラクタ
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaxScale = 9;
		mMinZ = 1;
		mInitTime = System.currentTimeMillis();
	}

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param appid AppidもしくはAppKey
	 */
	public MapView(Context context, String appid) {
		// Delegates to the map-type constructor with MapTypeStandard, which takes the map
		// information path from Conf.MAPINFO_PATH.
		this(context, appid, MapTypeStandard);
	}

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param appid AppidもしくはAppKey
	 * @param mapType 地図タイプ
	 */
	public MapView(Context context, String appid, int mapType) {
		super(context);
		mMaxScale = 9;
		mMinZ = 1;
		// getStartingTime subtracts this construction time from the renderer's first-draw time.
		mInitTime = System.currentTimeMillis();
		init(context, appid, mapType, Conf.MAPINFO_PATH);
	}

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param appid AppidもしくはAppKey
	 * @param mapInfoPath 地図情報fileのパス
	 */
	public MapView(Context context, String appid, String mapInfoPath) {
		super(context);
		mMaxScale = 9;
		mMinZ = 1;
		mInitTime = System.currentTimeMillis();
		init(context, appid, MapTypeStandard, mapInfoPath);
	}

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param appid AppidもしくはAppKey
	 * @param options MapOptionsオブジェクト
	 */
	public MapView(Context context, String appid, MapOptions options) {
		// The two-argument chain runs the full init first, so the options reach an existing
		// controller; they apply because initSecond has just set MODE_MAP.
		this(context, appid);
		loadMapOptions(options);
	}

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param appid AppidもしくはAppKey
	 * @param mapInfoPath 地図情報fileのパス
	 * @param jsonStr Json形式の文字列
	 */
	public MapView(Context context, String appid, String mapInfoPath, String jsonStr) {
		// The JSON is parsed after init, so a malformed string is only logged and the view keeps
		// its default position.
		this(context, appid, mapInfoPath);
		loadMapOptions(jsonStr);
	}

	/**
	 * Width and height for both child views, so each fills the FrameLayout.
	 */
	private final int FP = ViewGroup.LayoutParams.FILL_PARENT;

	/**
	 * 初期化
	 * @param context コンテキスト
	 * @param appid AppIdもしくはAppKey
	 */
	protected void init(Context context, String appid, int mapType, String mapInfoPath) {

		// Must come first: it creates mSurfaceView, which the MapController constructor receives.
		initFirst(context, appid, mapType);

		mMapController = new MapController(mContext, this, mSurfaceView);
		//eventListenerをmMapControllerにセット
		mMapController.setEventListeners(mEventListeners);
		// Written to the shared Conf field before initSecond starts the loader thread. The field
		// is static, so the most recently constructed view sets it for all views.
		Conf.MAPINFO_PATH = mapInfoPath;
		// initSecond calls setMode, which stores mMapController as the current controller, so the
		// controller has to exist before this call.
		initSecond(context);
	}

	protected void initFirst(Context context, String appid, int mapType) {

		// Later calls to waitForActivityResume return at once for a newly built view; threads that
		// are already waiting are not woken here.
		sBackground = false;

		mContext = context;
		mAppid = appid;

		MapInfo.init(mAppid);

		// The old tile cache is purged on each construction, before the file manager is built.
		CacheManager.deleteOldTileCache(mContext);

        // Each new view refills these static metrics. getMapWidth, getMapHeight and
        // LatLng2DevicePoint use their scaledDensity.
        mMetrics = new DisplayMetrics();

        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(mMetrics);

		mFileManager = new FileManager(mContext);

		// Takes an initial network reading. mSurfaceView is still null here, so a change to
		// connected only resets HttpConnectionManager and requests no mesh reload.
		checkNetworkConnecting();
		setFocusable(true);

	    setBackgroundColor(Color.rgb(192, 191, 187));

		// Must exist before the surface view, which takes it in its constructor; refleshAll and
		// the loader thread later call its load.
		mYtaListManager = new YtaListManager();

		mSurfaceView = new GL20SurfaceView(mContext, this, mYtaListManager, mEventListeners);
		mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(FP, FP));
		mSurfaceView.setMapType(mapType);

		// Carries out a request that createVICSLayer recorded while mSurfaceView was still null.
		if (mVicsCreateFlag) {
			mSurfaceView.createVICSLayer();
		}

		addView(mSurfaceView);

		// The default group holds the figures from addFigure and removeFigure; the marker label
		// group holds the labels from addMarkerLabel and removeMarkerLabel.
		mDefaultFigureGroup = new FigureGroup();
		mSurfaceView.addFigureGroup(this, mDefaultFigureGroup);

		mMarkerLabelGroup = new FigureGroup();
		mSurfaceView.addMarkerLabelGroup(this, mMarkerLabelGroup);

	}

	/**
	 * Builds the controller with a starting centre, scale, elevation and rotation.
	 * mCurrentController is assigned only in setMode, so this must run before setMode for touches
	 * and redraws to reach the new controller.
	 */
	protected void initMapController(double baseLatitude, double baseLongitude, double scale, double elevation, int rotate) {
		mMapController = new MapController(mContext, this, mSurfaceView, baseLatitude, baseLongitude,scale, elevation, rotate);
		//eventListenerをmMapControllerにセット
		mMapController.setEventListeners(mEventListeners);
	}

	protected void initSecond(Context context) {

		// Binds mCurrentController to mMapController and draws once.
		setMode(MODE_MAP);
		// The controls view is added after the surface view, so it sits above it in the
		// FrameLayout.
		mControlsView = new ControlsView(mContext, this);
		mControlsView.setLayoutParams(new RelativeLayout.LayoutParams(FP, FP));
		addView(mControlsView);

		mControlsView.setCompassVisible(true);
		// A hosting MapActivity is told about this view; onDestroy removes the link again.
		if (context instanceof MapActivity) {
			((MapActivity)context).setMapView(this);
		}

		setOnTouchListener(this);
		// The loader thread runs alongside the rest of setup and the UI thread; see
		// MapViewInitLoader.
		mInitLoadeer = new MapViewInitLoader();
		mInitLoadeer.start();

		//FigureAnimationの初期化
		mFigureAnimationThread = new FigureAnimationThread();
		// The animation thread receives the surface view it animates; onDestroy releases it.
		mFigureAnimationThread.init(mSurfaceView);
	}

	/**
	 * MapViewに表示するFiureGroupを追加する。
	 * addFigureGroup()呼び出し後、地図を再描画する
	 * @param figuregroup 表示させたいFigureGroupのオブジェクト
	 */
	public void addFigureGroup(FigureGroup figuregroup) {
		// A null group is ignored without a redraw, and without a surface view nothing is
		// registered.
		if (figuregroup != null) {
			if (mSurfaceView == null) {
				return;
			}

			mSurfaceView.addFigureGroup(this, figuregroup);
			redraw();
		}
	}

	/**
	 * MapViewにFigureGroupとして追加したMarkerのラベルを表示するFigureGroupを追加する
	 * addMarkerLabelGroup()呼び出し後、地図を再描画する
	 * @param markerlabelgroup 表示させたいFigureGroupのオブジェクト
	 */
	public void addMarkerLabelGroup(FigureGroup markerlabelgroup) {
		if (markerlabelgroup != null) {
			if (mSurfaceView == null) {
				return;
			}

			mSurfaceView.addMarkerLabelGroup(this, markerlabelgroup);
			redraw();
		}
	}

	/**
	 * Reads the active network and updates the shared flag. It wakes every thread waiting on
	 * sNetworkLock when the network is connected. Listeners receive the NetworkInfo on every call,
	 * whether or not anything changed, and it is null when no network is active. An exception is
	 * logged and swallowed; if it happens before the flag is written, the previous value stays.
	 */
	final void checkNetworkConnecting() {
		try {
			if (mContext != null) {

				ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo networkInfo = cm.getActiveNetworkInfo();
				boolean b = false;
				if (networkInfo != null && networkInfo.isConnected() == true){
					b = true;
				}

				//ネットワークが未接続から接続になったと判断
				if (!sNetworkConnecting && b) {
					// Runs only on a change from not connected to connected: a false-then-true
					// reading resets HTTP connections and asks the renderer to reload meshes,
					// while true then true does neither.
					HttpConnectionManager.reset();
					if (mSurfaceView != null) {
						mSurfaceView.getRenderer().requestReloadMesh();
					}
				}

				sNetworkConnecting = b;
				// Waiters are notified only for a connected reading; a disconnected reading leaves
				// them blocked until a later connected reading or onDestroy.
				if (sNetworkConnecting) {
					synchronized (sNetworkLock) {
						sNetworkLock.notifyAll();
					}
				}

				//リスナにネットワークの状態が変わったことを通知する
				if (mEventListeners != null) {
					mEventListeners.doNetworkStatusChanged(this, networkInfo);
				}
			}
		} catch (Exception e) {
			DebugLog.printStackTrace(e);
		}
	}

	private BroadcastReceiver mConnectivityReceiver = null;

	/**
	 * Synchronized with unRegisterReceiver, so attach, resume, detach and pause calls cannot
	 * interleave into a double registration. It refreshes the network state first, then creates
	 * and registers a receiver only when none is held, so calls from both onAttachedToWindow and
	 * onResume register once.
	 */
	private synchronized void registerReceiver() {

		checkNetworkConnecting();

		if (mConnectivityReceiver == null) {
			mConnectivityReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					// Runs on each connectivity broadcast and re-reads the network state instead
					// of reading the intent.
					try {
						checkNetworkConnecting();
					} catch (Exception e) {
						DebugLog.printStackTrace(e);
					}
				}
			};

			if (mContext != null) {
				mContext.registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			}
		}
	}

	/**
	 * Clears the reference after unregistering, so a second call, for example onPause followed by
	 * onDetachedFromWindow, does nothing.
	 */
	private synchronized void unRegisterReceiver() {

		//複数回呼ばれても1回だけ解除するよう同期する
		if (mConnectivityReceiver != null) {
			if(mContext != null) {
				mContext.unregisterReceiver(mConnectivityReceiver);
			}
			mConnectivityReceiver = null;
		}
	}

	/**
	 * FigureGroup登録解除
	 * @param figuregroup 表示させたいFigureGroupのオブジェクト
	 * @return true:成功, false:失敗
	 */
	public boolean removeFigureGroup(FigureGroup figuregroup) {
		boolean ret = false;
		if (figuregroup != null) {
			if (mSurfaceView == null) {
				return ret;
			}
			// The redraw happens even when the group was not registered and ret is false.
			ret = mSurfaceView.removeFigureGroup(figuregroup);
			redraw();
		}
		return ret;
	}

	/**
	 * Markerのラベルを表示するFigureGroup登録解除
	 * @param figuregroup Markerのラベルを表示するFigureGroupを示すオブジェクト
	 * @return true:成功, false:失敗
	 */
	public boolean removeMarkerLabelGroup(FigureGroup figuregroup) {
		boolean ret = false;
		if (figuregroup != null) {
			if (mSurfaceView == null) {
				return ret;
			}
			ret = mSurfaceView.removeMarkerLabelGroup(figuregroup);
			// The group's marker labels are cleared after it is unregistered.
			figuregroup.clearMarkerLabels();
			redraw();
		}
		return ret;
	}

	/**
	 * ラインなどの図形を地図に表示させる。
	 * @param lineobject 表示させたい図形を示すオブジェクト
	 */
	public void addFigure(FigureObject lineobject) {
		if (lineobject != null) {
			// Figures go into the default group created in initFirst; a view built without init
			// ignores them.
			if (mDefaultFigureGroup == null) return;
			mDefaultFigureGroup.add(lineobject);
			redraw();
		}
	}

	/**
	 * FigureGroup としてMarker登録に用いたMarkerのラベルをマップに表示する。
	 * FigureGroup をマップに登録しておく必要がある。
	 * @param markerlabel FigureGroup としてMarker登録に用いたMarkerを示すオブジェクト
	 */
	public void addMarkerLabel(Marker markerlabel) {
		if (markerlabel != null) {
			if (mMarkerLabelGroup == null) return;
			mMarkerLabelGroup.addMarkerLabel(markerlabel);
			redraw();
		}
	}

	/**
	 * 表示させたラインなどの図形を消去する。
	 * @param lineobject 消去したい対象の図形を示すオブジェクト
	 */
	public boolean removeFigure(FigureObject lineobject) {
		boolean ret = false;
		if (lineobject != null) {
			if (mSurfaceView == null) {
				return ret;
			}
			// A 3D line polygon also clears the notation layer's route line list before the figure
			// itself is removed.
			if (lineobject instanceof LinePolygon3D) {
				mSurfaceView.getRenderer().getNotationVectorLayer().clearRouteLineList();
			}
			if (mDefaultFigureGroup != null) {
				ret = mDefaultFigureGroup.remove(lineobject);
				redraw();
			}
		}
		return ret;
	}

	/**
	 * Markerのラベルを地図から消去する。
	 * @param markerlabel ラベルを消去する対象のMarkerを示すオブジェクト
	 */
	public boolean removeMarkerLabel(Marker markerlabel) {
		boolean ret = false;
		// The redraw happens whenever both references are non-null, whether or not the label was
		// found.
		if (mMarkerLabelGroup != null && markerlabel != null) {
			ret = mMarkerLabelGroup.removeMarkerLabels(markerlabel);
			redraw();
		}
		return ret;
	}

	/**
	 * シーンを切り替える。
	 * @param scene シーンを指定。DAYTIMEにすると昼用のデータにてレンダリングされる。
	 */
	public void setScene(int scene) {
		// The range check admits only 0 and 1; setScene(2) or setScene(-1) changes nothing and
		// skips the redraw.
		if ((scene < SCENE_NUM) && scene >=0) {
			if (mSurfaceView == null) {
				return;
			}
			// The scene is stored on the surface first, then the FBO tile and bitmap styles are
			// swapped, then a single redraw follows.
			mSurfaceView.setScene(scene);
			swapStyleForSceneChange(scene);
			redraw();
		}
	}

	/**
	 * 日中モードとナビモードを切り替える
	 * @param enabled ナビモードにする場合はtrue と指定する。
	 */
	public void setNaviMode(boolean enabled) {
		// Navi mode enlarges both notation icons and marker labels by 1.6. Each setter redraws, so
		// one call causes two redraws. The flag is stored even when no surface view exists and
		// both setters return early.
		if (enabled) {
			//Notationアイコンとマーカーのサイズを大きくする
			setNotationSizeFactor(1.6f);
			setMarkerLabelScaleFactor(1.6f);
		} else {
			//Notationアイコンのサイズを通常に戻す
			setNotationSizeFactor(1.0f);

			//マーカーサイズを通常に戻す
			setMarkerLabelScaleFactor(1.0f);
		}
		
		mIsNaviMode = enabled;
	}

	/**
	 * ナビモード、通常モード取得
	 * @return ナビモードならtrue、そうでないならfalse
	 */
	public boolean getNaviMode() {
		return mIsNaviMode;
	}

	/**
	 * 現在のシーンを取得する。
	 */
	public int getScene() {
		if (mSurfaceView == null) {
			// -1 stands for no surface view and differs from both scene codes.
			return -1;
		}
		return mSurfaceView.getScene();
	}

	/**
	 * 高速モードを切り替える。
	 * @param enabled 高速にする場合にはtrueと指定する。
	 */
	public void setHighwayMode(boolean enabled) {
		if (mSurfaceView == null) {
			return;
		}
		mSurfaceView.setHighway(enabled);
	}

	/**
	 * 高速モードの状態を取得する。
	 */
	public boolean getHighwayMode() {
		if (mSurfaceView == null) {
			return false;
		}
		return mSurfaceView.getHighway();
	}

	/**
	 * 交通情報の表示および非表示を切り替える。
	 * @param enabled trueを指定すると表示、falseを指定すると非表示と成る。
	 */
	public void setVicsView(boolean enabled) {
		// A no-op until a VICS layer exists; createAndsetVicsView or createVICSLayer creates one.
		if (mSurfaceView == null || mSurfaceView.getVicsView() == null) {
			return;
		}
		mSurfaceView.getVicsView().setVisible(enabled);
	}

	/**
	 * 交通情報の表示・非表示の切り替えを行い、レイヤが無ければ生成する。
	 * @param enabled trueを指定すると表示、falseを指定すると非表示として生成する。
	 */
	public ExtensionVectorLayer createAndsetVicsView(boolean enabled) {
		// Reuses the existing layer or creates one, then applies the visibility; the returned
		// layer is the one now held by the surface view.
		ExtensionVectorLayer mVicsLayer = mSurfaceView.getVicsView();

		if (mVicsLayer != null){
			mVicsLayer.setVisible(enabled);
		} else {
			mVicsLayer = mSurfaceView.createVICSLayer();
			mSurfaceView.getVicsView().setVisible(enabled);
		}

		return mVicsLayer;
	}

	/**
	 * 交通情報の表示ステータスを取得する。
	 */
	public boolean getVicsVisible() {
		if (mSurfaceView == null || mSurfaceView.getVicsView() == null) {
			return false;
		}
		return mSurfaceView.getVicsView().isVisible();
	}

	
	/**
	 * 交通情報レイヤーの生成済みか調べる。
	 */
	public boolean isExtensionLayerExist() {
		// True only when the VICS layer exists; other extension layers are not checked.
		if (mSurfaceView == null || mSurfaceView.getVicsView() == null) {
			return false;
		}
		return true;
	}

	/**
	 * モード（地図注目、屋内注目etc）を切り替える。
	 * @param mode 切り替えるモードを指定する。
	 */
	public void setMode(int mode) {

		// MODE_MAP and MODE_UNDERGROUND share the same MapController. MODE_INDOOR only redraws and
		// keeps the previous mode, and any other value returns without a redraw.
		if (mode == MODE_MAP || mode == MODE_UNDERGROUND) {
			mCurrenctMode = mode;
			mCurrentController = mMapController;
		} else if (mode == MODE_INDOOR) {
			// 屋内モードはモードを変えずに再描画のみ行う
		} else {
			return;
		}
		redraw();
	}

	/**
	 * 現在のモード（地図注目、屋内注目etc）を取得する。
	 * @return 現在のモードを取得する。
	 */
	public int getMode() {
		return mCurrenctMode;
	}

	/**
	 * MapControllerを取得する。
	 */
	public MapController getMapController() {
		return mMapController;
	}

	/**
	 * 記号(Notation)サイズを変更する。
	 * @param scale Notationのサイズ、1.0fを指定すると等倍。
	 */
	public void setNotationSizeFactor(float scale) {
		if (mSurfaceView == null) {
			return;
		}
		// The factor is stored on the renderer, and the redraw below makes the new size visible.
		mSurfaceView.getRenderer().setNotationScaleFactor(scale);

		//再描画を行うようにする
		redraw();
	}

	/**
	 * 記号(Notation)サイズを取得する。
	 * @return Notaionのサイズ（等倍は1.0f）を返す。
	 */
	public float getNotationSizeFactor() {
		if (mSurfaceView == null) {
			// -1.0f is returned when no surface view exists; getMarkerLabelScaleFactor does the
			// same.
			return -1.0f;
		}
		return mSurfaceView.getRenderer().getNotationScaleFactor();
	}

	/**
	 * マーカーサイズを変更する。
	 * @param scale マーカーサイズ、1.0fを指定すると等倍。
	 */
	public void setMarkerLabelScaleFactor(float scale) {
		if (mSurfaceView == null) {
			return;
		}
		mSurfaceView.getRenderer().setMarkerLabelScaleFactor(scale);

		//再描画を行うようにする
		redraw();
	}

	/**
	 * マーカーサイズを取得する。
	 * @return Markerのサイズ（等倍は1.0f）を返す。
	 */
	public float getMarkerLabelScaleFactor() {
		if (mSurfaceView == null) {
			return -1.0f;
		}
		return mSurfaceView.getRenderer().getMarkerLabelScaleFactor();
	}

	/**
	 * スタイルファイルのキャッシュを削除する。
	 */
	public void deleteStyleCashFile() {
		if (mSurfaceView == null) {
			return;
		}
		mSurfaceView.getStyleManager().deleteStyleCashFile();
	}

	/**
	 * タイルのファイルキャッシュを含めて全てのキャッシュを消す。
	 */
	public void refleshAll() {
		// The steps run in order: remove the cache, reload the layer list, clear the mesh, reload
		// the style, clear the textures, then redraw once.
		mSurfaceView.getCacheManager().removeAll();
		mYtaListManager.load();
		mSurfaceView.clearMesh();

		//スタイルデータ再読込み
		mSurfaceView.reloadStyle();
		mSurfaceView.getTileTextureManager().clearTexture(false);

		redraw();
	}

	/**
	 * シーンに合わせてスタイルを再読込みし、タイルを再作成する
	 * @param scene 日中モード、ナイトモードの情報
	 */
	public void refleshAllForSceneChange(int scene) {
		// Reloads the style for the given scene and rebuilds every FBO tile. Unlike setScene, it
		// neither stores the scene nor redraws.
		if (mSurfaceView == null) {
			return;
		}
		//スタイルデータ再読込み
		mSurfaceView.reloadStyleForSceneChange(scene);
		mSurfaceView.refreshAllFBOTiles();
	}

	public void swapStyleForSceneChange(int scene){
		if (mSurfaceView == null) {
			return;
		}
		// Swaps the FBO tile styles and the renderer's bitmap style instead of reloading them;
		// setScene calls this after storing the scene.
		mSurfaceView.swapFBOTileStyles();
		mSurfaceView.getRenderer().swapBitmapStyle();
	}

	/**
	 * 各リスナの追加
	 * @param listener 地図上のイベントを受信するMapViewListenerIF実装オブジェクトを示す。
	 */
	public void addListener(MapViewListener listener){

		// Listeners go into the list shared with the surface view and the controller; null is
		// ignored.
		if(mEventListeners != null){
			if(listener != null){
				mEventListeners.getMapListenerList().add(listener);
			}
		}
	}

	/**
	 * 各リスナの取り外し
	 * @param listener 地図上のイベントを受信するMapViewListenerIF実装オブジェクトを示す。
	 */
	public void removeListener(MapViewListener listener){
		if(mEventListeners != null){
			if(listener != null){
				mEventListeners.getMapListenerList().remove(listener);
			}
		}
	}

	/**
	 * 屋内リスナの追加
	 * @param listener 地図上のイベントを受信するIndoorListenerIF実装オブジェクトを示す。
	 */
	public void addIndoorListener(IndoorListener listener){

		// Indoor listeners get a separate list inside the same shared object; null is ignored.
		if(mEventListeners != null){
			if(listener != null){
				mEventListeners.getIndoorListenerList().add(listener);
			}
		}
	}

	/**
	 * 屋内リスナの取り外し
	 * @param listener 地図上のイベントを受信するIndoorListenerIF実装オブジェクトを示す。
	 */
	public void removeIndoorListener(IndoorListener listener){
		if(mEventListeners != null){
			if(listener != null){
				mEventListeners.getIndoorListenerList().remove(listener);
			}
		}
	}

	/**
	 * MarkerLabelListenerの設定。
	 * @param listener MarkerLabelListener
	 */
	public void setMarkerLabelListener(MarkerLabelListener listener){
		// A null listener is ignored, so this cannot clear a listener already set.
		if(mSurfaceView == null || listener == null){
			return;
		}
		mSurfaceView.setMarkerLabelListener(listener);
	}

	/**
	 * Viewが押された時のイベント
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// The controller handles the gesture before listeners see the event. Returning true
		// consumes every touch, so views behind this one receive none.
		mCurrentController.onTouchEvent(event);

		// EventListener用
		mEventListeners.doTouch(this, event);

		// When Conf.DEBUG_LOG is set, each touch refreshes the info text.
		if (Conf.DEBUG_LOG) {
			printInfoText();
		}
		return true;
	}

	/**
	 * 再描画
	 */
	public boolean redraw() {
		// Exceptions from the controller are logged and reported as false, so callers never see
		// them.
		boolean ret = false;
		try {
			ret = mCurrentController.redraw();
		} catch (Exception e) {
			DebugLog.printStackTrace(e);
		}
		return ret;
	}

	/**
	 * 終了処理
	 */
	public void onDestroy() {

		// Saves the shared network flag so the finally block can restore it after it is forced to
		// true below.
		boolean tmpConn = sNetworkConnecting;

		try {
			// Forcing the flag to true and notifying releases threads blocked in waitForNetwork; a
			// timed waiter returns true unless its own timeout had already elapsed.
			sNetworkConnecting = true;
			synchronized (sNetworkLock) {
				sNetworkLock.notifyAll();
			}

			// Clearing sBackground and notifying releases threads blocked in
			// waitForActivityResume.
			sBackground = false;
			synchronized (sBackgroundLock) {
				sBackgroundLock.notifyAll();
			}

			// Components are released in this order: surface, controller, controls, listeners,
			// file manager, animation thread, then MapInfo.
			if (mSurfaceView != null) {
				mSurfaceView.release();
			}

			if (mMapController != null) {
				mMapController.release();
			}

			if (mControlsView != null) {
				mControlsView.release();
			}

			if(mEventListeners != null) {
				mEventListeners.clearAll();
			}

			if (mFileManager != null) {
				mFileManager.release();
			}

			if (mFigureAnimationThread != null) {
				mFigureAnimationThread.release();
			}

			// MapInfo is released through a static call that is not tied to this instance.
			MapInfo.release();

			//リソースの解放
			if (mContext == null) {
				// Without a context, the rest of the teardown, including the receiver
				// unregistration, is skipped; the finally block still restores the flags.
				return;
			}

			if (mContext instanceof MapActivity) {
				((MapActivity)mContext).removeMapView(this);
			}
			setOnTouchListener(null);

			unRegisterReceiver();

			
			// With these references set to null, later guarded calls take their no-surface
			// fallbacks.
			mContext = null;
			mSurfaceView = null;
			mControlsView = null;

		} catch (Exception e) {
			DebugLog.printStackTrace(e);
		} finally {
			// The network flag returns to its value from before destroy, and sBackground ends
			// false on every path.
			sNetworkConnecting = tmpConn;
			sBackground = false;
		}
	}

	/**
	 * Viewがウィンドウから外れた時にネットワーク監視のレシーバを解除する
	 */
	@Override
	protected void onDetachedFromWindow() {
		// Detaching unregisters the connectivity receiver even if onPause was never called;
		// exceptions are logged.
		try {
			super.onDetachedFromWindow();
			
			unRegisterReceiver();
		} catch (Exception e) {
			DebugLog.printStackTrace(e);
		}
	}

	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();

		// Attaching registers the receiver again and re-reads the network state.
		registerReceiver();
	}

	/**
	 * [onPause] <br>
	 * 停止時などの処理 <br>
	 * */
	public void onPause() {
		// While paused, threads calling waitForActivityResume block until onResume, and no
		// connectivity broadcasts are received.
		sBackground = true;

		unRegisterReceiver();
	}

	/**
	 * [onResume] <br>
	 * 復帰時などの処理 <br>
	 * */
	public void onResume() {

		// Clearing the flag and notifying under sBackgroundLock releases threads waiting in
		// waitForActivityResume; registerReceiver then takes a fresh network reading.
		sBackground = false;
		synchronized (sBackgroundLock) {
			sBackgroundLock.notifyAll();
		}

		registerReceiver();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
		// The controller gets the new pixel size before the redraw that uses it.
		mMapController.init(w, h);

		// 画面サイズの変更時に再描画
		redraw();
	}

	/**
	 * 注記の表示・非表示を切り替える。
	 * @param visible trueを指定すると表示、falseを指定すると非表示と成る。
	 */
	public void setChukiVisible(boolean visible) {
		if (mSurfaceView == null) {
			return;
		}
		mSurfaceView.setChukiVisible(visible);
		redraw();
	}

	/**
	 * 注記の表示ステータスを取得する。
	 * @return trueだと表示、falseは非表示であることを示す。
	 */
	public boolean isChukiVisible() {
		if (mSurfaceView == null) {
			return false;
		}
		return mSurfaceView.isChukiVisible();
	}

	/**
	 * サーフェースビューを取得する
	 */
	public GL20SurfaceView getSurfaceView() {
		return mSurfaceView;
	}

	/**
	 * ポリゴンを線画描画にする
	 * @param enabled trueを指定すると線画、falseを指定するとポリゴン（面）の通常描画と成る。
	 */
	public void setWireframe(boolean enabled) {
		if (mSurfaceView == null) {
			return;
		}
		mSurfaceView.setWireframe(enabled);
		redraw();
	}

	/**
	 * ポリゴンが線画描画になっているかを取得する。
	 * @return trueなら線画描画、falseはポリゴン（面）での通常描画であることを示す。
	 */
	public boolean isWireframe() {
		if (mSurfaceView == null) {
			return false;
		}
		return mSurfaceView.isWireframe();
	}

	/**
	 * Z座標（高さ情報を持つもの、おもに建物）の表示を切り替える。
	 * @param enabled trueを指定するとZ座標を有効、falseだとZ座標の高さ情報は0を設定する
	 */
	public void setUseZGip(boolean enabled) {
		if (mSurfaceView == null) {
			return;
		}
		mSurfaceView.setUseZGip(enabled);
		redraw();
	}

	/**
	 * Z座標表示が有効かを取得する。
	 * @return trueなら高さ情報を持つオブジェクトを表示、falseは0[m]のオブジェクトが描画されている。
	 */
	public boolean getUseZGip() {
		if (mSurfaceView == null) {
			return false;
		}
		return mSurfaceView.getUseZGip();
	}

	/**
	 * 各情報が表示されたテキスト表示の状態を取得
	 * @return trueなら表示、falseは非表示であることを示す。
	 */
	public boolean isInfoText() {
		return mControlsView.isShowInfoText();
	}

	/**
	 * コンパス情報の表示・非表示を指定。
	 * @param enabled trueなら表示がfalseだと非表示を示す。
	 */
	public void setCompassEnabled(boolean enabled) {
		if (mControlsView != null) {
			mControlsView.setCompassVisible(enabled);
		}
	}

	/**
	 * デバッグ用。中心点の緯度、経度をテキストにして表示。
	 * @param enabled trueなら表示がfalseだと非表示を示す。
	 */
	public void setInfoEnabled(boolean enabled) {
		if (mControlsView != null) {
			mControlsView.setInfoTextVisible(enabled);
		}
	}

	/**
	 * バードビューボタンの表示・非表示を切り替える
	 * @param enabled trueなら表示、falseで非表示を示す。
	 * @deprecated 現在無効にしてある。
	 */
	@Deprecated
	public void setBirdsEyeButtonEnabled(boolean enabled) {
	}

	/**
	 * コントロールビューを取得
	 * @return コントロールビュー
	 */
	public ControlsView getControlsView() {
		return mControlsView;
	}

	//シリアライズ

	/**
	 * 地図の状態をJSON形式で保存する。
	 * @return JSON形式の文字列
	 */
	public String saveMapOptions() {

		// Without a controller, an empty string is returned.
		if(mMapController == null) {
			return new String();
		}

		String jsonStr = "";
		MapOptions mapOptions = new MapOptions();
		ObjectMapper om = new ObjectMapper();
		try {
			// Only MODE_MAP copies the centre, zoom level, rotation, bird's-eye flag, map type and
			// elevation; in other modes a default MapOptions is serialised.
			if(getMode() == MODE_MAP) {
				mapOptions.setLatLng(mMapController.getCenter());
				mapOptions.setWorldZoomLevel(mMapController.getZoomLevel());
				mapOptions.setAngleDegree(mMapController.getRotate());
				mapOptions.setBirdsViewMode(mMapController.isBirdsViewMode());
				mapOptions.setMapType(mMapController.getMapType());
				mapOptions.setElevation(mMapController.getElevation());
			}
			// Any Jackson failure is logged and leaves jsonStr empty.
			jsonStr = om.writeValueAsString(mapOptions);
		} catch (JsonGenerationException e) {
			DebugLog.printStackTrace(e);
		} catch (JsonMappingException e) {
			DebugLog.printStackTrace(e);
		} catch (IOException e) {
			DebugLog.printStackTrace(e);
		}
		return jsonStr;
	}

	/**
	 * 地図の状態を読み込む。
	 * @param jsonStr JSON形式の文字列
	 */
	public void loadMapOptions(String jsonStr) {

		ObjectMapper om = new ObjectMapper();
		// A null string is ignored; a parse or mapping error is logged and nothing changes.
		if(jsonStr != null) {
			try {
				MapOptions mapOptions
					= om.readValue(jsonStr, MapOptions.class);

				// Setters run in the order centre, type, zoom, rotation, elevation. Every setter
				// except setElevation gets false, and one redraw follows at the end.
				if (getMode() == MODE_MAP) {
					mMapController.setCenter(mapOptions.getLatLng(), false);
					mMapController.setMapType(mapOptions.getMapType(), false);
					mMapController.setZoomLevel(mapOptions.getWorldZoomLevel(), false);
					mMapController.setRotate(mapOptions.getAngleDegree(), false);
					mMapController.setElevation(mapOptions.getElevation());

					redraw();
				}
			} catch (JsonParseException e) {
				DebugLog.printStackTrace(e);
			} catch (JsonMappingException e) {
				DebugLog.printStackTrace(e);
			} catch (IOException e) {
				DebugLog.printStackTrace(e);
			}
		}
	}

	/**
	 * 地図の状態を読み込む
	 * @param mapOptions MapOptionオブジェクト
	 */
	public void loadMapOptions(MapOptions mapOptions) {

		// Follows the same sequence as the JSON overload, but first checks both the controller and
		// the options for null.
		if (mMapController == null || mapOptions == null) {
			return;
		}

		if (getMode() == MODE_MAP) {
			mMapController.setCenter(mapOptions.getLatLng(), false);
			mMapController.setMapType(mapOptions.getMapType(), false);
			mMapController.setZoomLevel(mapOptions.getWorldZoomLevel(), false);
			mMapController.setRotate(mapOptions.getAngleDegree(), false);
			mMapController.setElevation(mapOptions.getElevation());

			redraw();
		}
	}

	/**
	 * 画面の幅をscaledDensityで割った値を取得する。
	 */
	public int getMapWidth() {
		// Width in scaled pixels, truncated to int: 1080 px with scaledDensity 3.0 gives 360, and
		// with 2.75 gives 392.
		return (int)(getWidth() / mMetrics.scaledDensity);
	}

	/**
	 * 画面の高さをscaledDensityで割った値を取得する。
	 */
	public int getMapHeight() {
		return (int)(getHeight() / mMetrics.scaledDensity);
	}

	public static String getVersion() {
		return "ver. 1.8.5";
	}

	public static String getFormat() {
		return "Vector Image";
	}

	public FileManager getFileManager() {
		return mFileManager;
	}

	/**
	 * デバッグ用の情報テキストを更新する
	 */
	public void printInfoText() {
		// Only MODE_MAP writes text, and the centre is printed as longitude first, then latitude.
		switch (getMode()) {
		case MODE_MAP: {
			MapController controller = mMapController;
			mControlsView.setInfoText("Data            ",
					MapInfo.getBlockDataPath(controller.getScale(), controller.getMapType()));
			LatLng center = controller.getCenter();
			mControlsView.setInfoText("mCenterLatLng   ", center.longitude + "," + center.latitude);
			mControlsView.setInfoText("mScale          ", String.valueOf(controller.getScale()));
			mControlsView.setInfoText("mWorldZoomLevel ", String.valueOf(controller.getZoomLevel()));
			mControlsView.setInfoText("mBirdsAngle ", String.valueOf(controller.getElevation()));
			mControlsView.updateInfoText();
			break;
		}
		default:
			break;
		}
	}

	public void createCaptureToBitmap(CaptureListener listener) {
		if (listener == null || mSurfaceView == null) {
			return;
		}
		mSurfaceView.createCaptureToBitmap(listener);
	}

	public IndoorVectorLayer getIndoorLayer() {
		if (mSurfaceView == null) {
			return null;
		}
		return mSurfaceView.getIndoorVectorLayer();
	}

	public WeatherLayer createWeatherLayer() {
		// Always throws a RuntimeException with a fixed message, so any caller fails at once;
		// removeWeatherLayer does the same.
		throw new RuntimeException("\u975e\u63a8\u5968\u30fb\u975e\u5b9f\u88c5\u30e1\u30bd\u30c3\u30c9\u3067\u3059\u3002\u4ee3\u66ff\uff1acreateWeatherLayer()");
	}

	public void removeWeatherLayer() {
		throw new RuntimeException("\u975e\u63a8\u5968\u30fb\u975e\u5b9f\u88c5\u30e1\u30bd\u30c3\u30c9\u3067\u3059\u3002\u4ee3\u66ff\uff1aremoveExtensionLayerWithType()");
	}

	/**
	 * 交通情報レイヤを生成する。
	 * SurfaceView生成前に呼ばれた場合は生成時に作成するよう予約し、nullを返す。
	 */
	public ExtensionVectorLayer createVICSLayer() {
		// Before the surface view exists, the request is recorded in mVicsCreateFlag and null is
		// returned; initFirst creates the layer when it builds the surface view.
		if (mSurfaceView == null) {
			mVicsCreateFlag = true;
			return null;
		}
		return mSurfaceView.createVICSLayer();
	}

	public void removeVICSLayer() {
		if (mSurfaceView == null) {
			return;
		}
		mSurfaceView.removeVICSLayer();
	}

	/**
	 * ネットワーク接続を指定時間待つ
	 * @param timeout 待ち時間[msec]
	 * @return 待ち時間を超えた場合、割り込まれた場合はfalse
	 */
	public static boolean waitForNetwork(int timeout) {
		// Waits up to timeout milliseconds on sNetworkLock for checkNetworkConnecting or onDestroy
		// to notify. Returns false if interrupted or if the measured wait exceeds the timeout.
		// With timeout 3000, a wake-up after 1200 ms gives true and a wait lasting 3001 ms gives
		// false. A negative timeout makes Object.wait throw IllegalArgumentException.
		boolean ret = true;
		// If the network is already marked connected, the method returns true at once.
		synchronized (sNetworkLock) {
			if (!sNetworkConnecting) {
				long startTime;
				long endTime;
				try {
					startTime = System.currentTimeMillis();
					sNetworkLock.wait(timeout);
					endTime = System.currentTimeMillis();
				} catch (InterruptedException e) {
					DebugLog.printStackTrace(e);
					return false;
				}
				// Only a strictly longer wait counts as a timeout; an elapsed time exactly equal
				// to the timeout gives true.
				if (endTime - startTime > timeout) {
					ret = false;
				}
			}
		}
		return ret;
	}

	/**
	 * ネットワーク接続を待つ
	 * @return 割り込まれた場合はfalse
	 */
	public static boolean waitForNetwork() {
		// Blocks with no limit and waits only once, so it returns true after the first notify on
		// sNetworkLock, including the one from onDestroy.
		boolean ret = true;
		synchronized (sNetworkLock) {
			if (!sNetworkConnecting) {
				try {
					sNetworkLock.wait();
				} catch (InterruptedException e) {
					DebugLog.printStackTrace(e);
					ret = false;
				}
			}
		}
		return ret;
	}

	/**
	 * onResume()が呼ばれるまで待つ
	 * @return 割り込まれた場合はfalse
	 */
	public static boolean waitForActivityResume() {
		// Returns at once when sBackground is false; otherwise it waits once for the notify from
		// onResume or onDestroy.
		boolean ret = true;
		synchronized (sBackgroundLock) {
			if (sBackground) {
				try {
					sBackgroundLock.wait();
				} catch (InterruptedException e) {
					DebugLog.printStackTrace(e);
					ret = false;
				}
			}
		}
		return ret;
	}

	/**
	 * 地図情報を読み込み直す
	 */
	public void reloadMapInfo() {
		// Runs on the calling thread, unlike the initial load. On success, the surface is told and
		// refleshAll reloads caches, mesh and style.
		MapInfo.load(mFileManager, mEventListeners, this, mapEventHandler);
		if (MapInfo.loaded) {
			mSurfaceView.onMapInfoLoaded();
			refleshAll();
		}
	}

	public void setCopyright(byte type, String text) {
		if (mControlsView != null) {
			mControlsView.setCopyright(type, text);
		}
	}

	public void setDisplayCopyright(boolean visible) {
		if (mControlsView == null) {
			return;
		}
		if (visible) {
			mControlsView.getCopyrightView().setVisibility(View.VISIBLE);
		} else {
			mControlsView.getCopyrightView().setVisibility(View.GONE);
		}
	}

	/**
	 * Only VISIBLE counts; INVISIBLE and GONE both give false.
	 */
	public boolean isDisplayCopyright() {
		if (mControlsView == null) {
			return false;
		}
		return mControlsView.getCopyrightView().getVisibility() == View.VISIBLE;
	}

	public void setScalebar() {
		if (mControlsView != null) {
			mControlsView.setScalebar();
		}
	}

	public TextView getCopyrightView() {
		if (mControlsView == null) {
			return null;
		}
		return mControlsView.getCopyrightView();
	}

	public ControlsView.ScalebarView getScalebarView() {
		if (mControlsView == null) {
			return null;
		}
		return mControlsView.getScalebarView();
	}

	public Set<String> getGeoHashSet() {
		if (mSurfaceView == null) {
			// Without a surface view, each geohash getter returns a new empty collection instead
			// of null.
			return new HashSet<String>();
		}
		return mSurfaceView.getGeoHashSet();
	}

	public List<String> getRemovedGeoHashList() {
		if (mSurfaceView == null) {
			return new ArrayList<String>();
		}
		return mSurfaceView.getRemovedGeoHashList();
	}

	public List<String> getNewGeoHashList() {
		if (mSurfaceView == null) {
			return new ArrayList<String>();
		}
		return mSurfaceView.getNewGeoHashList();
	}

	public void setGeoHashNotification(boolean enabled) {
		if (mSurfaceView != null) {
			mSurfaceView.setGeoHashNotification(enabled);
		}
	}

	public void setGeoHashCalcRange(int from, int to) {
		if (mSurfaceView != null) {
			mSurfaceView.setGeoHashCalcRange(from, to);
		}
	}

	public NotationVectorLayer getNotationVectorLayer() {
		if (mSurfaceView == null) {
			return null;
		}
		return mSurfaceView.getNotationVectorLayer();
	}

	public boolean isNaviView() {
		return false;
	}

	/**
	 * new Handler() binds to the Looper of the thread constructing the view, so construction needs
	 * a thread with a Looper; the handler is passed to the MapInfo load calls.
	 */
	public Handler mapEventHandler = new Handler();

	private String mAppid = null;
	private FigureGroup mDefaultFigureGroup = null;
	/** マーカーラベル用FigureGroup */
	private FigureGroup mMarkerLabelGroup	= null;

	FileManager mFileManager = null;

	private MapViewInitLoader mInitLoadeer = null;

	YtaListManager mYtaListManager = null;

	/** コントロール表示用View */
	private ControlsView mControlsView = null;

	/**
	 * createVICSLayer sets this when mSurfaceView is null, and initFirst reads it once.
	 */
	private boolean mVicsCreateFlag = false;

	/**
	 * Every constructor sets these to 1 and 9; getMinZ and getMaxScale return them.
	 */
	protected int mMinZ;
	protected int mMaxScale;

	private FigureAnimationThread mFigureAnimationThread = null;

	protected long mInitTime;

	/**
	 * FigureAnimationThreadを取得する
	 * @return FigureAnimationThread オブジェクト
	 */
	public FigureAnimationThread getFigureAnimationThread() {
		return mFigureAnimationThread;
	}
	
	public void setLinePolygon3DForHitCheck(LinePolygon3D polygon){
		// Turns route avoidance on in the notation layer.
		setRouteAvoidMode(true);
	}
	
	/**
	 * ルート線の座標リストを設定する
	 */
	public void setRouteLineList(ArrayList<DoublePoint> routelist){
		// Null or empty lists are ignored, so an empty list cannot clear the route;
		// clearRouteLineList does that.
		if(routelist == null || routelist.size() == 0){
			return;
		}	
		
		getNotationVectorLayer().setRouteLineList(routelist);
	}

	@Deprecated
	public void clearLinePolygon3DForHitCheck(){
	}

	@Deprecated
	public void setHitCheckLine3DAndNotationMode(boolean isHitTollLine3D){
	}
	
	/**
	 * ルート線の座標リストをクリアする
	 */
	public void clearRouteLineList(){
		getNotationVectorLayer().clearRouteLineList();
	}
	
	/**
	 * ルート回避モードを設定する
	 * @param mode true:回避する, false:しない
	 */
	public void setRouteAvoidMode(boolean mode){
		getNotationVectorLayer().setIsAvoidRoute(mode);
	}

	
	/**
	 * 次の案内地点を設定する
	 * @param latlng 案内地点の緯度経度
	 * @param linkID リンクID
	 */
	public void setNextGuidPoint(LatLng latlng, String linkID) {
		if(mSurfaceView == null || latlng == null){
			return;
		}

		// A null position is ignored; otherwise it is converted to a world point before going to
		// the surface.
		DoublePoint dp = CoordinateManager.latLng2WorldPoint(latlng);
		mSurfaceView.setNextGuidPoint(dp, linkID);
	}

	/**
	 * 指定位置の誤差円内に有料道路があるか判定する
	 */
	public boolean isHitTollway(float latitude, float longitude, float predictPosErrorInMeter) {

		if (mMapController == null
				|| mSurfaceView == null) {
			return false;
		}

		// The position and the error radius in metres become a circle in block coordinates; a
		// non-null hit point from the renderer means a toll road falls inside it.
		Circle c = mMapController.getCircleInBlockCoord(latitude, longitude, predictPosErrorInMeter);

		return mSurfaceView.getRenderer().getHitTollwayPoint(c) != null;
	}

	/**
	 * 描画モードを切り替える。
	 * @param drawMode 描画モードのフラグ
	 */
	public void setDrawMode(boolean drawMode) {
		if (mSurfaceView == null) {
			return;
		}
		mSurfaceView.getRenderer().setDrawModeFlg(drawMode);
	}

	/**
	 * 描画モードを取得する。
	 */
	public boolean getDrawMode() {
		if (mSurfaceView == null) {
			// true is the fallback when no surface view exists.
			return true;
		}
		return mSurfaceView.getRenderer().getDrawModeFlg();
	}

	public void addShowIcons(List<Integer> showIconList) {
		// The icon filter methods below share one pattern: they reach the renderer's notation
		// layer, return quietly when the surface view or layer is missing, and delegate to its
		// NotationObjectManager. The list variants also ignore null or empty lists.
		if (showIconList == null || showIconList.size() == 0) {
			return;
		}

		if (mSurfaceView == null) {
			return;
		}

		NotationVectorLayer vectorLayer = mSurfaceView.getRenderer().getNotationVectorLayer();
		if (vectorLayer == null) {
			return;
		}

		vectorLayer.getNotationObjectManager().addShowIconList(showIconList);
	}

	public void addShowIcon(int iconId) {
		if (mSurfaceView == null) {
			return;
		}

		NotationVectorLayer vectorLayer = mSurfaceView.getRenderer().getNotationVectorLayer();
		if (vectorLayer == null) {
			return;
		}

		vectorLayer.getNotationObjectManager().addShowIcon(iconId);
	}

	
	public void setShowIcons(List<Integer> showIconList) {
		if (showIconList == null || showIconList.size() == 0) {
			return;
		}

		if (mSurfaceView == null) {
			return;
		}

		NotationVectorLayer vectorLayer = mSurfaceView.getRenderer().getNotationVectorLayer();
		if (vectorLayer == null) {
			return;
		}

		vectorLayer.getNotationObjectManager().setShowIconList(showIconList);
	}
	
	public List<Integer> getShowIcons() {

		if (mSurfaceView == null) {
			// The getters return a new empty list instead of null when the surface view or layer
			// is missing.
			return new ArrayList<Integer>();
		}

		NotationVectorLayer vectorLayer = mSurfaceView.getRenderer().getNotationVectorLayer();
		if (vectorLayer == null) {
			return new ArrayList<Integer>();
		}

		return vectorLayer.getNotationObjectManager().getShowIconList();
	}

	public void removeShowIcons(List<Integer> showIconList) {
		if (showIconList == null || showIconList.size() == 0) {
			return;
		}

		if (mSurfaceView == null) {
			return;
		}

		NotationVectorLayer vectorLayer = mSurfaceView.getRenderer().getNotationVectorLayer();
		if (vectorLayer == null) {
			return;
		}

		vectorLayer.getNotationObjectManager().removeShowIconList(showIconList);
	}

	public void removeShowIcon(int iconId) {

		if (mSurfaceView == null) {
			return;
		}

		NotationVectorLayer vectorLayer = mSurfaceView.getRenderer().getNotationVectorLayer();
		if (vectorLayer == null) {
			return;
		}

		vectorLayer.getNotationObjectManager().removeShowIcon(iconId);
	}
	
	public void addHideIcon(int iconId) {

		if (mSurfaceView == null) {
			return;
		}

		NotationVectorLayer vectorLayer = mSurfaceView.getRenderer().getNotationVectorLayer();
		if (vectorLayer == null) {
			return;
		}

		vectorLayer.getNotationObjectManager().addHideIcon(iconId);
	}
	
	public void addHideIcons(List<Integer> iconList) {
		if (iconList == null || iconList.size() == 0) {
			return;
		}

		if (mSurfaceView == null) {
			return;
		}

		NotationVectorLayer vectorLayer = mSurfaceView.getRenderer().getNotationVectorLayer();
		if (vectorLayer == null) {
			return;
		}

		vectorLayer.getNotationObjectManager().addHideIconList(iconList);
	}
	
	public void removeHideIcons(List<Integer> iconList) {
		if (iconList == null || iconList.size() == 0) {
			return;
		}

		if (mSurfaceView == null) {
			return;
		}

		NotationVectorLayer vectorLayer = mSurfaceView.getRenderer().getNotationVectorLayer();
		if (vectorLayer == null) {
			return;
		}

		vectorLayer.getNotationObjectManager().removeHideIconList(iconList);
	}
	
	public void removeHideIcon(int iconId) {
		if (mSurfaceView == null) {
			return;
		}

		NotationVectorLayer vectorLayer = mSurfaceView.getRenderer().getNotationVectorLayer();
		if (vectorLayer == null) {
			return;
		}

		vectorLayer.getNotationObjectManager().removeHideIcon(iconId);
	}
	
	public List<Integer> getHideIcons() {

		if (mSurfaceView == null) {
			return new ArrayList<Integer>();
		}

		NotationVectorLayer vectorLayer = mSurfaceView.getRenderer().getNotationVectorLayer();
		if (vectorLayer == null) {
			return new ArrayList<Integer>();
		}

		return vectorLayer.getNotationObjectManager().getHideIconList();
	}

	public void setMaxZLavelForHideIcon(int maxZLevel) {

		// Converts a zoom level to a scale of 0.5^(21 - level): level 21 gives 1.0, 18 gives 0.125
		// and 15 gives 0.015625, while 22 gives 2.0.
		double scaleDouble = Math.pow(0.5, (21 - maxZLevel));
		float scale = (float)scaleDouble;

		setMaxZoomLavelForHideIcon(scale);
	}
	
	public void setMinZLavelForHideIcon(int minZLevel) {

		// Uses the same conversion as the maximum: level 10 gives 0.5^11, about 0.000488.
		double scaleDouble = Math.pow(0.5, (21 - minZLevel));
		float scale = (float)scaleDouble;

		setMinZoomLavelForHideIcon(scale);
	}
	
	public void setMaxZoomLavelForHideIcon(float scale) {
		if (mSurfaceView == null) {
			return;
		}

		NotationVectorLayer vectorLayer = mSurfaceView.getRenderer().getNotationVectorLayer();
		if (vectorLayer == null) {
			return;
		}

		vectorLayer.getNotationObjectManager().setMaxZoomLavelForHideIcon(scale);
	}
	
	public void setMinZoomLavelForHideIcon(float scale) {
		if (mSurfaceView == null) {
			return;
		}

		NotationVectorLayer vectorLayer = mSurfaceView.getRenderer().getNotationVectorLayer();
		if (vectorLayer == null) {
			return;
		}

		vectorLayer.getNotationObjectManager().setMinZoomLavelForHideIcon(scale);
	}
	
	public void addNoZoomLevelShowIcon(int iconId) {

		if (mSurfaceView == null) {
			return;
		}

		NotationVectorLayer vectorLayer = mSurfaceView.getRenderer().getNotationVectorLayer();
		if (vectorLayer == null) {
			return;
		}

		vectorLayer.getNotationObjectManager().addNoZoomLevelShowIcon(iconId);

	}

	public void removeNoZoomLevelShowIcon(int iconId) {

		if (mSurfaceView == null) {
			return;
		}

		NotationVectorLayer vectorLayer = mSurfaceView.getRenderer().getNotationVectorLayer();
		if (vectorLayer == null) {
			return;
		}

		vectorLayer.getNotationObjectManager().removeNoZoomLevelShowIcon(iconId);
	}

	public void clearNoZoomLevelShowIcons() {

		if (mSurfaceView == null) {
			return;
		}

		NotationVectorLayer vectorLayer = mSurfaceView.getRenderer().getNotationVectorLayer();
		if (vectorLayer == null) {
			return;
		}

		vectorLayer.getNotationObjectManager().clearNoZoomLevelShowIcons();
	}

	public void addNoZoomLevelHideIcon(int iconId) {
		if (mSurfaceView == null) {
			return;
		}

		NotationVectorLayer vectorLayer = mSurfaceView.getRenderer().getNotationVectorLayer();
		if (vectorLayer == null) {
			return;
		}

		vectorLayer.getNotationObjectManager().addNoZoomLevelHideIcon(iconId);
	}

	public void removeNoZoomLevelHideIcon(int iconId) {
		if (mSurfaceView == null) {
			return;
		}

		NotationVectorLayer vectorLayer = mSurfaceView.getRenderer().getNotationVectorLayer();
		if (vectorLayer == null) {
			return;
		}

		vectorLayer.getNotationObjectManager().removeNoZoomLevelHideIcon(iconId);
	}

	public void clearNoZoomLevelHideIcons() {
		if (mSurfaceView == null) {
			return;
		}

		NotationVectorLayer vectorLayer = mSurfaceView.getRenderer().getNotationVectorLayer();
		if (vectorLayer == null) {
			return;
		}

		vectorLayer.getNotationObjectManager().clearNoZoomLevelHideIcons();
	}
	
	public int getMaxScale() {
		return mMaxScale;
	}
	
	public int getMinZ() {
		return mMinZ;
	}

	public double getMetrePerPixel() {
		if (mMapController != null) {
			// -1.0 is returned when no controller exists; the overload with map coordinates does
			// the same.
			return mMapController.getMetrePerPixel();
		} else {
			return -1.0;
		}
	}
	
	public double getMetrePerPixel(float mapX, float mapY) {
		if (mMapController != null) {
			return mMapController.getMetrePerPixel(mapX, mapY);
		} else {
			return -1.0;
		}
	}

	/**
	 * 緯度経度からデバイスの座標を算出する
	 */
	public float[] LatLng2DevicePoint(LatLng latLng) {
		// The world y is negated before world2DevicePoint, the result is multiplied by
		// scaledDensity, and the origin moves from the view centre to the top-left. With
		// scaledDensity 2.0, a 1080×1920 view and controller output (10, -20): x = 10·2 + 540 =
		// 560 and y = -(-20·2) + 960 = 1000.
		DoublePoint wp = CoordinateManager.latLng2WorldPoint(latLng);
		wp.y = wp.y * -1;
		float[] dp = mMapController.world2DevicePoint(wp);

		float p = mMetrics.scaledDensity;
		dp[0] = dp[0] * p;
		dp[0] = (float)(dp[0] + (getWidth() / 2.0));
		dp[1] = dp[1] * p;
		dp[1] = dp[1] * -1;
		dp[1] = (float)(dp[1] + (getHeight() / 2.0));
		
		return dp;
	}

	/**
	 * 記号（ICON等）の透過度合いを返す
	 * @return 記号の透過度合い
	 */
	public float getNotationAlpha() {
		
		// Falls back to fully opaque 1.0 when the renderer is null.
		GL20VectorRenderer renderer = mSurfaceView.getRenderer();
		if (renderer != null) {
			return renderer.getNotationAlpha();
		}
		
		return 1.0f;
	}
	
	/**
	 * 記号（ICON等）を透過させる
	 * @param alpha 記号の透過度合い（0.0-1.0）
	 */
	public void setNotationAlpha(float alpha) {
		
		GL20VectorRenderer renderer = mSurfaceView.getRenderer();
		if (renderer != null) {
			renderer.setNotationAlpha(alpha);
		}
	}
	
	/**
	 * 地図全体のノーマル文字種設定。
	 * @param typeface 設定するフォント。
	 */
	public void setNormalTypeface(Typeface typeface) {
		GL20VectorRenderer renderer = mSurfaceView.getRenderer();
		renderer.setNormalTypeface(typeface);
	}
	
	/**
	 * 地図全体のボールド文字種設定。
	 * @param typeface 設定するフォント。
	 */
	public void setBoldTypeface(Typeface typeface) {
		GL20VectorRenderer renderer = mSurfaceView.getRenderer();
		renderer.setBoldTypeface(typeface);
	}
	
	/**
	 * 地図に設定されているノーマル文字種取得。
	 * @return 設定されているフォント。
	 */
	public Typeface getNormalTypeface() {
		GL20VectorRenderer renderer = mSurfaceView.getRenderer();
		return renderer.getNormalTypeface();
	}
	
	/**
	 * 地図に設定されているボールド文字種取得。
	 * @return 設定されているフォント。
	 */
	public Typeface getBoldTypeface() {
		GL20VectorRenderer renderer = mSurfaceView.getRenderer();
		return renderer.getBoldTypeface();
	}

	/**
	 * 拡張レイヤーを生成する。
	 */
	public VectorLayer createExtensionLayer(int LAYER_TYPE) {
		if (mSurfaceView != null) {
			return mSurfaceView.createExtensionLayer(LAYER_TYPE);
		}

		return null;
	}

	/**
	 * 拡張レイヤーを追加する。
	 */
	public void addExtensionLayer(VectorLayer layer, int LAYER_TYPE) {
		if (mSurfaceView != null) {
			mSurfaceView.addExtensionLayer(layer, LAYER_TYPE);
		}
	}

	
	/**
	 * タイプで拡張レイヤーを消す
	 * @param LAYER_TYPE
	 */
	public void removeExtensionLayerWithType(int LAYER_TYPE, int z) {
		if (mSurfaceView != null) {
			GL20VectorRenderer renderer = mSurfaceView.getRenderer();
			if (renderer != null) {
				// The layer type and z pass straight to the renderer; nothing happens without a
				// surface view or renderer.
				renderer.removeExtensionLayerWithType(LAYER_TYPE, z);
			}
		}
	}

	/**
	 * ガイドアイコン表示の切り替え機能を有効にする
	 */
	public void enableGuideIcon() {
		// Conf.GUIDEICON_SHOW is static, so this method and setVisibleGuideIcon affect every view.
		Conf.GUIDEICON_SHOW = true;
	}

	/**
	 * 案内アイコン表示/非表示切り替え機能
	 */
	public void setVisibleGuideIcon(boolean isVisible) {

		// The flag is written first, then the renderer's guide markers are updated, then the map
		// is redrawn.
		Conf.GUIDEICON_SHOW = isVisible;

		mSurfaceView.getRenderer().setVisibleGuideMapMarkers(isVisible);

		redraw();
	}

	/**
	 * 案内アイコンの表示状態を取得する
	 */
	public boolean isVisibleGuideIcon() {
		return Conf.GUIDEICON_SHOW;
	}

	/**
	 * GL20VectorRendererのフレーム数を返す
	 */
	public long getFrameCounter() {
		return mSurfaceView.getRenderer().getFrameCounter();
	}
	

	/**
	 * 遅延したフレームの回数を返す
	 */
	public long getLateFrameCounter() {
		return mSurfaceView.getRenderer().getLateFrameCounter();
	}

	/**
	 * キャッシュの最大サイズを指定する
	 * @param sizeMB
	 * @return CacheManagerが設定を受け付けた場合はtrue
	 */
	public boolean setMaxCacheSize(final double sizeMB){
		
		// The cache manager is reached through the file manager; without either, false is
		// returned.
		CacheManager cacheManager = null;
		if(mFileManager != null){
			cacheManager = mFileManager.getCacheManager();
		}
		
		if(cacheManager != null){
			// Megabytes become bytes through 1024·1024 and are truncated: 1.5 gives 1572864, and
			// 0.0000001 gives 0.
			return cacheManager.setMaxCacheSize((long)(sizeMB * 1024 * 1024));
		}
		
		return false;
		
	}
	/**
	 * キャッシュ削除時のリスナを設定する
	 * @param listener CacheListener
	 */
	public void setCacheListener(CacheListener listener) {
		
		CacheManager cacheManager = null;
		if(mFileManager != null){
			cacheManager = mFileManager.getCacheManager();
		}
		
		if(cacheManager != null){
			cacheManager.setCacheListener(listener);
		}
		
	}
	/**
	 * キャッシュシステムの有効化
	 */
	public void enableCacheSystem() {
		
		CacheManager cacheManager = null;
		if(mFileManager != null){
		cacheManager = mFileManager.getCacheManager();
		}
		
		if(cacheManager != null){
			cacheManager.enableCacheSystem();
		}
	}
	/**
	 * キャッシュシステムの無効化
	 */
	public void disableCacheSystem() {

		CacheManager cacheManager = null;
		if(mFileManager != null){
		cacheManager = mFileManager.getCacheManager();
		}
		
		if(cacheManager != null){
			cacheManager.disableCacheSystem();
		}
	}
	/**
	 * 地図タイルのキャッシュをすべて削除する。
	 */
	public boolean clearAllCache() {
		
		CacheManager cacheManager = null;
		if(mFileManager != null){
			cacheManager = mFileManager.getCacheManager();
		}
		
		if(cacheManager != null){
			// Removes every cached tile through the file manager's cache manager.
			cacheManager.removeAll();
			return false;
		}
		
		return true;
	}

	/**
	 * マップ初期化描画開始時間【sec】取得
	 */
	public double getStartingTime() {
		long startTime = mSurfaceView.getRenderer().mDrawStartTime;
		long initTime  = mInitTime;
		double elapseTime = 0;
		// Converts milliseconds to seconds: a first draw 2500 ms after mInitTime gives 2.5.
		elapseTime = (startTime - initTime) / 1000.0; 
		return elapseTime;
	}
	
	public void setRenderMode(int mode){
		mSurfaceView.setRenderMode(mode);
	}

	/**
	 * 地図情報を読み込むスレッド
	 */
	class MapViewInitLoader extends Thread {

		/**
		 * The thread gets a fixed name, which makes it easy to find among running threads.
		 */
		public MapViewInitLoader() {
			super("MapViewInitLoader");
		}

		@Override
		public void run() {
			try {

				/*
				 * スタイルの読み込み
				 */
				boolean isLoadedChash = false;

				// Cached map information is loaded first, so the surface can start from cached
				// data before the full load; success here only triggers an early onMapInfoLoaded.
				isLoadedChash = MapInfo.loadChash(mFileManager, mEventListeners, MapView.this, mapEventHandler);
				if (isLoadedChash) {
					mSurfaceView.onMapInfoLoaded();
				}

				/*
				 * 地図情報の読み込み
				 */
				MapInfo.load(mFileManager, mEventListeners, MapView.this, mapEventHandler);
				// After the full load succeeds, the surface is told again and the controller
				// refreshes its yml data. The traffic list loads only when a traffic block URL is
				// configured, and the map is redrawn from this background thread.
				if (MapInfo.loaded) {
					mSurfaceView.onMapInfoLoaded();
					mMapController.updateYml();

					if (MapInfo.getUrlInfo(true).trafficBlkUrl != null) {
						mYtaListManager.load();
					}

					redraw();
				}
			} catch (Exception e) {
				// Any failure ends the thread after logging, with no retry; reloadMapInfo loads
				// the map information again.
				DebugLog.printStackTrace(e);
			}
		}
	}
}
