/*
 * Describes each kind of fragment a tab can hold: its icon, the TabParam class carrying its
 * arguments, its navigation destination, and whether that param is required. Tab reads icon and
 * fallbackImage from its first fragment's type. findByDestinationId maps a navigation destination
 * back to a type.
 */
package jp.co.weltalin.android.app.map.multitask.tabs

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import jp.co.weltalin.android.app.map.placedetail.ImageListFragmentParam
import jp.co.weltalin.android.app.map.placedetail.PlaceDetailFragmentParam
import jp.co.weltalin.android.app.map.placedetail.PlaceDetailImagePageFragmentParam
import jp.co.weltalin.android.app.map.placedetail.PlaceDetailReviewCommentsFragmentParam
import jp.co.weltalin.android.app.map.search.SearchResultFragmentParam
import jp.co.weltalin.android.app.navi.lsp.route.RouteFragmentTabParam
import jp.co.weltalin.android.apps.map.R

/**
 * saveable defaults to true and fallbackImage to 0; no entry here overrides either.
 */
enum class TabFragmentType(
    @DrawableRes
    val icon: Int,

    val paramType: Class<out TabParam>?,

    val saveable: Boolean = true,

    @DrawableRes
    val fallbackImage: Int = 0,

    @IdRes
    val destinationId: Int,

    val paramRequired: Boolean = false
) {
    /**
     * TOP takes no param, so paramType is null.
     */
    TOP(
        icon = R.drawable.icon_for_you_route_home,
        paramType = null,
        destinationId = R.id.tabTopFragment
    ),
    SEARCH_RESULT(
        icon = R.drawable.icon_search,
        paramType = SearchResultFragmentParam::class.java,
        destinationId = R.id.searchResultFragment,
        paramRequired = true
    ),
    PLACE_DETAIL(
        icon = R.drawable.icon_pin_border_black_16,
        paramType = PlaceDetailFragmentParam::class.java,
        destinationId = R.id.placeDetailFragment,
        paramRequired = true
    ),
    PLACE_DETAIL_IMG_LIST(
        icon = R.drawable.icon_pin_border_black_16,
        paramType = ImageListFragmentParam::class.java,
        destinationId = R.id.imageListFragment
    ),
    PLACE_DETAIL_IMG_PAGE(
        icon = R.drawable.icon_pin_border_black_16,
        paramType = PlaceDetailImagePageFragmentParam::class.java,
        destinationId = R.id.placeDetailImagePageFragment
    ),
    /**
     * Shares its destination and param class with PLACE_DETAIL_IMG_PAGE, so the two differ only in
     * icon.
     */
    REVIEW_COMMENT_IMG_PAGE(
        icon = R.drawable.icon_review_border_black_16,
        paramType = PlaceDetailImagePageFragmentParam::class.java,
        destinationId = R.id.placeDetailImagePageFragment
    ),
    PLACE_DETAIL_REVIEW(
        icon = R.drawable.icon_pin_border_black_16,
        paramType = PlaceDetailReviewCommentsFragmentParam::class.java,
        destinationId = R.id.placeDetailReviewCommentsFragment,
        paramRequired = true
    ),
    ROUTE(
        icon = R.drawable.icon_route_border_black_16,
        paramType = RouteFragmentTabParam::class.java,
        destinationId = R.id.routeFragment,
        paramRequired = true
    );

    companion object {
        /**
         * Linear search in declaration order that returns the first match, so the destination
         * shared by the two image-page entries always resolves to PLACE_DETAIL_IMG_PAGE. Unknown
         * ids give null.
         */
        fun findByDestinationId(destinationId: Int): TabFragmentType? {
            return values().find { it.destinationId == destinationId }
        }
    }
}
