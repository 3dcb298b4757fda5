/*
 * Turns AppBarLayout offset callbacks into transition events by comparing the previous and current
 * absolute offsets with 0 and the total scroll range. Subclasses receive exactly one State on each
 * callback.
 */
package jp.co.weltalin.android.app.navi.lsp.views.listeners;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
    public enum State {
        STARTED_EXPANDING, STARTED_COLLAPSING,
        ENDED_COLLAPSING, ENDED_EXPANDING, IDLE
    }

    /**
     * Starts at 0, so the first callback treats the bar as fully expanded before the change.
     */
    private int lastVerticalOffset = 0;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int lastAbsoluteVerticalOffset = Math.abs(this.lastVerticalOffset);
        int verticalAbsoluteOffset = Math.abs(verticalOffset);
        int collapsingMaxOffset = appBarLayout.getTotalScrollRange();
        // The fully-collapsed checks come first: a jump from 0 straight to the full range, such as
        // 0 to -300 with a range of 300, reports ENDED_COLLAPSING, not STARTED_COLLAPSING.
        if (lastAbsoluteVerticalOffset == collapsingMaxOffset &&
                verticalAbsoluteOffset < collapsingMaxOffset) {
            onStateChanged(appBarLayout, State.STARTED_EXPANDING);
        } else if (lastAbsoluteVerticalOffset < collapsingMaxOffset &&
                verticalAbsoluteOffset == collapsingMaxOffset) {
            onStateChanged(appBarLayout, State.ENDED_COLLAPSING);
        } else if (lastAbsoluteVerticalOffset == 0 && verticalAbsoluteOffset > 0) {
            onStateChanged(appBarLayout, State.STARTED_COLLAPSING);
        } else if (lastAbsoluteVerticalOffset > 0 && verticalAbsoluteOffset == 0) {
            onStateChanged(appBarLayout, State.ENDED_EXPANDING);
        } else {
            // Moves between the two ends, and repeated offsets, report IDLE.
            onStateChanged(appBarLayout, State.IDLE);
        }
        this.lastVerticalOffset = verticalOffset;
    }


    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
