package app.util

import android.os.Handler
import android.os.Looper

/**
 * Runs the block on the handler's thread: at once when called there, else posted to it.
 */
fun Handler.runOnHandler(block: () -> Unit) {
    if (Looper.myLooper() == looper) {
        block()
    } else {
        post(block)
    }
}
