/*
 * Asks the user whether Mapbox telemetry event collection may run, and changes that setting
 * through the map view's attribution telemetry only when the answer differs from the current
 * state. The state is read once when the dialog is built, and the button handlers compare against
 * that snapshot. The positive and negative buttons both end in completeLicense, which stores the
 * license as finished and backs out of TelemetryLicenseFragment. The neutral button only opens the
 * telemetry page, so the license flow is not completed.
 */
package jp.co.weltalin.android.app.navi.lsp.map

import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.mapbox.common.TelemetryUtils
import com.mapbox.maps.plugin.attribution.getAttribution

import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys
import jp.co.weltalin.android.app.navi.lsp.fragments.BrowserFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.TelemetryLicenseFragment
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class TelemetryOptOutDialog(private val activity: MainActivity, private val customLoggerManager: CustomLoggerManager? = null, private val isOnbordingFinish: Boolean = false) {

    fun showOptOutDialog(): AlertDialog {
        // Snapshot taken before showing; changes made elsewhere while the dialog is open are not
        // seen by the handlers below.
        val eventsCollectionState = TelemetryUtils.getEventsCollectionState()
        return AlertDialog.Builder(activity, R.style.AlertDialogPositiveButtonBold).apply {
            setTitle(R.string.opt_out_title)
            setMessage(R.string.opt_out_message)
            // The label reflects the current state; e.g. with collection off, pressing this turns
            // it on and shows the toast, while with it already on only completeLicense runs.
            setPositiveButton(if (eventsCollectionState) R.string.opt_out_button_positive_enabled else R.string.opt_out_button_positive_disabled) { _, _ ->
                if (!eventsCollectionState) {
                    activity.mapViewFragment.mapStyleLoader.mapView.getAttribution().getMapAttributionDelegate().telemetry()
                        .setUserTelemetryRequestState(true)
                    Toast.makeText(activity, R.string.opt_out_toast, Toast.LENGTH_LONG).show()
                }
                completeLicense()
            }
            // Mirrors the positive path: it disables collection and shows the toast only if
            // collection was on.
            setNegativeButton(R.string.opt_out_button_negative) { _, _ ->
                if (eventsCollectionState) {
                    activity.mapViewFragment.mapStyleLoader.mapView.getAttribution().getMapAttributionDelegate().telemetry()
                        .setUserTelemetryRequestState(false)
                    Toast.makeText(activity, R.string.opt_out_toast, Toast.LENGTH_LONG).show()
                }
                completeLicense()
            }
            setNeutralButton(R.string.opt_out_button_neutral) { _, _ ->
                BrowserFragment.open(activity, activity.getString(R.string.opt_out_url_telemetry))
            }
        }.show()
    }

    /**
     * Logs the onboarding event only when built with the finish flag and a non-null logger.
     */
    private fun completeLicense() {
        if (isOnbordingFinish) {
            customLoggerManager?.logEvent("onboard_fin", HashMap())
        }
        // Persisted before leaving, so the finished flag is stored whichever of the two buttons
        // was pressed.
        StorageManager.write(StorageKeys.Telemetry.FINISH_TELEMETRY_LICENSE, true)
        activity.backOuterFragment(TelemetryLicenseFragment::class.java, true)
    }
}
