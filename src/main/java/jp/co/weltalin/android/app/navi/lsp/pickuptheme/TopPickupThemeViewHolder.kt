/*
 * Builds pickup theme row holders from one of two layouts, normal or large, inflated without
 * attaching so the RecyclerView can attach them. Both layouts need a title text view and a
 * thumbnail image view, which are looked up once when the holder is built; if either is missing,
 * construction fails.
 */
package jp.co.weltalin.android.app.navi.lsp.pickuptheme

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mapbox.maps.R.id as ViewIds
import jp.co.weltalin.android.apps.map.R

class TopPickupThemeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
  val title: TextView = itemView.findViewById(ViewIds.title)
  val thumbnail: ImageView = itemView.findViewById(R.id.thumbnail)

  companion object {
    fun createNormalViewHolder(parent: ViewGroup): TopPickupThemeViewHolder {
      val view = LayoutInflater.from(parent.context)
        .inflate(R.layout.top_pickup_theme_normal, parent, false)
      return TopPickupThemeViewHolder(view)
    }

    fun createLargeViewHolder(parent: ViewGroup): TopPickupThemeViewHolder {
      val view = LayoutInflater.from(parent.context)
        .inflate(R.layout.top_pickup_theme_large, parent, false)
      return TopPickupThemeViewHolder(view)
    }
  }
}
