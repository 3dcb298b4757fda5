package jp.co.weltalin.android.app.navi.lsp.views.viewHolder

import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.databinding.PlaceInfoBinding

/**
 * Maps the abstract views of FavoriteItemViewHolder onto the included editor, memo and done-cover
 * layouts of PlaceInfoBinding.
 */
class ContentArticleViewHolder(
    binding: PlaceInfoBinding
) : FavoriteItemViewHolder(binding) {
    /**
     * This cast relies on the superclass returning the binding passed to its constructor, which is
     * always an PlaceInfoBinding here.
     */
    override fun getBinding(): PlaceInfoBinding = super.binding as PlaceInfoBinding

    override fun getEditImage(): ImageView = binding.icon

    override fun getTitleEditText(): EditText = binding.placeIcon.editText

    override fun getTitleEditTextContainer(): ViewGroup = binding.placeIcon.layoutContainer

    override fun getFavoriteMemoText(): TextView = binding.badge.labelText

    override fun getFavoriteMemoExpandableImage(): ImageView = binding.badge.iconView

    override fun getFavoriteMemoGroup(): ViewGroup = binding.badge.root

    override fun getFavoriteFinishedCover(): FrameLayout = binding.rating.frameLayout
}
