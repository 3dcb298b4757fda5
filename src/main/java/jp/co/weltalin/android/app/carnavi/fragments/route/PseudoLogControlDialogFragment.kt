/*
 * Lets the user turn a list of matched route points into a pseudo log file at a typed speed, or
 * open a file picker through NaviHolder to play one back. The caller must put an
 * ArrayList<MatchState> in the arguments under POINT_LIST_KEY and host the dialog in a
 * MainActivity.
 */
package jp.co.weltalin.android.app.carnavi.fragments.route

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import jp.co.weltalin.android.app.carnavi.engine.NaviHolder
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper.MatchState

class PseudoLogControlDialogFragment : DialogFragment() {
    val viewCache: MutableMap<Int, View?> = mutableMapOf()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity as MainActivity
        val builder = AlertDialog.Builder(activity)
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val viewInflated = inflater.inflate(R.layout.pseudolog, null)
        builder.setView(viewInflated)
        builder.setTitle("Output pseudo log")
        builder.setNegativeButton("閉じる") { _, _ ->
        }
        builder.setPositiveButton("出力") { di, _ ->
            val shapePointList = arguments?.getSerializable(POINT_LIST_KEY) as ArrayList<MatchState>
            val et = viewInflated.findViewById<View>(R.id.speed) as EditText
            // A non-numeric speed writes nothing, and the dialog still closes.
            val speed = et.text.toString().toDoubleOrNull() ?: return@setPositiveButton
            PseudoLogWriter.writePseudoLog(
                activity,
                shapePointList,
                speed
            )
        }
        // Playback does not need the point list or the speed field.
        builder.setNeutralButton("再生") { di, _ ->
            NaviHolder.instance.openFilePicker(activity)
        }
        return builder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    companion object {
        val TAG = "PseudoLogControlDialogFragment"
        /**
         * Callers must store the point list under this same key.
         */
        val POINT_LIST_KEY = "pointList"
    }
}
