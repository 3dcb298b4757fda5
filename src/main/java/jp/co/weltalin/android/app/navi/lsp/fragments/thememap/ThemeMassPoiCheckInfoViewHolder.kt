/*
 * Holds the check icon and check info text of one list row; both views are looked up by id once,
 * when the holder is created.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.apps.map.R

/**
 *
 * @param view View
 */
class ThemeMassPoiCheckInfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val checkImage: ImageView = view.findViewById(R.id.theme_mass_poi_check_image)
    val checkInfo: TextView = view.findViewById(R.id.theme_mass_poi_check_info)
}
