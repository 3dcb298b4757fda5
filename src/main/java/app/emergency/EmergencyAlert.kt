package app.emergency

import jp.co.weltalin.android.appnativeemg.appnativeemg.infra.EmgStore

/**
 * Sealed, so a when over Emg1Alert, Emg2Alert and Emg3Alert needs no else branch.
 */
sealed class EmergencyAlert {

    abstract val date: Long
    abstract val storeKey: String

    // True when this alert is newer than the time it was last closed.
    internal fun isNewerThanClose(closeTimeStore: EmgStore) =
        closeTimeStore.getTimestamp(this).let { date > it }

    data class Emg1Alert(
        override val date: Long,
        val category: Int,
        val maxSeismicIntensity: String,
        val epicenterAreaName: String,
        val urlSmartphone: String,
        val text: String,
        val image: EmgLink?
    ) : EmergencyAlert() {

        /**
         * Keys differ per subtype; each must stay distinct from the other two.
         */
        override val storeKey = "KEY_EMG1_DATE"
    }

    data class Emg2Alert(
        override val date: Long,
        val level: Int,
        val urlSmartphone: String,
        val text: String,
        val image: EmgLink?,
    ) : EmergencyAlert() {

        override val storeKey = "KEY_EMG2_DATE"
    }

    data class Emg3Alert(
        override val date: Long,
        val title: String,
        val heading: String,
        val article: String,
        val url: String
    ) : EmergencyAlert() {

        override val storeKey = "KEY_EMG3_DATE"
    }
}
