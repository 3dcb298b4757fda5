/*
 * Caches the views of the map row for MapModuleBinder: the static map image, the walk, car and
 * train time texts with their tappable layouts, and the nearest-station section. Each view is
 * found by ID once, when the holder is built. A missing ID or a view of the wrong type makes the
 * cast throw at that point, not later during bind.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.app.navi.lsp.R

class Map001Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val mapImage: ImageView
    val timeWalkText: TextView
    val timeCarText: TextView
    val timeTrainText: TextView
    val walkLayout: LinearLayout
    val carLayout: LinearLayout
    val trainLayout: LinearLayout
    val nearestStationLayout: LinearLayout
    val nearestStationBorder: View
    val nearestStationText: TextView

    init {
        mapImage = itemView.findViewById<View?>(R.id.map_image_view) as ImageView
        timeWalkText = itemView.findViewById<View?>(R.id.time_walk_text) as TextView
        timeCarText = itemView.findViewById<View?>(R.id.time_car_text) as TextView
        timeTrainText = itemView.findViewById<View?>(R.id.time_train_text) as TextView
        walkLayout = itemView.findViewById<View?>(R.id.transit_walk_layout) as LinearLayout
        carLayout = itemView.findViewById<View?>(R.id.transit_car_layout) as LinearLayout
        trainLayout = itemView.findViewById<View?>(R.id.transit_train_layout) as LinearLayout
        // This cast is to plain View, so any widget type is accepted for the border.
        nearestStationBorder = itemView.findViewById<View?>(R.id.nearest_station_border) as View
        nearestStationLayout = itemView.findViewById<View?>(R.id.nearest_station_layout) as LinearLayout
        nearestStationText = itemView.findViewById<View?>(R.id.nearest_station_text) as TextView
    }
}
