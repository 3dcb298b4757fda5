/*
 * Runs a timed animation on its own thread. The total movement and zoom are split into equal
 * steps, and one step goes to the listener about every 33 ms. start first stops any thread this
 * object is running, and run wraps the steps between start and stop callbacks. stop sets the
 * volatile flag and joins the thread, so the stop callback has already run when stop returns.
 */
package jp.co.weltalin.android.maps.indoor;

import jp.co.weltalin.android.maps.DebugLog;

/**
 * OpenGLの3D操作アニメーションを実行するクラスです。
 * 
 * 
 */
public class IndoorAnimation implements Runnable {
	
	/**
	 * OpenGLの3D操作のアニメーションのイベントリスナです。
	 * 
	 *
	 */
	public interface IndoorAnimationListener {
		
		/**
		 * アニメーション移動時に呼ばれます。
		 * 
		 * @param move_x 移動量X
		 * @param move_y 移動量Y
		 * @param move_z 移動量Z
		 * @param move_zoom ズーム操作量
		 * @param is2D コントロールにて移動させるかを設定します。
		 */
		public void onIndoorAnimationMove(final double move_x, final double move_y, final double move_z, final double move_zoom, boolean is2D, int funcParam);
		
		/**
		 * アニメーション開始時に呼ばれます。
		 */
		public void onIndoorAnimationStart(int funcParam);
		
		/**
		 * アニメーション停止時に呼ばれます。
		 */
		public void onIndoorAnimationStop(boolean aliveFlag, int funcParam);
	}
	
	private IndoorAnimationListener mIndoorAnimationListener = null;
	private volatile boolean mStop = false;
	private boolean mAbort = false;
	private Thread mThread = null;
	// 積算値
	private double mMove_x;
	private double mMove_y;
	private double mMove_z;
	private double mMove_zoom;
	/**
	 * Number of steps, not milliseconds: each step sleeps 33 ms, so 30 steps last about one second
	 * plus callback time.
	 */
	private int mTime;
	private int mTimeCnt;
	private int mFuncParam = 0;
	
	/**
	 * アニメーションのコンストラクタ
	 * @param move_x 移動量X
	 * @param move_y 移動量Y
	 * @param move_z 移動量Z
	 * @param move_zoom ズーム操作量
	 * @param time 再生時間
	 * @param animationAlphaListener イベントリスナ
	 * @param funcParam リスナに渡すパラメータ
	 */
	public IndoorAnimation(double move_x, double move_y, double move_z, double move_zoom, 
							final int time, 
							final IndoorAnimationListener animationAlphaListener,
							int funcParam) {
		mIndoorAnimationListener = animationAlphaListener;
		mMove_x = move_x;
		mMove_y = move_y;
		mMove_z = move_z;
		mMove_zoom = move_zoom;
		mTime = time;
		mTimeCnt = 0;
		mFuncParam = funcParam;
	}
	
	/**
	 * アニメーションを開始します。
	 */
	public void start() {
		this.stop();
		// Cleared again after stop, because stop leaves the flag set.
		mStop = false;
		mThread = new Thread(this, "IndoorAnimation");
		mThread.start();
	}
	
	public void stop() {
		if (mThread != null) {
			try {
				mStop = true;
				mThread.join();
			} catch(InterruptedException e) {
	     		DebugLog.printStackTrace(e);
	     	}
		    mThread = null;
	    }
    }
	
	@Override
	public void run() {
		try {
			mIndoorAnimationListener.onIndoorAnimationStart(mFuncParam);
			while (!mStop) {
				// 移動
				mIndoorAnimationListener.onIndoorAnimationMove(mMove_x/mTime, mMove_y/mTime, mMove_z/mTime, mMove_zoom/mTime, false,mFuncParam);
				
				// カウンタの設定
				mTimeCnt++;
				// Checked after the move, so a time of zero or less still produces one step. The
				// loop also ends when stop sets the flag between steps.
				if (mTime <= mTimeCnt ) {
					mStop = true;
				}
				Thread.sleep(33);
			}
		} catch (Exception e) {
			DebugLog.printStackTrace(e);
		} finally {
			mIndoorAnimationListener.onIndoorAnimationStop(mAbort,mFuncParam);
		}
	}
}
