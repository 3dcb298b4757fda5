/*
 * Turns raw touch events into map gestures and passes the resulting numbers to a subclass through
 * abstract callbacks. onTouchEvent first records each event in a ten-slot history. It then feeds
 * the event to a GestureDetector, whose listener reports single tap, double tap, long press and
 * fling. Pan, two-finger tap, rotation, pinch and pinch flick are handled by the switch itself.
 * The two paths share mMode, mFling and the double-tap time: a fling or pinch flick sets mFling so
 * the final ACTION_UP skips onPositionChanged, and for 300 ms after a double tap the switch is
 * skipped.
 */
package jp.co.weltalin.android.maps;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 *
 * コンストラクタでサブクラスに必要なものを定義
 * ジェスチャーで発生した数値をサブクラスに伝えるためのabstractメソッドの定義
 * ジェスチャー発生の検出
 * ジェスチャーイベントを発動
 *
 */
public abstract class MapGestureView extends FrameLayout {

	/**
	 * Receives every event after the history is updated, so listener callbacks that read
	 * mTouchHistory[0] see the current event.
	 */
	private GestureDetector mGestureDetector;
	/**
	 * Starts as NONE and becomes DOUBLE_TAP when a second finger lands at least MIN_LENGTH away.
	 * That value enables rotate and pinch and blocks one-finger pan and fling until the last
	 * finger lifts.
	 */
	int mMode = NONE;
	/**
	 * Newest sample is at index 0 and older ones are at higher indexes; the pinch compares slots 0
	 * and 1, and the flick speed walks the rest.
	 */
	MultiTouch mTouchHistory[] = new MultiTouch[10];
	/**
	 * Last one-finger position, truncated to int, so each pan reports only the step since the
	 * previous move.
	 */
	private int last_move_x = 0;
	private int last_move_y = 0;

	/**
	 * Smallest finger spacing, in the units MultiTouch.getDistance returns, that lets a second
	 * finger start two-finger mode or a pinch.
	 */
	private static final float MIN_LENGTH = 30f;

	/**
	 * Event time of the last double tap; events within 300 ms of it skip the gesture switch.
	 */
	long m_last_doubletap_time = 0;
	private long m_twofinger_down_time = 0;
	private float m_twofinger_down_dist = 0;
	/**
	 * Angle and spacing baselines; rotation and pinch compare current values against these, not
	 * against the previous event.
	 */
	private double last_degree = 0;
	private double last_pinch_dist = 0;
	private long last_rotate_time = 0;

	private boolean pinch_gesturing = false;

	protected abstract void onDoubleTapGesture(MultiTouch touch);

	protected abstract void onLongPressGesture(MultiTouch touch);

	protected abstract void onPositionChanged();

	protected abstract void onTwoFingerTapGesture(MultiTouch touch);

	/**
	 * Given the previous and current one-finger position.
	 */
	protected abstract void onTouchMoveGesture(double last_x, double last_y, double x, double y);

	protected abstract void onPinchGesture(MultiTouch touch, MultiTouch history);

	/**
	 * Given the two-finger centre and the angle change in degrees.
	 */
	protected abstract void onRotateGesture(float px, float py, float tx);

	/**
	 * Given GestureDetector velocities divided by -50.
	 */
	protected abstract void onFlickGesture(double vx, double vy);

	protected abstract void onSingleTapGesture(MotionEvent event);

	/**
	 * Given a speed already clamped to -1..1 whose magnitude is above 0.4.
	 */
	protected abstract void onPinchFlickGesture(MultiTouch touch, float speed);

	protected abstract void onPinchGestureEnd();

	public MapGestureView(Context context) {
		super(context);
		this.mGestureDetector = new GestureDetector(context, mGestureListener);
		for (int i = 0; i < mTouchHistory.length; i++) {
			mTouchHistory[i] = new MultiTouch();
		}
	}


	/**
	 * Recycles the oldest MultiTouch instead of allocating: it moves to slot 0 and is
	 * re-initialised from the event, while every other entry shifts one slot older.
	 */
	private void putTouchHistory(MotionEvent event) {
	    MultiTouch tmp = mTouchHistory[mTouchHistory.length - 1];
        for (int i=mTouchHistory.length -1; i>0; i--) {
            mTouchHistory[i] = mTouchHistory[i-1];
        }
        mTouchHistory[0] = tmp;
        mTouchHistory[0].init(event);
    }

	/**
	 * タッチイベントを受けてジェスチャーを判定する
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    putTouchHistory(event);

		// Runs before the switch, so on the final ACTION_UP onFling has already set mFling by the
		// time the ACTION_UP case checks it.
		mGestureDetector.onTouchEvent(event);

		//ダブルタップから300ms以内はzoomと混ざらないように処理しない
		if(event.getEventTime() - m_last_doubletap_time < 300){
			// Every action, ACTION_UP included, skips the switch while inside this window.
			return true;
		}else{

			MultiTouch touch = mTouchHistory[0];
			// タッチ状態に合わせて処理を分ける
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				last_move_x = (int)touch.getPointX1();
				last_move_y = (int)touch.getPointY1();
			    break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// 2本目が押された
				if (event.getPointerCount() == 2) {
					m_twofinger_down_time = event.getEventTime();
					m_twofinger_down_dist = touch.getDistance();
				}
				// Also resets the baselines, so the first move afterwards measures change from
				// this spacing and angle.
				if (touch.getDistance() > MIN_LENGTH) {
					last_pinch_dist = touch.getDistance();
					last_degree = touch.getAngleDegree();
					mMode = DOUBLE_TAP;
				}
				break;

			case MotionEvent.ACTION_POINTER_UP:
				// 2本目が離された
			    if (event.getEventTime() - m_twofinger_down_time < 200 && Math.abs(touch.getDistance() - m_twofinger_down_dist) < 10){
			    	onTwoFingerTapGesture(touch);
			    }

				if(pinch_gesturing){
					float pinchflickthred = getPinchFlickSpeed();
					// The test is strictly above 0.4, so the 0.4 from a 40 ms spread of 40 is not
					// a flick.
					if(Math.abs(pinchflickthred) > 0.4f){
					    onPinchFlickGesture(touch, pinchflickthred);
					    // Stops the coming ACTION_UP from also reporting onPositionChanged.
					    mFling = true;
					}
					onPinchGestureEnd();
					pinch_gesturing = false;
				}
			    break;
			case MotionEvent.ACTION_UP:
				// 最後の指が離された
				mMode = NONE;
				if(!mFling){
					onPositionChanged();
				}
				mFling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				//2本以上で触ったとき
				if (touch.getPointerCount() >= 2) {
					double currentPinchDist = touch.getDistance();
					double currentDegree = touch.getAngleDegree();
					if (mMode == DOUBLE_TAP) {
						float r = touch.getDistance();
						// Change since the last rotation, not since the last event, so slow drift
						// builds up until it crosses 15 degrees.
						float degree = (float)(currentDegree - last_degree);
						long tmpTime = event.getEventTime();
						boolean DEGREE_CHANE = false;
						boolean DEGREE_MOVE = false;

						//最後に回転をした時間から300ms以上たっているかどうか
						//300ms以上たって15度を超えた時は5度に丸める
						if(tmpTime - last_rotate_time > 300 && Math.abs(degree) > 15f){
							degree = (float)Math.signum(degree) * 5f;
							DEGREE_CHANE = true;
						}else if(tmpTime - last_rotate_time <= 300 && Math.abs(degree) > 0.1){
							DEGREE_MOVE = true;
						}

						if(DEGREE_CHANE || DEGREE_MOVE){
							onRotateGesture((float)touch.getCenterX(), (float)touch.getCenterY(), degree);
							last_degree = currentDegree;
							last_rotate_time = tmpTime;
							// Resetting the pinch baseline here keeps a spacing change made while
							// rotating from firing a pinch later.
							last_pinch_dist = currentPinchDist;
						}else if (r > MIN_LENGTH && Math.abs(last_pinch_dist - currentPinchDist) > 10) {
							pinch_gesturing = true;
							MultiTouch history = mTouchHistory[1];
							// The previous sample must also hold two or more fingers; otherwise no
							// pinch is reported, but the baseline still moves.
							if(!history.isNull() && history.getPointerCount() >= 2){
								onPinchGesture(touch, history);
							}
							last_pinch_dist = currentPinchDist;
						}
					}
				//1本の指の時はこっち
				} else {
					if (mMode != DOUBLE_TAP) {
						int cx = (int) event.getX();
						int cy = (int) event.getY();
						onTouchMoveGesture(last_move_x, last_move_y, cx, cy);
						last_move_x = cx;
						last_move_y = cy;
					}
				}
				break;
			}
		}
		return true;
	}
	
	boolean mFling = false;
	private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
	    public void onShowPress(MotionEvent event) {
	        // do nothing
		}
		@Override
	    public boolean onSingleTapConfirmed(MotionEvent event) {
			onSingleTapGesture(event);
	        return true;
	    }
		@Override
	    public boolean onSingleTapUp(MotionEvent event) {
			return true;
	    }
		@Override
	    public boolean onDoubleTap(MotionEvent event) {
			m_last_doubletap_time = event.getEventTime();
			MultiTouch touch = mTouchHistory[0];
			onDoubleTapGesture(touch);
	        return true;
	    }
		@Override
	    public boolean onDoubleTapEvent(MotionEvent event) {
			return true;
	    }
		@Override
	    public boolean onDown(MotionEvent event) {
	        return true;
	    }
		@Override
	    public void onLongPress(MotionEvent event) {
			MultiTouch touch = mTouchHistory[0];
			onLongPressGesture(touch);
	    }
		@Override
	    public boolean onScroll(MotionEvent event, MotionEvent event2, float v, float v1) {
	        return true;
	    }
		@Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
			// Flings are dropped in two-finger mode, so releasing a pinch does not also pan.
			if(mMode != DOUBLE_TAP){
				mFling = true;
				// For example, velocityX 1000 gives -20.
				onFlickGesture((double)(-velocityX/50f), (double)(-velocityY/50f));
			}
			return true;
	    }
	};
    private static final byte NONE = 0;
    private static final byte DOUBLE_TAP = 4;


    /**
     * Estimates the spacing speed at release by walking back from the newest sample. It stops at
     * the first entry without two fingers, or at a step that changes by less than 0.1 per ms but
     * not zero. Both differences are older minus newer, so the ratio keeps its sign and spreading
     * is positive. Example: spacing 260 then 300 over 40 ms gives -40 / -40, and 1 / 2.5 = 0.4.
     */
    private float getPinchFlickSpeed(){
    	float rtn = -1f;
    	float dist_distance = 0f;
    	int dist_time = 0;

    	int length = mTouchHistory.length;
    	for(int i=1; i<length; i++){
			MultiTouch touch = mTouchHistory[i];
			if(touch.isNull() || touch.getPointerCount() < 2){
				break;
			}
			//時間の最小は1とする
			int time = (int) (mTouchHistory[i].getEventTime() - mTouchHistory[i - 1].getEventTime());
			float distance = mTouchHistory[i].getDistance() - mTouchHistory[i - 1].getDistance();

			// A zero time step counts as 1 ms so the division below is never by zero.
			if(time == 0){
				time = 1;
			}

			if(distance == 0f || Math.abs(distance / (float)time) >= 0.1f){
				dist_distance += distance;
				dist_time += time;
			}else{
				//終わり
				break;
			}
    	}

    	// dist_time is negative because each step is older minus newer, hence the absolute value;
    	// under 30 ms in total yields 0.
    	if (Math.abs(dist_time) < 30){
    		rtn = 0f;
    	}else{
        	rtn = (float) (dist_distance / dist_time / 2.5);
    		if(rtn > 1f){
    			rtn = 1f;
    		}

    		if(rtn < -1f){
    			rtn = -1f;
    		}
    	}
    	return rtn;
    }
}
