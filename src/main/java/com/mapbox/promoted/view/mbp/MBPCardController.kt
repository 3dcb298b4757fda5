package com.mapbox.promoted.view.mbp

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mapbox.promoted.model.MapboxPromotion

/**
 * Follows the state of one promoted card: attached by its view, collapsed and expanded by its
 * bottom sheet, and closed either by the code (onClosed) or by the user dragging the sheet away.
 * Each change is reported once to the listener.
 */
class MBPCardController(private val promotion: MapboxPromotion) {

    interface CardStateListener {
        fun onCardStateChanged(state: MBPCardState, promotion: MapboxPromotion?)
    }

    private var listener: CardStateListener? = null

    /** Null until the card view attaches it; the card is not open before that. */
    var state: MBPCardState? = null
        private set

    /** Set while the listener handles a drag-close, so the close it triggers is not reported again. */
    private var closingByDrag = false

    fun setListener(listener: CardStateListener?) {
        this.listener = listener
    }

    fun isOpen(): Boolean = when (state) {
        MBPCardState.ATTACHED, MBPCardState.COLLAPSED, MBPCardState.EXPANDED -> true
        else -> false
    }

    fun updateState(newState: MBPCardState) {
        if (state == newState) return
        state = newState
        listener?.onCardStateChanged(newState, promotion)
    }

    /** Added to the card's bottom sheet; it turns sheet states into card states. */
    val bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback? =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (!isOpen()) return
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> updateState(MBPCardState.COLLAPSED)
                    BottomSheetBehavior.STATE_EXPANDED -> updateState(MBPCardState.EXPANDED)
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        // Reported while the card is still open, so the listener can dismiss it.
                        closingByDrag = true
                        listener?.onCardStateChanged(MBPCardState.CLOSED_BY_DRAGGING, promotion)
                        closingByDrag = false
                        state = MBPCardState.CLOSED
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // noop
            }
        }

    /**
     * The card was closed by the code: reports CLOSED (unless a drag-close is being handled) and
     * then removes the card through the callback.
     */
    fun onClosed(callback: () -> Unit) {
        val report = isOpen() && !closingByDrag
        state = MBPCardState.CLOSED
        if (report) listener?.onCardStateChanged(MBPCardState.CLOSED, promotion)
        callback()
    }
}
