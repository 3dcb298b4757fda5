/*
 * Fans each map event out to every registered MapViewListener in registration order; floor changes
 * go to every IndoorListener instead. Callers register and remove listeners by changing the live
 * lists the two getters return, and clearAll empties both. Most dispatchers read the list size
 * once and call one callback per listener inside its own try. A thrown exception is logged with
 * DebugLog and the loop goes on, and most dispatchers return true even with no listeners.
 */
package jp.co.weltalin.android.maps;

import jp.co.weltalin.android.app.carnavi.map.LatLng;
import android.net.NetworkInfo;
import android.view.MotionEvent;

import java.util.ArrayList;

import jp.co.weltalin.android.maps.indoor.IndoorInfoData;

/**
 * マップリスナー集リスト
 * <br>
 * 基本的に１つのマップビューに対して１つインスタンスを作成する
 * <br>
 * そのインスタンス中に各種リスナーを保持格納する
 *
 */
public class MapViewListenerList {

		private static final long serialVersionUID = 1L;
		/** マップリスナーを格納 */
		private ArrayList<MapViewListener> mMapListenerList = new ArrayList<MapViewListener>();
		/** フロアリストリスナーを格納 */
		private ArrayList<IndoorListener> mIndoorListenerList = new ArrayList<IndoorListener>();

		public MapViewListenerList() {

		}

		/** マップリスナーリスト */
		public ArrayList<MapViewListener> getMapListenerList() {
			// Returns the internal list itself, so adding to it is how a map listener is
			// registered.
			return mMapListenerList;
		}

		/** インドアマップリスナーリスト */
		public ArrayList<IndoorListener> getIndoorListenerList() {
			// Same live-list rule as the map listener list.
			return mIndoorListenerList;
		}

		/** 全ての配列データ消去 */
		public void clearAll() {
			// Removes every listener of both kinds; later dispatches do nothing until listeners
			// are added again.
			mMapListenerList.clear();
			mIndoorListenerList.clear();
		}

		public boolean doSingleTap(MapView mapView, MotionEvent e, LatLng point) {

			// Each call is isolated, like the other dispatchers, so one failing listener does not
			// stop the rest.
			int size = mMapListenerList.size();
			// size is read once, so a listener appended during this pass is first called on the
			// next event.
			for (int i = 0; i < size; i++) {
				try {
					mMapListenerList.get(i).onSingleTap(mapView, e, point);
				} catch (Exception error) {
					DebugLog.printStackTrace(error);
				}
			}

			// The listeners' own return values are discarded, so the result is always true.
			return true;
		}

		/** マップリスナーの長押しのイベント処理 */
		public boolean doLongPress(MapView mapView, MotionEvent e, LatLng point) {

			// Forwards the long press event and its coordinate unchanged to each listener.
			int size = mMapListenerList.size();
			for (int i = 0; i < size; i++) {
				try {
					mMapListenerList.get(i).onLongPress(mapView, e, point);
				} catch (Exception error) {
					DebugLog.printStackTrace(error);
				}
			}

			return true;
		}

		/** マップリスナーの短押しイベント処理 */
		public boolean doShortPress(MapView mapView, MotionEvent e, LatLng point) {

			// Forwards the short press event and its coordinate unchanged to each listener.
			int size = mMapListenerList.size();
			for (int i = 0; i < size; i++) {
				try {
					mMapListenerList.get(i).onShortPress(mapView, e, point);
				} catch (Exception error) {
					DebugLog.printStackTrace(error);
				}
			}

			return true;
		}

		/** マップリスナーの方向変化処理 */
		public boolean doDirectionChange(MapView mapView, float elevation) {

			// Every listener gets the same elevation value, even if an earlier listener throws.
			int size = mMapListenerList.size();
			for (int i = 0; i < size; i++) {
				try {
					mMapListenerList.get(i).onDirectionChange(mapView, elevation);
				} catch (Exception error) {
					DebugLog.printStackTrace(error);
				}
			}

			return true;
		}

		/** マップリスナーの座標移動処理 */
		public void doPositionChanged(MapView mapView) {

			// Returns nothing, unlike most dispatchers here.
			int size = mMapListenerList.size();
			for (int i = 0; i < size; i++) {
				try {
					// The centre is fetched again on each iteration inside the try, so a failing
					// lookup is logged per listener and the loop continues.
					mMapListenerList.get(i).onPositionChanged(mapView, mapView.getMapController().getCenter());
				} catch (Exception error) {
					DebugLog.printStackTrace(error);
				}
			}
		}

		/** マップリスナーのマルチタッチ処理 */
		public boolean doTouch(MapView mapView, MotionEvent motionEvent) {

			// All listeners receive the same MotionEvent object.
			int size = mMapListenerList.size();
			for (int i = 0; i < size; i++) {
				try {
					mMapListenerList.get(i).onTouch(mapView, motionEvent);
				} catch (Exception error) {
					DebugLog.printStackTrace(error);
				}
			}

			return true;
		}

		/** マップリスナーのマルチタッチ回転処理 */
		public boolean doRotated(MapView mapView, MotionEvent motionEvent) {

			// All listeners receive the same MotionEvent object for the rotation.
			int size = mMapListenerList.size();
			for (int i = 0; i < size; i++) {
				try {
					mMapListenerList.get(i).onRotated(mapView, motionEvent);
				} catch (Exception error) {
					DebugLog.printStackTrace(error);
				}
			}

			return true;
		}

		/** マップリスナーのGesture用タップ処理 */
	    public boolean doSinglePress(MapView mapView, int pressType, int x, int y, int raw) {

	        // x, y, raw and pressType are passed through with no range check.
	        int size = mMapListenerList.size();
	        for (int i = 0; i < size; i++) {
	        	try{
	        		mMapListenerList.get(i).onSinglePress(mapView, pressType, x, y, raw);
	        	}catch(Exception error){
	        		DebugLog.printStackTrace(error);
	        	}
	        }

	        return true;
	    }

	    /** マップリスナーの地図描画処理 */
	    public boolean doDrawIndoorMap(MapView mapView, IndoorInfoData indoorInfoData) {
	        // Indoor map drawing and removal go to the map listeners, not to the indoor listener
	        // list.
	        int size = mMapListenerList.size();
	        for (int i = 0; i < size; i++) {
	        	try{
	        		mMapListenerList.get(i).onDrawIndoorMap(mapView, indoorInfoData);
	        	}catch(Exception error){
	        		DebugLog.printStackTrace(error);
	        	}
	        }

	        return true;
	    }

	    /** マップリスナーの地図削除処理 */
	    public boolean doRemoveIndoorMap(MapView mapView, String indoorId) {
	        // The indoor id is forwarded as given, with no null or empty check.
	        int size = mMapListenerList.size();
	        for (int i = 0; i < size; i++) {
	        	try{
	        		mMapListenerList.get(i).onRemoveIndoorMap(mapView, indoorId);
	        	}catch(Exception error){
	        		DebugLog.printStackTrace(error);
	        	}
	        }

	        return true;
	    }

	    /** マップリスナーの地図yml変化処理 */
	    public boolean doChangeYml(MapView mapView, IndoorInfoData indoorInfoData, MapInfo.UGInfo ugInfo) {
	        // ugInfo and indoorInfoData are handed on as given; nothing here checks them for null.
	        int size = mMapListenerList.size();
	        for (int i = 0; i < size; i++) {
	        	try{
	        		mMapListenerList.get(i).onChangeYml(mapView, indoorInfoData, ugInfo);
	        	}catch(Exception error){
	        		DebugLog.printStackTrace(error);
	        	}
	        }

	        return true;
	    }

	    public boolean doNetworkStatusChanged(MapView mapView, NetworkInfo networkInfo) {
	        // Listeners receive the NetworkInfo exactly as this method received it.
	        int size = mMapListenerList.size();
	        for (int i = 0; i < size; i++) {
	        	try{
	        		mMapListenerList.get(i).onNetworkStatusChanged(mapView, networkInfo);
	        	}catch(Exception error){
	        		DebugLog.printStackTrace(error);
	        	}
	        }

	        return true;
	    }
	    
	    public boolean doZoomChanged(MapView mapView) {
	    	// No zoom value is passed, only the MapView.
	    	int size = mMapListenerList.size();
	    	for (int i = 0; i < size; i++) {
	    		try{
	    			mMapListenerList.get(i).onZoomChanged(mapView);
	    		}catch(Exception error){
	    			DebugLog.printStackTrace(error);
	    		}
	    	}
	    	
	    	return true;
	    }

	    /**
	     * 広告表示の情報を受け取る。
	     * @param mapView
	     */
	    public boolean doAdView(MapView mapView) {
	        // Only the MapView is passed; listeners get no separate ad data.
	        int size = mMapListenerList.size();
	        for (int i = 0; i < size; i++) {
	        	try{
	        		mMapListenerList.get(i).onAdView(mapView);
	        	}catch(Exception error){
	        		DebugLog.printStackTrace(error);
	        	}
	        }

	        return true;
	    }

	    /**
	     * マップがアップデートされたときに呼ばれる
	     */
	    public boolean onUpdateMapInfo(MapView mapView){
	    	// Named like a listener callback rather than with the do prefix, but it dispatches the
	    	// same way.
	    	int size = mMapListenerList.size();
	        for (int i = 0; i < size; i++) {
	        	try{
	        		mMapListenerList.get(i).onUpdateMapInfo(mapView);
	        	}catch(Exception error){
	        		DebugLog.printStackTrace(error);
	        	}
	        }

	        return true;
	    }

	    /**
	     * 地図情報の取得に失敗した場合に呼ばれる
	     */
	    public boolean onUpdateMapInfoError(MapView mapView){
	    	// Failure counterpart of onUpdateMapInfo, dispatched the same way.
	    	int size = mMapListenerList.size();
	        for (int i = 0; i < size; i++) {
	        	try{
	        		mMapListenerList.get(i).onUpdateMapInfoError(mapView);
	        	}catch(Exception error){
	        		DebugLog.printStackTrace(error);
	        	}
	        }

	        return true;
	    }
	    
	    /**
	     * ダブルタップのイベントの受け口
	     */
	    public boolean doDoubleTapGesture(MapView mapView) {
			// Passes only the MapView, with no tap position.
			int size = mMapListenerList.size();
	        for (int i = 0; i < size; i++) {
	        	try{
	        		mMapListenerList.get(i).onDoubleTapGesture(mapView);
	        	}catch(Exception error){
	        		DebugLog.printStackTrace(error);
	        	}
	        }

	        return true;
	    }
	    
	    /**
	     * ズームの最大値のイベントの受け口
	     */
	    public boolean doZoomChangedMax(MapView mapView) {
			// Passes only the MapView; the zoom value itself is not included.
			int size = mMapListenerList.size();
	        for (int i = 0; i < size; i++) {
	        	try{
	        		mMapListenerList.get(i).onZoomChangedMax(mapView);
	        	}catch(Exception error){
	        		DebugLog.printStackTrace(error);
	        	}
	        }

	        return true;
	    }
	    
	    /**
	     * スクロールアニメーション開始時のイベントの受け口
	     */
	    public boolean doScrollGestureAnimationStart(MapView mapView) {
			// Passes only the MapView, with no scroll amount.
			int size = mMapListenerList.size();
	        for (int i = 0; i < size; i++) {
	        	try{
	        		mMapListenerList.get(i).onScrollGestureAnimationStart(mapView);
	        	}catch(Exception error){
	        		DebugLog.printStackTrace(error);
	        	}
	        }

	        return true;
	    }
	    
	    
	    /**
	     * ズームの最小値のイベントの受け口
	     */
	    public boolean doZoomChangedMin(MapView mapView) {
			// Passes only the MapView; the zoom value itself is not included.
			int size = mMapListenerList.size();
	        for (int i = 0; i < size; i++) {
	        	try{
	        		mMapListenerList.get(i).onZoomChangedMin(mapView);
	        	}catch(Exception error){
	        		DebugLog.printStackTrace(error);
	        	}
	        }

	        return true;
	    }
	    
	    /**
	     * 2フィンガータップの際のイベントの受け口
	     */
	    public boolean doTwoFingerTapGesture(MapView mapView) {
			// Passes only the MapView, with no touch data.
			int size = mMapListenerList.size();
	        for (int i = 0; i < size; i++) {
	        	try{
	        		mMapListenerList.get(i).onTwoFingerTapGesture(mapView);
	        	}catch(Exception error){
	        		DebugLog.printStackTrace(error);
	        	}
	        }

	        return true;
	    }
	    
	    /**
	     * 2フィンガーの動き出し時のイベントの受け口
	     */
	    public boolean doTwoFingerMoveStartGesture(MapView mapView) {
			// Passes only the MapView, with no touch data.
			int size = mMapListenerList.size();
	        for (int i = 0; i < size; i++) {
	        	try{
	        		mMapListenerList.get(i).onTwoFingerMoveStartGesture(mapView);
	        	}catch(Exception error){
	        		DebugLog.printStackTrace(error);
	        	}
	        }

	        return true;
	    }
	    
	    
	    /**
	     * ピンチフリックの際のイベントの受け口
	     */
	    public boolean doPinchFlickGesture(MapView mapView) {
			// Passes only the MapView; the flick speed is not included.
			int size = mMapListenerList.size();
	        for (int i = 0; i < size; i++) {
	        	try{
	        		mMapListenerList.get(i).onPinchFlickGesture(mapView);
	        	}catch(Exception error){
	        		DebugLog.printStackTrace(error);
	        	}
	        }

	        return true;
	    }
	    
	    
	    
		/**
		 * フロア変更リスナ
		 *
		 * @param actManager
		 * @param floorId
		 */
		public boolean doCurrentFloorIdChanged(MapView actManager, int floorId) {

			// Unlike the index loops, this walks the indoor list with an iterator that sits
			// outside the try. A callback that adds or removes indoor listeners can therefore make
			// the loop throw ConcurrentModificationException to the caller.
			for (IndoorListener listener : mIndoorListenerList) {
				try {
					listener.onCurrentFloorIdChanged(actManager, floorId);
				} catch (Exception e) {
					DebugLog.printStackTrace(e);
				}
			}

			return true;
		}
		
		/**
		 * エレベーション変化時の受け口
		 */
		public void doElevationChanged(MapView mMapView, float elevation) {
			// Returns nothing, and the booleans from onElevationChanged are dropped.
			int size = mMapListenerList.size();
	        for (int i = 0; i < size; i++) {
	        	try{
	        		mMapListenerList.get(i).onElevationChanged(mMapView, elevation);
	        	}catch(Exception error){
	        		DebugLog.printStackTrace(error);
	        	}
	        }
		}
	}
