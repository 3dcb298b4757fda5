/*
 * Extends ViewPager to watch each touch gesture, forward it to an external touch listener and
 * decide whether the pager's own handling sees it. Down records the start point, each move
 * accumulates horizontal deltas and may flag a vertical drag, and up clears that flag. A locked
 * pager, or a vertical drag while touchMode is not 1, keeps the event from the pager.
 */
package jp.co.weltalin.android.apps.mic.maps.tohonavi;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.cl;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class StartViewPager extends ViewPager {

	public static final String TAG = TohonaviSession.class.getSimpleName();
	
	OnTouchListener touchListener;
	cl pageChangeListener;
	int touchMode;
	private float lastX;
	float deltaX;
	int scrollState;
	float deltaY;
	private float startY = 0.0f;
	private float startX = 0.0f;
	float totalDeltaX = 0.0f;
	private boolean suppressed = false;
	private boolean verticalDrag = false;
	private boolean locked = false;
	boolean swipeEnabled = true;

	private cl internalPageListener = new InternalPageChangeListener(this);

	public StartViewPager(Context context) {
		super(context);
	}

	public StartViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(final OnTouchListener listener) {
		this.touchListener = listener;
	}

	public void setStartOnPageChangeListener(cl listener) {
		this.pageChangeListener = listener;
		a(internalPageListener);
	}

	public void resetListeners() {
		touchListener = null;
		pageChangeListener = null;
		b(internalPageListener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// This stays true when the pager's own handling is skipped, so the event is still reported
		// as consumed.
		boolean superResult = true;

		// Positions are raw screen coordinates.
		if (MotionEvent.ACTION_DOWN == action) {
			startY = ev.getRawY();
			startX = ev.getRawX();
			lastX = ev.getRawX();
			totalDeltaX = 0.0f;
		} else if (MotionEvent.ACTION_UP == action) {
			verticalDrag = false;
		} else if (MotionEvent.ACTION_MOVE == action) {
			// Vertical distance is measured from the down point, not the last move. Down at y=500
			// and a move to y=620 gives 120, which sets verticalDrag until the next up.
			float deltaY = ev.getRawY() - startY;
			deltaX = ev.getRawX() - lastX;
			// Down at x=100, then moves to 130 and 110, give deltaX of 30 and -20, for a total of
			// 10.
			totalDeltaX += deltaX;
			// Treat the gesture as a vertical drag once it moves more than 100px vertically.
			if (Math.abs(deltaY) > 100) {
				verticalDrag = true;
			}

			lastX = ev.getRawX();
		}

		// Unless touchMode is 1, setListener must have been called before touch events arrive. The
		// listener's return value is ignored.
		if (touchMode != 1) {
			touchListener.onTouch(this, ev);
		}
		if (!isPageLocked()) {
			if (verticalDrag) {
				if (touchMode == 1) {
					superResult = super.onTouchEvent(ev);
				}
			} else {
				superResult = super.onTouchEvent(ev);
			}
		}

		return superResult;
	}

	public boolean isPageLocked() {
		return locked;
	}

	public void setIsPageLocked(boolean locked) {
		this.locked = locked;
	}

}
