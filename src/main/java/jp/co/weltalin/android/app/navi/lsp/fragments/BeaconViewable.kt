package jp.co.weltalin.android.app.navi.lsp.fragments

import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity

/**
 * A POI card screen that shows again when the one-match action search (PoiActionPresenter) moves
 * the card to another POI, or, without a POI, from its current arguments.
 */
interface BeaconViewable {
    fun onUpdatePoiCardEvent(poiResult: PoiResultEntity? = null)
}
