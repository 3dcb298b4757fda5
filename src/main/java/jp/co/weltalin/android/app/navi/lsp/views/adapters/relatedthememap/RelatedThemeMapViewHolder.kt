/*
 * Binds one MassThemeMapEntity row: the entity goes to the data-binding layout, and the thumbnail
 * URL is loaded into the thumbnail view through ViewUtils.loadImageResized.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.relatedthememap

import androidx.recyclerview.widget.RecyclerView

import app.databinding.RelatedThemeMapItemBinding

import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntity
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils

class RelatedThemeMapViewHolder(private val binding: RelatedThemeMapItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

        fun bind(data: MassThemeMapEntity) {
            binding.setEntity(data)
            // The target size is whatever layout_width and layout_height the inflated layout
            // declares. A fixed size gives pixels, while MATCH_PARENT or WRAP_CONTENT would pass
            // their negative constants instead.
            ViewUtils.loadImageResized(
                binding.root.context,
                binding.thumbnailImageView,
                data.thumbnailImageUrl,
                binding.thumbnailImageView
                    .layoutParams.width,
                binding.thumbnailImageView
                    .layoutParams.height
            )
        }
    }
