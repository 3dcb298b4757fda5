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
    override fun getBinding(): ContentListBinding = super.binding as ContentListBinding

    override fun getEditImage(): ImageView = binding.iconImage

    override fun getTitleEditText(): EditText = binding.firstIncludedBinding.editText

    override fun getTitleEditTextContainer(): ViewGroup = binding.firstIncludedBinding.layoutContainer

    override fun getFavoriteMemoText(): TextView = binding.thirdIncludedBinding.labelText

    override fun getFavoriteMemoExpandableImage(): ImageView = binding.thirdIncludedBinding.iconView

    override fun getFavoriteMemoGroup(): ViewGroup = binding.thirdIncludedBinding.root

    override fun getFavoriteFinishedCover(): FrameLayout = binding.secondIncludedBinding.frameLayout
}
