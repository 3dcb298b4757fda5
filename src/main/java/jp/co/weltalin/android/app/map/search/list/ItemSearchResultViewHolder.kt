/*
 * Binds one row of the search result list by checking which data-binding class the adapter
 * inflated for it. POI rows get the entity, a favorite flag, the info view, up to three thumbnails
 * and a route button click. Related theme map rows push their list into the nested adapter that
 * was attached when the holder was created. Header rows get a title, and default rows are left as
 * inflated. The data passed in must match the binding class, or the cast fails at runtime.
 */
package jp.co.weltalin.android.app.map.search.list

import android.view.View
import android.widget.ImageView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.databinding.DefaultItemBinding
import app.databinding.PoiResultItemBinding
import app.databinding.RelatedThemeMapBinding
import app.databinding.HeaderItemBinding
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.utils.ImageLoader
import jp.co.weltalin.android.app.navi.lsp.views.SearchResultListInfoView
import jp.co.weltalin.android.app.navi.lsp.views.adapters.relatedthememap.RelatedThemeMapAdapter
import jp.co.weltalin.android.app.navi.lsp.views.listeners.ItemClickListener
import jp.co.weltalin.android.apps.map.R

class ItemSearchResultViewHolder(
        private val binding: ViewDataBinding
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        /**
         * Compared with the raw adapter position, so any rows placed ahead of the POI rows change
         * which POI row gets the favorite flag.
         */
        private const val ROW_ITEM_FIRST_POSITION_INDEX = 1
    }

    /**
     * The type of data is not checked against T; the caller must pass the type the binding
     * expects, for example a String for HeaderItemBinding.
     */
    fun <T> bind(data: T, position: Int, fragment: BaseFragment, onItemClickListener: ItemClickListener) {
        when (binding) {
            is PoiResultItemBinding -> bind(binding, position, fragment, data as PoiResultEntity, onItemClickListener)
            is RelatedThemeMapBinding -> bindRelatedTheme(binding, data as List<MassThemeMapEntity>)
            is HeaderItemBinding -> binding.setTitle(data as String)
            is DefaultItemBinding -> {
                // do nothing.
            }
            else -> {
                // Any layout the adapter inflates must have one of the binding classes above, or
                // binding the row throws here.
                throw IllegalArgumentException("unsupported: ${binding.javaClass}")
            }
        }
    }

    private fun bind(binding: PoiResultItemBinding, position: Int, fragment: BaseFragment, entity: PoiResultEntity, onItemClickListener: ItemClickListener) {
        binding.poiResult = entity
        // 最初に表示されるレコードはお気に入り改善の説明を表示する。
        binding.favorite = (position == ROW_ITEM_FIRST_POSITION_INDEX)

        val view = binding.root.findViewById<SearchResultListInfoView>(R.id.searchResultListInfoView)
        // Holders are recycled, so both balloons are hidden and their animations stopped first;
        // otherwise a balloon state left from an earlier row would carry over.
        initFavoriteBalloon(binding, view)

        // With imageCount 2 the target is titleText; with imageCount 0 it is the bottom balloon
        // inside the info view.
        val operationTargetView: View = if (entity.imageCount > 0) binding.titleText else view.findViewById<View>(R.id.favoriteBalloonBottom)

        // The activity and the logger manager are passed as lambdas, so they are only looked up if
        // the info view calls them.
        view.bind(entity, false, { fragment.requireActivity() }, { fragment.customLoggerManager }, fragment, operationTargetView, position)

        // 画像のロード
        bindThumbnail(binding.imageThumbnail1, entity, 0)
        bindThumbnail(binding.imageThumbnail2, entity, 1)
        bindThumbnail(binding.imageThumbnail3, entity, 2)
        // The click reports the position and entity captured at bind time.
        view.findViewById<View>(R.id.routeButton).setOnClickListener {
            onItemClickListener.onItemClick(this@ItemSearchResultViewHolder, it, position, entity)
        }
    }

    private fun initFavoriteBalloon(binding: PoiResultItemBinding, view: SearchResultListInfoView) {
        val titleBalloon = binding.titleText
        titleBalloon.visibility = View.GONE
        titleBalloon.clearAnimation()

        val bottomBalloon = view.findViewById<View>(R.id.favoriteBalloonBottom)
        bottomBalloon.visibility = View.GONE
        bottomBalloon.clearAnimation()
    }

    private fun bindThumbnail(view: ImageView, entity: PoiResultEntity, index: Int) {
        // Only types whose PlaceResultType has images supply a URL. A missing slot gives null:
        // with two images, index 2 returns null and that thumbnail is hidden.
        val url = if (PlaceResultType.getFromTypeString(entity.type).hasImages) {
            entity.images?.getOrNull(index)?.thumbnail
        } else null

        if (url.isNullOrEmpty()) {
            view.visibility = View.GONE
        } else {
            // Visibility is set in both branches because a recycled view may still be hidden from
            // an earlier row.
            view.visibility = View.VISIBLE
            ImageLoader.with(view.context)
                .load(url)
                .centerCrop()
                .placeholder(R.drawable.thumbnail_image_loading_background)
                .into(view)
        }
    }

    private fun bindRelatedTheme(binding: RelatedThemeMapBinding, list: List<MassThemeMapEntity>) {
        // This cast depends on onCreateViewHolder having attached a RelatedThemeMapAdapter to this
        // binding's recycler view.
        val adapter = binding.recyclerView.adapter as RelatedThemeMapAdapter
        adapter.submitList(list)
    }

    fun getBinding(): ViewDataBinding = binding
}
