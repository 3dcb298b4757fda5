/*
 * A ViewPager that leaves touches unconsumed when every page fits on screen, and ignores cancel
 * events.
 */
package jp.co.weltalin.android.apps.mic.maps.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SearchResultDetailThumbnailMiniScrollViewPager extends ViewPager {

	public SearchResultDetailThumbnailMiniScrollViewPager(Context context) {
		super(context);
	}

	public SearchResultDetailThumbnailMiniScrollViewPager(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * ページ全体が1ページ分に満たない時とキャンセル時はイベントを処理しない
	 * 
	 * @param ev
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		boolean ret = false;
		PagerAdapter adapter = this.getAdapter();
		if (adapter != null) {
			int count = adapter.getCount();
			if (count != 0) {
				// getPageWidth gives a fraction of the pager's width, and all pages are assumed as
				// wide as page 0. For example, 0.3 × 3 = 0.9 < 1, so nothing can scroll and the
				// touch is left to other views.
				if (adapter.getPageWidth(0) * count < 1) {
					// ViewPagerの横幅が1ページ分にもみたない時はスクロールのロックは不要
					return ret;
				}

				switch (ev.getAction()) {
				// Cancel events are not forwarded to ViewPager and report unhandled.
				case MotionEvent.ACTION_CANCEL:
					return ret;
				default:
					return super.onTouchEvent(ev);
				}
			}
		}
		// Reached with no adapter or no pages, where normal ViewPager handling applies.
		ret = super.onTouchEvent(ev);
		return ret;
	}
}
