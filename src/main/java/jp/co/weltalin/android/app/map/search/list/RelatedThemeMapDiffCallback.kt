/*
 * Item callback for theme map entries that uses equals for both checks, so a changed entry counts
 * as a different item.
 */
package jp.co.weltalin.android.app.map.search.list

import androidx.recyclerview.widget.DiffUtil
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntity

object RelatedThemeMapDiffCallback : DiffUtil.ItemCallback<MassThemeMapEntity>() {
    override fun areContentsTheSame(oldItem: MassThemeMapEntity, newItem: MassThemeMapEntity): Boolean = oldItem == newItem
    override fun areItemsTheSame(oldItem: MassThemeMapEntity, newItem: MassThemeMapEntity): Boolean = oldItem == newItem
}
