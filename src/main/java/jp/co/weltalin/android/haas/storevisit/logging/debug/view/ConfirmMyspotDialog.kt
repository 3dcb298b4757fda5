/*
 * Builds a debug dialog that shows the stored myspots and their last update time, with buttons to
 * add one, delete all, or toggle the disabled state. The views are filled once, when the dialog is
 * created, from a new DebugMyspotDataSource. Each button opens a second confirmation prompt before
 * it calls the data source. Confirming also dismisses this dialog, so the shown list and labels
 * are never refreshed in place, and reopening the dialog rereads storage.
 */
package jp.co.weltalin.android.haas.storevisit.logging.debug.view

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import jp.co.weltalin.android.haas.storevisit.R
import jp.co.weltalin.android.haas.storevisit.logging.debug.util.DebugMyspotDataSource

class ConfirmMyspotDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val myspotDataSource = DebugMyspotDataSource(requireContext())

        val layout = LayoutInflater.from(requireActivity())
            .inflate(R.layout.dialog_myspot, null)

        with(layout) {

            // Puts each entry from getMyspot on its own line; the disabled, not-acquired and
            // parse-error cases arrive as a single status entry.
            findViewById<TextView>(R.id.myspotList).text =
                myspotDataSource.getMyspot().joinToString("\n")
            findViewById<TextView>(R.id.lastUpdated).text = myspotDataSource.getMyspotTimeString()
            findViewById<Button>(R.id.myspotButton).apply {
                // The label shows the state at creation time; the click handler checks the state
                // again rather than relying on this text.
                setText(
                    getString(
                        if (myspotDataSource.isMyspotDisabled()) {
                            R.string.enable_myspot
                        } else {
                            R.string.disable_myspot
                        }
                    )
                )
            }

            // 全削除
            findViewById<Button>(R.id.deleteAllButton).setOnClickListener {
                showConfirmDialog("マイスポットを削除しますか？") {
                    myspotDataSource.deleteMyspot()
                    Toast.makeText(
                        requireActivity(),
                        R.string.success_delete_myspot,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            // 追加
            findViewById<Button>(R.id.myspotAddButton).setOnClickListener {
                try {
                    val lat = findViewById<EditText>(R.id.myspotLatEdit).text.toString()
                        .toDouble()
                    val lng = findViewById<EditText>(R.id.myspotLonEdit).text.toString()
                        .toDouble()
                    val threshold =
                        findViewById<EditText>(R.id.myspotThresholdEdit).text.toString()
                            .toInt()
                    showConfirmDialog(
                        "緯度=${lat}, 経度=${lng}, 閾値=${threshold} \n" + "を追加しますか？"
                    ) {
                        myspotDataSource.addMyspot(lat, lng, threshold)
                        Toast.makeText(
                            requireActivity(),
                            R.string.success_add_myspot,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } catch (e: Exception) {
                    findViewById<Button>(R.id.myspotAddButton).error = "数字を入力"
                }
            }
            // 有効か無効化
            findViewById<Button>(R.id.myspotButton).setOnClickListener {
                // The state is read once at click time, so the title, the message and the
                // confirmed action all follow the same reading.
                val isDisabled = myspotDataSource.isMyspotDisabled()
                showConfirmDialog(
                    if (isDisabled) {
                        "マイスポットを有効にしますか？"
                    } else {
                        "マイスポットを無効にしますか？"
                    },
                    if (isDisabled) {
                        "マイスポットは初期化されます"
                    } else {
                        "現在のマイスポットは削除されます。"
                    }
                ) {
                    if (isDisabled) {
                        // Enabling removes every spot, because it is a full delete that also
                        // replaces the sentinel time.
                        myspotDataSource.enableMyspot()
                        Toast.makeText(
                            requireActivity(),
                            R.string.success_enable_myspot,
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        myspotDataSource.disableMyspot()
                        Toast.makeText(
                            requireActivity(),
                            R.string.success_disable_myspot,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
        // The inflated layout is the whole content, and the dialog has no builder buttons of its
        // own.
        return AlertDialog.Builder(requireActivity()).setView(layout).create()
    }

    /**
     * The message may be null for a prompt with only a title. Cancel closes only the prompt, while
     * OK runs the action and then also dismisses this fragment's dialog.
     */
    private fun showConfirmDialog(
        title: String,
        message: String? = null,
        positiveButton: () -> Unit
    ) {
        AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("OK") { _, _ ->
            positiveButton()
            dismiss()
        }.setNegativeButton("Cancel", null).show()
    }
}
