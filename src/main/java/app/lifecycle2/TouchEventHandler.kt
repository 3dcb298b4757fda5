/*
 * A single-method contract for receiving a MotionEvent and returning a Boolean result.
 */
package app.lifecycle2

import android.view.MotionEvent

interface TouchEventHandler {
    fun onTouchEvent(event: MotionEvent): Boolean
}
