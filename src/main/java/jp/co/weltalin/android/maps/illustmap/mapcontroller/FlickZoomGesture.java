/*
 * Animates a flick zoom to double or half the current factor around a touched point, on a worker
 * thread. Each 30 ms step moves the factor a quarter of the way toward the goal in log scale. It
 * then posts the new value to the Handler made in the constructor, where it is applied through the
 * controller's setFactor and the view is repositioned from the saved tap ratio. The end event is
 * posted the same way, so the constructor must run on a thread with a Looper, since new Handler()
 * binds to it.
 */
package jp.co.weltalin.android.maps.illustmap.mapcontroller;

import android.os.Handler;

import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.illustmap.IllustMapView;
import jp.co.weltalin.android.maps.illustmap.IllustMapViewListener;

/**
 * 指定した位置を中心に拡大（縮小）するタイマ
 */
public class FlickZoomGesture extends Thread {
	IllustMapView mMapView = null;
	
	// 停止フラグ
	private volatile boolean mStop = false;
	
	private Handler mHandler = null;
	double mTapX, mTapY, mBaseX, mBaseY;
	
	private double mNowFactor, mGoalFactor;
	
	public FlickZoomGesture(IllustMapView imv, float velocity, double x, double y) {
		super("FlickZoomGesture");
		mMapView = imv;
		mHandler = new Handler();

		// まず中心位置を決める
		DoublePoint orgCenter = mMapView.getCenterPos();
		double orgFactor = mMapView.getFactor();
		// 倍率変更前とOriginに対する、タッチ位置の座標比を求める
		mTapX = (orgCenter.getX() + x) / orgFactor;
		mTapY = (orgCenter.getY() + y) / orgFactor;
		
		mBaseX = x;
		mBaseY = y;
		
		// 現在の変倍率
		mNowFactor = mMapView.getFactor();
		// ゴールの変倍率
		mGoalFactor = (velocity > 0) ? mNowFactor * 2 : mNowFactor / 2;
	}
	
	public void stopAnimation() {
		mStop = true;
	}
	
	public void run() {

		try {
			while(!mStop) {
				// 現在の変倍率の対数をとる
				double currentFactor = Math.log(mNowFactor);
				// ゴールの変倍率の対数をとり、現在の変倍値との差を求めめ、4分の１だけ今回の変倍値とする
				double nextFactor = currentFactor + (Math.log(mGoalFactor) - currentFactor) / 4;
				// 計算して求められた変倍値を再度べき乗して、実際に使う変倍値を算出する。
				nextFactor = Math.pow(Math.E, nextFactor);
				
				// Going from 1 toward 2, the first step gives 2^(1/4) ≈ 1.19 and the log gap
				// shrinks by a quarter each time, so the goal is snapped to after about 26 steps.
				if (Math.abs(nextFactor - mGoalFactor) < 0.001) {
					nextFactor = mGoalFactor;
					mStop = true;
				}
				
				final double newFactor = nextFactor;
				mHandler.post(new Runnable() {
					private IllustMapView imv = mMapView;
					
					public void run() {
						// 倍率の設定
						if (imv != null) {
							MapViewCtrl mapViewCtrl = imv.getMapViewCtrl();
							
							if(mapViewCtrl != null) {
								// 実際に表示している絵の大きさを設定する
								mapViewCtrl.setFactor(newFactor, false);
								
								// Originに対する、タッチ位置の座標比から補正を行う誤差補正を行う
								double factor = imv.getFactor();
								double x = mTapX * factor - mBaseX;
								double y = mTapY * factor - mBaseY;
								
								imv.moveTo(x, y);
								
								imv = null;
							}
						}
					}
				});
					
				// The next step builds on this value without waiting for the posted update to run.
				mNowFactor = nextFactor;
				Thread.sleep(30);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			// 終了イベント
			final IllustMapView endView = mMapView;
			if (endView != null) {
				// onAdView is posted to the handler's thread, after the posted factor
				// updates have run.
				mHandler.post(new Runnable() {
					public void run() {
						MapViewCtrl mapViewCtrl = endView.getMapViewCtrl();
						if(mapViewCtrl != null) {
							IllustMapViewListener endListener = mapViewCtrl.getIllustMapViewListener();
							if (endListener != null)
								endListener.onAdView(endView);
						}
					}
				});
			}
			// The posted runnables keep their own reference to the view, so clearing this field
			// does not affect any that are still queued.
			mMapView = null;
		}
	}
}
