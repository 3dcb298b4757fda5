/*
 * Drives a non-hideable bottom sheet over `container` for the theme-mass map and keeps three
 * things in step as it slides: the page fragments' images, tag margins and button cards, and the
 * map's bottom padding. The sheet state is mirrored into an activity-scoped view model, so
 * observers of that model and the behavior drive each other. `observeState` must run once the
 * fragment's view lifecycle exists; it requests the expanded state and records the laid-out
 * container height that the slide calculations use.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetBehavior
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeMassBottomSheetViewModel
import jp.co.weltalin.android.apps.map.R
import app.mapui.MapUiEvent

class ThemeMassBottomSheetPresenter(
    val fragment: BaseFragment,
    val container: View,
    private val viewPager: ThemeMassMapPagerAdapter,
    val minHeight: Int,
    private val imageHeight: Int
) : BottomSheetHost {
    /**
     * Both view models are fetched from the activity, so their state is shared with any other
     * fragment of the same activity.
     */
    private val uiViewModel by lazy {
        ViewModelProviders.of(fragment.requireActivity()).get(MapUiViewModel::class.java)
    }
    private val bottomSheetViewModel by lazy {
        ViewModelProviders.of(fragment.requireActivity()).get(ThemeMassBottomSheetViewModel::class.java)
    }
    private val bottomSheetCallback: MassPoiBottomSheetCallback by lazy {
        MassPoiBottomSheetCallback(this)
    }
    /**
     * Configured on first access; the touch listener and both `BottomSheetHost` callbacks all go
     * through this single instance.
     */
    override val bottomSheetBehavior: BottomSheetBehavior<*> by lazy {
        (BottomSheetBehavior.from(container) as BottomSheetBehavior<*>).apply {
            peekHeight = minHeight
            isHideable = false
            setBottomSheetCallback(bottomSheetCallback)
        }
    }

    /**
     * Stays 0 until the post in `observeState` runs, so slides before the first layout use a
     * target height of 0.
     */
    private var pendingHeight: Int = 0

    init {
        // While collapsed, a downward swipe of more than 10px on the sheet is consumed
        container.setOnTouchListener(object : View.OnTouchListener {
            private var startY: Float = 0f

            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                // Outside the collapsed state every event is passed on untouched, so the behavior
                // drags normally.
                if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_COLLAPSED) {
                    return false
                }

                return when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Returning false on DOWN keeps the gesture flowing to the behavior; only
                        // the matching UP can be consumed.
                        startY = event!!.y
                        false
                    }
                    MotionEvent.ACTION_UP -> {
                        event != null && event.y - startY > 10f
                    }
                    else -> {
                        false
                    }
                }
            }
        })
    }

    @Suppress("SameParameterValue")
    private fun applyTextMargin(slideOffset: Float, textView: TextView?) {
        if (textView == null) return
        val param = textView.layoutParams as ViewGroup.MarginLayoutParams

        if (textView.visibility == View.VISIBLE) {
            // The top margin shrinks linearly as the sheet opens. For example, a margin of 24px at
            // offset 0.25 becomes 24 × 0.75 = 18px, and it reaches 0 when fully open.
            val margin = container.context.resources.getDimensionPixelSize(R.dimen.wide_base_margin) * (1 - slideOffset)
            param.setMargins(param.leftMargin, margin.toInt(), param.rightMargin, param.bottomMargin)
        }
    }

    override fun onSlideOffset(offset: Float) {
        // Iterates by the feature count and looks up each page fragment by the same index. Pages
        // whose view is not created yet yield null lookups and are skipped.
        for (index in 0 until viewPager.getPoiFeatures().size) {
            val fragment = viewPager.getFragments()[index]
            val layoutImages = fragment?.view?.findViewById<View>(R.id.layoutImages)
            if (layoutImages?.visibility == View.VISIBLE) {
                // Image height scales with the offset, for example 200px at offset 0.5 gives
                // 100px, while the container is pinned to its recorded full height.
                val imageMeasured = imageHeight * offset
                ScreenUtils.setViewHeight(imageMeasured.toInt(), layoutImages)
                ScreenUtils.setViewHeight(pendingHeight, container)
            }
            val textView = fragment?.view?.findViewById<TextView>(R.id.tvTag)
            if (textView != null) {
                applyTextMargin(offset, textView)
            }
            val cardView = fragment?.view?.findViewById<View>(R.id.cardBottomButtons)
            if (cardView != null) {
                cardView.alpha = offset
            }
        }

        // Interpolates from the peek height to the full height plus a base margin. For example,
        // with minHeight 300, pendingHeight 900 and offset 0.5, it gives 300 + 600 × 0.5 = 600
        // plus the margin.
        val paddingBottom = minHeight + (pendingHeight - minHeight) * offset +
            container.resources.getDimensionPixelSize(jp.co.weltalin.android.haas.R.dimen.base_margin)
        uiViewModel.updateOffset(MapUiType.THEME_MASS_MAP, Int.MIN_VALUE, paddingBottom.toInt())
    }

    override fun onStateChanged(state: Int) {
        // The padding event carries whether the sheet is now collapsed.
        uiViewModel.padding.value = MapUiEvent(MapUiType.THEME_MASS_MAP, state == BottomSheetBehavior.STATE_COLLAPSED)
        // Writing the state back here triggers the observer in `observeState`. Its inequality
        // check stops the write from looping back into the behavior.
        bottomSheetViewModel.currentState.value = state
    }

    fun observeState() {
        bottomSheetViewModel.currentState.observe(fragment.viewLifecycleOwner) { state ->
            if (bottomSheetBehavior.state != state) {
                bottomSheetBehavior.state = state
            }
        }

        // Setting the state after the observer is registered makes the sheet open expanded through
        // that same path.
        bottomSheetViewModel.currentState.value = BottomSheetBehavior.STATE_EXPANDED

        // Posted so the height is read after layout, when `container.height` is no longer 0.
        container.post {
            pendingHeight = container.height
        }
    }
}
