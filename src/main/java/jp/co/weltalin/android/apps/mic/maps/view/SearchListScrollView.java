/*
 * A ScrollView that calls its listener whenever a scroll change leaves the bottom of its first
 * child in view. The listener is optional and set with setOnScrollToBottomListener.
 */
package jp.co.weltalin.android.apps.mic.maps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class SearchListScrollView extends ScrollView {
	private OnScrollToBottomListener scrollToBottomListener;
	private int scrollThreshold = 0;

	public SearchListScrollView(Context context) {
		super(context);
	}

	public SearchListScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchListScrollView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	public void setOnScrollToBottomListener(final OnScrollToBottomListener listener) {
		this.scrollToBottomListener = listener;
	}

	@Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Grab the first child placed in the ScrollView, we need it to determinate the bottom position.
        View view = (View) getChildAt(0);

        // Check if the listener's been set up
        if (scrollToBottomListener != null) {
            // The listener fires when the child's height is at most the visible height plus the
            // scroll offset. For example, with a 1000 px child and a 600 px view, it fires at t =
            // 400. It fires again on every later change that stays at the bottom, so callers may
            // be notified repeatedly.
            if (view != null && view.getHeight() <= getHeight() + t + scrollThreshold) {
                scrollToBottomListener.onScrolledToBottom(this);
            }
        }
    }
}
