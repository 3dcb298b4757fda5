/*
 * Groups one optional alert of each emergency kind; null means absent.
 */
package app.emergency

data class EmgAlertSet(
    val emg1: EmergencyAlert.Emg1Alert?,
    val emg2: EmergencyAlert.Emg2Alert?,
    val emg3: EmergencyAlert.Emg3Alert?,
)
