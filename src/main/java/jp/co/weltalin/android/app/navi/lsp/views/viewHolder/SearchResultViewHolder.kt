package jp.co.weltalin.android.app.navi.lsp.views.viewHolder

import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.databinding.ContentListBinding

/**
 * Maps the abstract views of FavoriteItemViewHolder onto the included editor, memo and done-cover
 * layouts of ContentListBinding.
 */
class SearchResultViewHolder(
    binding: ContentListBinding
) : FavoriteItemViewHolder(binding) {
    /**
     * This cast relies on the superclass returning the binding passed to its constructor, which is
     * always an ContentListBinding here.
     */
    override val binding: ContentListBinding
        get() = super.binding as ContentListBinding

    override val editImage: ImageView
        get() = binding.iconImage

    override val titleEditText: EditText
        get() = binding.firstIncludedBinding.editText

    override val titleEditTextContainer: ViewGroup
        get() = binding.firstIncludedBinding.layoutContainer

    override val favoriteMemoText: TextView
        get() = binding.thirdIncludedBinding.labelText

    override val favoriteMemoExpandableImage: ImageView
        get() = binding.thirdIncludedBinding.iconView

    override val favoriteMemoGroup: ViewGroup
        get() = binding.thirdIncludedBinding.root

    override val favoriteFinishedCover: FrameLayout
        get() = binding.secondIncludedBinding.frameLayout
}
