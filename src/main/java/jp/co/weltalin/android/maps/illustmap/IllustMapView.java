/*
 * Hosts an illustrated map inside a RelativeLayout: a MapViewCtrl supplies the base view, gesture
 * handling, overlay layers and tile manager, and this class adds data loading and position
 * projection on top. loadData builds an info URL and fetches it on a worker thread. createInfo
 * then parses the info, floor, POI and projection blocks into fields and posts overlay creation
 * back to the UI thread. The parsed projection ranges configure a SightseeingProjector, which
 * turns latitude and longitude into map coordinates for the current-position pointer. Static flags
 * with their lock objects, shared by every instance, let waitForNetwork and waitForActivityResume
 * block callers until connectivity or resume notifies them.
 */
package jp.co.weltalin.android.maps.illustmap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.illustmap.mapcontroller.MapViewCtrl;
import jp.co.weltalin.android.maps.illustmap.overlay.Overlay;
import jp.co.weltalin.android.maps.illustmap.overlay.OverlayLayer;
import jp.co.weltalin.android.maps.illustmap.viewlayer.tile.TileHttpLoader.TileUrlSupplier;
import jp.co.weltalin.projection.geometry.ProjectedPoint;
import jp.co.weltalin.projection.core.ProjectionData;
import jp.co.weltalin.projection.core.SightseeingProjector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Doubles as the TileUrlSupplier for tile loading by returning TILE_URL, and as its own touch
 * listener.
 */
public class IllustMapView extends RelativeLayout implements View.OnTouchListener, TileUrlSupplier {
	/** ***** 中抜きタイル対策 Part1/3 *********************** */
	/**	ネットワーク接続フラグ */
	public static boolean sNetworkConnecting = false;
	/**	ネットワーク接続通知ロック */
	public static final Object sNetworkLock = new Object();
	/** ***** 中抜きタイル対策 Part1/3 here. *********************** */
	
	/**
	 * バックグランドステートフラグ
	 */
	public static boolean sBackground = true;
	public static final Object sBackgroundLock = new Object();

	/**
	 * Bound to the looper of the thread that builds the view, so work posted from the loader
	 * thread runs there.
	 */
	Handler mHandler = new Handler();
	
	/**
	 * Projected map position from the last successful drawPointer; the same object is returned to
	 * callers and mutated in place.
	 */
	private DoublePoint mCurrentPosition = new DoublePoint(); 
	
	/**
	 * Raw latitude and longitude last passed to drawPointer, stored even when projection then
	 * fails.
	 */
	private double mLat;
	private double mLon;
	/**
	 * Current-position overlay made by createPointer and destroyed by releasePointer; it is null
	 * when no pointer exists.
	 */
	private Overlay mMapCurrentPointer = null;
	SightseeingProjector mSightseeing;
	private final int FP = RelativeLayout.LayoutParams.FILL_PARENT;
	
	/**
	 * Filled by createInfo with only those POIs whose mapbounds has four entries, then turned into
	 * bounds overlays by createOverlayFromPoi.
	 */
	private ArrayList<Poi> mPoiList = new ArrayList<Poi>();
	MapViewCtrl mMapViewCtrl;

	private GestureDetector mGestureDetector;
	ScaleGestureDetector mScaleGestureDetector;

	/**
	 * Ranges parsed from the "proj" array; a non-empty list is what enables projection in
	 * drawPointer, latLon2Point and getProjectionEnable.
	 */
	ArrayList<ProjectionData> mDualPolylineId = new ArrayList<ProjectionData>();

	/**
	 * One POI parsed from the info response: its bounds rectangle, coordinates and optional url
	 * and tel.
	 */
	class Poi {
		double lat;
		double lon;
		String name;
		Rect mapbounds;
		String url;
		String tel;

		Poi() {
		}

		/**
		 * Drops the references but leaves lat and lon as they are.
		 */
		public void clear() {
			name = null;
			mapbounds = null;
			url = null;
			tel = null;
		}
	}

	/**
	 * Floor block of the info response; current and total stay 0 and datalist stays null when
	 * their keys are absent.
	 */
	public class FloorInfo {
		int current;
		int total;
		ArrayList<FloorData> datalist;

		public FloorInfo() {
		}

		public int getCurrent() {
			return current;
		}

		public int getTotal() {
			return total;
		}

		public ArrayList<FloorData> getDataList() {
			return datalist;
		}

		public void clear() {
			current = 0;
			total = 0;
			datalist = null;
		}
	}

	/**
	 * One floor entry; name and id stay null when their keys are missing from the JSON object.
	 */
	public class FloorData {
		String name;
		String id;

		public FloorData() {
		}

		public String getName() {
			return name;
		}

		public String getId() {
			return id;
		}

		public void clear() {
			name = null;
			id = null;
		}
	}

	/**
	 * Header of the loaded map; optional string fields hold empty strings when their keys are
	 * absent because createInfo reads them with optString.
	 */
	public class Info {
		String mId;
		String mName;
		String mLongName;
		String mNotation;
		int mWidth;
		int mHeight;
		double mLat;
		double mLon;

		private int mMinZoomLevel;
		private int mMaxZoomLevel;

		HashMap<String, String> mCP;

		String mUid;
		boolean mWeatherFlg;
		String mWeatherIcon;

		String mDialogTitle;
		String mDialogIcon;

		boolean mEventFlg;

		public Info() {
			// Zoom limits keep these defaults, since createInfo never reads zoom values from the
			// response.
			mMinZoomLevel = 1;
			mMaxZoomLevel = 6;
			mWeatherFlg = false;
			mEventFlg = false;
		}

		public String getId() {
			return mId;
		}

		public String getName() {
			return mName;
		}

		public String getLongName() {
			return mLongName;
		}

		public String getNotation() {
			return mNotation;
		}

		public int getWidth() {
			return mWidth;
		}

		public int getHeight() {
			return mHeight;
		}

		public double getLat() {
			return mLat;
		}

		public double getLon() {
			return mLon;
		}

		public int getMinZoomLevel() {
			return mMinZoomLevel;
		}

		public int getMaxZoomLevel() {
			return mMaxZoomLevel;
		}

		public HashMap<String, String> getCP() {
			return mCP;
		}

		public String getUid() {
			return mUid;
		}

		public boolean getWeatherFlg() {
			return mWeatherFlg;
		}

		public String getWeatherIcon() {
			return mWeatherIcon;
		}

		public String getDialogTitle() {
			return mDialogTitle;
		}

		public String getDialogIcon() {
			return mDialogIcon;
		}

		public boolean getEventFlg() {
			return mEventFlg;
		}

		/**
		 * Width, height, coordinates and zoom limits are left untouched; mCP is emptied in place,
		 * so any reference a caller obtained from getCP sees the empty map.
		 */
		public void clear() {
			mId = null;
			mName = null;
			mLongName = null;
			mNotation = null;

			if (mCP != null) mCP.clear();

			mUid = null;
			mWeatherFlg = false;
			mWeatherIcon = null;

			mDialogTitle = null;
			mDialogIcon = null;

			mEventFlg = false;
		}
	}

	private Info mInfo;
	private FloorInfo mFloorInfo;

	/**
	 * Base info URL; its format depends on VERSION (see loadData).
	 */
	final String INFO_URL;
	private final String TILE_URL;
	/**
	 * info取得のurlに付加するAppID
	 */
	final String APPID;
	
	protected boolean checkLayoutParams(android.widget.RelativeLayout.LayoutParams arg0) {
		return false;
	}

	/**
	 * loadDataで指定された地図のID
	 */
	String mIllustMapId;
	/**
	 * loadDataで指定された地図の県コード
	 */
	String mIllustMapKenCode;
	
	/**
	 * info取得時に bc パラメータとして付加する値
	 */
	String TELVEVEL;

	/**
	 * infoを取得するためのurlのversion
	 * １：INFO_URL に 県コード/ID を連結する形式
	 * ２：INFO_URL の ##ac## と ##id## を置換する形式
	 */
	int VERSION = 1;
	
	/**
	 * コンストラクタ
	 * @param activity　アクテビティのインスタンス
	 * @param _INFO_URL　インフォ取得のURL。nullなら既定のURL
	 * @param _TILE_URL　タイル取得用url。nullなら既定のURL
	 * @param _APPID　url用AppID
	 */
	public IllustMapView(Activity activity,String _INFO_URL, String _TILE_URL, String _APPID) {
		super(activity);
		/**
		 * 中抜きタイル対策
		 */
		sBackground = false;
		// Runs before mMapViewCtrl exists, so the null guards in checkNetworkConnecting and
		// invalidate skip the tile clearing and relayout at this point.
		checkNetworkConnecting();
		/** ***** 中抜きタイル対策 here. *********************** */
		setFocusable(true);

		this.setBackgroundColor(Color.rgb(0, 0, 0));

		
		// A null argument selects the built-in default for each of the three values.
		INFO_URL = _INFO_URL != null ? _INFO_URL : "http://api.map.yahooapis.jp/v1/guidemap/info/";
		TILE_URL = _TILE_URL != null ? _TILE_URL : "http://m.map.c.yimg.jp/v1/guidemap/img/";
		APPID = _APPID != null ? _APPID :"YOUR_APP_ID";


		// The controller owns the base view, which is added to fill this layout and serves as the
		// lower layer for all overlays.
		mMapViewCtrl = new MapViewCtrl(activity, this,_APPID);
		BaseView baseView = mMapViewCtrl.getBaseView();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		baseView.setLayoutParams(lp);
		this.addView(baseView);

		this.setOnTouchListener(this);

		// The controller also acts as the listener for both detectors, so gestures end up in
		// MapViewCtrl callbacks.
		mGestureDetector = new GestureDetector(activity, mMapViewCtrl);
		mScaleGestureDetector = new ScaleGestureDetector(activity, mMapViewCtrl);

		mSightseeing = new SightseeingProjector();

	}

	/**
	 * どんな地図を表示するかを指定するメソッド
	 * @param idstring 地図のid
	 * @param kencode　都道府県コード
	 */
	public void loadData(final String idstring, final String kencode){
		/** ***** 中抜きタイル対策 Part2/3 *********************** */
		
		if(!sNetworkConnecting){
			// When offline, the failure is reported on the caller's thread and the earlier info is
			// kept, because clearInfo has not run yet.
			if(mMapViewCtrl != null && mMapViewCtrl.getIllustMapViewListener() != null) {
				mMapViewCtrl.getIllustMapViewListener().onInfoLoad(this, false);
			}
			return;
		}
		/** ***** 中抜きタイル対策 Part2/3 here. *********************** */
		
		clearInfo();
		// Stored before the thread starts, so getIllustMapId and getIllustMapKenCode report the
		// requested map even if the load fails.
		mIllustMapId = idstring;
		mIllustMapKenCode = kencode;


		// Fetching and parsing run on a new thread; onInfoLoad is called from this thread, not
		// from the UI thread.
		new Thread(new Runnable() {
			public void run() {
				
				String urlStr = INFO_URL;
				try {
					
					// Example: version 1 with code "K" and id "M" gives INFO_URL + "K/M?appid=…".
					// Version 2 substitutes the placeholders and appends "&", so the template must
					// already carry "?". Any other version appends "appid=" directly to INFO_URL.
					if(VERSION==1){
						urlStr = INFO_URL + mIllustMapKenCode + "/"  + mIllustMapId + "?";	
					}else if(VERSION ==2){
						urlStr = INFO_URL.replaceAll("##ac##", mIllustMapKenCode).replaceAll("##id##", mIllustMapId);
						urlStr += "&";
					}
				
					  urlStr += "appid="  + APPID;
					  if(TELVEVEL != null){
						  urlStr += "&bc=" + TELVEVEL;
					  }
					  
				} catch (NullPointerException e1) {
					e1.printStackTrace();
				}

				try {
					URL url = new URL(urlStr);
					HttpURLConnection urlcon;
					urlcon = (HttpURLConnection) url.openConnection();
					urlcon.setRequestMethod("GET");
					// An HTTP error status makes getInputStream throw IOException, which the catch
					// below reports as a failed load.
					InputStream is = urlcon.getInputStream();
					createInfo(is);
					is.close();
					// createInfo catches its own JSON and IO errors and nulls mInfo, so this check
					// turns a parse failure into a reported failure.
					if (mInfo == null) throw new IOException("info not loaded");

					// The projector is only reconfigured when the response carried ranges; with
					// none, drawPointer and latLon2Point return null because the list is empty.
					if (mDualPolylineId.size() > 0) {
						mSightseeing.setProjections(mDualPolylineId);
					}

					// Queued after the overlay-building runnable posted by createInfo, so overlays
					// exist before the view recenters at map origin (0, 0).
					mHandler.post(new Runnable() {
						public void run() {
							if (mMapViewCtrl == null)
								return;

							moveTo(0, 0);
						}
					});
					// Success may be reported before the two posted runnables have run on the UI
					// thread.
					if(mMapViewCtrl != null && mMapViewCtrl.getIllustMapViewListener() != null) {
						mMapViewCtrl.getIllustMapViewListener().onInfoLoad(IllustMapView.this, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(mMapViewCtrl != null && mMapViewCtrl.getIllustMapViewListener() != null) {
						mMapViewCtrl.getIllustMapViewListener().onInfoLoad(IllustMapView.this, false);
					}
				}

				
			}
		}).start();

	}

	/**
	 * Reads the whole stream into one string, joining lines without separators. Required keys are
	 * read with get* and throw JSONException, which nulls mInfo. Optional keys use has or opt*.
	 * POIs added before a failure stay in mPoiList.
	 */
	public void createInfo(InputStream is) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder builder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			reader.close();
			JSONObject rootObject = new JSONObject(builder.toString());
			JSONObject infoObject = rootObject.getJSONObject("info");

			mInfo = new Info();
			mInfo.mId = infoObject.getString("id");
			mInfo.mName = infoObject.getString("name");
			mInfo.mLongName = infoObject.getString("longname");
			mInfo.mNotation = infoObject.getString("notation");
			mInfo.mWidth = infoObject.getInt("width");
			mInfo.mHeight = infoObject.getInt("height");

			mInfo.mLat = infoObject.getDouble("lat");
			mInfo.mLon = infoObject.getDouble("lon");

			mInfo.mUid = infoObject.optString("uid");
			mInfo.mWeatherFlg = infoObject.optBoolean("weather_flg");
			mInfo.mWeatherIcon = infoObject.optString("weather_icon");

			mInfo.mDialogTitle = infoObject.optString("dialog_title");
			mInfo.mDialogIcon = infoObject.optString("dialog_icon");
			mInfo.mEventFlg = infoObject.optBoolean("event_flg");
			
			// mFloorInfo is replaced only when the response has a floor block; otherwise it keeps
			// the null left by clearInfo.
			if(infoObject.has("floor")){
				mFloorInfo = new FloorInfo();
				JSONObject floorObject = infoObject.optJSONObject("floor");
				
				if(floorObject.has("current")) mFloorInfo.current = floorObject.optInt("current");
				if(floorObject.has("total")) mFloorInfo.total = floorObject.optInt("total");
				if(floorObject.has("data")) {
					mFloorInfo.datalist = new ArrayList<FloorData>();
					JSONArray array = floorObject.optJSONArray("data");
					for(int i = 0; i < array.length();i++){
						FloorData data = new FloorData();
						JSONObject obj = array.optJSONObject(i);
						if(obj.has("name")) data.name = obj.optString("name");
						if(obj.has("id")) data.id = obj.optString("id");
						mFloorInfo.datalist.add(data);
					}
				}

			}

			// After a successful parse mCP is never null and holds only those of the five cp keys
			// that are present.
			mInfo.mCP = new HashMap<String, String>();
			if (infoObject.has("cp")) {
				JSONObject cpObject = infoObject.getJSONObject("cp");
				if (cpObject.has("name")) {
					mInfo.mCP.put("name", cpObject.getString("name"));
				}
				if (cpObject.has("date")) {
					mInfo.mCP.put("date", cpObject.getString("date"));
				}
				if (cpObject.has("url")) {
					mInfo.mCP.put("url", cpObject.getString("url"));
				}
				if (cpObject.has("facebook")) {
					mInfo.mCP.put("facebook", cpObject.getString("facebook"));
				}
				if (cpObject.has("twitter")) {
					mInfo.mCP.put("twitter", cpObject.getString("twitter"));
				}
			}

			// Both "poi" and "proj" are required, and a missing array fails the whole load.
			JSONArray poiArray = rootObject.getJSONArray("poi");
			final int poicount = poiArray.length();
			for (int i = 0; i < poicount; i++) {
				JSONObject poiObject = (JSONObject) poiArray.get(i);
				Poi poi = new Poi();
				poi.name = poiObject.getString("name");
	
					JSONArray jsonarray = poiObject.getJSONArray("mapbounds");
					// The four values map to Rect left, top, right and bottom; an entry of any
					// other length drops the POI silently, including its lat and lon.
					if (jsonarray.length() == 4) {
						poi.mapbounds = new Rect(jsonarray.getInt(0), jsonarray.getInt(1), jsonarray.getInt(2), jsonarray.getInt(3));
						poi.lat = poiObject.getDouble("lat");
						poi.lon = poiObject.getDouble("lon");
						if (poiObject.has("url")) {
							poi.url = poiObject.getString("url");
						}
						if (poiObject.has("tel")) {
							poi.tel = poiObject.getString("tel");
						}
						mPoiList.add(poi);
					}	
			}
			// Cleared first so the parsed ranges replace, rather than extend, any earlier set.
			mDualPolylineId.clear();
			JSONArray projArray = rootObject.getJSONArray("proj");
			final int projcount = projArray.length();
			for (int i = 0; i < projcount; i++) {
				JSONObject projObject = (JSONObject) projArray.get(i);
				JSONArray dataArray = projObject.getJSONArray("data");
				ProjectionData mData = new ProjectionData();
				mData.setIndex(projObject.getInt("index"));

				final int datacount = dataArray.length();
				// Each inner array supplies four doubles to addRange in their JSON order.
				for (int t = 0; t < datacount; t++) {
					JSONArray dualArray = (JSONArray) dataArray.get(t);
					mData.addRange(dualArray.getDouble(0), dualArray.getDouble(1), dualArray.getDouble(2), dualArray.getDouble(3));
				}
				mDualPolylineId.add(mData);
			}

			is.close();
			reader.close();
			// Overlays are views, so they are created and laid out on the handler thread.
			mHandler.post(new Runnable() {
				public void run() {
					if (mMapViewCtrl == null)
						return;

					createOverlayFromPoi();
					mMapViewCtrl.layout();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			mInfo = null;
		} catch (IOException e) {
			e.printStackTrace();
			mInfo = null;
		}
	}

	/**
	 * Clears each POI before emptying the list and drops floor and projection data; the map id and
	 * code stay as they are.
	 */
	public void clearInfo(){
		if(mInfo != null){
			mInfo.clear();
			mInfo = null;
		}
		mFloorInfo = null;
		int poicount = mPoiList.size();
		for(int i=0;i< poicount;i++){
			mPoiList.get(i).clear();
		}
		mPoiList.clear();
		mDualPolylineId.clear();
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * While paused, sBackground makes threads in waitForActivityResume block, and connectivity
	 * changes go unheard until onResume re-registers the receiver.
	 */
	public void onPause() {

		Log.i("test","IllustMapView.onPause");
		
		sBackground = true;		
		unRegisterReceiver();
		/** ***** 中抜きタイル対策 here. *********************** */
	}

	/**
	 * The flag is cleared before notifyAll, so released waiters return true. registerReceiver then
	 * rechecks connectivity, which covers changes made while paused.
	 */
	public void onResume() {
		Log.i("test","IllustMapView.onResume");
		
		/** **************************************************************************************
		   ***** 中抜きタイル対策 Part3/3 *********************** */
		sBackground = false;
		synchronized (sBackgroundLock) {
			sBackgroundLock.notifyAll();
		}
		
		registerReceiver();
		/** ***** 中抜きタイル対策 here. *********************** */
	}

	public void onDestroy() {
		// Both flags are forced to their released state and every waiter is notified, so no thread
		// stays blocked on a destroyed view. The finally block restores the network flag and sets
		// background, so later waiters block again.
		boolean networkConnecting = sNetworkConnecting;
		try {
			/**	待機中のスレッドをすべて起こす */
			sNetworkConnecting = true;
			synchronized (sNetworkLock) {
				sNetworkLock.notifyAll();
			}
			sBackground = false;
			synchronized (sBackgroundLock) {
				sBackgroundLock.notifyAll();
			}
			// Data and the pointer overlay are released while the controller still exists; the
			// controller is destroyed after its base view is detached.
			clearInfo();
			releasePointer();
			if (mMapViewCtrl != null) {
				BaseView baseView = mMapViewCtrl.getBaseView();
				if (baseView != null) {
					removeView(baseView);
				}
				mMapViewCtrl.onDestroy();
				mMapViewCtrl = null;
			}
			setOnTouchListener(null);
			if (mGestureDetector != null) {
				mGestureDetector.setOnDoubleTapListener(null);
				mGestureDetector = null;
			}
			mScaleGestureDetector = null;
			mIllustMapId = null;
			mIllustMapKenCode = null;
			if (mSightseeing != null) {
				// An empty list leaves the shared projector with no ranges.
				mSightseeing.setProjections(new ArrayList<ProjectionData>());
			}
			if (mDualPolylineId != null) {
				mDualPolylineId.clear();
				mDualPolylineId = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sNetworkConnecting = networkConnecting;
			sBackground = true;
		}
	}

	public boolean canCoverCenter() {
		return false;
	}

	public void displayZoomControls(boolean takeFocus) {
	}

	protected RelativeLayout.LayoutParams generateDefaultLayoutParams() {
		return null;
	}
	
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return null;
	}

	protected LayoutParams generateLayoutParams(RelativeLayout.LayoutParams p) {
		return null;
	}

	/**
	 * Unregisters the connectivity receiver; any exception, including one from the superclass, is
	 * logged rather than propagated.
	 */
	protected void onDetachedFromWindow() {
		try {
			Log.i("test","IllustMapView.onDetachedFromWindow");
			super.onDetachedFromWindow();
			unRegisterReceiver();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
	}

	/**
	 * Registering here also rechecks connectivity, so a view that is reattached picks up the
	 * current network state.
	 */
	@Override
	protected void onAttachedToWindow() {
		Log.i("test","IllustMapView.onAttachedToWindow");
		super.onAttachedToWindow();
		/** **************************************************************************************
		   ***** 中抜きタイル対策 *********************** */
		registerReceiver();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Deferred to the handler so the controller sees the new size after layout. Re-setting the
	 * current center recomputes the visible area for the new dimensions before the listener is
	 * told.
	 */
	protected void onSizeChanged(final int width, final int height, final int oldWidth, final int oldHeight) {
		
		mHandler.post(new Runnable() {
			public void run() {
				if (mMapViewCtrl == null)
					return;

				mMapViewCtrl.setScreenSize(width, height);
				mMapViewCtrl.getTileImageManager().setScreenSize(width, height);
				DoublePoint pos = mMapViewCtrl.getCenterPos();
				mMapViewCtrl.setCenter(pos.x, pos.y);
				if(mMapViewCtrl.getIllustMapViewListener() != null) {
					mMapViewCtrl.getIllustMapViewListener().onSizeChanged(width, height, oldWidth, oldHeight);
				}
			}
		});
	}

	/**
	 * Each event goes to the gesture detector, then the scale detector, then the controller;
	 * returning true consumes every event.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		mScaleGestureDetector.onTouchEvent(event);
		mMapViewCtrl.onTouch(v, event);
		return true;
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public void computeScroll() {
	}

	public DoublePoint getMapCenter(){
		return mMapViewCtrl.getCenterPos();
	}
	
	/**
	 * Relays out the controller's layers before the normal redraw; the null check covers calls
	 * during construction and after onDestroy.
	 */
	public void invalidate() {
		if (mMapViewCtrl != null) {
			mMapViewCtrl.layout();
		}
		super.invalidate();
	}

	/**
	 * Must run on the UI thread after createInfo; each POI's bounds are passed both as the
	 * overlay's rectangle argument and its bounds argument.
	 */
	final void createOverlayFromPoi() {
		OverlayLayer boundsOverlayLayer = mMapViewCtrl.getBoundsOverlayLayer();
		final int poicount = mPoiList.size();
		for (int i = 0; i < poicount; i++) {
			Poi poi = mPoiList.get(i);
			Overlay mOverlay = new Overlay(this, poi.mapbounds, poi.name, poi.mapbounds,
																			poi.lat, poi.lon, poi.url, poi.tel);
			boundsOverlayLayer.addOverlay(mOverlay);
		}
	}

	public MapViewCtrl getMapViewCtrl() {
		return mMapViewCtrl;
	}

	public void setIllustMapViewListener(IllustMapViewListener listener) {
		if (mMapViewCtrl != null) {
			mMapViewCtrl.setIllustMapViewListener(listener);
		}
	}

	/**
	 * Replaces any existing pointer and anchors it at the bitmap center, for example a 40×30
	 * bitmap gives offsets 20.0 and 15.0. It is placed at mCurrentPosition, which stays (0, 0)
	 * until a drawPointer succeeds.
	 */
	public void createPointer(Bitmap bitmap1, Bitmap bitmap2) {
		releasePointer();
		mMapCurrentPointer = new Overlay(this, bitmap1, bitmap2, mCurrentPosition.x, mCurrentPosition.y, (double) bitmap1.getWidth() / 2,
				(double) bitmap1.getHeight() / 2);
		mMapViewCtrl.getIconOverlayLayer().addOverlay(mMapCurrentPointer);
	}

	/**
	 * 自分アイコンを削除する。
	 */
	public void releasePointer() {
		if (mMapCurrentPointer != null) {
			mMapCurrentPointer.onDestroy();
			mMapCurrentPointer = null;
		}
	}

	/**
	 * Returns null, leaving mCurrentPosition unchanged, when no ranges are loaded or the projector
	 * cannot place the point; otherwise it moves the pointer and returns the shared position
	 * object.
	 */
	public DoublePoint drawPointer(double latitude, double longitude) {
		if (mDualPolylineId.isEmpty()) {
			return null;
		}
		mLat = latitude;
		mLon = longitude;
		ProjectedPoint point = mSightseeing.project(mLat, mLon);
		
		if (point == null) {
			return null;
		}
		double projX = point.getX();
		double projY = point.getY();
		mCurrentPosition.x = projX;
		mCurrentPosition.y = projY;
		movePointer();
		return mCurrentPosition;
	}

	public DoublePoint drawPointer(Location location) {
		return (location == null) ? null : drawPointer(location.getLatitude(), location.getLongitude());
	}

	/**
	 * 自分アイコンを現在位置へ移動し、アイコンのレイヤーを再配置する。
	 */
	public void movePointer() {
		// Does nothing until createPointer has run; relaying out the icon layer repositions the
		// icon on screen.
		if (mMapCurrentPointer != null) {
			mMapCurrentPointer.setPosition(mCurrentPosition.x, mCurrentPosition.y);

			mMapViewCtrl.getIconOverlayLayer().layout(this);
		}
	}

	/**
	 * The fusen layer is relaid out at once so the new overlay appears without waiting for another
	 * layout.
	 */
	public Overlay addFusen(Bitmap bitmap, double x, double y, double size, double level) {
		Overlay overlay = new Overlay(this, bitmap, null, x, y, size, level);
		mMapViewCtrl.getFusenOverlayLayer().addOverlay(overlay);
		mMapViewCtrl.getFusenOverlayLayer().layout(this);
		return overlay;
	}

	public void removeFusen(Overlay fusen) {
		mMapViewCtrl.getFusenOverlayLayer().removeOverlay(fusen);
		mMapViewCtrl.getFusenOverlayLayer().layout(this);
	}

	public void removeFusenAll() {
		// Indexes are copied into a list first, because removing while indexing the layer would
		// shift later indexes and skip overlays.
		int cnt = getFusenCount();
		List<Overlay> list = new ArrayList<Overlay>();
		for (int i = 0; i < cnt; i++) {
			list.add(getFusenByIndex(i));
		}
		final int listcount = list.size();
		for (int i = 0; i < listcount; i++) {
			Overlay fusen = list.get(i);
			if (fusen != null) {
				mMapViewCtrl.getFusenOverlayLayer().removeOverlay(fusen);
			}
		}
		mMapViewCtrl.getFusenOverlayLayer().layout(this);
	}

	public int getFusenCount() {
		return mMapViewCtrl.getFusenOverlayLayer().getOverlayCount();
	}

	public Overlay getFusenByIndex(int index) {
		return mMapViewCtrl.getFusenOverlayLayer().getOverlayByIndex(index);
	}

	public Info getInfo() {
		return mInfo;
	}

	public FloorInfo getFloorInfo(){
		return mFloorInfo;
	}
	
	/**
	 * ユーザーからの参照を想定し、現在表示されている地図のidを返す
	 * 新しい地図に切り替えた場合、clearなどでインスタンスが解放されても、これは残るので、onDestroyの破棄時に、挙動に応じたnullを
	 * 代入してあげること。
	 * @return 地図のセットID
	 */
	public String getIllustMapId(){
		return mIllustMapId;
	}
	/**
	 * ユーザーからの参照を想定し、現在表示されている地図のkenIDを返す
	 * 新しい地図に切り替えた場合、clearなどでインスタンスが解放されても、これは残るので、onDestroyの破棄時に、挙動に応じたnullを
	 * 代入してあげること。
	 * @return　地図のkenID
	 */
	public String getIllustMapKenCode(){
		return mIllustMapKenCode;
	}
	
	
	
	public void moveTo(double mapX, double mapY) {
		moveTo(mapX, mapY, false);
	}

	public void moveTo(double mapX, double mapY, boolean animation) {
		if (animation) {
			mMapViewCtrl.animateTo(mapX, mapY);
		} else {
			mMapViewCtrl.setCenter(mapX, mapY);
		}
	}

	/**
	 * Centers on the rectangle with integer division, for example left 10 and right 25 give 15 / 2
	 * = 7, so x = 17.
	 */
	public void moveTo(Rect rect) {
		int x = (rect.right - rect.left) / 2;
		int y = (rect.bottom - rect.top) / 2;
		moveTo(x + rect.left, y + rect.top);
	}

	public void moveTo(Rect rect, boolean animation) {
		int x = (rect.right - rect.left) / 2;
		int y = (rect.bottom - rect.top) / 2;
		moveTo(x + rect.left, y + rect.top, animation);
	}

	public void zoomTo(int level) {
		mMapViewCtrl.setZoomLevel(level);
	}

	public int getZoomLevel() {
		return mMapViewCtrl.getBaseView().getBaseViewCtrl().getZoomLevel();
	}

	public void factorTo(double factor) {
		mMapViewCtrl.setFactor(factor, true);
	}

	public double getFactor() {
		return mMapViewCtrl.getFactor();
	}

	public boolean getBoundsVisible() {
		return mMapViewCtrl.getBoundsOverlayLayer().getVisibility() == VISIBLE;
	}

	/**
	 * Only showing relays out the layer, so positions are current when it becomes visible; hiding
	 * uses GONE.
	 */
	public void setBoundsVisible(boolean visible) {
		OverlayLayer boundsOverlayLayer = mMapViewCtrl.getBoundsOverlayLayer();
		if (visible) {
			boundsOverlayLayer.setVisibility(VISIBLE);
			boundsOverlayLayer.layout(this);
		} else {
			boundsOverlayLayer.setVisibility(GONE);
		}
	}

	public boolean getCurrentPointerVisible() {
		return mMapViewCtrl.getIconOverlayLayer().getVisibility() == VISIBLE;
	}

	/**
	 * The icon layer is toggled through setVisible, not setVisibility.
	 */
	public void setCurrentPointerVisible(boolean visible) {
		OverlayLayer iconOverlayLayer = mMapViewCtrl.getIconOverlayLayer();
		if (visible) {
			iconOverlayLayer.setVisible(true);
			iconOverlayLayer.layout(this);
		} else {
			iconOverlayLayer.setVisible(false);
		}
	}

	public double getLat() {
		return mLat;
	}

	public double getLon() {
		return mLon;
	}

	public DoublePoint getCurrentPosition() {
		return mCurrentPosition;
	}

	public Overlay getCurrentPointer() {
		return mMapCurrentPointer;
	}

	/**
	 * Same projection as drawPointer without moving the pointer or storing anything, and it
	 * returns a new point.
	 */
	public DoublePoint latLon2Point(double lat, double lon) {
		if (mDualPolylineId.isEmpty())
			return null;

		ProjectedPoint point = mSightseeing.project(lat, lon);

		if (point == null) {
			return null;
		}

		double projX = point.getX();
		double projY = point.getY();

		return new DoublePoint(projX, projY);
	}

	public void setMachingType(final int type) {
		mSightseeing.setMatchingType(type);
	}
	
	public Double getAngleNorthDirection() {
		return mSightseeing.getAngle();
	}

	public DoublePoint getTopLeftPos() {
		return getMapViewCtrl().getBaseView().getBaseViewCtrl().getTopLeftPos();
	}

	public DoublePoint getBottomRightPos() {
		return getMapViewCtrl().getBaseView().getBaseViewCtrl().getBottomRightPos();
	}

	public DoublePoint getCenterPos() {
		return getMapViewCtrl().getBaseView().getBaseViewCtrl().getCenterPos();
	}

	public void clearTileImage() {
		getMapViewCtrl().getTileBaseLayer().getTileImageManager().clearTileImages();
	}
	/**
	 * Start and stop are forwarded to the tile image manager, which owns the loading thread.
	 */
	public void startLoadThread() {
		getMapViewCtrl().getTileBaseLayer().getTileImageManager().startLoadThread();
	}
	public void stopLoadThread() {
		getMapViewCtrl().getTileBaseLayer().getTileImageManager().stopLoadThread();
	}
	
	/**
	 * True only after a load that carried projection ranges.
	 */
	public boolean getProjectionEnable(){
		return mDualPolylineId.size() > 0;
	}
	
	public void setMinFactor(double factor) {
		getMapViewCtrl().setAbsoluteMinFactor(factor);
	}
	
	public double getMinFactor() {
		return getMapViewCtrl().getAbsoluteMinFactor();
	}

	/**
	 * Static, so it can be read without a view instance.
	 */
	public static String getVersion(){
		String tiles = "1.1.1";
		return "ver. " + tiles;
	}
	
	public String getTileUrl() {
		return TILE_URL;
	}
	
	/** ***** 中抜きタイル対策 Part1/3 **************************************************************************/
	/**
	 * ネットワークに接続されるまで待機する
	 * 接続されたら、それ自体リターンし、止まっていたスレッドが再び起動する
	 * @return 接続され待機解除された場合true。待機中に割り込まれた場合はfalse
	 */
	public static boolean waitForNetwork(){
		synchronized (sNetworkLock) {
			// A single check, not a loop, so any notifyAll, including the one in onDestroy,
			// releases the waiter with true.
			if(!sNetworkConnecting){
				try {
					sNetworkLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		return true;
	}
	
	final void checkNetworkConnecting() {
		try {
			// The flag follows the active network's isConnected state; a null NetworkInfo counts
			// as disconnected.
			ConnectivityManager cm = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info =  cm.getActiveNetworkInfo();
			boolean b = info != null && info.isConnected();		// 接続の有無
			// On the offline-to-online transition the HTTP connection manager is reset and cached
			// tiles are cleared, so tiles that failed while offline are fetched again.
			if(sNetworkConnecting == false && b == true){
				Log.i("checkNetworkConnecting","未接続 → 接続");
				HttpConnectionManager.reset();
				if(mMapViewCtrl != null) mMapViewCtrl.getTileImageManager().clearTileImages();
				
			}else if(sNetworkConnecting == true && b == false){
				Log.i("checkNetworkConnecting","接続 → 未接続");
			}
			sNetworkConnecting = b;	
			
			// Only a connected state wakes the waiters and triggers a redraw that lets tiles load.
			if(sNetworkConnecting){
				synchronized (sNetworkLock) {
					sNetworkLock.notifyAll();
				}
				invalidate();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}


	
	private BroadcastReceiver mConnectivityReceiver = null;
	/**
	 * Synchronized and idempotent: it always rechecks connectivity, but registers a receiver only
	 * when none is held.
	 */
	private synchronized final void registerReceiver() {
		checkNetworkConnecting();
		if(mConnectivityReceiver == null) {
			mConnectivityReceiver = new BroadcastReceiver() {
			    @Override 
			    public void onReceive(Context context, Intent intent) {
			    	Log.i("BroadcastReceiver","onReceive");
					try {
						checkNetworkConnecting();
					} catch (Exception e) {
						e.printStackTrace();
					}

			    }
			};
			getContext().registerReceiver(mConnectivityReceiver, 
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	
		}
	}
	
	/**
	 * Unregisters only if a receiver is held, so the calls from both onPause and
	 * onDetachedFromWindow are safe together.
	 */
	private synchronized final void unRegisterReceiver() {
		if (mConnectivityReceiver != null) {
			getContext().unregisterReceiver(mConnectivityReceiver);
			mConnectivityReceiver = null;
		}
	}
	/** ***** 中抜きタイル対策 Part1/3 here. **************************************************************************/

	public static boolean waitForActivityResume() {

		synchronized (sBackgroundLock) {
			// As with waitForNetwork, one notifyAll releases the waiter even if the flag has been
			// set again meanwhile.
			if (sBackground) {
				try {
					sBackgroundLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Read inside the loader thread, so the change applies to the next loadData.
	 */
	public void setVersion(int version){
		VERSION = version;
	}
	
	/**
	 * Sent as the bc parameter on the next loadData; null leaves the parameter out.
	 */
	public void setTelveVel(String bcode){
		TELVEVEL = bcode;
	}
}
