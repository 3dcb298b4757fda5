/*
 * Lays out map controls as a RelativeLayout that, outside the layout editor, creates one
 * CompassImageButton pinned to its top-right corner. The button's size and margins come from
 * dimension resources, and it starts with the heading image. compass is public so callers can
 * attach navigation fragments to it.
 */
package jp.co.weltalin.android.app.carnavi.ui.view.viewGroup

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.RelativeLayout
import jp.co.weltalin.android.app.carnavi.ui.view.imageButton.CompassImageButton
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

// カーナビ用マップ制御ViewGroup(コンパス)
class MapControllerGroup(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    /**
     * Null in edit mode or when no context was given.
     */
    var compass: CompassImageButton? = null

    init {
        // Skipped in the layout editor, where the host activity and bitmap work are not available.
        if (!isInEditMode) {
            compass = createCompassButton(context)
            compass?.let { addView(it) }
        }
    }

    private fun createCompassButton(context: Context?): CompassImageButton? {
        context ?: return null
        val compass = CompassImageButton(context)
        val compassWidth = resources.getDimensionPixelSize(R.dimen.compass_button_width)
        val compassHeight = resources.getDimensionPixelSize(R.dimen.compass_button_height)
        val layoutParams = RelativeLayout.LayoutParams(
            compassWidth,
            compassHeight
        ).apply {
            addRule(ALIGN_PARENT_TOP)
            // The context must be a MainActivity, or this cast throws.
            val activity: Activity = context as MainActivity
            val screenTop = Rect()
            activity.window.decorView.getWindowVisibleDisplayFrame(screenTop)
            val top = resources.getDimensionPixelSize(R.dimen.compass_button_top_margin)
            val right = resources.getDimensionPixelSize(R.dimen.compass_button_right_margin_portrait)
            addRule(ALIGN_PARENT_RIGHT)
            setMargins(0, top, right, 0)
        }
        compass.layoutParams = layoutParams

        // Starts with the heading image to match CompassImageButton's default HEADING_UP mode,
        // scaled to the dimension size because the button is not measured yet.
        val mipmaped = BitmapFactory.decodeResource(resources, R.drawable.button_float_compass_head)!!
        compass.setImageBitmap(Bitmap.createScaledBitmap(mipmaped, compassWidth, compassHeight, false))
        // Removing the background and padding lets the bitmap fill the whole button area.
        compass.background = null
        compass.setPadding(0, 0, 0, 0)

        return compass
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }
}
