package app.emergency

import jp.co.weltalin.android.appnativeemg.appnativeemg.infra.EmgStore

/**
 * Sealed, so a when over Emg1, Emg2 and Emg3 needs no else branch.
 */
sealed class EmergencyAlert {

    abstract val date: Long
    abstract val storeKey: String

    // True when this alert is newer than the time it was last closed.
    fun isNewerThanClose(closeTimeStore: EmgStore) =
        closeTimeStore.getTimestamp(this).let { date > it }

    data class Emg1(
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

    data class Emg2(
        override val date: Long,
        val level: Int,
        val urlSmartphone: String,
        val text: String,
        val image: EmgLink?,
    ) : EmergencyAlert() {

        override val storeKey = "KEY_EMG2_DATE"
    }

    data class Emg3(
        override val date: Long,
        val title: String,
        val heading: String,
        val article: String,
        val url: String
    ) : EmergencyAlert() {

        override val storeKey = "KEY_EMG3_DATE"
    }
}
