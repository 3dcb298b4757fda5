package jp.co.weltalin.android.app.navi.lsp.review

import java.io.Serializable
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.CopyrightEntity

/**
 * Serializable so it can go in a Bundle. Only category is non-nullable.
 */
data class Photo(
        val gid: String?,

        val uid: String?,

        val imageId: String?,

        val kuchikomiId: String?,

        val imageUrl: String?,

        val guid: String?,

        val category: Int,

        val createDate: String?,

        val updateDate: String?,

        val poiName: String?,

        val copyright: CopyrightEntity?

) : Serializable
