/*
 * Holds one guide point near a branch intersection: its coordinates, distance level, name and
 * distance, as a Serializable value built from the API entity.
 */
package jp.co.weltalin.android.app.navi.lsp.models

import java.io.Serializable
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.GuideInformationEntity

data class GuideInformation(
    /**
     * 座標情報
     */
    val latLng: Coordinates,

    /**
     * 距離レベル
     */
    val level: Int,

    /**
     * 距離名称
     */
    val name: String,

    /**
     * 属性情報と分岐交差点間の距離
     */
    val distance: Int
) : Serializable {
    companion object {

        /**
         * Entity から Model へ変換する
         * @return 変換した値
         */
        @JvmStatic
        fun from(guideInformationEntity: GuideInformationEntity): GuideInformation {
            // A missing latitude or longitude becomes 0.0 rather than failing, so a point without
            // coordinates still converts; level, name and distance are copied unchanged.
            return GuideInformation(
                latLng = Coordinates(
                    guideInformationEntity.coordinates.lat ?: 0.0,
                    guideInformationEntity.coordinates.lon ?: 0.0
                ),
                level = guideInformationEntity.pointLevel,
                name = guideInformationEntity.pointName,
                distance = guideInformationEntity.pointDistance
            )
        }
    }
}
