/*
 * Keeps a TimeTable001 row's parent LinearLayout and its description TextView, found once at
 * construction; either id missing from the layout throws NullPointerException immediately.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.app.navi.lsp.R

/**
 * Holder of Module type: TimeTable001
 */
class TimeTable001Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val timetableParent = itemView.findViewById<LinearLayout>(R.id.poi_timetable_001_parent)!!
    val descriptionText = itemView.findViewById<TextView>(R.id.timetable_description)!!
}
