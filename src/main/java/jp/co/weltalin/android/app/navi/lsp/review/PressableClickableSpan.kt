/*
 * A clickable text span whose drawing follows a pressed flag that LinkTouchMovementMethod sets
 * during touches. Each redraw uses the pressed text and background colors, or the normal text
 * color on a fully transparent background, and never underlines.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import android.text.TextPaint
import android.text.style.ClickableSpan

abstract class PressableClickableSpan(
        private val normalTextColor: Int,
        private val pressedTextColor: Int,
        private val pressedBackgroundColor: Int
) :
        ClickableSpan() {
    private var pressed = false

    fun setPressed(pressed: Boolean) {
        this.pressed = pressed
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = if (pressed) pressedTextColor else normalTextColor
        ds.bgColor = if (pressed) pressedBackgroundColor else 0x00FFFFFF
        ds.isUnderlineText = false
    }
}
