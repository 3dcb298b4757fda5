/*
 * Turns the held view back on when run; FidoPromoFragment posts it after a one-second delay.
 */
package app.fido

import android.view.View

internal class EnableViewRunnable(private val view: View) : Runnable {
    override fun run() {
        view.isEnabled = true
    }
}
