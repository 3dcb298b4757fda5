/*
 * Callbacks for an emergency alert's chosen action and for its dismissal.
 */
package app.listener

import app.emergency.EmergencyAlert

interface ActionListener {
    fun onAlert(
        alert: EmergencyAlert, action: String
    )

    fun onAlertDismissed(alert: EmergencyAlert)
}
