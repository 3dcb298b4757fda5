package jp.co.weltalin.android.app.navi.lsp.crime

import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity

/**
 * 表記するPOIリスト
 * @property nearHomePoi 自宅から指定距離以内にあるPOIリスト
 * @property nearCurrentPoi 現在地から指定距離以内にあるPOIリスト
 * @property prefectureHomePoi 自宅のある都道府県内のPOIリスト
 * @property prefectureCurrentPoi 現在地のある都道府県内のPOIリスト
 * @property targetPoi 表記対象となるPOIリスト
 */
data class CrimePoi(
        val nearHomePoi: List<PoiResultEntity>,
        val nearCurrentPoi: List<PoiResultEntity>,
        val prefectureHomePoi: List<PoiResultEntity>,
        val prefectureCurrentPoi: List<PoiResultEntity>,
        val targetPoi: List<PoiResultEntity>
)
