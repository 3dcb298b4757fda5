/*
 * Turns raw Android touch events into map gesture callbacks that subclasses implement.
 * onTouchEvent first records each event in a ten-entry history and feeds it to a GestureDetector,
 * which handles taps, double taps, long presses and flings. It then runs its own state machine:
 * one finger drags the map, and two fingers placed more than 30 px apart switch to multi-touch
 * mode for rotation, pinch and two-finger moves. Lifting a finger after a pinch can turn it into a
 * pinch flick. A background thread started on each one-finger down keeps posting press
 * notifications to the listener list through mHandler until up, leaving the range, multi-touch or
 * cancel stops it. release stops that thread and drops the view and listener references.
 */
package jp.co.weltalin.android.maps.controller;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import jp.co.weltalin.android.maps.DebugLog;
import jp.co.weltalin.android.maps.GL20SurfaceView;
import jp.co.weltalin.android.maps.MapView;
import jp.co.weltalin.android.maps.MapViewListenerList;
import jp.co.weltalin.android.maps.MultiTouch;

/**
 * ジェスチャーなどのコントロールベースクラス
 */
public abstract class BaseController {
	
	/**
	 * マップビュー
	 */
	protected MapView mMapView = null;
	
	/**
	 * サーフェスビュー
	 */
	protected GL20SurfaceView mSurfaceView = null;
	
	/**
	 * シングルタップ時のカーソルズレ検出を行う矩形の幅、高さ
	 */
	static int POSITION_MARGIN = 25;
	
	/**
	 * 前回タッチX位置をMargin付きで保持
	 */
	private int last_move_x = 0;
	
	/**
	 * 前回タッチY位置をMargin付きで保持
	 */
	private int last_move_y = 0;
	
	/**
	 * コンテキスト
	 */
	protected Context mContext = null;
	
	/**
	 * イベントリスナ
	 */
	protected MapViewListenerList mEventListeners = null;
	
	/**
	 * ハンドラ
	 */
	Handler mHandler = new Handler();
	
	/**
	 * シングルタップの間隔
	 */
	int mPressEventInterval = 50;

	/** マップビューの状態 */
	final static private byte NONE = 0;
	/** マップビューの状態 */
	final static private byte DOUBLE_TAP = 4;
	/** 現在の状態 */
	int mMode = NONE;
	
	/** ズーム可能な最小距離 */
	final static private float MIN_LENGTH = 30.0f; 
	
	/** 前回の回転検出時刻 */
	private long last_rotate_time = 0;
	
	/** for double tap special. */
	long m_last_doubletap_time = 0;
	/**
	 * Time and finger distance recorded when the second finger lands; ACTION_POINTER_UP compares
	 * against both to detect a quick two-finger tap.
	 */
	private long m_twofinger_down_time = 0;
	private float m_twofinger_down_dist = 0f;
	/**
	 * Angle and distance of the last rotate or pinch step that was acted on. Each frame is
	 * measured against these, not against the previous frame, so small changes add up until they
	 * pass the thresholds.
	 */
	private double last_degree = 0d;
	private double last_pinch_dist = 0d;
	
	/**
	 * シングルプレスイベントのスレッド
	 */
	private SinglePressEventThead mSinglePressEventThead = null;

	/**
	 * Set once a pinch step has fired, so the next ACTION_POINTER_UP knows to evaluate a pinch
	 * flick and end the pinch.
	 */
	private boolean pinch_gesturing = false;

	/** フリック中かどうか */
	boolean mFling = false;
	
	/**
	 * ジェスチャーリスナ
	 */
	private final GestureDetector.SimpleOnGestureListener mGestureListener 
		= new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			 return true;
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return true;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			onLongPressGesture(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			/* 2FingerTapにはFlingイベントを適用しない */
			if(mMode != DOUBLE_TAP) {
				// onTouchEvent calls the detector before its own switch, so on the same up event
				// this runs before the ACTION_UP case, which reads mFling and skips
				// onPositionChanged. Dividing by -50 flips the sign and scales the speed, so 1000
				// px/s becomes -20.
				mFling = true;
				BaseController.this.onFlickGesture(-velocityX / 50, -velocityY / 50);
			}
			return true;
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
			onShowPressGesture(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			onSingleTapGesture(e);
			return true;
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Stamping the time here makes onTouchEvent drop its own handling of every event for
			// the next 300 ms, including the rest of this double tap.
			m_last_doubletap_time = e.getEventTime();
			// Passes the history entry already filled for this event rather than e, because
			// putTouchHistory ran before the detector.
			BaseController.this.onDoubleTapGesture(mTouchHistory[0]);
			return true;
		}
		
		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return true;
		}

	};

	/** ジェスチャー処理 */
	private GestureDetector mGestureDetector = null;
	
	// ------------------------------------------------------
	// instance method
	// ------------------------------------------------------

	/**
	 * コンストラクタ
	 * @param context
	 * @param mapView
	 * @param surfaceView
	 */
	public BaseController(Context context, MapView mapView, GL20SurfaceView surfaceView) {
		mContext = context;
		mMapView = mapView;
		mSurfaceView = surfaceView;
		// Both this detector and the field mHandler bind to the calling thread's looper, so the
		// constructor has to run on a thread that has one, normally the UI thread.
		mGestureDetector = new GestureDetector(context, mGestureListener);
		// Every history slot gets an object up front; putTouchHistory only recycles these objects
		// and never allocates.
		for(int i = 0, l = mTouchHistory.length; i < l; i++) {
			mTouchHistory[i] = new MultiTouch();
		}
	}
	
	/**
	 * リリース
	 */
	public void release() {
		// Stopping with -1 lets the press thread post a final notification. That runnable reads
		// mEventListeners only when it runs, so once it is nulled below the notification is
		// dropped.
		if (mSinglePressEventThead != null) {
			mSinglePressEventThead.stopEvent(-1);
			mSinglePressEventThead = null;
		}
		mMapView = null;
		mSurfaceView = null;
		mEventListeners = null;
	}

	/**
	 * リスナのセット
	 * @param listeners
	 */
	public void setEventListeners(MapViewListenerList listeners) {
		mEventListeners = listeners;
	}

	/**
	 * ロングプレス反応時間
	 * @param interval
	 */
	public void setPressEventInterval(int interval) {
		mPressEventInterval = interval;
	}
	
	/**
	 * @param event
	 */
	private void putTouchHistory(MotionEvent event) {
		// Rotates the array one slot: the oldest object moves to index 0 and is refilled from the
		// event. Index 0 is then the current event and index 1 the previous one, without
		// allocating per event.
		MultiTouch tmpMove = mTouchHistory[mTouchHistory.length - 1];
		for(int i = mTouchHistory.length - 1; i > 0; i--) {
			mTouchHistory[i] = mTouchHistory[i - 1];
		}
		mTouchHistory[0] = tmpMove;
		mTouchHistory[0].init(event);
	}
	
	/**
	 * タッチの履歴(Down時にMove情報が送られてくる場合の対策)
	 */
	MultiTouch[] mTouchHistory = new MultiTouch[10];

	/** ダブルタップ直後にタッチイベントを無視する時間(ms) */
	static private final int DOUBLETAP_TIME = 300;
	
	/**
	 * タッチイベント処理
	 * @param event
	 * @return
	 */
	public boolean onTouchEvent(final MotionEvent _event) {
		// 最近の動作点イベントを保存(スキップがある場合は時間が飛ぶがそのまま処理続行)
		putTouchHistory(_event);
		// The detector sees every event, including those inside the post-double-tap window below,
		// so its own tap and fling tracking stays consistent.
		mGestureDetector.onTouchEvent(_event);
		
		// ダブルタップ直後のイベントは処理しない
		if(_event.getEventTime() - m_last_doubletap_time < DOUBLETAP_TIME) return true;

		final MultiTouch tm = mTouchHistory[0];
		
		// ACTION_MASK strips the pointer index bits, so POINTER_DOWN and POINTER_UP match
		// whichever finger caused them.
		switch (_event.getAction() & MotionEvent.ACTION_MASK) {
		// ダウンのみ
		case MotionEvent.ACTION_DOWN: {
			final int newX = (int)tm.getPointX1();
			final int newY = (int)tm.getPointY1();
			
			// Seeds the drag origin so the first ACTION_MOVE reports its offset from the down
			// point.
			last_move_x = newX;
			last_move_y = newY;
			
			//ロングプレス処理スタート
			if (mSinglePressEventThead != null) {
				// A press thread still running from an earlier down is stopped first, so only one
				// thread posts press notifications at a time.
				mSinglePressEventThead.stopEvent(-1);
				mSinglePressEventThead = null;
			}
			// The start time is wall-clock milliseconds; getPressTime measures the press duration
			// from it.
			mSinglePressEventThead = new SinglePressEventThead(newX,newY,System.currentTimeMillis());
			mSinglePressEventThead.start();
			
			break;
		}
		// アップ（ダブルアップ処理なし）
		case MotionEvent.ACTION_UP:
			mMode = NONE;
			// The map position is reported here only when no fling was detected for this up;
			// otherwise onFlickGesture has already taken over the movement.
			if( ! mFling ) {
				BaseController.this.onPositionChanged();
			}
			// Cleared on every up so the next gesture starts without a pending fling.
			mFling = false;
			if(mSinglePressEventThead!=null) {
				// INTERRUPT_UP (2) becomes the switchEvent of the press thread's final
				// notification.
				mSinglePressEventThead.stopEvent(SinglePressEventThead.INTERRUPT_UP);
				mSinglePressEventThead = null;
			}
			
			break;
		// ドラッグ→スワイプ→2本ピンチ(→スワイプ)
		case MotionEvent.ACTION_MOVE: {
			if(tm.getPointerCount() >= 2) {
				// 2本指の場合
				if(mSinglePressEventThead!=null) {
					mSinglePressEventThead.stopEvent(SinglePressEventThead.INTERRUPT_MULTI_TOUCH);
					mSinglePressEventThead = null;
				}
			
				final double lineDist = tm.getDistance();
				final double degree = tm.getAngleDegree();

				// Two-finger moves act only after ACTION_POINTER_DOWN has seen the fingers more
				// than 30 px apart. That mode lasts until the next ACTION_UP.
				if(mMode == DOUBLE_TAP) {
					// マルチタッチ（ズーム、回転）
					boolean distChk = false;

					//フレーム毎に画面回転判定
					float dist = tm.getDistance();
					float deg_diff = (float) (degree - last_degree);
					long l_now = _event.getEventTime();
					boolean zoom_rotate = false;
					// There are two rotation regimes. After more than 300 ms without a rotation
					// step, a change above 15 degrees is clamped to ±5, so a 40 degree jump
					// rotates by 5. Within 300 ms of the last step, any change over 0.1 degree
					// passes through unchanged.
					if(l_now - last_rotate_time > 300 && Math.abs(deg_diff) > 15) {
						// 急回転
						deg_diff = Math.signum(deg_diff) * 5f;
						zoom_rotate = true;
					} else if(l_now - last_rotate_time <= 300 && Math.abs(deg_diff) > 0.1) {
						// 微回転
						zoom_rotate = true;
					}
					/** 回転を検知 */
					if(zoom_rotate) {
						final float rx = (float)tm.getCenterX();
						final float ry = (float)tm.getCenterY();
						onRotateGesture(_event, rx, ry, deg_diff);
						// ダブルタップの処理が実行されないように
						tm.setEventType(MotionEvent.ACTION_DOWN);
						// last_degree takes the full measured angle, so the part of a jump removed
						// by the clamp is discarded rather than applied later.
						last_degree = degree;
						last_rotate_time = l_now;
					}
					
					//フレーム毎にピンチ判定
					if(dist > MIN_LENGTH) {
						// A pinch step fires only when the fingers are more than 30 px apart and
						// the spread has changed by more than 10 px since the last step. For
						// example, a spread going from 120 to 131 fires, while 120 to 128 waits.
						if(Math.abs(last_pinch_dist - lineDist) > 10.0d) {
							pinch_gesturing = true;
							final MultiTouch tmp1 = mTouchHistory[1];
							// The previous history entry must also be a two-finger sample, because
							// onPinchGesture receives both the current and the previous sample.
							if(!tmp1.isNull() && tmp1.getPointerCount() >= 2){ 
								onPinchGesture(tm, tmp1);
								distChk = true;
								// ダブルタップの処理が実行されないように
								tm.setEventType(MotionEvent.ACTION_DOWN);
							}
							// The baseline moves even when no pinch was dispatched, so a
							// single-finger previous sample does not cause a burst on the next
							// frame.
							last_pinch_dist = lineDist;
						}
					}
					
					/** ピンチでなければ2本指の移動として処理 */
					if(!distChk) {
						// Any frame without a dispatched pinch, including frames that only
						// rotated, is also reported as a two-finger move.
						onTwoFingerMoveGesture(tm, mTouchHistory[1]);
					}
				}
			} else {
			// 1本指の場合
				// カーソル移動許容範囲チェック
				if(mSinglePressEventThead!=null) {
					// Moving more than POSITION_MARGIN (25 px by default) along either axis from
					// the down point ends the press thread with INTERRUPT_RANGE_OUT. Coming back
					// does not restart it.
					int x = (int)tm.getPointX1();
					int y = (int)tm.getPointY1();
					if(	mSinglePressEventThead.isRangeOut(x,y) ) {
						mSinglePressEventThead.stopEvent(SinglePressEventThead.INTERRUPT_RANGE_OUT);
						mSinglePressEventThead = null;
					}
				}

				// シンプルタッチ状態でドラッグ中の場合、スクロールに変更
				if(mMode != DOUBLE_TAP) {
					// Uses the first pointer's coordinates and the stored previous position, so
					// each call carries one frame's delta. This stays suppressed in DOUBLE_TAP
					// mode even if only one finger remains, until ACTION_UP resets the mode.
					final int newX = (int)_event.getX();
					final int newY = (int)_event.getY();
					onTouchMoveGesture(last_move_x, last_move_y, newX, newY);
					last_move_x = newX;
					last_move_y = newY;
				}
			}
			break;
		}
	// ダブルタップダウン
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the arrival of the second finger starts the two-finger tap timing; a third
			// finger leaves it unchanged.
			if(_event.getPointerCount() == 2) {
				m_twofinger_down_time = _event.getEventTime();
				m_twofinger_down_dist = tm.getDistance();
			}
			// Multi-touch mode begins only beyond 30 px. The rotate and pinch baselines reset
			// here, so the first move compares against the moment the fingers landed.
			if(tm.getDistance() > MIN_LENGTH){
				last_pinch_dist = tm.getDistance();
				last_degree = tm.getAngleDegree();
				mMode = DOUBLE_TAP;
			}
			break;
			
		case MotionEvent.ACTION_POINTER_UP:
			// Counts as a two-finger tap when a finger lifts within 200 ms of the second finger
			// landing and the spread changed by less than 10 px.
			if(_event.getEventTime() - m_twofinger_down_time < 200 && Math.abs(tm.getDistance() - m_twofinger_down_dist) < 10) {
				onTwoFingerTapGesture(tm);
			}
			
			// 2つ指がなくなった場合
			if(pinch_gesturing) {
				// getPinchFlickSpeed returns a value in the range -1 to 1. Magnitudes above 0.4
				// start a zoom flick and set mFling, so the later ACTION_UP skips
				// onPositionChanged. Slower releases end the zoom directly.
				final float v = getPinchFlickSpeed();
				if ( Math.abs(v) > 0.4f) {
					// ピンチフリック
					onPinchFlickGesture(tm, v);
					mFling = true;
				} else {
					// ピンチフリック成立条件を満たしていなければ、ズーム終了とする
					onPinchTouchGestureEnd();
				}
				// The pinch-end callback runs on both branches, after either the flick or the
				// touch end.
				onPinchGestureEnd();
				pinch_gesturing = false;
			} 
			// Reported on every pointer lift, whether or not a tap or pinch was recognised.
			onTwoFingerUpGesture(tm, mTouchHistory[1]);
			break;
		case MotionEvent.ACTION_CANCEL:
			if(mSinglePressEventThead!=null) {
				mSinglePressEventThead.stopEvent(-1);
				mSinglePressEventThead = null;
			}
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * ピンチフリックの速度を求める
	 * @return
	 */
	private float getPinchFlickSpeed() {
		// ピンチフリック判定
		float v, sp, s;
		int i;
		int t, tt;
		final int CHECK_N = mTouchHistory.length;
		tt = 0;
		s = 0;
		// Walks back from the newest sample through consecutive two-finger entries, summing time
		// gaps into tt and spread changes into s. It stops at the first empty or one-finger entry,
		// or where the spread changes by less than 0.1 px per ms. Both sums are older minus newer,
		// so s/tt is the spread's growth rate. Less than 30 ms in total counts as no flick.
		for(i = 1; i < CHECK_N; i++) {
			final MultiTouch tmp = mTouchHistory[i];
			if(tmp.isNull()){
				break;
			} else if(tmp.getPointerCount() < 2) {
				break;
			}
			t = (int)(mTouchHistory[i].getEventTime() - mTouchHistory[i - 1].getEventTime());
			sp = mTouchHistory[i].getDistance() - mTouchHistory[i - 1].getDistance();
			// 正確な値が取れない場合はｔを1とする。
			if(t == 0) t = 1;
			if( sp != 0 && Math.abs(sp / t) < 0.1f) {
				break;
			}
			tt += t;
			s += sp;
		}
		// 計測時間が短すぎる場合はフリックとみなさない
		if( Math.abs(tt) < 30) {
			v = 0f;
		} else {
			// 速度を-1.0～1.0の範囲に収める
			v = (float)(s / tt / 2.5d);
			// For example, spreading by 60 px over 40 ms gives s=-60 and tt=-40, so v=1.5/2.5=0.6.
			// A growth of 200 px in 50 ms gives 1.6, which is clamped to 1.0.
			if(v > 1.0f) {
				v = 1.0f;
			} else if (v < -1.0f) {
				v = -1.0f;
			}
		}
		return v;
	}
	
	/**
	 * スクロール許容範囲を設定する。
	 * 
	 * @param range 幅（縦横） 
	 */
	public void setCancelMoveThreshold(int range) {
		// POSITION_MARGIN is static, so a new value applies to every controller instance; values
		// of 1 or less are ignored.
		if(range > 1){
			POSITION_MARGIN = range;
		}
	}
	
	/**
	 * 位置が変更された際に呼ばれる
	 */
	abstract protected void onPositionChanged();
	
	/**
	 * 高度が変更された際に呼ばれる
	 * @param elevation 変更後の高度
	 */
	abstract protected void onElevationChanged(float elevation);

	/**
	 * フリックジェスチャーを受けた際に呼ばれる
	 * @param dx
	 * @param dy
	 */
	abstract protected void onFlickGesture(double dx, double dy);
	
	/**
	 * タッチされてる位置を移動
	 * @param oldX
	 * @param oldY
	 * @param newX
	 * @param newY
	 */
	abstract protected void onTouchMoveGesture(final double oldX, final double oldY, final double newX, final double newY);
	
	/**
	 * 2点指の操作の動きがあった場合に呼ばれる
	 * @param move1
	 * @param move2
	 */
	abstract protected void onTwoFingerMoveGesture(final MultiTouch move1, final MultiTouch move2);

	/**
	 * 1点ダウン
	 * @param _event
	 */
	abstract protected void onShowPressGesture(MotionEvent _event);

	/**
	 * 1点ロングタッチ
	 * @param _event
	 */
	abstract protected void onLongPressGesture(MotionEvent _event);

	/**
	 * シングルタップが確定した際に呼ばれる
	 * @param _event
	 */
	abstract protected void onSingleTapGesture(MotionEvent _event);
	
	/**
	 * ダブルタップ時に呼ばれる
	 * @param t
	 */
	abstract protected void onDoubleTapGesture(MultiTouch t);
	
	/**
	 * 2点ピンチ時に呼ばれる
	 * @param start1
	 * @param start2
	 */
	abstract protected void onPinchGesture(final MultiTouch start1, final MultiTouch start2);
	
	/**
	 * 2点ピンチフリック時に呼ばれる
	 * @param start1
	 * @param speed
	 */
	abstract protected void onPinchFlickGesture(final MultiTouch start1, final float speed);
	
	/**
	 * 2点ピンチ終了時に呼ばれる
	 */
	abstract protected void onPinchGestureEnd();
	
	/**
	 * 2点ピンチフリック終了時に呼ばれる
	 */
	abstract protected void onPinchTouchGestureEnd();

	/**
	 * 2点タップ時に呼ばれる
	 * @param start1
	 */
	abstract protected void onTwoFingerTapGesture(final MultiTouch start1);

	/**
	 * 2点のアップ時に呼ばれる
	 * @param start1
	 * @param start2
	 */
	abstract protected void onTwoFingerUpGesture(final MultiTouch start1, final MultiTouch start2);
	
	/**
	 * 2点指ローテート時に呼ばれる
	 * @param _motionEvent
	 * @param _rotateX
	 * @param _rotateY
	 * @param _degrees
	 */
	abstract protected void onRotateGesture(MotionEvent _motionEvent, float _rotateX, float _rotateY, float _degrees);

	/**
	 * シングルプレスの処理を別スレッドで行う。
	 * 停止されるまで一定間隔でプレスイベントを通知する。
	 */
	class SinglePressEventThead extends Thread {
		/** 開始時間 */
		private long mStartTime = 0;
		/** 停止フラグ */
		private volatile boolean mStop = false;
		/** 座標(x、y) */
		int mTouchX= 0;
		int mTouchY = 0;
		/** 終了タイプ */
		private volatile int mStopPressType = 0;
		/** 通常 */
		final static public int INTERRUPT_UP = 2;
		/** 想定外の移動範囲の場合 */
		final static public int INTERRUPT_RANGE_OUT = 4;
		/** マルチタッチの処理 */
		final static public int INTERRUPT_MULTI_TOUCH = 3;

		/**
		 * コンストラクタ
		 */
		public SinglePressEventThead(int x,int y,long startTime) {
			super("SinglePressEventThead");
			mTouchX = x;
			mTouchY = y;
			mStartTime = startTime;
		}

		/** 範囲外 */
		public boolean isRangeOut(int x,int y) {
			// Each axis is checked separately, giving a square of ±POSITION_MARGIN around the down
			// point. With 25, a move of (20, 20) stays in range and (26, 0) is out.
			int tmp_x = Math.abs(x - mTouchX);
			int tmp_y = Math.abs(y - mTouchY);
			
			if(tmp_x > POSITION_MARGIN || tmp_y > POSITION_MARGIN ){
				return true;
			}
			return false;
		}

		/**
		 * 実行中イベントを強制的に終了する
		 */
		public void stopEvent(int type) {
			// The type is written before the flag. Since both fields are volatile, run reads the
			// final type once it sees mStop.
			mStopPressType = type;
			mStop = true;
		}
		
		/**
		 * プレス時間の戻し
		 */
		public int getPressTime() {
			// Evaluated when the posted runnable runs on the handler's thread, not when it was
			// posted.
			return (int)(System.currentTimeMillis() - mStartTime);
		}

		/**
		 * シングルプレスイベント
		 */
		private void doSinglepressEvent(final int switchEvent) {
			// Listeners run on mHandler's thread; the runnable reads mEventListeners and mMapView
			// when it runs.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if(mEventListeners!=null) {
							mEventListeners.doSinglePress(mMapView, mTouchX, mTouchY, getPressTime(), switchEvent);
						}
					} catch (Exception e) {
						DebugLog.printStackTrace(e);
					}				
				}
			});
		}

		@Override
		public void run() {
			// switchEvent follows this sequence: 0 once at the start, then 1 every
			// mPressEventInterval ms (50 by default) while not stopped, then the stop type (2 up,
			// 3 multi-touch, 4 out of range, -1 otherwise). Because the first sleep comes before
			// the loop test, a press shorter than one interval yields 0 followed by the stop type.
			try {
				// 開始
				doSinglepressEvent(0);
				sleep(mPressEventInterval);
				while(!mStop){
					// 継続中
					doSinglepressEvent(1);
					sleep(mPressEventInterval);
				}
				// stopped
				doSinglepressEvent(mStopPressType);
				
			} catch (Exception e) {
				DebugLog.printStackTrace(e);
			}
		}
	}
	
	/**
	 * 再描画
	 * @return 成否
	 */
	public abstract boolean redraw();
}
