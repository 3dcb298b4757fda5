/*
 * Shows a blocking confirmation before navigation starts, with text chosen by whether the caller
 * passed CAR or BICYCLE. The type arrives as a Serializable argument under
 * ArgumentsKey.NaviType.name, so the argument bundle must be set before the dialog is created. The
 * back key, cancelling and outside touches are all disabled, leaving the two buttons as the only
 * ways out. The negative button forwards the type to MainActivity's naviFragmentManager.
 */
package jp.co.weltalin.android.app.carnavi.fragments.route

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class NaviStartMessageDialogFragment : DialogFragment() {
    val viewCache: MutableMap<Int, View?> = mutableMapOf()

    /**
     * The key names are used as Bundle keys through name, so renaming a constant changes the
     * stored key.
     */
    enum class ArgumentsKey {
        NaviType,
    }

    enum class NaviType {
        CAR,
        BICYCLE,
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        // The host must be a MainActivity, or the cast fails when the dialog is created.
        val activity: MainActivity? = activity as MainActivity
        val naviType = arguments.getSerializable(ArgumentsKey.NaviType.name) as NaviType
        builder.setTitle(R.string.navi_start_message_dialog_fragment_title)
        builder.setMessage(
            if (naviType === NaviType.BICYCLE) R.string.navi_start_message_dialog_fragment_message_bicycle else R.string.navi_start_message_dialog_fragment_message
        )
        builder.setPositiveButton(R.string.navi_start_message_dialog_fragment_positive_button) { _, _ ->
            dismiss()
        }
        builder.setNegativeButton(
            if (naviType === NaviType.BICYCLE) {
                R.string.navi_start_message_dialog_fragment_negative_button_bicycle
            } else {
                R.string.navi_start_message_dialog_fragment_negative_button
            }
        ) { _, _ ->
            activity?.naviFragmentManager?.setNaviStartCaution(naviType)
            dismiss()
        }
        // Consuming KEYCODE_BACK keeps the back key from closing the dialog; other keys pass
        // through.
        builder.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return@setOnKeyListener true
            } else {
                return@setOnKeyListener false
            }
        }
        builder.setCancelable(false)
        return builder.create().also { it.setCanceledOnTouchOutside(false) }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
