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
    override val binding: PlaceInfoBinding
        get() = super.binding as PlaceInfoBinding

    override val editImage: ImageView
        get() = binding.icon

    override val titleEditText: EditText
        get() = binding.placeIcon.editText

    override val titleEditTextContainer: ViewGroup
        get() = binding.placeIcon.layoutContainer

    override val favoriteMemoText: TextView
        get() = binding.badge.labelText

    override val favoriteMemoExpandableImage: ImageView
        get() = binding.badge.iconView

    override val favoriteMemoGroup: ViewGroup
        get() = binding.badge.root

    override val favoriteFinishedCover: FrameLayout
        get() = binding.rating.frameLayout
}
