/*
 * Callback contract for a map view's listeners, covering taps, presses, gestures, zoom limits,
 * position and direction changes, map info updates, indoor maps and network state.
 * MapViewListenerList calls each registered listener in turn for each event and catches and logs
 * exceptions per listener. It discards every boolean these callbacks return.
 */
package jp.co.weltalin.android.maps;

import jp.co.weltalin.android.app.carnavi.map.LatLng;
import android.net.NetworkInfo;
import android.view.MotionEvent;

import jp.co.weltalin.android.maps.indoor.IndoorInfoData;

public interface MapViewListener {
	boolean onSingleTap(MapView actManager, MotionEvent e, LatLng point);
	boolean onLongPress(MapView actManager, MotionEvent e, LatLng point);
	boolean onShortPress(MapView mapView, MotionEvent e, LatLng point);
	/**
	 * pressType carries one of the PRESS_TYPE values declared below.
	 */
	boolean onSinglePress(MapView mapView, int pressType, int x, int y, int raw);//SinglePress用
	
	/**
	 * Values for onSinglePress pressType. ERROR is the only negative code, and CANCEL_MOVE is 4
	 * even though it is declared after CANCEL_MULTI.
	 */
	public static final byte PRESS_TYPE_BEGIN = 0;
	public static final byte PRESS_TYPE_CONTINUE = 1;
	public static final byte PRESS_TYPE_END = 2;
	public static final byte PRESS_TYPE_CANCEL_MULTI = 3;
	public static final byte PRESS_TYPE_ERROR = -1;
	public static final byte PRESS_TYPE_CANCEL_MOVE = 4;

	/**
	 * 端末方向が変化した際に呼ばれる。<br>
	 * 現在の方角と端末の方向がずれるとこのメソッドが呼ばれる。<br>
	 * 
	 * @param mapView
	 * @param elevation 端末の方向
	 */
	boolean onDirectionChange(MapView mapView, float elevation);

	/**
	 * MapViewListenerList passes the map controller's current centre here.
	 */
	boolean onPositionChanged(MapView mapView, LatLng centerPoint);

	/** マルチタッチイベント */
	boolean onTouch(MapView mapView, MotionEvent motionEvent);

	/**
	 * 回転時の呼び出し。
	 * 
	 * @param mapView
	 * @param motionEvent
	 */
	boolean onRotated(MapView mapView, MotionEvent motionEvent);

	/**
	 * 広告表示の情報を受け取る。
	 * 
	 * @param mapView
	 */
	void onAdView(MapView mapView);

	/**
	 * マップがアップデートされたときに呼ばれる メッセージ
	 */
	void onUpdateMapInfo(MapView mapView);

	/**
	 * 地図情報の取得に失敗した場合に呼ばれる
	 */
	void onUpdateMapInfoError(MapView mapView);
	
	/**
	 * インドアマップを描画する時に呼ばれる
	 */
	void onDrawIndoorMap(MapView mapView, IndoorInfoData indoorInfoData);
	
	/**
	 * インドアマップを削除する時に呼ばれる
	 */
	void onRemoveIndoorMap(MapView mapView, String mapId);
	
	/**
	 * ymlが変化した時に呼ばれる
	 */
	void onChangeYml(MapView mapView, IndoorInfoData indoorInfoData, MapInfo.UGInfo ugInfo);

	/**
	 * ネットワークの状態が変わった時に呼ばれる
	 */
	void onNetworkStatusChanged(MapView mapView, NetworkInfo networkInfo);
	
	/**
	 *　新しいズームレベルを受け取る
	 */
	void onZoomChanged(MapView mapView);
	
	/**
	 * ズームが最大値になった時に呼ばれる
	 */
	void onZoomChangedMax(MapView mapView);
	
	/**
	 * ズームが最小値になった時に呼ばれる
	 */
	void onZoomChangedMin(MapView mapView);
	
	/**
	 * 2本指でタップした処理を受け取る
	 */
	void onTwoFingerTapGesture(MapView mapView);
	
	/**
	 * ダブルタップ時に呼ばれる
	 */
	void onDoubleTapGesture(MapView mapView);
	
	/**
	 * スクロール時のアニメーション処理を受け取る
	 */
	void onScrollGestureAnimationStart(MapView mapView);
	
	/***
	 * 2フィンガーの動き出し処理の際に呼ばれる
	 */
	void onTwoFingerMoveStartGesture(MapView mapView);
	
	/**
	 * ピンチ動作時の後にピンチフリック動作を行った際に呼ばれる
	 */
	void onPinchFlickGesture(MapView mapView);
	
	/**
	 * エレベーション変化時に呼ばれる
	 * @param mapView
	 * @param elevation
	 */
	boolean onElevationChanged(MapView mapView, float elevation);

}
