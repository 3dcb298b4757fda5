/*
 * Keeps the label and text views of a Time001 row, looked up once when the holder is built; a
 * missing id throws NullPointerException there.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.app.navi.lsp.R

/**
 * Holder of Module type: Time001
 */
class Time001Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val poiTime001Label = itemView.findViewById<TextView>(R.id.poi_label_time001)!!
    val poiTime001Text = itemView.findViewById<TextView>(R.id.poi_text_time001)!!
}
