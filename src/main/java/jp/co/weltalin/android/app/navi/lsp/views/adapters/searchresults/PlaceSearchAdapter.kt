/*
 * Binds a mixed list of search results to a RecyclerView: a header, a nested related theme map
 * list, a ramen button row and POI rows. getItemViewType maps each item's class to a view type,
 * and onCreateViewHolder builds the matching holder. onBindViewHolder then dispatches on the
 * holder's class to a setup method that reads the item at the same position. POI rows send row
 * clicks to the listener and route button clicks to RouteFragment, load as many thumbnails as
 * there are images, choose a favorite balloon, and hand the remaining fields to the info view.
 * getOffset and hasNoItem let callers count the non-POI rows.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.searchresults

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.databinding.HeaderItemBinding
import app.databinding.RelatedThemeMapBinding

import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.SearchResultFragment
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.ImageEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultBundle.FromType
import jp.co.weltalin.android.app.navi.lsp.search.SearchResultTracker
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.utils.ImageLoader
import jp.co.weltalin.android.app.navi.lsp.views.adapters.relatedthememap.RelatedThemeMapAdapter
import jp.co.weltalin.android.app.navi.lsp.views.listeners.ItemClickListener
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.haas.R

/**
 * POI検索結果のRecyclerView用アダプタークラス.
 */
@Suppress("unused")
class PlaceSearchAdapter(
    private val activity: MainActivity,
    private val context: Context,
    private val list: List<SearchResultItem>,
    private val listener: ItemClickListener,
    private val ult: SearchResultTracker,
    private val customLoggerManager: CustomLoggerManager,
    private val fragment: SearchResultFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View-type ids: getItemViewType maps each item class to one of them, and onCreateViewHolder
     * builds the holder for it.
     */
    companion object {

        private const val TYPE_HEADER = 0

        private const val TYPE_ITEM = 1

        private const val TYPE_RELATED_THEME_MAP_CONTAINER = 2

        private const val TYPE_RAMEN_BUTTON = 3

        /**
         * Position whose row gets half_base_margin as its top padding instead of base_margin.
         */
        private const val ROW_ITEM_FIRST_POSITION_INDEX = 1
    }

    /**
     * Built once from the constructor context and used for the two rows inflated by layout id.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    //- NOTE: override

    override fun getItemViewType(position: Int): Int {
        // Chooses the view type by the item's class; any other SearchResultItem implementation
        // throws.
        return when (list[position]) {
            is FunctionResultItem -> {
                TYPE_HEADER
            }
            is RelatedThemeMapItem -> {
                TYPE_RELATED_THEME_MAP_CONTAINER
            }
            is NullItem -> {
                TYPE_RAMEN_BUTTON
            }
            is PoiItem -> {
                TYPE_ITEM
            }
            else -> {
                throw (Exception())
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                HeaderViewHolder(
                    HeaderItemBinding.inflate(
                        LayoutInflater.from(viewGroup.context),
                        viewGroup,
                        false
                    )
                )
            }
            TYPE_ITEM -> {
                ItemViewHolder(
                    inflater.inflate(jp.co.weltalin.android.apps.map.R.layout.item_poi_search_result, viewGroup, false)
                )
            }
            TYPE_RELATED_THEME_MAP_CONTAINER -> {
                RelatedThemeMapContainerViewHolder(
                    RelatedThemeMapBinding.inflate(
                        LayoutInflater.from(viewGroup.context),
                        viewGroup,
                        false
                    ).also {
                        // Each container holder gets its own nested adapter here, and
                        // RelatedThemeMapContainerViewHolder.bind later casts to it.
                        val adapter = RelatedThemeMapAdapter(listener)
                        it.recyclerView.adapter = adapter
                    }
                )
            }
            TYPE_RAMEN_BUTTON -> {
                RamenButtonViewHolder(
                    inflater.inflate(jp.co.weltalin.android.apps.map.R.layout.ramen_button_layout, viewGroup, false)
                )
            }
            else -> {
                // Reached only for a view type that getItemViewType does not produce.
                throw (Exception())
            }
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        // Dispatches on the holder's class, which matches the item class at this position through
        // getItemViewType.
        when {
            viewHolder is HeaderViewHolder -> {
                setupHeader(viewHolder)
            }
            viewHolder is RelatedThemeMapContainerViewHolder -> {
                setupRelatedThemeMapContainer(viewHolder, i)
            }
            viewHolder is RamenButtonViewHolder -> {
                setupRamenButton(viewHolder, i)
            }
            viewHolder is ItemViewHolder -> {
                setupItemView(viewHolder, i)
            }
        }
    }

    private fun setupHeader(viewHolder: HeaderViewHolder) {
        // Reads the first list entry rather than position i; when that entry has no description,
        // the header shows an empty string.
        viewHolder.bind(list.firstOrNull()?.takeIf { it.hasDescription() }?.getDescription().orEmpty())
    }

    private fun setupRelatedThemeMapContainer(viewHolder: RelatedThemeMapContainerViewHolder, i: Int) {
        // The cast holds because only RelatedThemeMapItem rows produce this holder.
        viewHolder.bind((list[i] as RelatedThemeMapItem).getItem())
    }

    private fun setupRamenButton(viewHolder: RamenButtonViewHolder, i: Int) {
        viewHolder.itemView.setOnClickListener {
            // Passes the position captured at bind time and null as the data.
            listener.onItemClick(viewHolder, viewHolder.itemView, i, null)
        }
    }

    private fun setupItemView(viewHolder: ItemViewHolder, i: Int) {
        // Both init calls run on every bind, before this row's data is applied.
        viewHolder.initImageThumbnails()
        viewHolder.initFavoriteBalloon()
        // The cast holds because only PoiItem rows map to TYPE_ITEM, and PoiItem returns a
        // PoiResultEntity.
        val data = list[i].getItem() as PoiResultEntity

        viewHolder.itemView.let { itemView ->
            if (i == ROW_ITEM_FIRST_POSITION_INDEX) {
                itemView.setPadding(0, context.resources.getDimensionPixelSize(R.dimen.half_base_margin), 0, 0)
            } else {
                itemView.setPadding(0, context.resources.getDimensionPixelSize(R.dimen.base_margin), 0, 0)
            }
            itemView.setOnClickListener {
                listener.onItemClick(viewHolder, viewHolder.itemView, i, data)
            }
        }

        viewHolder.searchResultListInfoView.findViewById<ImageView>(jp.co.weltalin.android.app.navi.lsp.R.id.route_button)
            .setOnClickListener {
                // Picks FROM_NEARME_LIST when the tracker marks a pickup query and
                // FROM_SEARCH_LIST otherwise, then opens the route screen for this POI.
                val fromType = if (ult.isPickupQuery) FromType.FROM_NEARME_LIST else FromType.FROM_SEARCH_LIST
                RouteFragment.open(activity, RoutePlace.from(data), fromType, ult.spaceId.sreenName)
            }
        // Types outside the two branches below leave the thumbnails untouched.
        val placeType = PlaceResultType.getFromTypeString(data.type)

        when (placeType) {
            PlaceResultType.RESTAURANT,
            PlaceResultType.SHOP,
            PlaceResultType.HOTEL,
            PlaceResultType.HOSPITAL,
            PlaceResultType.PARKING,
            PlaceResultType.NORMAL,
            PlaceResultType.EVENT,
            PlaceResultType.STATION,
            PlaceResultType.REALESTATE -> {
                // A null image list counts as no images, so no thumbnail is loaded.
                val images: List<ImageEntity> = data.images ?: emptyList()
                // Fills thumbnails in order until the images run out: with three thumbnail views
                // and two images, indices 0 and 1 load, and index 2 breaks because 2 > 1.
                for ((index, iv) in viewHolder.imageThumbnails.withIndex()) {
                    if (index > images.size - 1) {
                        break
                    }
                    ImageLoader.with(context)
                        .load(images[index].component1())
                        .centerCrop()
                        .placeholder(jp.co.weltalin.android.apps.map.R.drawable.thumbnail_image_loading_background)
                        .into(iv)
                    iv.visibility = View.VISIBLE
                }
            }
            PlaceResultType.ADDRESS -> {
                viewHolder.thumbnailLayout.visibility = View.GONE
            }
            else -> {
            }
        }

        // The balloon goes above when the entity reports images, and below when imageCount is zero
        // or less.
        val favoriteBalloonTextView: TextView =
            if (data.imageCount > 0) viewHolder.favoriteBalloonUpper else viewHolder.favoriteBalloonBottom
        // Hands the remaining fields, the chosen balloon and the position to the info view; the
        // activity and the logger are passed as lambdas.
        viewHolder.searchResultListInfoView.bind(
            data,
            isHidePrice = false,
            { activity },
            { customLoggerManager },
            fragment,
            favoriteBalloonTextView,
            i
        )
        // Runs after the type branch, so this imageCount check sets the final thumbnail
        // visibility, also for ADDRESS rows.
        viewHolder.thumbnailLayout.visibility = if (data.imageCount <= 0) View.GONE else View.VISIBLE
    }

    /**
     * POI以外の行の数を返す.
     */
    fun getOffset(): Int {
        // For example, a header, a related theme map item and five PoiItems give an offset of 2.
        return list.count { it !is PoiItem }
    }

    /**
     * ヘッダーと関連テーマ地図以外の行が無いかを返す.
     */
    fun hasNoItem() = list.none { it.hasDescription().not() && it !is RelatedThemeMapItem }
}
