package components

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.emergency.EmgAlertSet
import jp.co.weltalin.android.appnativeemg.appnativeemg.exception.EmgException
import jp.co.weltalin.android.appnativeemg.appnativeemg.infra.DataSource2
import jp.co.weltalin.android.appnativeemg.appnativeemg.infra.EmgLoader
import jp.co.weltalin.android.appnativeemg.appnativeemg.infra.EmgParser
import jp.co.weltalin.android.appnativeemg.appnativeemg.infra.HttpDataSource
import jp.co.weltalin.android.appnativeemg.appnativeemg.infra.UnsupportedDataSource

/**
 * Starts the app's shared components: loads the emergency alerts once at start-up and hands them
 * to the map's tooltip and the notice list.
 *
 * The alerts come from the URL in the system property `emg.url`; without it the loader fails
 * (UnsupportedDataSource) and no alert is shown.
 */
class ComponentInitializer private constructor() {

    private val emgAlerts = MutableLiveData<EmgAlertSet>()

    fun initialize(application: Application) {
        val url = System.getProperty(EMG_URL_PROPERTY)
        val dataSource: DataSource2<String> =
            if (url.isNullOrEmpty()) UnsupportedDataSource(application) else HttpDataSource(application, url)
        val loader = EmgLoader(dataSource, EmgParser())
        Thread({
            try {
                emgAlerts.postValue(loader.load())
            } catch (e: EmgException) {
                // EmgLoader has logged the failure; the alerts stay empty.
            }
        }, "emg-loader").start()
    }

    /** The alerts loaded at start-up; no value while none are loaded. */
    fun emgAlerts(): LiveData<EmgAlertSet> = emgAlerts

    companion object {
        const val EMG_URL_PROPERTY = "emg.url"

        @JvmField
        val instance = ComponentInitializer()
    }
}
