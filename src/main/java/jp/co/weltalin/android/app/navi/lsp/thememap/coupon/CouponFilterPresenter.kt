/*
 * Drives the coupon brand filter chip. The filter and setSearchSchemeFilter methods write a map
 * into the activity-scoped CouponFiltersViewModel. The observer registered at construction redraws
 * the chip from every new map. The brand entry is a comma-separated string of 1-based indices into
 * the coupon_filter_brand string array, so both the chip's checked state and its label come from
 * that one string. Clearing stores null, which the observer shows as an empty map.
 */
package jp.co.weltalin.android.app.navi.lsp.thememap.coupon

import android.view.View

import androidx.lifecycle.ViewModelProviders

import java.util.HashMap

import jp.co.weltalin.android.app.navi.lsp.fragments.thememap.ThemeMapFilterPresenter
import jp.co.weltalin.android.app.navi.lsp.viewmodels.CouponFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.FilterChip
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class CouponFilterPresenter(
    val activity: MainActivity,
    val view: View
): ThemeMapFilterPresenter {

    enum class FilterKeys(val filterName: String) {
        BRAND("brand")
    }

    private val filtersViewModel: CouponFiltersViewModel by lazy {
        ViewModelProviders.of(activity).get(CouponFiltersViewModel::class.java)
    }

    init {
        // The activity is the lifecycle owner, so the chip is only redrawn while the activity is
        // at least started.
        filtersViewModel.filters.observe(activity) {
            applyFilterViews(it ?: HashMap())
        }
    }

    private fun applyFilterViews(filters: HashMap<String, Any>) {
        view.findViewById<FilterChip>(jp.co.weltalin.android.app.navi.lsp.R.id.FilterView)?.let {
            val viewData = getFilterBrandViewData(filters)
            it.isChecked = viewData.first
            it.text = viewData.second
        }
    }

    // The value is a comma-separated list of 1-based indices into checkBoxList
    private fun getFilterCheckedCountValue(value: String, checkBoxList: List<String>): String {
        // Only the first listed index names the chip; the others are only counted. For example,
        // "3,1" gives the third brand name plus a count of 1, formatted through the theme label
        // string.
        val list = value.split(",")
        return list[0].toInt().let { index ->
            val displayName = checkBoxList[index-1]
            when(list.size){
                1 -> displayName
                else ->  activity.getString(R.string.string_filter_chip_label_theme,displayName,list.size.minus(1))
            }
        }
    }

    override fun clear() {
        filtersViewModel.filters.value = null
    }

    override fun filter(map: Map<String, Any>) {
        // The current map is changed in place and then assigned again, so the observer still fires
        // even though the map object is the same.
        val filterResult = filtersViewModel.filters.value ?: HashMap()

        map.forEach {
            // Only the brand key is handled; any other key in map is ignored.
            when(it.key) {
                FilterKeys.BRAND.filterName -> {
                    val value = it.value as? String
                    // An empty or non-string value removes the brand entry, which turns the chip
                    // back to its default label.
                    if (value?.isNotEmpty() == true) {
                        filterResult[it.key] = value
                    } else {
                        filterResult.remove(it.key)
                    }
                }
            }
        }

        filtersViewModel.filters.value = filterResult
    }

    fun getFilterBrandViewData(filters: HashMap<String, Any>): Pair<Boolean, String> {
        // The chip is checked only when the brand entry is a non-empty string; otherwise the plain
        // brand title is shown.
        val checked = (filters[FilterKeys.BRAND.filterName] as? String)?.isNotEmpty() == true
        return Pair(
            checked,
            if (checked) {
                getFilterCheckedCountValue(
                    filters[FilterKeys.BRAND.filterName] as String,
                    activity.resources.getStringArray(R.array.coupon_filter_brand).toList()
                )
            } else {
                activity.getString(R.string.filter_coupon_brand)
            }
        )
    }

    fun setSearchSchemeFilter(query: String) {
        if (query.isEmpty()) return
        val suffix = activity.getString(R.string.coupon_map_query_suffix)
        // A query made of a brand name followed by the suffix resource is reduced to the name. One
        // alternate brand spelling is mapped to the name used in the array.
        var brand = query.removeSuffix(suffix)
        if(brand == activity.resources.getString(R.string.filter_coupon_brand_restaurantgusto)) {
            brand = activity.resources.getString(R.string.filter_coupon_brand_gusto)
        }
        val index = activity.resources.getStringArray(R.array.coupon_filter_brand).indexOf(brand)
        // An unknown brand leaves the current filters untouched. A match replaces them; for
        // example, the brand at array index 2 becomes the value "3".
        if (index >= 0) {
            clear()
            filter(mapOf(FilterKeys.BRAND.filterName to (index + 1).toString()))
        }
    }

}
