/*
 * Runs a flick scroll on its own thread, calling the listener directly from that thread. Starting
 * from the flick distances, it divides both by 1.1 every 30 ms and hands each remaining amount to
 * onScrollAnimationMove until both are below 1. stopAnimation can end the loop early from another
 * thread. Either way the listener gets onScrollAnimationStop once, with the abort flag, which only
 * stopAnimation sets.
 */
package jp.co.weltalin.android.maps.illustmap.mapcontroller;

import jp.co.weltalin.android.maps.illustmap.IllustMapView;

/**
 * 指定位置まで余韻付きでスクロールさせるタイマ
 */
public class FlickMoveGesture extends Thread {
	private FlickMoveGestureListener mFlickMoveGestureListener = null;
	private double mMove_x;
	private double mMove_y;
	/**
	 * These flags are volatile so the loop sees values set by stopAnimation from another thread.
	 */
	private volatile boolean mStop = false;
	private volatile boolean mAbort = false;

	public FlickMoveGesture(IllustMapView imv, double distanceX, double distanceY, FlickMoveGestureListener gestureListener) {
		super("FlickMoveGesture");
		mFlickMoveGestureListener = gestureListener;
		mMove_x = distanceX;
		mMove_y = distanceY;
	}
	
	public void stopAnimation() {
		mAbort = true;
		mStop = true;
	}

	@Override
	public void run() {
		try {
			mFlickMoveGestureListener.onScrollAnimationStart();
			
			while(!mStop) {
				// Starting from 100 this takes 49 steps, about 1.5 seconds: 100 / 1.1^48 is still
				// 1.03, while 100 / 1.1^49 is 0.94.
				mMove_x = (mMove_x / 1.1);
				mMove_y = (mMove_y / 1.1);
				mFlickMoveGestureListener.onScrollAnimationMove(mMove_x, mMove_y, false);

				if (Math.abs(mMove_x) < 1.0 && Math.abs(mMove_y) < 1.0) {
					// 動きがなくなったら終了する
					mStop = true;
				} else {
					Thread.sleep(30);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			// 終了イベント
			mFlickMoveGestureListener.onScrollAnimationStop(mAbort);
			mFlickMoveGestureListener = null;
		}

	}

	/**
	 * フリック中のスクロールを外部に伝えるインターフェース<br>
	 */
	public interface FlickMoveGestureListener {
		/**
		 * スクロールアニメーション移動時の座標情報<br>
		 * <br>
		 * @param distanceX X軸の残りの移動予定量[TP]
		 * @param distanceY Y軸の残りの移動予定量[TP]
		 * @param isForce true:強制的にアニメーションを終了する(スクロール待ちイベントも発生させない)
		 */
		public void onScrollAnimationMove(double distanceX, double distanceY, boolean isForce);
		
		/**
		 * スクロールアニメーション開始した場合に呼び出される<br>
		 */
		public void onScrollAnimationStart();
		
		/**
		 * スクロールアニメーション完了時に呼び出される<br>
		 * <br>
		 * @param isForce true:強制的にアニメーションを終了する(スクロール待ちイベントも発生させない)
		 */
		public void onScrollAnimationStop(boolean isForce);
	}

}
