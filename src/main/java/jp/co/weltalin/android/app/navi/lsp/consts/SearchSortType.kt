/*
 * Represents search sort orders, each pairing a display string resource with the web API sort_type
 * value. toString() resolves the label through ResourceUtils, so printing an entry gives its
 * localized text instead of the enum name.
 */
package jp.co.weltalin.android.app.navi.lsp.consts

import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.apps.map.R

enum class SearchSortType
constructor(private val sortNameId: Int, val sortType: String) {
    DEFAULT(R.string.search_sort_type_default, "default"),
    REVIEW(R.string.search_sort_type_review, "-review"),
    GEO(R.string.search_sort_type_geo, "geo");

    override fun toString(): String {
        return ResourceUtils.getString(sortNameId)
    }

    companion object {

        /**
         * webapiのsort_typeからenumを作成
         */
        fun fromType(type: String?): SearchSortType? {
            // Null or empty input returns null before any matching is tried.
            if (type == null || type.isEmpty()) {
                return null
            }
            // "relevancy" has no entry of its own and maps to DEFAULT. Other values must match
            // exactly, so "-review" gives REVIEW but "review" gives null.
            if (type == "relevancy") {
                return DEFAULT
            }
            for (searchSortType in SearchSortType.values()) {
                if (searchSortType.sortType == type) {
                    return searchSortType
                }
            }
            return null
        }
    }
}
