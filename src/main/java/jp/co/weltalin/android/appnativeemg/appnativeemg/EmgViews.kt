/*
 * Hosts three alert panels, one per alert kind, inflated from a single layout into this
 * LinearLayout. Callers hand it a whole alert set to show. The close and action listeners are
 * passed unchanged to all three panels, so one callback receives events from any panel.
 * isAnyVisible reads the panels' visibility after binding.
 */
package jp.co.weltalin.android.appnativeemg.appnativeemg

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.emergency.EmergencyAlert
import app.emergency.EmgAlertSet
import app.listener.ActionListener
import jp.co.weltalin.android.appnativeemg.R
import jp.co.weltalin.android.appnativeemg.R.id as ViewIds

internal class EmgViews @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val emg1: Emg1View
    private val emg2: Emg2View
    private val emg3: Emg3View

    init {
        // With attachToRoot true, inflate returns this view itself, so the cast holds and the
        // three panels are found among its new children.
        val layout = LayoutInflater.from(context).inflate(R.layout.view_emg_views, this, true) as LinearLayout
        emg1 = layout.findViewById(ViewIds.emg1)
        emg2 = layout.findViewById(ViewIds.emg2)
        emg3 = layout.findViewById(ViewIds.emg3)
    }

    val isAnyVisible: Boolean
        get() = emg1.visibility == VISIBLE || emg2.visibility == VISIBLE || emg3.visibility == VISIBLE

    fun bindEmgs(set: EmgAlertSet?) {
        // A null set hides all three panels. Otherwise each panel receives the matching alert from
        // the set, which the parser may leave null.
        if (set != null) {
            emg1.bind(set.emg1)
            emg2.bind(set.emg2)
            emg3.bind(set.emg3)
        } else {
            emg1.visibility = GONE
            emg2.visibility = GONE
            emg3.visibility = GONE
        }
    }

    fun setCloseListener(listener: ((EmergencyAlert) -> Unit)?) {
        emg1.onCloseListener = listener
        emg2.onCloseListener = listener
        emg3.onCloseListener = listener
    }

    fun setEmgsViewListener(listener: ActionListener?) {
        emg1.listener = listener
        emg2.listener = listener
        emg3.listener = listener
    }
}
