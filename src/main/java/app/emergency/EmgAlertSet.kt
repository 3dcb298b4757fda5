package app.emergency

/**
 * Any or all of the three alerts may be null.
 */
data class Emgs(
    val emg1: EmergencyAlert.Emg1?,
    val emg2: EmergencyAlert.Emg2?,
    val emg3: EmergencyAlert.Emg3?,
)
