/*
 * Hosts the map UI in a FrameLayout and keeps its margins in step with system window insets and an
 * offset set from outside. Insets arrive through onApplyWindowInsets and offsets through
 * setUiOffset. Both store their values in fields and then call updateLayoutMargins, which rewrites
 * the margins of mapUiLayout and its button container and passes the stored button modes to the
 * helper classes. After inflation, clicks on the floor selector list, its text and the close
 * button are forwarded to the optional ClickListener. Each layout pass is reported to every
 * registered LayoutListener, and touches are not dispatched while the view is disabled.
 */
package jp.co.weltalin.android.app.navi.lsp.views.maplayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.app.navi.lsp.map.ui.ButtonLayoutHelper
import jp.co.weltalin.android.app.navi.lsp.map.ui.ButtonMarginHelper
import jp.co.weltalin.android.app.navi.lsp.map.ui.ButtonTopMarginHelper
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.views.FloorSelectorRoundedListView
import jp.co.weltalin.android.app.navi.lsp.views.ZoomView

/**
 * マップビューレイアウト用。
 */

class MapViewLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Observers for onLayout, kept in the order they were added; duplicates are allowed, so a
     * listener added twice is called twice.
     */
    private val layoutListeners: MutableList<LayoutListener>

    init {
        layoutListeners = mutableListOf()
    }

    /**
     * Top system window inset from the last onApplyWindowInsets call; it can be read from outside
     * but is only written through setInsets.
     */
    var topInset: Int = 0
        private set
    private var insetBottom: Int = 0
    private var insetLeft: Int = 0
    private var insetRight: Int = 0

    var clickListener: ClickListener? = null

    /**
     * The views are looked up on every access, so each read returns a fresh array holding the
     * three current child views.
     */
    val animatedViews: Array<View>
        get() = arrayOf(
            findViewById<ImageView>(R.id.sightButton),
            findViewById<ZoomView>(R.id.zoomView),
            findViewById<TextView>(R.id.mapInfoText),
        )

    /**
     * Set only by setUiOffset. These mode and flag fields are passed unchanged to the button
     * helper classes on each margin update.
     */
    private var uiOffsetX: Int = 0
    private var uiOffsetY: Int = 0
    private var sightButtonMode: Int = 0
    private var trafficLayerMode: Int = 0
    private var sightButtonFlag: Int = 0
    private var dimensionLayerMode: Int = 0
    private var dimensionLayerFlag: Int = 0

    /**
     * ウィンドウインセットとUIオフセットをマップUIレイアウトのマージンに反映する.
     */
    private fun updateLayoutMargins() {
        val mapLpsw = findViewById<ConstraintLayout>(R.id.mapUiLayout)
            .getLayoutParams() as FrameLayout.LayoutParams
        val bottomViewLps = (findViewById<ConstraintLayout>(R.id.mapUiLayout).findViewById<FrameLayout>(R.id.mapButtonContainer)
            .getLayoutParams() as ConstraintLayout.LayoutParams)
        // The top margin is topInset plus uiOffsetX, and the bottom margin is insetBottom plus
        // uiOffsetY; for example, topInset 60 with uiOffsetX -20 gives a top margin of 40.
        mapLpsw.setMargins(insetLeft, topInset + uiOffsetX, insetRight, insetBottom + uiOffsetY)

        // A negative uiOffsetX moves into the button container's top margin as its absolute value
        // plus ScreenUtils.dpToPx(5), so -20 gives 20 plus that amount. Otherwise only the
        // dpToPx(5) value is used. The container's other margins are kept as they are.
        if (uiOffsetX < 0) {
            bottomViewLps.setMargins(
                bottomViewLps.leftMargin,
                -uiOffsetX + ScreenUtils.dpToPx(5),
                bottomViewLps.rightMargin,
                bottomViewLps.bottomMargin
            )
        } else {
            bottomViewLps.setMargins(
                bottomViewLps.leftMargin,
                ScreenUtils.dpToPx(5),
                bottomViewLps.rightMargin,
                bottomViewLps.bottomMargin
            )
        }

        // Each button is optional here: the safe call skips a view that is not found instead of
        // failing.
        findViewById<ConstraintLayout>(R.id.mapUiLayout).also { layout ->
            layout.findViewById<ImageView>(R.id.sightButton)?.also {
                ButtonMarginHelper.setButtonMargins(context, it, sightButtonMode, sightButtonFlag)
            }

            layout.findViewById<ImageView>(R.id.trafficLayerButton)?.also {
                ButtonTopMarginHelper.setButtonTopMargin(context, it, trafficLayerMode)
            }

            layout.findViewById<ImageView>(R.id.dimensionChangeLayerButton)?.also {
                ButtonLayoutHelper.applyButtonLayout(context, it, dimensionLayerMode, dimensionLayerFlag)
            }
            // Requests a new layout pass so that the changed LayoutParams take effect.
            layout.requestLayout()
        }

    }

    private fun setInsets(left: Int, top: Int, right: Int, bottom: Int) {
        insetLeft = left
        topInset = top
        insetRight = right
        insetBottom = bottom

        updateLayoutMargins()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // While the view is disabled, this returns false without dispatching, so no child receives
        // the touch.
        return if (isEnabled) {
            super.dispatchTouchEvent(ev)
        } else {
            false
        }
    }

    fun addLayoutListener(listener: LayoutListener) {
        layoutListeners.add(listener)
        // Requests a layout pass so that the new listener is reached by an onLayout call.
        findViewById<ConstraintLayout>(R.id.mapUiLayout).requestLayout()
    }

    override fun onApplyWindowInsets(windowInsets: WindowInsets): WindowInsets {
        // Stores the four insets and reapplies the margins before the insets are passed on to the
        // superclass.
        setInsets(
            windowInsets.systemWindowInsetLeft,
            windowInsets.systemWindowInsetTop,
            windowInsets.systemWindowInsetRight,
            windowInsets.systemWindowInsetBottom
        )
        return super.onApplyWindowInsets(windowInsets)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Expects all three views to be present in the inflated layout. The list callback forwards
        // only parent and position. clickListener is read at click time, so it can be set before
        // or after inflation.
        findViewById<FloorSelectorRoundedListView>(R.id.floor_selector_list).onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id -> clickListener?.onItemClick(parent, position) }
        findViewById<TextView>(R.id.floor_selector_text).setOnClickListener { clickListener?.onTextClick(it) }
        findViewById<ImageButton>(R.id.closeButton).setOnClickListener { clickListener?.onCloseClick(it) }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Listeners run after the superclass has laid out the children, in the order they were
        // registered.
        for (listener in layoutListeners) {
            listener.onLayout(this, changed, left, top, right, bottom)
        }
    }

    /**
     * An overload that takes a ClickListener, separate from View.setOnClickListener; it has the
     * same effect as assigning clickListener.
     */
    fun setOnClickListener(l: ClickListener?) {
        clickListener = l
    }

    /**
     * Set layout offset.
     *
     * @param x                  x offset.
     * @param y                  y offset.
     * @param sightButton        sight button position type.
     * @param trafficLayerButton traffic layer button position type.
     * @param dimensionButton    2D/3D button position type.
     */
    fun setUiOffset(
        x: Int, y: Int,
        sightButton: Int, trafficLayerButton: Int,
        sightVisibleInfo: Int,
        dimensionButton: Int, dimensionVisibleInfo: Int
    ) {
        // All seven values are stored before updateLayoutMargins runs, so the margins and the
        // button helpers work from one consistent set.
        uiOffsetX = x
        uiOffsetY = y
        sightButtonMode = sightButton
        trafficLayerMode = trafficLayerButton
        sightButtonFlag = sightVisibleInfo
        dimensionLayerMode = dimensionButton
        dimensionLayerFlag = dimensionVisibleInfo
        updateLayoutMargins()
    }

    /**
     * Of these callbacks, this class invokes only onTextClick, onCloseClick and onItemClick.
     */
    interface ClickListener {

        fun onPinClick(v: View)

        fun onTextClick(v: View)

        fun onCloseClick(v: View)

        fun onItemClick(v: View, position: Int)

        fun onViewLongClick(v: View)

        fun onExpand()

        fun onCollapse()

        fun onReset()

        fun onDismiss()

        fun onMapClick()

    }

    interface LayoutListener {
        fun onLayout(v: MapViewLayout, changed: Boolean,
                      left: Int, top: Int, right: Int, bottom: Int)
    }

}
