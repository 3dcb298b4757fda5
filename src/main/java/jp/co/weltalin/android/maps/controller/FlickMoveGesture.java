/*
 * Runs a flick-scroll animation on its own thread. Each frame it divides the move amounts by 1.05
 * once per 60 Hz tick that fits in the frame, passes them to the listener, redraws the map and
 * sleeps. This repeats until both amounts fall below 1 or stopAnimation is called. setFPS has to
 * be called before start, because it sets the decay count and sleep time, which otherwise stay 0.
 * The listener gets a start call first and, from finally, a stop call carrying whether the run was
 * aborted.
 */
package jp.co.weltalin.android.maps.controller;

import jp.co.weltalin.android.maps.DebugLog;
import jp.co.weltalin.android.maps.MapView;

/**
 * フリック移動のジェスチャー
 */
public class FlickMoveGesture extends Thread {


	/**
	 * マップビュー
	 */
	private MapView mMapView = null;
	
	/**
	 * フリックジェスチャーリスナー
	 */
	private FlickMoveGestureListener mFlickMoveGestureListener = null;
	
	/**
	 * 停止されるタイミング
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

	/** Move_x */
	private double mMove_x;
	
	/** Move_y */
	private double mMove_y;
	
	/**
	 * インターフェース定義
	 */
	public interface FlickMoveGestureListener {
		/**
		 * アニメーションスタート
		 */
		abstract void onScrollGestureAnimationStart();
		/**
		 * アニメーション移動
		 */
		abstract void onScrollGestureAnimationMove(final double x, final double y, final boolean ani_flag);
		/**
		 * アニメーション終了
		 */
		abstract void onScrollGestureAnimationStop(final boolean abort);
	}
	
	
	/**
	 * コンストラクタ
	 */
	public FlickMoveGesture(MapView mapView, double move_x, double move_y, FlickMoveGestureListener listener) {
		super("FlickMoveGesture");
		mMapView = mapView;
		mFlickMoveGestureListener = listener;
		mMove_x = move_x;
		mMove_y = move_y;
	}

	/**
	 * 実行中のアニメーションを終了させる
	 */
	public void stopAnimation() {
		mStop = true;
		mAbort = true;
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
		// At 30 fps each frame applies two divisions by 1.05 and sleeps 30 ms. Out-of-range values
		// fall back to 60, giving one division and a 13 ms sleep.
		mMultiplicationCount = 60 / mFPS;
		mThreadSleepTime = 1000 / mFPS - 3;
	}
	
	@Override
	public void run() {
		try {
			mFlickMoveGestureListener.onScrollGestureAnimationStart();
			
			while( !mStop ) {
				for(int i = 0; i < mMultiplicationCount; i++) {
					// フリック移動処理
					mMove_x /= 1.05; 
					mMove_y /= 1.05;
				}
				
				mFlickMoveGestureListener.onScrollGestureAnimationMove(mMove_x, mMove_y, false);
				mMapView.redraw();
				
				// Ends once both components are under 1. An initial 100 at 60 fps takes 95 frames
				// to get there.
				if(Math.abs(mMove_x) < 1 && Math.abs(mMove_y) < 1) {
					mStop = true;
				} else {
					sleep(mThreadSleepTime);
				}
			}
		} catch (Exception e) {
			DebugLog.printStackTrace(e);
		} finally {
			try {
				mFlickMoveGestureListener.onScrollGestureAnimationStop(mAbort);
			} catch (Exception e) {
				DebugLog.printStackTrace(e);
			}
		}
	}
}
