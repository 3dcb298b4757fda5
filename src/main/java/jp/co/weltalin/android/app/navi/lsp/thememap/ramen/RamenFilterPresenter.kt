/*
 * Keeps the ramen theme map filters in the filters LiveData of an activity-scoped
 * RamenFiltersViewModel and mirrors them onto three FilterChips. The init block observes that
 * LiveData, so every write by filter, clear or setSchemeFilter redraws the chips. Taste and tag
 * values are comma-separated, 1-based indices into string arrays. setSchemeFilter turns
 * dot-separated scheme tokens into such indices, while the chip label shows the first selected
 * name plus the number of other selections.
 */
package jp.co.weltalin.android.app.navi.lsp.thememap.ramen

import android.view.View
import androidx.lifecycle.ViewModelProviders
import jp.co.weltalin.android.app.navi.lsp.fragments.thememap.ThemeMapFilterPresenter
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.RamenFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.FilterChip
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class RamenFilterPresenter(
    val activity: MainActivity,
    val view: View
) : ThemeMapFilterPresenter {

    /**
     * filterName is the key each filter uses in the filters map and in the map passed to filter.
     */
    enum class FilterKeys(val filterName: String) {
        HIGH_POINT("highPoint"),
        TASTE("taste"),
        TAG("tag")
    }

    /**
     * Created on first access, which happens in the init block below when the observer is
     * registered.
     */
    private val filtersViewModel: RamenFiltersViewModel by lazy {
        ViewModelProviders.of(activity).get(RamenFiltersViewModel::class.java)
    }

    init {
        // The activity is the lifecycle owner. After clear sets the value to null, the empty map
        // unchecks every chip and restores its default label.
        filtersViewModel.filters.observe(activity) { hashMap ->
            applyFilterViews(hashMap ?: HashMap())
        }
    }

    /**
     * A chip that is not found in view is skipped.
     */
    private fun applyFilterViews(hashMap: HashMap<String, Any>) {
        val highRatingView = view.findViewById<FilterChip>(jp.co.weltalin.android.app.navi.lsp.R.id.highPointFilterChip)
        highRatingView?.let {
            highRatingView.isChecked = getHighPointViewData(hashMap)
        }
        val filterTasteView = view.findViewById<FilterChip>(jp.co.weltalin.android.app.navi.lsp.R.id.tasteFilterChip)
        filterTasteView?.let {
            val filterTasteViewData = getFilterTasteViewData(hashMap)
            filterTasteView.isChecked = filterTasteViewData.first
            filterTasteView.text = filterTasteViewData.second
        }
        val tagView = view.findViewById<FilterChip>(jp.co.weltalin.android.app.navi.lsp.R.id.tagFilterChip)
        tagView?.let {
            val filterTagViewData = getFilterTagViewData(hashMap)
            tagView.isChecked = filterTagViewData.first
            tagView.text = filterTagViewData.second
        }
    }

    /**
     * value must hold 1-based indices into checkBoxList, and only the first index is named. For
     * example, "3,5,7" gives checkBoxList[2] formatted with a count of 2, while "3" gives
     * checkBoxList[2] alone.
     */
    private fun getFilterCheckedCountValue(value: String, checkBoxList: List<String>): String {
        val splitList = value.split(",")
        val mainFilterName = checkBoxList[(splitList[0].toInt() - 1)]
        val filterName =
            if (splitList.size == 1) mainFilterName else activity.getString(
                R.string.string_filter_chip_label_theme,
                mainFilterName,
                splitList.size - 1
            )
        return filterName
    }

    /**
     * Setting null notifies the observer, and the next filter call starts from a new map.
     */
    override fun clear() {
        filtersViewModel.filters.value = null
    }

    /**
     * Merges map into the current filters. Keys other than the three FilterKeys are ignored.
     * HIGH_POINT is kept only when its value is exactly true, and TASTE and TAG only when they are
     * non-empty Strings. Any other value removes the key.
     */
    override fun filter(map: Map<String, Any>) {

        // The stored HashMap is changed in place when one exists, and a new one is made when the
        // value is null.
        val hashMap = filtersViewModel.filters.value as? HashMap ?: HashMap<String, Any>()
        map.forEach {
            if (it.key == FilterKeys.HIGH_POINT.filterName) {
                if (it.value == true) {
                    hashMap[it.key] = it.value
                } else {
                    hashMap.remove(it.key)
                }
            }
            if (it.key == FilterKeys.TASTE.filterName || it.key == FilterKeys.TAG.filterName) {
                if ((it.value as? String)?.takeIf { !it.isNullOrEmpty() }?.isNotEmpty() == true) {
                    hashMap[it.key] = it.value
                } else {
                    hashMap.remove(it.key)
                }
            }
        }

        // Reassigning the value, even when it is the same instance, dispatches it to the observer.
        filtersViewModel.filters.value = hashMap
    }

    /**
     * Returns whether the tag filter is set and the chip label. The label is the filter_ramen_tag
     * string when unset, otherwise a name from ramen_filter_tag.
     */
    fun getFilterTagViewData(filters: HashMap<String, Any>): Pair<Boolean, String> {
        var filterName = activity.getString(R.string.filter_ramen_tag)
        val filterTasteMap = (filters[FilterKeys.TAG.filterName] as? String)
        val isFilterChecked = filterTasteMap?.takeIf { !it.isNullOrEmpty() }?.isNotEmpty() == true
        if (isFilterChecked) {
            val filterTasteMapValue = filterTasteMap!!
            val checkBoxList: List<String> = activity.resources.getStringArray(R.array.ramen_filter_tag).toList()
            filterName = getFilterCheckedCountValue(filterTasteMapValue, checkBoxList)
        }
        return Pair<Boolean, String>(isFilterChecked, filterName)
    }

    /**
     * Same as getFilterTagViewData, but uses the taste key and the ramen_filter_taste arrays.
     */
    fun getFilterTasteViewData(filters: HashMap<String, Any>): Pair<Boolean, String> {
        var filterName = activity.getString(R.string.filter_ramen_taste)
        val filterTasteMap = (filters[FilterKeys.TASTE.filterName] as? String)
        val isFilterChecked = filterTasteMap?.takeIf { !it.isNullOrEmpty() }?.isNotEmpty() == true
        if (isFilterChecked) {
            val filterTasteMapValue = filterTasteMap!!
            val checkBoxList: List<String> = activity.resources.getStringArray(R.array.ramen_filter_taste).toList()
            filterName = getFilterCheckedCountValue(filterTasteMapValue, checkBoxList)
        }
        return Pair<Boolean, String>(isFilterChecked, filterName)
    }

    fun getHighPointViewData(filters: HashMap<String, Any>): Boolean {
        // Only the Boolean true counts as checked. A missing key or any other value gives false.
        return filters.get(FilterKeys.HIGH_POINT.filterName) == true
    }

    fun setSchemeFilter(filterScheme: String) {
        val filterArgs = filterScheme.split(".")
        val map = mutableMapOf<String, Any>()
        if (filterArgs.isEmpty()) {
            return
        } else {
            // Resets the filters first, so filter merges into an empty map and no earlier
            // selection survives.
            clear()

            // The position of a token in these key arrays plus one gives the index stored in the
            // filters, matching the minus one in getFilterCheckedCountValue. For example, a token
            // at position 2 of ramen_filter_taste_key becomes 3. A token found in both arrays is
            // added to both lists, and a repeated token adds its index twice.
            val tasteCheckBoxList = ResourceUtils.getStringArray(R.array.ramen_filter_taste_key).toList()
            val tagCheckBoxList = ResourceUtils.getStringArray(R.array.ramen_filter_tag_key).toList()

            val tasteIndexList = mutableListOf<Int>()
            val tagIndexList = mutableListOf<Int>()
            filterArgs.forEach {
                if (it == "pointHigh") {
                    map[FilterKeys.HIGH_POINT.filterName] = true
                }
                if (tasteCheckBoxList.indexOf(it) >= 0) {
                    tasteIndexList.add(tasteCheckBoxList.indexOf(it) + 1)
                }
                if (tagCheckBoxList.indexOf(it) >= 0) {
                    tagIndexList.add(tagCheckBoxList.indexOf(it) + 1)
                }
            }

            if (tasteIndexList.isNotEmpty()) {
                // Sorting ascending puts the lowest index first, which decides the name shown on
                // the chip, and joining gives a string such as "1,4".
                val tasteIndex = tasteIndexList.sortedWith(TasteIndexComparator()).joinToString(",")
                map[FilterKeys.TASTE.filterName] = tasteIndex
            }
            if (tagIndexList.isNotEmpty()) {
                val tagIndex = tagIndexList.sortedWith(TagIndexComparator()).joinToString(",")
                map[FilterKeys.TAG.filterName] = tagIndex
            }
            filter(map)
        }
    }

    /**
     * Orders by Int value, with nulls first through compareValues.
     */
    private class TasteIndexComparator : Comparator<Number> {
        override fun compare(a: Number?, b: Number?): Int {
            return compareValues(a?.toInt(), b?.toInt())
        }
    }

    private class TagIndexComparator : Comparator<Number> {
        override fun compare(a: Number?, b: Number?): Int {
            return compareValues(a?.toInt(), b?.toInt())
        }
    }
}
