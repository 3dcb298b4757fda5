/*
 * Inflates one theme map row and looks up its title, description, view count, image and creator
 * views once, so binding sets them directly without searching the layout again.
 */
package jp.co.weltalin.android.app.navi.lsp.massthememap

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.app.navi.lsp.R

class MassThemeMapViewHolder constructor(itemView: View)
    : RecyclerView.ViewHolder(itemView)
{
    val title: TextView = itemView.findViewById(R.id.title)
    val description: TextView = itemView.findViewById(R.id.description)
    val viewCount: TextView = itemView.findViewById(R.id.viewCount)
    val image: ImageView = itemView.findViewById(R.id.image)
    val creatorName: TextView = itemView.findViewById(R.id.creatorName)

    companion object
    {
        fun create(parent: ViewGroup): MassThemeMapViewHolder
        {
            // attachToRoot is false because the RecyclerView adds the row itself, and the layout
            // comes from a different R class than the view ids.
            val parts = LayoutInflater
                    .from(parent.context)
                    .inflate(jp.co.weltalin.android.apps.map.R.layout.theme_map_view_holder, parent, false)
            return MassThemeMapViewHolder(parts)
        }
    }
}
