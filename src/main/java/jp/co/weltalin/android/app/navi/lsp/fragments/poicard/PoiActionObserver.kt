/*
 * Reacts to POI action changes by first resetting the presenter's display whenever a previous
 * action was active. Then, for a new action that is not OFF, it logs the action and starts a
 * search around the coordinates of the activity-scoped POI result.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.poicard

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mapbox.geojson.Point
import jp.co.weltalin.android.app.navi.lsp.search.PoiAction
import jp.co.weltalin.android.app.navi.lsp.search.PoiActionInfo
import jp.co.weltalin.android.app.navi.lsp.search.param.PoiActionUlt
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiResultViewModel
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.PoiActionPresenter
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.PoiActionSearcher

/**
 * POIアクションの変化を監視し、表示の更新と検索を行う
 */
class PoiActionObserver(
        private val poiActionPresenter: PoiActionPresenter,
        private val poiActionSearcher: PoiActionSearcher
) : Observer<PoiActionInfo?> {

    private val _oneMatchPoiViewModel by lazy { ViewModelProviders.of(poiActionPresenter.activity)[PoiResultViewModel::class.java]}

    override fun onChanged(info: PoiActionInfo?) {
        if (info == null) {
            return
        }

        // This reset also runs when the new request is OFF, so switching an action off still
        // clears the selection.
        if (info.prevAction != PoiAction.OFF) {
            poiActionPresenter.clearSelection()
            poiActionPresenter.showFirstPoi()
        }

        if (info.requestAction == PoiAction.OFF) {
            return
        }

        // Logging happens before the coordinate lookup, so a click is logged even when there is no
        // POI result and no search starts; fromLngLat takes longitude first.
        PoiActionUlt.logClickForAction(info.requestAction)

        // 必要な情報を取得
        val oneMatchConditions = _oneMatchPoiViewModel.poiResult.value?.coordinates ?: return

        // 検索実行
        poiActionSearcher.startSearch(poiActionPresenter.activity, Point.fromLngLat(oneMatchConditions.lon.toDouble(), oneMatchConditions.lat.toDouble()), info.requestAction)
    }
}
