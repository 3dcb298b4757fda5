package jp.co.weltalin.android.app.navi.lsp.views.viewHolder

import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import databinding.ItemSearchResultBinding

/**
 * Maps the abstract views of FavoriteItemViewHolder onto the included editor, memo and done-cover
 * layouts of ItemSearchResultBinding.
 */
class SearchResultViewHolder(
    binding: ItemSearchResultBinding
) : FavoriteItemViewHolder(binding) {
    /**
     * This cast relies on the superclass returning the binding passed to its constructor, which is
     * always an ItemSearchResultBinding here.
     */
    override val binding: ItemSearchResultBinding
        get() = super.binding as ItemSearchResultBinding

    override val editImage: ImageView
        get() = binding.editImage

    override val titleEditText: EditText
        get() = binding.favoriteItemTitleEditor.titleEditText

    override val titleEditTextContainer: ViewGroup
        get() = binding.favoriteItemTitleEditor.titleEditTextContainer

    override val favoriteMemoText: TextView
        get() = binding.includeFavoriteMemo.favoriteMemoText

    override val favoriteMemoExpandableImage: ImageView
        get() = binding.includeFavoriteMemo.favoriteMemoExpandableArrow

    override val favoriteMemoGroup: ViewGroup
        get() = binding.includeFavoriteMemo.favoriteMemoContainer

    override val favoriteFinishedCover: FrameLayout
        get() = binding.includeFavoriteDoneColor.finishedFavoriteCover
}
