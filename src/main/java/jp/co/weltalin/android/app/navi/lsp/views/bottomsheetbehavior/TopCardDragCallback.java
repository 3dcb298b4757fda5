/*
 * Drag callback for TopCardBottomSheetBehavior. It limits dragging to the band between the
 * expanded top and the sub peek position. On release it picks a resting offset from the fling
 * direction, the hide rule and the distance to each end, then settles there. A release that would
 * hide the sheet becomes the sub-collapsed state instead.
 */
package jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import androidx.core.math.MathUtils;

class TopCardDragCallback extends CommonBottomSheetBehavior.ViewDragCallback {
    final TopCardBottomSheetBehavior owner;

    TopCardDragCallback(TopCardBottomSheetBehavior behavior) {
        // Qualified superclass constructor call that binds the inner ViewDragCallback to this
        // behavior instance.
        behavior.super();
        this.owner = behavior;
    }

    @Override
    public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
        // The lowest reachable top is maxOffsetSub, not parentHeight, so a drag can never carry
        // the sheet fully off screen.
        return MathUtils.clamp(top, owner.minOffset, owner.maxOffsetSub);
    }

    @Override
    public int getViewVerticalDragRange(@NonNull View child) {
        return owner.parentHeight - owner.maxOffsetSub;
    }

    @Override
    public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
        final int top = releasedChild.getTop();

        int targetState;
        int targetTop;

        // An upward fling that ends anywhere above the collapsed offset expands the sheet fully,
        // however little it moved.
        if (yvel < 0) {
            // Moving up
            if (top < owner.maxOffset) {
                targetTop = owner.minOffset;
                targetState = CommonBottomSheetBehavior.STATE_EXPANDED;
            } else {
                targetTop = owner.maxOffset;
                targetState = CommonBottomSheetBehavior.STATE_COLLAPSED;
            }
        } else if (owner.shouldHide(releasedChild, yvel)) {
            // hide側には動かない
            targetTop = owner.parentHeight;
            targetState = CommonBottomSheetBehavior.STATE_HIDDEN;
        } else if (yvel == 0.f) {
            // touchUp時の座標から遷移先を決める
            if (Math.abs(top - owner.minOffset) < Math.abs(top - owner.maxOffset)) {
                targetTop = owner.minOffset;
                targetState = CommonBottomSheetBehavior.STATE_EXPANDED;
            } else {
                targetTop = owner.maxOffset;
                targetState = CommonBottomSheetBehavior.STATE_COLLAPSED;
            }
        } else {
            // A downward fling that does not pass the hide rule falls back to collapsed.
            targetTop = owner.maxOffset;
            targetState = CommonBottomSheetBehavior.STATE_COLLAPSED;
        }

        // Instead of hiding, settle at the sub peek height
        if (targetState == CommonBottomSheetBehavior.STATE_HIDDEN) {
            targetTop = owner.maxOffsetSub;
            targetState = CommonBottomSheetBehavior.STATE_COLLAPSED_SUB;
            owner.isPeekHeightSubStatus = true;
        }
        // True means the settle animation continues: the state stays SETTLING until SettleRunnable
        // applies targetState; false means the view is already at targetTop.
        if (owner.viewDragHelper.settleCapturedViewAt(releasedChild.getLeft(), targetTop)) {
            owner.setStateInternal(CommonBottomSheetBehavior.STATE_SETTLING);
            ViewCompat.postOnAnimation(releasedChild, owner.new SettleRunnable(releasedChild, targetState));
        } else {
            owner.setStateInternal(targetState);
        }
    }

    @Override
    public boolean tryCaptureView(@NonNull View child, int pointerId) {
        // Only one drag at a time is captured.
        if (owner.getState() == CommonBottomSheetBehavior.STATE_DRAGGING) {
            return false;
        }
        if (owner.touchingScrollingChild && child.getScrollY() != 0) {
            return false;
        }
        if (owner.getState() == CommonBottomSheetBehavior.STATE_EXPANDED && owner.activePointerId == pointerId) {
            View scroll = owner.getScroll();
            // While expanded, a pointer on content that can still scroll up leaves that content to
            // scroll rather than dragging the sheet.
            if (scroll != null && scroll.canScrollVertically(-1)) {
                return false;
            }
        }
        // Only the sheet view held by the behavior is ever captured.
        return owner.viewRef != null && owner.viewRef.get() == child;
    }
}
