/*
 * Treats two card types as the same item, with the same contents, only when they are equal, so an
 * unequal card never counts as an in-place change.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.listcard

import androidx.recyclerview.widget.DiffUtil

import jp.co.weltalin.android.app.navi.lsp.foryou.ForYouCardType

object DiffCallback : DiffUtil.ItemCallback<ForYouCardType>() {

    override fun areItemsTheSame(oldItem: ForYouCardType, newItem: ForYouCardType): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: ForYouCardType, newItem: ForYouCardType): Boolean {
        return oldItem == newItem
    }
}
