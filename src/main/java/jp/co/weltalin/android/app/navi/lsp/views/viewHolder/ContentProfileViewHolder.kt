/*
 * Holds the image, name, link, role and description views of a content profile row. They are
 * looked up by id once, when the holder is built, so an adapter can bind them directly.
 */
package jp.co.weltalin.android.app.navi.lsp.views.viewHolder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.app.navi.lsp.R

class ContentProfileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val imageView = itemView.findViewById<ImageView>(R.id.content_profile_image)
    val nameTextView = itemView.findViewById<TextView>(R.id.content_profile_name)
    /**
     * Typed as ViewGroup, so callers see only the container type.
     */
    val linkViewGroup: ViewGroup = itemView.findViewById<LinearLayout>(R.id.content_profile_link)
    val roleTextView = itemView.findViewById<TextView>(R.id.content_profile_role)
    val descriptionTextView = itemView.findViewById<TextView>(R.id.content_profile_description)
}
