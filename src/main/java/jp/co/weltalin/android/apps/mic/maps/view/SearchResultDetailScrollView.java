/*
 * A ScrollView that passes touch events to a gesture detector, letting detected gestures take the
 * touch from child views.
 */
package jp.co.weltalin.android.apps.mic.maps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SearchResultDetailScrollView extends ScrollView {

	private GestureDetector gestureDetector;

	public SearchResultDetailScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new DetailScrollGestureListener(this));
		this.setFadingEdgeLength(0); //フェードインアウトを抑止
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The detector sees an event only when ScrollView itself does not intercept it. If the
		// detector returns true, the gesture is taken from the children.
		return super.onInterceptTouchEvent(ev) || gestureDetector.onTouchEvent(ev);
	}

}
