/*
 * Shows a dialog for driving the navigation simulation: the user types a step length, sees it
 * converted to an approximate speed, and starts, stops or sets the simulation through NaviHolder.
 * The layout is inflated once in onCreateDialog. Its length field is prefilled from NaviHolder's
 * current simulation length. The same decode-and-convert logic runs at creation, on key events and
 * on editor actions to keep the speed label in step. Whether start or stop is offered is decided
 * once, from isNaviActive, when the dialog is built.
 */
package jp.co.weltalin.android.app.carnavi.fragments.route

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import jp.co.weltalin.android.app.carnavi.engine.NaviHolder
import jp.co.weltalin.android.apps.map.R

class CarSimulationDialogFragment : DialogFragment() {

    val viewCache: MutableMap<Int, View?> = mutableMapOf()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        // Get the layout inflater
        val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflate and set the layout for the dialog
        inflater.inflate(R.layout.fragment_car_simulation_dialog, null).apply {
            (findViewById<View>(R.id.length) as EditText).let { simulationLength ->
                (findViewById<View>(R.id.speed) as TextView).let { speed ->
                    simulationLength.setOnKeyListener { _, _, _ ->
                        try {
                            // The field is read as metres per half second: ×2 gives m/s, ×3600
                            // gives m/h and /1000 gives km/h, all in integer arithmetic. So 14
                            // becomes 14*2*3600/1000 = 100800/1000 = 100 and shows 約100km/h.
                            // Integer.decode also accepts hex (0x) and octal (leading 0) input.
                            speed.text =
                                "約" + Integer.decode(simulationLength.text.toString()) * 2 * 60 * 60 / 1000 + "km/h"
                        } catch (nfe: NumberFormatException) {
                            // Empty or non-numeric text clears the label instead of leaving a
                            // stale speed.
                            speed.text = ""
                        }
                        // Returning false leaves the key unconsumed, so the EditText still handles
                        // it.
                        false
                    }
                    simulationLength.setOnEditorActionListener { _, _, _ ->
                        try {
                            speed.text =
                                "約" + Integer.decode(simulationLength.text.toString()) * 2 * 60 * 60 / 1000 + "km/h"
                        } catch (nfe: NumberFormatException) {
                            speed.text = ""
                        }
                        // Returning false lets the default editor action run as well.
                        false
                    }

                    // Add action buttons
                    builder.setView(this)
                        .setTitle("simulation")
                    NaviHolder.instance.also {
                        // The field is prefilled before the label is computed, so the initial
                        // speed matches the stored length.
                        simulationLength.setText("" + it.getSimulationLength())
                        try {
                            speed.text =
                                "約" + Integer.decode(simulationLength.text.toString()) * 2 * 60 * 60 / 1000 + "km/h"
                        } catch (nfe: NumberFormatException) {
                            speed.text = ""
                        }
                        // This is checked only when the dialog is built, so the button label does
                        // not change while it is open.
                        if (it.isNaviActive()) {
                            builder.setNegativeButton("stop") { _, _ ->
                                it.resetNavi()
                            }
                        } else {
                            builder.setNegativeButton("start") { _, _ ->
                                var len = 14
                                // If the text does not decode, the default 14 is kept, a toast
                                // reports it, and the simulation still starts with that value.
                                try {
                                    len = Integer.decode(simulationLength.text.toString())
                                } catch (nfe: NumberFormatException) {
                                    Toast.makeText(
                                        this@CarSimulationDialogFragment.context,
                                        "" + len + "m/0.5s で設定",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                                it.startSimulationAt(len)
                            }
                        }
                    }
                    // The neutral button uses the same parsing and fallback, but calls
                    // startSimulation instead of startSimulationAt, whatever the navigation state.
                    builder.setNeutralButton("設定") { _, _ ->
                        var len = 14
                        try {
                            len = Integer.decode(simulationLength.text.toString())
                        } catch (nfe: NumberFormatException) {
                            Toast.makeText(
                                this@CarSimulationDialogFragment.context,
                                "" + len + "m/0.5s で設定",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        NaviHolder.instance.startSimulation(len)
                    }.setPositiveButton("cancel") { _, _ ->
                    }
                }
            }
        }
        return builder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties viewCache together with the view so no View references remain after teardown.
        viewCache.clear()
    }
}
