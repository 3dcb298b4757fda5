/*
 * Turns touches on a TextView into press feedback and clicks for PressableClickableSpan text. On
 * down, the span under the finger is marked pressed and selected. A move off it clears the press
 * and the selection. Any other action releases the press, and only if a span is still pressed does
 * it pass the event to LinkMovementMethod to perform the click. pressedSpan carries the span
 * across the events of one gesture.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView

class LinkTouchMovementMethod : LinkMovementMethod() {
    private var pressedSpan: PressableClickableSpan? = null

    private fun findClickableSpan(textView: TextView, spannable: Spannable, event: MotionEvent): PressableClickableSpan? {
        var x = event.x.toInt()
        var y = event.y.toInt()

        // 座標からテキストの文字オフセットを求める
        x -= textView.totalPaddingLeft
        y -= textView.totalPaddingTop

        // Padding is taken off first and scroll added after, turning view coordinates into layout
        // coordinates; e.g. a touch at x 40 with left padding 16 and scrollX 0 gives layout x 24.
        x += textView.scrollX
        y += textView.scrollY

        val layout = textView.layout
        val line = layout.getLineForVertical(y)
        val off = layout.getOffsetForHorizontal(line, x.toFloat())

        // 該当オフセットにClickableSpanが含まれるならそれを返す
        val clickableSpans = spannable.getSpans(off, off, PressableClickableSpan::class.java)
        // Only the first span found is used, and the range check counts the end offset as inside.
        if (clickableSpans.size > 0 && isWithinSpan(off, spannable, clickableSpans[0])) {
            return clickableSpans[0]
        }
        return null
    }

    private fun isWithinSpan(position: Int, spannable: Spannable, tag: Any) = position >= spannable.getSpanStart(tag)
                    && position <= spannable.getSpanEnd(tag)

    override fun onTouchEvent(textView: TextView, spannable: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // ACTION_DOWNの場合、PressableClickableSpanが対象文字オフセットにあるか判別
            pressedSpan = findClickableSpan(textView, spannable, event)
            if (pressedSpan != null) {
                // ある場合はPressedをtrueに
                pressedSpan!!.setPressed(true)
                // 選択状態にする
                Selection.setSelection(spannable, spannable.getSpanStart(pressedSpan),
                        spannable.getSpanEnd(pressedSpan))
            }
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            val byMoveSpan = findClickableSpan(textView, spannable, event)
            // The check compares identity, so sliding onto a different span cancels too, and that
            // new span is not pressed.
            if (pressedSpan != null && byMoveSpan !== pressedSpan) {
                // スパンに対象がなかった場合、パラメータをfalseに
                pressedSpan!!.setPressed(false)
                pressedSpan = null
                // 選択の取り消し
                Selection.removeSelection(spannable)
            }
        } else {
            // ACTION_UPなど指をはなされた場合pressedをfalseに
            if (pressedSpan != null) {
                pressedSpan!!.setPressed(false)
                // ここでLinkMovementMethodのonTouchEventコールバックをコールする
                // onTouchEvent 内でクリック操作によるリンクのオープンが行われる
                super.onTouchEvent(textView, spannable, event)
            }
            pressedSpan = null
            // 選択の取り消し
            Selection.removeSelection(spannable)
        }
        // Every event is reported as consumed, whether or not a span was hit.
        return true
    }
}
