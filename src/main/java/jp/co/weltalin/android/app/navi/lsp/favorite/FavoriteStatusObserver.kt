/*
 * Reacts to favorite-result events by updating the favorite buttons or showing a toast. A disabled
 * binder ignores every event. When the card is a restaurant on a phone, or when the fragment (or,
 * with checkParentTop, its parent) is not the top view, the binder gets the result. Otherwise, if
 * the binder already shows a favorite, the optional toast container slides in and then back out.
 * On that top-view path onFavoriteChanged is not called.
 */
package jp.co.weltalin.android.app.navi.lsp.favorite

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.poicard.PoiCardManager
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.views.viewBinder.FavoriteButtonsBinder
import app.result.FavoriteResult

internal class FavoriteStatusObserver(
        private val fragment: BaseFragment,
        private val favoriteButtonsBinder: FavoriteButtonsBinder,
        private val checkParentTop: Boolean,
        private val favToastContainer: ViewGroup?,
        private val poiResultEntity: PoiResultEntity?)
    : Observer<FavoriteResult?> {

    override fun onChanged(result: FavoriteResult?) {
        if (result == null) return
        if (!favoriteButtonsBinder.isEnabled) return
        // Restaurant cards on a phone skip both the top-view check and the toast.
        if (PoiCardManager.isRestaurantOnPhone(fragment.context, poiResultEntity?.type)) {
            favoriteButtonsBinder.onFavoriteChanged(result)
            return
        }
        val mainActivity = fragment.mainActivity ?: return

        // フラグメントが一番上でない場合
        if (!mainActivity.sameAsLastFragmentOnTopView(fragment)
                && !(checkParentTop && mainActivity.sameAsLastFragmentOnTopView(fragment.parentFragment))) {
            favoriteButtonsBinder.onFavoriteChanged(result)
            return
        }

        if (favoriteButtonsBinder.isFavorite) {
            // With no toast container the event is dropped.
            favToastContainer ?: return
            slideIn(favToastContainer)
        }
    }

    private fun slideIn(popupLayout: ViewGroup) {
        // The start offset is the container's layout height. For example, a height of 120 starts
        // the view 120 below its rest position, slides it to 0 over 300 ms, then 3000 ms later
        // slides it back to 120.
        val from = popupLayout.layoutParams.height.toFloat()
        popupLayout.translationY = from
        popupLayout.visibility = View.VISIBLE
        popupLayout.animate()
                .setStartDelay(0)
                .setDuration(300)
                .translationY(0f)
                .withEndAction { slideOut(popupLayout, from) }
    }

    private fun slideOut(popupLayout: ViewGroup, from: Float) {
        popupLayout.animate()
                .setStartDelay(3000)
                .setDuration(300)
                .translationY(from)
    }

    companion object
}
