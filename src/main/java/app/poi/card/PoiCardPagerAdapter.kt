package app.poi.card

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.poicard.PoiCardItemClickListener
import jp.co.weltalin.android.app.navi.lsp.models.FavoriteModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.search.PoiCardBundle
import jp.co.weltalin.android.app.navi.lsp.search.PoiCardLogger
import jp.co.weltalin.android.app.navi.lsp.search.PoiCardResults
import jp.co.weltalin.android.app.navi.lsp.utils.DateTimeUtil
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.app.navi.lsp.views.viewBinder.FavoriteButtonsBinder
import jp.co.weltalin.android.apps.map.R

/**
 * The POI cards of the result sheet's pager: one PoiCardHolder a result, bound from its entity.
 * The route summary of a card is kept by position once its search ends (onSummaryLoaded), and the
 * top image height, corner radius and scale that the sheet callbacks set apply to every card.
 */
class PoiCardPagerAdapter(
    private val fragment: BaseFragment,
    private val logger: PoiCardLogger,
    private val clickListener: PoiCardItemClickListener,
    private val cardType: PoiCardBundle.CardType?
) : PagerAdapter() {

    private val items = mutableListOf<PoiResultEntity>()
    private val holders = SparseArray<PoiCardHolder>()
    private val summaries = SparseArray<RouteSearchManager.SummaryInfo>()
    private var topImageHeight = 0
    private var cornerRadius = 0f
    private var scale = 0f

    val entities: List<PoiResultEntity>
        get() = items

    /**
     * What the cards hold, for the top image decision of the sheet.
     */
    val cardBundle: PoiCardResults
        get() = PoiCardResults(items, cardType)

    /**
     * True while a favourite balloon runs on the current card.
     */
    var isUpdating = false

    /**
     * True when the route to a card could not be searched (no location): the cards show no route
     * summary.
     */
    var isMapMode = false
        set(value) {
            field = value
            refreshNaviState()
        }

    /**
     * The cards are on screen: there are results and their holders exist.
     */
    val isReadyForNavi: Boolean
        get() = items.isNotEmpty() && holders.size() > 0

    /**
     * A route summary has arrived for a card.
     */
    val isNaviStarted: Boolean
        get() = summaries.size() > 0

    /**
     * The top image height that the cards show.
     */
    val displayMode: Int
        get() = topImageHeight

    fun getViewHolder(index: Int): PoiCardHolder? = holders[index]

    fun setEntity(entity: PoiResultEntity) {
        setEntities(listOf(entity))
    }

    fun setEntities(entities: List<PoiResultEntity>) {
        items.clear()
        items.addAll(entities)
        summaries.clear()
        notifyDataSetChanged()
    }

    fun replaceEntity(index: Int, entity: PoiResultEntity) {
        if (index !in items.indices) {
            return
        }
        items[index] = entity
        holders[index]?.let { bindHolder(it, index) }
    }

    /**
     * The card's detail modules are not loaded yet.
     */
    fun isModulesEmpty(position: Int): Boolean = items.getOrNull(position)?.modules.isNullOrEmpty()

    /**
     * The card still waits for its route summary.
     */
    fun needsRebind(position: Int): Boolean = position in items.indices && summaries[position] == null

    fun getTransitTypeAt(position: Int): RouteSearchManager.TransitType? = summaries[position]?.bestTransitType

    fun onSummaryLoaded(index: Int, summaryInfo: RouteSearchManager.SummaryInfo) {
        summaries.put(index, summaryInfo)
        holders[index]?.let { applyNaviState(it, index) }
    }

    fun refreshNaviState() {
        for (i in 0 until holders.size()) {
            applyNaviState(holders.valueAt(i), holders.keyAt(i))
        }
    }

    fun setDisplayMode(height: Int) {
        topImageHeight = height
        applyDisplayModeToAll(height)
    }

    fun applyDisplayModeToAll(height: Int) {
        for (i in 0 until holders.size()) {
            holders.valueAt(i).setIconColor(height)
        }
    }

    fun setCardCornerRadius(radius: Float) {
        cornerRadius = radius
        for (i in 0 until holders.size()) {
            holders.valueAt(i).setCornerRadius(radius)
        }
    }

    fun setScale(value: Float) {
        scale = value
        for (i in 0 until holders.size()) {
            holders.valueAt(i).setCornerRadius(maxOf(cornerRadius, value))
        }
    }

    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = (obj as PoiCardHolder).rootView === view

    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val holder = PoiCardHolder(container)
        holders.put(position, holder)
        bindHolder(holder, position)
        container.addView(holder.rootView)
        return holder
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val holder = obj as PoiCardHolder
        container.removeView(holder.rootView)
        if (holders[position] === holder) {
            holders.remove(position)
        }
    }

    private fun bindHolder(holder: PoiCardHolder, position: Int) {
        val entity = items[position]
        holder.searchItem = cardBundle
        holder.titleText.text = entity.name
        holder.infoView.bindPoiResult(entity)
        holder.favoriteButtonsBinder = FavoriteButtonsBinder(
            FavoriteModel.FavoriteListType.POI,
            fragment.requireActivity(),
            entity.keep,
            fragment.viewLifecycleOwner,
            position
        ).setPoiResult(entity)
            .setFavoriteView(holder.favoriteButton)
            .setFavoriteIcon(holder.favoriteIcon)
            .setFavoriteLabel(holder.favoriteText)
        // The buttons are bound (the favourite state fetched, the taps taken) to a loaded place only: one with
        // coordinates, as the sheet's hasData counts it. A card still loading its place (a name only, an area)
        // is bound again with the place (setEntity, replaceEntity).
        if (entity.coordinates != null) {
            holder.favoriteButtonsBinder.bind()
        }
        holder.favoriteButtonsBinder.setBalloonView(
            if (entity.imageCount > 0) holder.favoriteUpperText else holder.favoriteBottomText
        )
        if (topImageHeight > 0) {
            holder.setIconColor(topImageHeight)
        }
        if (cornerRadius > 0f || scale > 0f) {
            holder.setCornerRadius(maxOf(cornerRadius, scale))
        }
        // A tap on the card passes no data. The route button passes the card's route summary (none
        // yet: handled as a card tap), the navi button its entity; the favourite button is the
        // binder's.
        holder.rootView.setOnClickListener { clickListener.onItemClick(null, it, position, null) }
        holder.routeTrainView.setOnClickListener { clickListener.onItemClick(null, it, position, holder.summaryInfo) }
        holder.routeSearchView.setOnClickListener { clickListener.onItemClick(null, it, position, entity) }
        applyNaviState(holder, position)
    }

    /**
     * The route buttons show once the card's summary is there, and not in map mode.
     */
    private fun applyNaviState(holder: PoiCardHolder, position: Int) {
        val summary = summaries[position]
        holder.summaryInfo = summary
        if (summary != null) {
            // the travel time by the best way, as the place detail's map module writes it (MapModuleBinder)
            val time = DateTimeUtil.formatHoursFull(summary.getTransitTimeMinute(summary.bestTransitType))
            holder.routeTrainText.text = if (time != "-") fragment.getString(R.string.route_time_format, time) else time
        }
        val visibility = if (summary != null && !isMapMode) View.VISIBLE else View.GONE
        holder.routeTrainView.visibility = visibility
    }
}
