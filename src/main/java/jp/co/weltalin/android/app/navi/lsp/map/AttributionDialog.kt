/*
 * Shows a titled list of map attribution entries and acts on the tapped position. Three positions
 * open a page in BrowserFragment and one shows the telemetry opt-out dialog. Both dialogs are kept
 * in fields so dismissDialogs can close whichever is still showing.
 */
package jp.co.weltalin.android.app.navi.lsp.map

import android.content.DialogInterface
import android.widget.ArrayAdapter

import androidx.appcompat.app.AlertDialog

import jp.co.weltalin.android.app.navi.lsp.fragments.BrowserFragment
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class AttributionDialog(private val activity: MainActivity) {

    /**
     * Set by showDialog; each call replaces the previous reference.
     */
    private var listDialog: AlertDialog? = null
    private var termsDialog: AlertDialog? = null

    // Positions follow the entries of R.array.mapbox_attr_list
    private fun onAttributionItemClick(dialog: DialogInterface, which: Int) {
        // A position outside 0 to 3 matches no branch and does nothing.
        when (which) {
            0 -> BrowserFragment.open(activity, activity.getString(R.string.mapbox_attr_url_mapbox))
            1 -> BrowserFragment.open(activity, activity.getString(R.string.mapbox_attr_url_provided_info))
            // Kept so dismissDialogs can close the opt-out dialog too.
            2 -> termsDialog = TelemetryOptOutDialog(activity).showOptOutDialog()
            3 -> BrowserFragment.open(activity, activity.getString(R.string.mapbox_attr_url_terms))
        }
    }

    /**
     * A null field or a dialog that is already hidden is skipped.
     */
    fun dismissDialogs() {
        listDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        termsDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    fun showDialog() {
        val names = activity.resources.getStringArray(R.array.mapbox_attr_list)
        val adapter = ArrayAdapter<String>(activity, R.layout.mapbox_attr_list_item, names)
        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        builder.setTitle(R.string.mapbox_attr_title)
        builder.setAdapter(adapter) { dialog, which -> onAttributionItemClick(dialog, which) }
        listDialog = builder.show()
    }
}
