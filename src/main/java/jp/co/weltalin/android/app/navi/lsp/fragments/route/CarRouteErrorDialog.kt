/*
 * Shows a modal car-route error dialog, built from a custom layout with the app's alert theme,
 * whose close button dismisses it.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.route

import android.app.Activity
import android.app.AlertDialog
import android.view.LayoutInflater
import android.widget.Button

import jp.co.weltalin.android.apps.map.R

class CarRouteErrorDialog {

    companion object {

        /**
         * ルートエラーダイアログ表示
         *
         * @param activity 呼び出し元Activity
         */
        @JvmStatic
        fun showCarRouteError(activity: Activity) {
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_car_route_error, null, false)
            val dialog = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                .setView(view)
                .create()
            // The listener captures the dialog, so create() must come first; the button id comes
            // from a different R class than the layout.
            view.findViewById<Button>(jp.co.weltalin.android.app.navi.lsp.R.id.dialog_close_button)
                .setOnClickListener { dialog.dismiss() }
            dialog.show()
        }
    }
}
