/*
 * Builds the Mapbox attribution dialog for the map view: a list of entries from
 * R.array.mapbox_attr_list where a tap either opens a URL in the in-app browser through navigation
 * or opens a nested telemetry dialog. Callers get an AlertDialog.Builder from
 * createAttributionDialog and call show themselves. The telemetry dialog reads the current events
 * collection state only to choose its positive button label. Its positive and negative buttons
 * write the user telemetry request state through the map's attribution delegate, and its neutral
 * button opens an info page.
 */
package jp.co.weltalin.android.app.map.map

import android.content.DialogInterface
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.navigation.findNavController
import com.mapbox.common.TelemetryUtils
import com.mapbox.maps.module.MapTelemetry
import com.mapbox.maps.plugin.attribution.getAttribution
import jp.co.weltalin.android.app.navi.lsp.fragments.BrowserFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.NavControllerProvider
import jp.co.weltalin.android.apps.map.R

object AttributionDialog {

    /**
     * The index i is the tapped position in R.array.mapbox_attr_list, so that array's order must
     * match these branches: 0, 1 and 3 open URLs and 2 opens the telemetry dialog. Any other index
     * falls through and does nothing.
     */
    private fun onAttributionItemClick(view: YahooMapView, di: DialogInterface, i: Int) {
        when (i) {
            0 -> {
                // Every URL branch uses the same steps: take the action id from
                // NavControllerProvider, build browser arguments for the URL, then navigate.
                // findNavController on a View throws IllegalStateException when no NavController
                // is found, so the view must sit inside a navigation host.
                val navActions = NavControllerProvider.getNavActions()
                val url = view.context.getString(R.string.mapbox_attr_url_mapbox)
                val bundle = BrowserFragment.createUrlArguments(url, null, false)
                view.findNavController().navigate(
                    navActions.actionId,
                    bundle
                )
            }
            1 -> {
                val navActions = NavControllerProvider.getNavActions()
                val url = view.context.getString(R.string.mapbox_attr_url_provided_info)
                val bundle = BrowserFragment.createUrlArguments(url, null, false)
                view.findNavController().navigate(
                    navActions.actionId,
                    bundle
                )
            }
            2 -> {
                createOptOutDialog(view).show()
            }
            3 -> {
                val navActions = NavControllerProvider.getNavActions()
                val url = view.context.getString(R.string.mapbox_attr_url_terms)
                val bundle = BrowserFragment.createUrlArguments(url, null, false)
                view.findNavController().navigate(
                    navActions.actionId,
                    bundle
                )
            }
        }
    }

    private fun createOptOutDialog(view: YahooMapView): AlertDialog.Builder {
        // The state is read once, when the dialog is built, so the label matches the state at that
        // moment. If the state changes while the dialog is open, the label does not update.
        val eventsCollectionState = TelemetryUtils.getEventsCollectionState()
        val mapView = view.binding.mapView
        // The telemetry object is captured once here and shared by the positive and negative
        // button handlers below.
        val telemetry = mapView.getAttribution().mapAttributionDelegate.telemetry()

        val builder = AlertDialog.Builder(view.context, R.style.AlertDialogPositiveButtonBold)
        builder.setTitle(R.string.opt_out_title)
        builder.setMessage(R.string.opt_out_message)

        val positiveButtonId =
            if (eventsCollectionState) {
                R.string.opt_out_button_positive_enabled
            } else {
                R.string.opt_out_button_positive_disabled
            }
        builder.setPositiveButton(positiveButtonId) { di, i ->
            onTelemetryOptInClick(telemetry, view, di, i)
        }
        builder.setNegativeButton(R.string.opt_out_button_negative) { di, i ->
            onTelemetryOptOutClick(telemetry, view, di, i)
        }
        builder.setNeutralButton(R.string.opt_out_button_neutral) { di, i ->
            onTelemetryInfoClick(view, di, i)
        }

        return builder
    }

    private fun onTelemetryOptInClick(
        telemetry: MapTelemetry,
        view: YahooMapView,
        di: DialogInterface,
        i: Int,
    ) {
        // Opting in and opting out show the same toast. Only the boolean passed to
        // setUserTelemetryRequestState differs.
        telemetry.setUserTelemetryRequestState(true)
        Toast.makeText(view.context, R.string.opt_out_toast, Toast.LENGTH_LONG).show()
    }

    private fun onTelemetryOptOutClick(
        telemetry: MapTelemetry,
        view: YahooMapView,
        di: DialogInterface,
        i: Int,
    ) {
        telemetry.setUserTelemetryRequestState(false)
        Toast.makeText(view.context, R.string.opt_out_toast, Toast.LENGTH_LONG).show()
    }

    /**
     * Reuses the browser navigation steps from the attribution list, pointed at the telemetry info
     * URL.
     */
    private fun onTelemetryInfoClick(view: YahooMapView, di: DialogInterface, i: Int) {
        val navActions = NavControllerProvider.getNavActions()
        val url = view.context.getString(R.string.opt_out_url_telemetry)
        val bundle = BrowserFragment.createUrlArguments(url, null, false)
        view.findNavController().navigate(
            navActions.actionId,
            bundle
        )
    }

    /**
     * Each array entry is shown with the mapbox_attr_list_item layout. Taps are routed by position
     * to onAttributionItemClick.
     */
    fun createAttributionDialog(view: YahooMapView): AlertDialog.Builder {
        val adapter = ArrayAdapter(
            view.context,
            R.layout.mapbox_attr_list_item,
            view.resources.getStringArray(R.array.mapbox_attr_list)
        )
        val builder = AlertDialog.Builder(view.context, R.style.AlertDialogTheme)
        builder.setTitle(R.string.mapbox_attr_title)
        builder.setAdapter(adapter) { di, i ->
            onAttributionItemClick(view, di, i)
        }
        return builder
    }
}
