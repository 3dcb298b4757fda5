/*
 * Callbacks a host receives for each logout dialog outcome, including cancellation.
 */
package logout

import java.util.EventListener

interface LogoutListener : EventListener {
    fun onConfirmLogout()

    fun onDeclineLogout()

    fun onOtherIdLogin()

    fun onDismissed()
}
