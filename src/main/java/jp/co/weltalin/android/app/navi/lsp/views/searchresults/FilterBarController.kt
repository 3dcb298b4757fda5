/*
 * Turns a list of BarItem entries into chips in the given ChipGroup, syncs their text and checked
 * state with a Filters object, forwards chip clicks to a FilterBarListener and logs where the
 * chips sit. bindItems rebuilds the chips only when the list has changed and then calls
 * refreshChips, which the host can also call alone after a filter change. A chip's barItem ties it
 * to its item, and every lookup, refresh, log and click reads that field. Item ids "sort" and
 * "filter" are special cases, and the four pickup ids map to a CheckableFilter.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.chip.ChipGroup
import jp.co.weltalin.android.app.navi.lsp.search.param.CheckableFilter
import jp.co.weltalin.android.app.navi.lsp.search.param.Filters
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceLogger
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData
import jp.co.weltalin.android.app.navi.lsp.ult.searchfilter.FiltersUlt
import jp.co.weltalin.android.app.navi.lsp.ult.searchfilter.SearchFilterEventUlt
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.apps.map.R
import searchbar.BarItem

/**
 * 上部バーを操作するクラス
 *
 * Manages chips.
 *   * Makes chips for actual FilterBarItems.
 *   * Removes chips for removed BarItems and adds them for new items.
 *   * Chip states and its labels should reflect the filter changes.
 *   * Redirects the click event of the chips to outer [FilterBarListener].
 */
internal class FilterBarController(private val parent: ChipGroup, private val listener: FilterBarListener) : View.OnClickListener {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(parent.context)
    /**
     * Last list passed to bindItems, kept so the chips are rebuilt only when an unequal list
     * arrives.
     */
    private var items: List<BarItem>? = null
    /**
     * Chip cache keyed by item. It is never cleared, so a chip is reused whenever an equal item is
     * bound again.
     */
    private val chipsByItem = HashMap<BarItem, FilterChip>()
    /**
     * Returns without adding anything when there is no cached chip and createChip gives null, so
     * such an item gets no chip and no cache entry.
     */
    private fun addChip(item: BarItem) {
        val chip = chipsByItem[item] ?: run {
            val chip = createChip(item)
            if (chip != null) chipsByItem[item] = chip
            chip
        } ?: return
        // Rebinds to the incoming item, since the cached chip may have been made for an equal but
        // different instance.
        chip.barItem = item
        parent.addView(chip)
    }
    /**
     * Every child of parent must be a FilterChip, because the cast is unchecked; this returns the
     * first chip whose item id matches.
     */
    private fun findChipById(id: String): FilterChip? {
        for (i in 0 until parent.childCount) {
            val chip = parent.getChildAt(i) as FilterChip
            if (chip.barItem?.itemId == id) {
                return chip
            }
        }
        return null
    }
    private fun createChip(item: BarItem): FilterChip? {
        // Items with no layout (neither sort, filter nor a pickup) get no chip.
        val layout = item.layout ?: return null
        // Inflated without attaching so that addChip adds the view itself.
        val v = layoutInflater.inflate(layout, parent, false) as FilterChip
        val label = item.label
        if (label != null) v.text = label
        // Clicks arrive at onClick below, throttled by the utility.
        ClickListenerUtils.setThrottledClickListener(v, this)
        return v
    }
    /**
     * Binds given bar items to the chip group.
     */
    fun bindItems(items: List<BarItem>?, filters: Filters) {
        // List equality compares elements, so an equal new list keeps the current chips and only
        // refreshes their state.
        if (this.items != items) {
            this.items = items
            parent.removeAllViews()
            // With null items the chips are cleared and refreshChips is skipped.
            if (items == null) return
            for (item in items) {
                // Items with a null or empty id are skipped, so they never appear as chips.
                if (!item.itemId.isNullOrEmpty()) {
                    addChip(item)
                }
            }
        }
        refreshChips(filters)
    }
    /** Updates chips' state */
    fun refreshChips(filters: Filters) {
        for (i in 0 until parent.childCount) {
            val chip = parent.getChildAt(i) as FilterChip
            val item = chip.barItem ?: continue
            // The sort chip shows the sort value as text. The filter chip is checked when the
            // filters have query params, and a pickup chip takes the state of its own filter.
            // Chips with other ids stay as they are.
            when (item.itemId) {
                "sort" -> chip.text = filters.sort.toString()
                "filter" -> chip.isChecked = filters.hasQueryParams()
                else -> {
                    val f = item.pickup
                    if (f != null) {
                        chip.isChecked = filters.getFilter(f)
                    }
                }
            }
        }
    }
    /** Returns the sort chip. */
    fun findSortChip(): FilterChip? {
        return findChipById("sort")
    }
    /** Submits ULT logs. */
    fun logFilterBar(ult: SearchFilterEventUlt, customLoggerManager: CustomLoggerManager) {
        // -1 means the chip is absent. Positions found below are 1-based, e.g. chips [sort,
        // filter, open] give sortPos 1, filterPos 2 and pickups {3: OPEN}.
        var sortPos = -1
        var filterPos = -1
        val pickups = SparseArray<CheckableFilter>()
        for (i in 0 until parent.childCount) {
            val item = (parent.getChildAt(i) as FilterChip).barItem ?: continue
            when (item.itemId) {
                "sort" -> sortPos = i + 1
                "filter" -> filterPos = i + 1
                else -> {
                    val f = item.pickup
                    if (f != null) pickups.put(i + 1, f)
                }
            }
        }
        val posDataList = ArrayList<OptionLinkData.PosData>()
        // An entry is added only when the event has a non-null action.
        if (sortPos > 0) {
            FiltersUlt.ClickEvent.BUTTON_SORT.action?.let { action ->
                posDataList.add(OptionLinkData.PosData(sortPos, mapOf("action" to action)))
            }
        }
        if (filterPos > 0) {
            FiltersUlt.ClickEvent.BUTTON_FILTER.action?.let { action ->
                posDataList.add(OptionLinkData.PosData(filterPos, mapOf("action" to action)))
            }
        }
        // SparseArray iterates keys in ascending order, so pickup entries follow chip order.
        for (i in 0 until pickups.size()) {
            val pos = pickups.keyAt(i)
            val filter = pickups.valueAt(i)
            val actionParams = FiltersUlt.actionParams(filter)
            posDataList.add(OptionLinkData.PosData(pos, actionParams))
        }
        // All positions go out in a single link-data record.
        customLoggerManager.logViewWithLinkData(listOf(OptionLinkData("spprtmdl", "btn", posDataList)))
        // A null search word is logged as "".
        SpaceLogger.logSearchKeyword(ult.searchWord ?: "", customLoggerManager.psid)
    }
    override fun onClick(v: View) {
        // Index passed on is the 0-based child index, unlike the 1-based positions in
        // logFilterBar.
        val chip = v as? FilterChip ?: return
        val item = chip.barItem ?: return
        when (item.itemId) {
            "sort" -> listener.onSortClick(parent.indexOfChild(chip))
            "filter" -> listener.onFilterClick(parent.indexOfChild(chip))
            else -> {
                val f = item.pickup
                if (f != null) listener.onPickupClick(parent.indexOfChild(chip), f)
            }
        }
    }
    /**
     * Each index is the clicked chip's 0-based position in the chip group.
     */
    interface FilterBarListener {
        fun onSortClick(index: Int)
        fun onFilterClick(index: Int)
        fun onPickupClick(index: Int, filter: CheckableFilter)
    }
    companion object {
        /**
         * Picks the chip layout from the item id. Null means no chip is made.
         */
        private val BarItem.layout: Int?
            get() = when {
                itemId == "sort" -> R.layout.filter_bar_item_sort
                itemId == "filter" -> R.layout.filter_bar_item_filter
                isPickup -> R.layout.filter_bar_item_pickup
                else -> null
            }
        /**
         * Only these four ids count as pickups; any other id gives null.
         */
        private val BarItem.pickup: CheckableFilter?
            get() = when (itemId) {
                "sanitarymeasurestaken" -> CheckableFilter.SANITATION
                "paypay" -> CheckableFilter.PAYPAY
                "parking" -> CheckableFilter.PARKING
                "open" -> CheckableFilter.OPEN
                else -> null
            }
        private val BarItem.isPickup: Boolean
            get() = pickup != null
        /**
         * Sort has no label here, so its text comes from refreshChips instead.
         */
        private val BarItem.label: String?
            get() = when (itemId) {
                "sanitarymeasurestaken" -> ResourceUtils.getString(R.string.search_poi_filter_sanitation)
                "filter" -> ResourceUtils.getString(R.string.search_poi_filter_text)
                "paypay" -> ResourceUtils.getString(R.string.search_poi_filter_paypay)
                "parking" -> ResourceUtils.getString(R.string.search_filter_equipment_filter_parking)
                "open" -> ResourceUtils.getString(R.string.search_filter_toolbar_open_now)
                else -> null
            }
    }
}
