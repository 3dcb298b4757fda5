/*
 * Animates zoom inertia after a flick on its own thread. calcGoalZoomLevel first replays the same
 * decay to predict where the zoom will stop and stores that on the controller. run then applies
 * the decay frame by frame, setting the zoom level, rebuilding the inverse matrix and redrawing.
 * It continues until the step is under 0.001, the next level is not drawable, or stopAnimation is
 * called. The two-argument constructor zooms about the screen centre; the other keeps a given
 * screen point fixed by shifting the map centre after each step. setFPS must be called before
 * start, and the controller is notified of the start and, from finally, the stop.
 */
package jp.co.weltalin.android.maps.controller;

import jp.co.weltalin.android.maps.DebugLog;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.MapView;

/**
 * ズームの慣性処理
 */
public class FlickZoomGesture extends Thread {

	/**
	 * マップビュー
	 */
	private MapView mMapView = null;
	
	/**
	 * マップコントローラ
	 */
	private MapController mMapController = null;
	
	/**
	 * 停止フラグ
	 */
	private volatile boolean mStop = false;
	
	/**
	 * 中断による処理終了
	 */
	private volatile boolean mAbort = false;

	/** 表示更新のFPS */
	private int mFPS = 0;

	/** 1フレームあたりの減速回数 */
	private int mMultiplicationCount = 0;
	
	/** スレッドのスリープ時間(ms) */
	private int mThreadSleepTime = 0;
	
	/** フリックスピード */
	private float mFlickSpeed;
	
	/** ズームの中心を画面中心にするかどうか */
	private boolean mCenterFlag;
	
	/** ベースとなるX座標 */
	private double mBaseX;
	
	/** ベースとなるY座標 */
	private double mBaseY;
	
	/**
	 * コンストラクタ
	 */
	public FlickZoomGesture(MapView mapView, float flickSpeed) {
		super("FlickZoomGesture");
		mMapView = mapView;
		mMapController = mMapView.getMapController();
		mFlickSpeed = flickSpeed;
		mCenterFlag = true;
	}

	/**
	 * フリックジェスチャーのズーム処理実行<br>
	 * 基準点中心 スクリーン座標で指定
	 */
	public FlickZoomGesture(MapView mapView, float flickSpeed, double x, double y) {
		super("FlickZoomGesture");
		mMapView = mapView;
		mMapController = mMapView.getMapController();
		mFlickSpeed = flickSpeed;
		mBaseX = x;
		mBaseY = y;
	}
	
	/**
	 * FPS最大60以内
	 * @param fps
	 */
	public void setFPS(int fps) {
		if(fps < 1 || fps > 60) {
			fps = 60;
		}
		mFPS = fps;
		mMultiplicationCount = 60 / mFPS;
		mThreadSleepTime = 1000 / mFPS - 3;
	}
	
	/**
	 * 実行中のアニメーションを終了させる
	 */
	public void stopAnimation() {
		mStop = true;
		mAbort = true;
	}

	@Override
	public void run() {
		try {
			mMapController.onZoomGestureAnimationStart();
			// ゴールズームレベルを保持
			mMapController.setFlickGoalZoomLevel(calcGoalZoomLevel());
			// フリックスピードが０の場合は終了
			if(mFlickSpeed == 0) {
				// Returning from inside try still runs finally, so the stop callback fires.
				return;
			}

			boolean boLimit = true;
			boolean boZoomIn = false;
			if(mFlickSpeed > 0) {
				boZoomIn = true;
			} else if(mFlickSpeed < 0) {
				boZoomIn = false;
			} else {
				boZoomIn = false;
			}
			
			// 変化量
			float flickVec = Math.abs(mFlickSpeed) / 5.5f ;

			// 利便性のため、型変換しておく
			float zoomPre = (float)mMapController.getZoomLevel();

			// ズームの中心点が画面中心の場合の処理
			if(mCenterFlag) {
				while(!mStop) {
					boLimit = true;
					// The step starts at |speed|/5.5 and shrinks by 0.8 each tick; the zoom is
					// multiplied (in) or divided (out) by 1+step. With speed 1.0 the step starts
					// at 0.1818, so the first tick uses 0.1455 and takes a zoom of 10 to about
					// 11.45.
					for(int i = 0; i < mMultiplicationCount; i++) {
						// フリックズームレベルの計算
						flickVec *= 0.8f;
						if(boZoomIn) {
							zoomPre *= (1 + flickVec);
						} else {
							zoomPre /= (1 + flickVec);
						}
						// Once any tick in a frame leaves the drawable range, the whole frame is
						// dropped: the zoom stays at the last level applied and the animation
						// ends.
						if(!mMapController.isDrawableZoomLevel(zoomPre)) {
							// ズームレベルの上限下限値に達したと判断
							boLimit = false;
							break;
						}
					} 
					
					if(boLimit) {
						// ズーム処理
						mMapController.setZoomLevel(zoomPre, false);
						mMapController.onceMakeInvMatrix();
						// 再描画処理
						mMapView.redraw();
						
						// With speed 1.0 the step drops under 0.001 after 24 ticks, which is 24
						// frames at 60 fps or 12 at 30 fps.
						if(flickVec < 0.001) {
							// 変化量が十分小さくなったら終了
							mStop = true;
						} else {
							sleep(mThreadSleepTime);
						}
					} else {
						// zoom リミットに達した場合
						mStop = true;
					}
				}
				
			} else {
				// ズームの中心点が画面上の任意の場合
				double tmoX = 0d;
				double tmoY = 0d;
				
				// World point under the base screen position before zooming. Each frame's
				// correction is measured against this fixed point.
				DoublePoint bp = mMapController.device2AbsoluteWorldPoint(mBaseX,mBaseY);
				DoublePoint ap = new DoublePoint();

				while(!mStop) {
					boLimit = true; 
					for(int i = 0; i < mMultiplicationCount; i++) {
						// フリックズームレベルの計算
						flickVec *= 0.8f;
						if(boZoomIn) {
							zoomPre *= (1 + flickVec);
						} else {
							zoomPre /= (1 + flickVec);
						}
						if(!mMapController.isDrawableZoomLevel(zoomPre)) {
							// ズームレベルの上限下限値に達したと判断
							boLimit = false;
							break;
						}
					}
					
					if(boLimit) {
						// ズーム処理
						mMapController.setZoomLevel(zoomPre, false);
						mMapController.onceMakeInvMatrix();
						
						// 基準点の位置がずれないように中心を補正
						ap = mMapController.device2AbsoluteWorldPoint(mBaseX,mBaseY);
						// After each zoom step, the world point now under the same screen position
						// is measured. The difference is multiplied by the current zoom level and
						// added to the centre with Y negated, which moves the base point back
						// under that screen position.
						tmoX = bp.x - ap.x;
						tmoY = bp.y - ap.y;

						final double invZoomLebel = mMapController.getZoomLevel();
						tmoX = tmoX * invZoomLebel;
						tmoY = tmoY * invZoomLebel;
						
						mMapController.addmCenter(tmoX, -tmoY);
						// 再描画処理
						mMapView.redraw();

						if(flickVec < 0.001) {
							// 変化量が十分小さくなったら終了
							mStop = true;
						} else {
							sleep(mThreadSleepTime);
						}
						
					} else {
						// zoom リミットに達した場合
						mStop = true;
					}
				}
			}
		} catch (Exception e) {
			DebugLog.printStackTrace(e);
		} finally {
			try {
				mMapController.onZoomGestureAnimationStop(mAbort);
			} catch (Exception e) {
				DebugLog.printStackTrace(e);
			}
		}
	}

	/**
	 * フリックジェスチャーの終了ズームを計算する
	 * @return
	 */
	private double calcGoalZoomLevel() {

		// Replays run's decay one tick at a time, without frame grouping or sleeping. It returns
		// the first level that fails isDrawableZoomLevel, or the level reached when the step drops
		// below 0.001. A speed of 0 returns the current level unchanged.
		boolean boZoomIn = false;
		double zoomPre = mMapController.getZoomLevel();
		// フリックスピードが０の場合は終了
		if(mFlickSpeed == 0) {
			return zoomPre;
		}

		if(mFlickSpeed > 0) {
			boZoomIn = true;
		} else if(mFlickSpeed < 0) {
			boZoomIn = false;
		}
		
		// 変化量
		float flickVec = Math.abs(mFlickSpeed) / 5.5f ;
		
		while(true) {
			flickVec *= 0.8f;
			if(boZoomIn) {
				zoomPre *= (1 + flickVec);
			} else {
				zoomPre /= (1 + flickVec);
			}
			if(!mMapController.isDrawableZoomLevel(zoomPre)) {
				// ズームレベルの上限下限値に達したと判断
				break;
			}
			if(flickVec < 0.001) {
				// 変化量が十分小さくなったら終了
				break;
			}
		}
		
		return zoomPre;
	}
}
