/*
 * Keeps a bottom sheet from taking over horizontal swipes that start on the for-you card list,
 * while still letting clear vertical drags move the sheet. On ACTION_DOWN it records whether the
 * touch began on that list. On later moves it waits until the pointer has travelled
 * minScrollDistance and then commits the gesture to horizontal scrolling or to a vertical drag. It
 * also supplies its own drag callback and hide rule to the base behavior.
 */
package jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.apps.map.R;

public class TopCardBottomSheetBehavior<V extends View> extends CommonBottomSheetBehavior<V> {
    /**
     * Gesture flags: set during ACTION_MOVE, then held until reset() clears all three.
     */
    private boolean verticalDragging = false;
    private boolean horizontalScrolling = false;
    private boolean touchOnCards = false;
    /**
     * Both sizes stay 0 with the no-argument constructor; a zero minScrollDistance makes any move
     * with dx >= dy count as horizontal.
     */
    private int bottomBarHeight;
    private int minScrollDistance;

    /**
     * One callback instance per behavior, handed to the base class through getDragCallback().
     */
    private final CommonBottomSheetBehavior<V>.ViewDragCallback dragCallback = new TopCardDragCallback(this);

    public TopCardBottomSheetBehavior() {
        super();
    }

    public TopCardBottomSheetBehavior(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bottomBarHeight = context.getResources().getDimensionPixelOffset(R.dimen.main_bottom_bar_height);
        minScrollDistance = context.getResources().getDimensionPixelSize(R.dimen.for_you_top_card_min_dxy_scroll);
    }

    /**
     * Whether the initial touch point lies on the for-you cards list.
     *
     * @param coordinatorLayout parent
     * @param view              this
     * @return is Touch on ForYouCard
     */
    private boolean isTouchOnForYouCards(CoordinatorLayout coordinatorLayout, V view) {
        RecyclerView forYouCardsView = view.findViewById(R.id.forYouCards);
        if (forYouCardsView != null) {
            // initialX and initialY are the down-event coordinates held by the base class, so the
            // result reflects where the gesture started.
            return coordinatorLayout.isPointInChildBounds(forYouCardsView, initialX, initialY);
        } else {
            return false;
        }
    }

    @Override
    protected CommonBottomSheetBehavior<V>.ViewDragCallback getDragCallback() {
        return this.dragCallback;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent,
                                         @NonNull V child,
                                         @NonNull MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The base class must see ACTION_DOWN first, because it records initialX and
                // initialY, which the card hit-test reads.
                boolean ret = super.onInterceptTouchEvent(parent, child, event);
                touchOnCards = isTouchOnForYouCards(parent, child);
                return ret;

            case MotionEvent.ACTION_MOVE:
                // The dominant direction is decided once per gesture and only for touches that
                // began on the cards.
                if (!verticalDragging && !ignoreEvents && touchOnCards && activePointerId != MotionEvent.INVALID_POINTER_ID) {
                    final float dx = Math.abs(event.getX() - initialX);
                    final float dy = Math.abs(event.getY() - initialY);
                    if (horizontalScrolling) {
                        return false;
                    } else if (dx - dy >= minScrollDistance) {
                        horizontalScrolling = true;
                        return false;
                    } else if (dy >= minScrollDistance) {
                        verticalDragging = true;
                    } else {
                        // Below the threshold nothing is intercepted yet, so the cards still
                        // receive the move.
                        return false;
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    protected void reset() {
        super.reset();
        verticalDragging = false;
        horizontalScrolling = false;
        touchOnCards = false;
    }

    @Override
    protected boolean shouldHide(View child, float yvel) {
        // A sheet above the collapsed position is never hidden.
        if (child.getTop() < maxOffset) {
            return false;
        } else {
            // Projected offset below the collapsed position, relative to the peek height plus the bottom bar
            float rate = Math.abs(child.getTop() + yvel * 0.1F - maxOffset + bottomBarHeight)
                    / ((float) getPeekHeight() + bottomBarHeight);
            // Example: with a peek height of 200, a bar of 100, top at maxOffset + 50 and yvel
            // 1000, the rate is (50 + 100 + 100) / 300 ≈ 0.83, so the sheet hides; at rest exactly
            // at maxOffset it is 100 / 300, so it does not.
            return rate > 0.5F;
        }
    }
}
