package jp.co.weltalin.android.transit.ytransit_sdk.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import java.lang.ref.WeakReference

/**
 * Base layout that mirrors its click listener onto touch release and Enter/D-pad-centre key
 * release, and offers visibility helpers.
 */
abstract class CustomLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var activity: Activity?
    private var listener: View.OnClickListener? = null

    init {
        activity = getActivityFromContext()
    }

    /**
     * Walks the ContextWrapper chain, because the view's context may wrap the Activity. Returns
     * null if the chain reaches a non-wrapper first.
     */
    private fun getActivityFromContext(): Activity? {
        var mContext: Context = context
        while (mContext is ContextWrapper) {
            if (mContext is Activity) {
                return mContext
            }
            mContext = mContext.baseContext
        }
        return null
    }

    /**
     * Releasing Enter or D-pad centre calls the stored listener unless this layout itself was
     * pressed by the key, whose own click handling in super then calls it; the event still goes
     * on to super.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_UP) {
            if ((event.keyCode == KeyEvent.KEYCODE_ENTER || event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && !isPressed) {
                listener?.onClick(this)
            }
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * Every touch release calls the stored listener, whichever child was touched, after normal
     * dispatch runs, unless this layout itself was pressed and its own click handling calls it.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val isUp = event.action == MotionEvent.ACTION_UP
        val handled = super.dispatchTouchEvent(event)
        if (isUp && !isPressed) {
            listener?.onClick(this)
        }

        return handled
    }

    fun getFragmentManager(): FragmentManager = (activity as AppCompatActivity).supportFragmentManager

    fun gone() {
        // The change and clearAnimation run only when visibility actually differs.
        if (visibility != GONE) {
            visibility = GONE
            clearAnimation()
        }
    }

    fun invisible() {
        if (visibility != INVISIBLE) {
            visibility = INVISIBLE
            clearAnimation()
        }
    }

    fun isVisible() = visibility == VISIBLE

    override fun setOnClickListener(l: View.OnClickListener?) {
        super.setOnClickListener(l)
        // Kept so the dispatch overrides can call the listener directly.
        listener = l
    }

    fun show() {
        if (visibility != VISIBLE) {
            visibility = VISIBLE
        }
    }
}

/**
 * Lets holders refer to a layout without keeping it alive.
 */
fun <T : CustomLayout> weak(view: T) = WeakReference(view)
