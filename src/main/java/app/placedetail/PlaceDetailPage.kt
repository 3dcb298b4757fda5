/*
 * Detail-click tracker built from a common bundle, keeping a nullable place-detail entity
 * privately.
 */
package app.placedetail

import app.detail.click.DetailClickTracker
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.PlaceDetailEntity

class PlaceDetailPage(bundle: DetailCommonBundle, private val placeDetail: PlaceDetailEntity?) : DetailClickTracker(bundle) {

}
