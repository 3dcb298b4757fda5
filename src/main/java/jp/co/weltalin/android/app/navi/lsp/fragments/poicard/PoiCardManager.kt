package jp.co.weltalin.android.app.navi.lsp.fragments.poicard

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import java.util.Date
import jp.co.weltalin.android.app.map.placedetail.PlaceDetailFragmentParam
import jp.co.weltalin.android.app.navi.lsp.consts.ConfigJsonType
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.PlaceDetailFragment
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.KeepEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.route.RouteSearchController
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.PoiCardBottomSheetBehavior

/**
 * The place detail of the POI card sheet: when the card is expanded, a PlaceDetailFragment is shown
 * in the sheet's detail container (PoiCardBottomSheetView.detailContainer). It fades in as the sheet
 * rises and is removed when the card collapses again. While it is shown, the card's own route
 * search is not registered.
 */
class PoiCardManager internal constructor(
    private val fragment: BaseFragment,
    private val detailContainer: ViewGroup,
    private val bottomSheetBehavior: PoiCardBottomSheetBehavior<*>,
    private val routeSearcher: RouteSearchController,
    private val animationDuration: Long,
    private val isTapAfterSearch: Boolean
) {

    private var placeResultType: PlaceResultType? = null

    /**
     * Whether the shown detail was opened as a favourite; null while no detail is shown.
     */
    var favoriteStatus: Boolean? = null
        private set

    private val detailFragment: Fragment?
        get() = if (fragment.isAdded) fragment.childFragmentManager.findFragmentById(detailContainer.id) else null

    val isContainerVisible: Boolean
        get() = detailContainer.visibility == View.VISIBLE && hasDetailFragment()

    fun setPlaceResultType(type: PlaceResultType) {
        placeResultType = type
    }

    fun hasDetailFragment(): Boolean = detailFragment != null

    /**
     * Shows the detail of the card's POI; false when the screen is gone or a detail is already
     * shown.
     */
    fun showPoiCard(entity: PoiResultEntity, keep: KeepEntity?): Boolean {
        if (!fragment.isAdded || hasDetailFragment()) {
            return false
        }
        val param = PlaceDetailFragmentParam(
            entity.gid, null, null, entity.latLng, keep, null, null,
            DetailCommonBundle.FromType.FROM_POI_CARD, isTapAfterSearch
        )
        val detail = PlaceDetailFragment().apply { arguments = param.toBundle() }
        detailContainer.visibility = View.VISIBLE
        fragment.childFragmentManager.beginTransaction()
            .replace(detailContainer.id, detail)
            .commitAllowingStateLoss()
        favoriteStatus = keep != null
        routeSearcher.setRegistered(false)
        return true
    }

    /**
     * The detail fades in as the sheet rises (offset 0 to 1), while the card's contents fade out.
     */
    fun updateTopImageHeight(height: Int, slideOffset: Float) {
        detailContainer.alpha = slideOffset.coerceIn(0f, 1f)
    }

    /**
     * Removes the shown detail; false when there is none.
     */
    fun dismissCurrentFragment(): Boolean {
        val detail = detailFragment ?: return false
        fragment.childFragmentManager.beginTransaction().remove(detail).commitAllowingStateLoss()
        detailContainer.visibility = View.GONE
        favoriteStatus = null
        routeSearcher.setRegistered(true)
        return true
    }

    /**
     * True when a detail is shown but the sheet is not expanded, so the sheet expands to it again.
     */
    fun handleBackPressed(): Boolean =
        hasDetailFragment() && bottomSheetBehavior.state != com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED

    /**
     * The shown detail has loaded (PlaceDetailFragment's LOADED_DETAIL, in place of its own progress): the
     * sheet's card (cardView), which stood for the place meanwhile, gives way to it as the detail fades in over
     * it. The detail stays until the card collapses (dismissCurrentFragment).
     */
    fun hideWithAnimation(cardView: View) {
        detailContainer.animate()
            .alpha(1f)
            .setDuration(animationDuration)
            .start()
    }

    /**
     * Tells a shown detail that it is in the foreground again; false when there is none, or when
     * dismissCurrentFragment has just removed it (its container gone), so a back press goes on to
     * collapse the card.
     */
    fun notifyFragmentForeground(): Boolean {
        if (!isContainerVisible) return false
        val detail = detailFragment as? BaseFragment ?: return false
        detail.onForeground()
        return true
    }

    companion object {
        /**
         * Restaurants open the web place page (PoiWebFragment) instead of the detail while the
         * "poiend" config is available.
         */
        @JvmStatic
        fun isRestaurantOnPhone(context: Context?, type: String?): Boolean {
            if (context == null || PlaceResultType.getFromTypeString(type) != PlaceResultType.RESTAURANT) {
                return false
            }
            val config = ConfigModel.getInstance().configEntity ?: return false
            return ConfigModel.getInstance().isAvailable(config, ConfigJsonType.POI_END_URL, Date())
        }
    }
}
