package jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.math.MathUtils
import androidx.core.view.NestedScrollingChild
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.max

/**
 * The bottom sheet of the map screens: a CoordinatorLayout behavior that the user drags between
 * the expanded top ([minOffset]), the peek height ([maxOffset]), a second, lower peek height
 * ([maxOffsetSub]) and, when [hideable], off the screen.
 *
 * States: 1 dragging, 2 settling, 3 expanded, 4 collapsed (peek height), 5 hidden, 6 collapsed at
 * the sub peek height. Subclasses change how a drag ends through [dragCallback].
 */
open class CommonBottomSheetBehavior<V : View> : CoordinatorLayout.Behavior<V> {

    interface BottomSheetCallback {
        fun onStateChanged(bottomSheet: View, newState: Int)

        fun onSlide(bottomSheet: View, slideOffset: Float)
    }

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val a = context.obtainStyledAttributes(attrs, com.google.android.material.R.styleable.BottomSheetBehavior_Layout)
        peekHeightValue = a.getDimensionPixelSize(
            com.google.android.material.R.styleable.BottomSheetBehavior_Layout_behavior_peekHeight, 0
        ).coerceAtLeast(0)
        hideable = a.getBoolean(com.google.android.material.R.styleable.BottomSheetBehavior_Layout_behavior_hideable, false)
        a.recycle()
    }

    private var peekHeightValue = 0

    /**
     * The height of the second peek position; 0 when there is none.
     */
    var peekSubHeight = 0
        private set

    var peekHeight: Int
        get() = peekHeightValue
        set(value) = setPeekHeight(value, peekSubHeight)

    var hideable = false

    var isDraggable = true

    @JvmField
    protected var minOffset = 0

    @JvmField
    protected var maxOffset = 0

    @JvmField
    protected var maxOffsetSub = 0

    @JvmField
    protected var parentHeight = 0

    /**
     * True while the sheet rests at the sub peek height.
     */
    @JvmField
    protected var isPeekHeightSubStatus = false

    @JvmField
    protected var viewRef: WeakReference<V>? = null

    private var scrollRef: WeakReference<View>? = null

    /**
     * The scrolling child of the sheet (a list), if it has one.
     */
    protected val scroll: View?
        get() = scrollRef?.get()

    @JvmField
    protected var touchingScrollingChild = false

    @JvmField
    protected var activePointerId = MotionEvent.INVALID_POINTER_ID

    @JvmField
    protected var initialX = 0

    @JvmField
    protected var initialY = 0

    @JvmField
    protected var ignoreEvents = false

    protected lateinit var viewDragHelper: ViewDragHelper

    private var velocityTracker: VelocityTracker? = null

    private var nestedScrolled = false

    private var lastNestedScrollDy = 0

    private var callback: BottomSheetCallback? = null

    private var currentState = STATE_COLLAPSED

    private val defaultDragCallback by lazy { ViewDragCallback() }

    /**
     * Decides how a drag of the sheet moves and where it settles.
     */
    protected open val dragCallback: ViewDragCallback
        get() = defaultDragCallback

    var state: Int
        get() = currentState
        set(value) {
            if (value == currentState) return
            val child = viewRef?.get()
            if (child == null || !::viewDragHelper.isInitialized) {
                // Not laid out yet: onLayoutChild places the sheet for this state.
                if (value == STATE_EXPANDED || value == STATE_COLLAPSED || value == STATE_HIDDEN ||
                    value == STATE_COLLAPSED_SUB
                ) {
                    currentState = value
                    isPeekHeightSubStatus = value == STATE_COLLAPSED_SUB
                }
                return
            }
            startSettling(child, value)
        }

    fun setBottomSheetCallback(callback: BottomSheetCallback?) {
        this.callback = callback
    }

    /**
     * Sets both peek heights. A sheet resting at one of them moves to its new position.
     */
    fun setPeekHeight(peekHeight: Int, peekSubHeight: Int) {
        peekHeightValue = max(peekHeight, 0)
        this.peekSubHeight = max(peekSubHeight, 0)
        val child = viewRef?.get() ?: return
        updateOffsets(child)
        if (currentState == STATE_COLLAPSED || currentState == STATE_COLLAPSED_SUB) {
            ViewCompat.offsetTopAndBottom(child, topOf(currentState) - child.top)
            dispatchOnSlide(child.top)
        }
    }

    private fun updateOffsets(child: View) {
        minOffset = max(0, parentHeight - child.height)
        maxOffset = max(parentHeight - peekHeightValue, minOffset)
        maxOffsetSub = if (peekSubHeight > 0) max(parentHeight - peekSubHeight, maxOffset) else parentHeight
    }

    private fun topOf(state: Int): Int = when (state) {
        STATE_EXPANDED -> minOffset
        STATE_COLLAPSED_SUB -> maxOffsetSub
        STATE_HIDDEN -> parentHeight
        else -> maxOffset
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        val savedTop = child.top
        parent.onLayoutChild(child, layoutDirection)
        parentHeight = parent.height
        updateOffsets(child)
        val top = if (currentState == STATE_DRAGGING || currentState == STATE_SETTLING) {
            savedTop
        } else {
            topOf(currentState)
        }
        ViewCompat.offsetTopAndBottom(child, top - child.top)
        if (!::viewDragHelper.isInitialized) {
            viewDragHelper = ViewDragHelper.create(parent, dragCallback)
        }
        viewRef = WeakReference(child)
        scrollRef = findScrollingChild(child)?.let { WeakReference(it) }
        return true
    }

    private fun findScrollingChild(view: View): View? {
        if (ViewCompat.isNestedScrollingEnabled(view) || view is NestedScrollingChild) {
            return view
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findScrollingChild(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        if (!child.isShown || !isDraggable || !::viewDragHelper.isInitialized) {
            ignoreEvents = true
            return false
        }
        val action = event.actionMasked
        if (action == MotionEvent.ACTION_DOWN) {
            reset()
        }
        val tracker = velocityTracker ?: VelocityTracker.obtain().also { velocityTracker = it }
        tracker.addMovement(event)
        when (action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touchingScrollingChild = false
                activePointerId = MotionEvent.INVALID_POINTER_ID
                if (ignoreEvents) {
                    ignoreEvents = false
                    return false
                }
            }
            MotionEvent.ACTION_DOWN -> {
                initialX = event.x.toInt()
                initialY = event.y.toInt()
                val scroll = scroll
                if (scroll != null && parent.isPointInChildBounds(scroll, initialX, initialY)) {
                    activePointerId = event.getPointerId(event.actionIndex)
                    touchingScrollingChild = true
                }
                ignoreEvents = activePointerId == MotionEvent.INVALID_POINTER_ID &&
                    !parent.isPointInChildBounds(child, initialX, initialY)
            }
        }
        if (!ignoreEvents && viewDragHelper.shouldInterceptTouchEvent(event)) {
            return true
        }
        // A vertical move outside the scrolling child takes the sheet.
        val scroll = scroll
        return action == MotionEvent.ACTION_MOVE && !ignoreEvents && currentState != STATE_DRAGGING &&
            !(scroll != null && parent.isPointInChildBounds(scroll, event.x.toInt(), event.y.toInt())) &&
            abs(initialY - event.y) > viewDragHelper.touchSlop
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        if (!child.isShown || !isDraggable || !::viewDragHelper.isInitialized) {
            return false
        }
        val action = event.actionMasked
        if (currentState == STATE_DRAGGING && action == MotionEvent.ACTION_DOWN) {
            return true
        }
        viewDragHelper.processTouchEvent(event)
        if (action == MotionEvent.ACTION_DOWN) {
            reset()
        }
        val tracker = velocityTracker ?: VelocityTracker.obtain().also { velocityTracker = it }
        tracker.addMovement(event)
        if (action == MotionEvent.ACTION_MOVE && !ignoreEvents &&
            abs(initialY - event.y) > viewDragHelper.touchSlop
        ) {
            viewDragHelper.captureChildView(child, event.getPointerId(event.actionIndex))
        }
        return !ignoreEvents
    }

    /**
     * Called when a touch sequence starts and ends.
     */
    protected open fun reset() {
        activePointerId = MotionEvent.INVALID_POINTER_ID
        velocityTracker?.recycle()
        velocityTracker = null
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        lastNestedScrollDy = 0
        nestedScrolled = false
        return isDraggable && (axes and ViewCompat.SCROLL_AXIS_VERTICAL) != 0
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        if (type == ViewCompat.TYPE_NON_TOUCH || target !== scroll) return
        val currentTop = child.top
        val newTop = currentTop - dy
        if (dy > 0) {
            // Scrolling up: the sheet rises until it is expanded, then the list scrolls.
            if (newTop < minOffset) {
                consumed[1] = currentTop - minOffset
                ViewCompat.offsetTopAndBottom(child, -consumed[1])
                setStateInternal(STATE_EXPANDED)
            } else {
                consumed[1] = dy
                ViewCompat.offsetTopAndBottom(child, -dy)
                setStateInternal(STATE_DRAGGING)
            }
        } else if (dy < 0 && !target.canScrollVertically(-1)) {
            // Scrolling down with the list at its top: the sheet goes down.
            val limit = if (hideable) parentHeight else max(maxOffset, maxOffsetSub)
            if (newTop <= limit) {
                consumed[1] = dy
                ViewCompat.offsetTopAndBottom(child, -dy)
                setStateInternal(STATE_DRAGGING)
            } else {
                consumed[1] = currentTop - limit
                ViewCompat.offsetTopAndBottom(child, -consumed[1])
            }
        }
        dispatchOnSlide(child.top)
        lastNestedScrollDy = dy
        nestedScrolled = true
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, type: Int) {
        if (child.top == minOffset) {
            setStateInternal(STATE_EXPANDED)
            return
        }
        if (target !== scroll || !nestedScrolled) return
        val top = child.top
        val targetState = when {
            lastNestedScrollDy > 0 -> STATE_EXPANDED
            hideable && shouldHide(child, 0f) -> STATE_HIDDEN
            lastNestedScrollDy == 0 -> nearestState(top)
            else -> if (peekSubHeight > 0 && top > maxOffset) STATE_COLLAPSED_SUB else STATE_COLLAPSED
        }
        startSettling(child, targetState)
        nestedScrolled = false
    }

    override fun onNestedPreFling(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return target === scroll && (currentState != STATE_EXPANDED)
    }

    private fun nearestState(top: Int): Int {
        val candidates = mutableListOf(minOffset to STATE_EXPANDED, maxOffset to STATE_COLLAPSED)
        if (peekSubHeight > 0) candidates += maxOffsetSub to STATE_COLLAPSED_SUB
        return candidates.minByOrNull { abs(top - it.first) }!!.second
    }

    private fun startSettling(child: View, state: Int) {
        val top = topOf(state)
        if (viewDragHelper.smoothSlideViewTo(child, child.left, top)) {
            setStateInternal(STATE_SETTLING)
            ViewCompat.postOnAnimation(child, SettleRunnable(child, state))
        } else {
            setStateInternal(state)
        }
    }

    /**
     * Sets the state without moving the sheet, and tells the callback.
     */
    protected fun setStateInternal(state: Int) {
        if (currentState == state) return
        currentState = state
        if (state != STATE_DRAGGING && state != STATE_SETTLING) {
            isPeekHeightSubStatus = state == STATE_COLLAPSED_SUB
        }
        val bottomSheet = viewRef?.get() ?: return
        callback?.onStateChanged(bottomSheet, state)
    }

    /**
     * Whether a sheet released below the peek height with this speed goes away.
     */
    protected open fun shouldHide(child: View, yvel: Float): Boolean {
        if (child.top < maxOffset) return false
        if (peekHeightValue == 0) return true
        val newTop = child.top + yvel * HIDE_FRICTION
        return abs(newTop - maxOffset) / peekHeightValue.toFloat() > HIDE_THRESHOLD
    }

    private fun dispatchOnSlide(top: Int) {
        val bottomSheet = viewRef?.get() ?: return
        val cb = callback ?: return
        // 0 at the peek height, 1 expanded, -1 at the sub peek height (off the screen when there
        // is none), as the sheets' callbacks read it
        val offset = if (top > maxOffset) {
            (maxOffset - top).toFloat() / max(maxOffsetSub - maxOffset, 1)
        } else {
            (maxOffset - top).toFloat() / max(maxOffset - minOffset, 1)
        }
        cb.onSlide(bottomSheet, offset)
    }

    /**
     * Moves the released sheet on, frame by frame, until it has settled in [targetState].
     */
    open inner class SettleRunnable(private val view: View, private val targetState: Int) : Runnable {
        override fun run() {
            if (viewDragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(view, this)
            } else {
                setStateInternal(targetState)
            }
        }
    }

    open inner class ViewDragCallback : ViewDragHelper.Callback() {

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            if (currentState == STATE_DRAGGING) return false
            if (touchingScrollingChild && child.scrollY != 0) return false
            if (currentState == STATE_EXPANDED && activePointerId == pointerId) {
                val scroll = scroll
                if (scroll != null && scroll.canScrollVertically(-1)) return false
            }
            return viewRef?.get() === child
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            dispatchOnSlide(top)
        }

        override fun onViewDragStateChanged(state: Int) {
            if (state == ViewDragHelper.STATE_DRAGGING) {
                setStateInternal(STATE_DRAGGING)
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val targetState = when {
                yvel < 0 -> if (releasedChild.top < maxOffset) STATE_EXPANDED else STATE_COLLAPSED
                hideable && shouldHide(releasedChild, yvel) -> STATE_HIDDEN
                yvel == 0f -> nearestState(releasedChild.top)
                else -> if (peekSubHeight > 0 && releasedChild.top > maxOffset) STATE_COLLAPSED_SUB else STATE_COLLAPSED
            }
            if (viewDragHelper.settleCapturedViewAt(releasedChild.left, topOf(targetState))) {
                setStateInternal(STATE_SETTLING)
                ViewCompat.postOnAnimation(releasedChild, SettleRunnable(releasedChild, targetState))
            } else {
                setStateInternal(targetState)
            }
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            return MathUtils.clamp(top, minOffset, if (hideable) parentHeight else max(maxOffset, maxOffsetSub))
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int = child.left

        override fun getViewVerticalDragRange(child: View): Int {
            return if (hideable) parentHeight - minOffset else max(maxOffset, maxOffsetSub) - minOffset
        }
    }

    companion object {
        const val STATE_DRAGGING = 1
        const val STATE_SETTLING = 2
        const val STATE_EXPANDED = 3
        const val STATE_COLLAPSED = 4
        const val STATE_HIDDEN = 5
        const val STATE_COLLAPSED_SUB = 6

        private const val HIDE_THRESHOLD = 0.5f
        private const val HIDE_FRICTION = 0.1f

        /**
         * The behavior of a view in a CoordinatorLayout; throws when the view has another one.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <V : View> from(view: V): CommonBottomSheetBehavior<V> {
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams
                ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            return params.behavior as? CommonBottomSheetBehavior<V>
                ?: throw IllegalArgumentException("The view is not associated with CommonBottomSheetBehavior")
        }
    }
}
