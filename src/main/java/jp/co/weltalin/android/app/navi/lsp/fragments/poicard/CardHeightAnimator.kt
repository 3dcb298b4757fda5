/*
 * Resizes the POI card's top image area to a target height, in one step or as an animated sweep,
 * keeping the card view, the sheet's peek height, the pager's corner radius and the presenter's
 * bottom margin in step. animateTo picks the path: a sheet state that differs from the end state
 * jumps straight to the target; a matching state with a positive duration and a changed height
 * runs a ValueAnimator; anything else applies at once. Every path finishes in onAnimationEnd,
 * which clears the animating flag and refreshes the card with the recorded start state.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.poicard

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import app.poi.card.PoiCardPagerAdapter
import jp.co.weltalin.android.app.navi.lsp.search.PoiCardLayoutSize
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.CommonBottomSheetBehavior
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.PoiCardBottomSheetBehavior
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.PoiCardBottomSheetPresenter
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.PoiCardBottomSheetView

class CardHeightAnimator(private val presenter: PoiCardBottomSheetPresenter) : AnimatorListenerAdapter(), ValueAnimator.AnimatorUpdateListener {
    private val bottomSheetBehavior: PoiCardBottomSheetBehavior<*> get() = presenter.bottomSheetBehavior
    private val cardView: PoiCardBottomSheetView get() = presenter.container
    private val cardDimens: PoiCardLayoutSize get() = presenter.layoutInfo
    private val pagerAdapter: PoiCardPagerAdapter get() = presenter.pagerAdapter
    private var targetState = CommonBottomSheetBehavior.STATE_COLLAPSED
    /**
     * Stays -1 until the first animateTo call, and is handed to the presenter on every finish.
     */
    private var startState = -1
    private var animating = false
    private var targetHeight: Int = 0
    val isAnimating: Boolean
        get() = animating


    /**
     * Jump path: onAnimationStart is never called here, so animating stays false throughout.
     */
    private fun applyTargetHeight() {
        pagerAdapter.setDisplayMode(targetHeight)
        // Float math: radius 16, targetHeight 100 and cardTopImageInit 200 give a scale of 8.
        pagerAdapter.setScale(cardDimens.cardCornerRadius.toFloat() * targetHeight / cardDimens.cardTopImageInit)
        cardView.setCardHeight(cardDimens.cardHeightInit + targetHeight, cardDimens.cardCornerRadius)
        bottomSheetBehavior.setPeekHeight(cardDimens.cardHeightInit + targetHeight, 0)
        pagerAdapter.setCardCornerRadius(cardDimens.cardCornerRadius.toFloat() * targetHeight / cardDimens.cardTopImageInit)
        // The state change and finish are posted to the view's handler, so they run after the
        // current message rather than inside animateTo.
        cardView.handler.post {
            bottomSheetBehavior.state = targetState
            onAnimationEnd(null)
        }
    }

    fun animateTo(targetHeight: Int, startState: Int, duration: Long, endState: Int) {
        this.startState = startState
        this.targetHeight = targetHeight
        targetState = endState
        if (bottomSheetBehavior.state != endState) {
            applyTargetHeight()
            return
        }
        // Starts from the pager's current display mode, so a zero duration or an unchanged height
        // falls to the immediate branch.
        if (duration > 0 && pagerAdapter.displayMode != targetHeight) {
            val animation = ValueAnimator.ofInt(pagerAdapter.displayMode, targetHeight)
            animation.addUpdateListener(this)
            val animatorSet = AnimatorSet()
            animatorSet.duration = duration
            animatorSet.playTogether(animation)
            // The set, not the inner animator, reports start and end, so each listener method runs
            // once per sweep.
            animatorSet.addListener(this)
            animatorSet.start()
        } else {
            // Calls the listener methods directly to keep the same start, apply, end order as the
            // animated path.
            onAnimationStart(null)
            applyHeight(targetHeight)
            onAnimationEnd(null)
        }
    }

    private fun applyHeight(height: Int) {
        cardView.setCardHeight(cardDimens.cardHeightInit + height, cardDimens.cardCornerRadius)
        bottomSheetBehavior.setPeekHeight(cardDimens.cardHeightInit + height, cardDimens.cardHalfHeightInit)
        pagerAdapter.setCardCornerRadius(cardDimens.cardCornerRadius * (height / cardDimens.cardTopImageInit.toFloat()))
        presenter.setBottomMargin(cardDimens.cardHeightInit + height)
    }

    override fun onAnimationEnd(animation: Animator?) {
        animating = false
        presenter.refreshCurrentCard(startState)
    }

    /**
     * Runs before the first frame: the final state and display mode are set up front, so only
     * heights and corner radius change from frame to frame.
     */
    override fun onAnimationStart(animation: Animator?) {
        animating = true
        bottomSheetBehavior.state = targetState
        pagerAdapter.setDisplayMode(targetHeight)
        pagerAdapter.setScale(cardDimens.cardCornerRadius.toFloat() * targetHeight / cardDimens.cardTopImageInit)
    }

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        // ofInt makes animatedValue an Int.
        applyHeight(valueAnimator.animatedValue as Int)
    }
}
