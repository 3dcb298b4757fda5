/*
 * Fetches whether one POI is a favorite and posts the answer as a FavoriteResult to the
 * activity-scoped LiveEventViewModel. Other observers of that view model pick the result up from
 * there.
 */
package jp.co.weltalin.android.app.navi.lsp.favorite

import androidx.lifecycle.ViewModelProvider
import jp.co.weltalin.android.app.navi.lsp.models.FavoriteModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.FavoriteGetEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LiveEventViewModel
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import app.result.FavoriteResult

/**
 * POIのお気に入り有無の取得を担当する
 */
internal class OneFavoriteGetter(
        private val mainActivity: MainActivity,
        private val poiResultEntity: PoiResultEntity) {

    /**
     * POIのお気に入り取得結果をSubscribeしてステータスを更新する。
     */
    fun updateStatus(isPoiEnd: Boolean) {
        // The view model is scoped to mainActivity, so every caller using that activity gets the
        // same instance and the same events LiveData.
        val favoriteResultViewModel = ViewModelProvider(mainActivity, ViewModelProvider.NewInstanceFactory())
                .get(LiveEventViewModel::class.java)

        // When fetchPoiDetail returns null, nothing is posted at all.
        val subscription = FavoriteModel.getInstance().fetchPoiDetail(mainActivity,
                poiResultEntity) ?: return

        // The POI counts as a favorite when the response has at least one item. On an error, false
        // is still posted so observers always receive an answer, and the throwable is logged.
        subscription.subscribe({ favoriteGetEntity: FavoriteGetEntity -> postFavoriteQuery(favoriteResultViewModel, favoriteGetEntity.itemEntity.size > 0, isPoiEnd) }, { throwable: Throwable ->
            postFavoriteQuery(favoriteResultViewModel, false, isPoiEnd)
            AppLogger2.logThrowable(throwable)
        })
    }

    private fun postFavoriteQuery(favoriteResultViewModel: LiveEventViewModel?, isFavorite: Boolean, isPoiEnd: Boolean) {
        favoriteResultViewModel?.events?.let {
            // Assigning value is a LiveData setValue, which Android requires on the main thread. A
            // missing query type or key is sent as an empty string.
            it.value = FavoriteResult(
                    poiResultEntity.favoriteQueryType ?: "",
                    poiResultEntity.favoriteQueryTypeKey ?: "",
                    isFavorite,
                    FavoriteModel.FavoriteListType.POI,
                    isPoiEnd)
        }
    }
}
