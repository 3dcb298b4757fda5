package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail

import java.io.Serializable

import jp.co.weltalin.android.app.navi.lsp.review.EvidenceEntity
import jp.co.weltalin.android.app.navi.lsp.review.Image

data class CommentEntity(
    //ID
    val kuchikomiId: String? = null,

    var gid: String? = null,

    //著者
    val author: String? = null,

    //アイコンURL
    val authorIcon: String? = null,

    //タイトル
    val title: String? = null,

    //作成日時
    val createdate: String? = null,

    //更新日時
    val updatedate: String? = null,

    //本体
    val body: String? = null,

    //評価値
    val rating: Double? = null,

    //添付画像
    val images: List<Image>? = null,

    var poiName: String? = null,

    //クチコミのURL
    val url: String? = null,

    //クチコミの権利情報
    val copyright: CopyrightEntity? = null,

    val evidence: EvidenceEntity? = null
) : Serializable {
    /**
     * These are the row kinds for viewType, and its default of 0 means a comment row.
     */
    companion object {
        const val VIEW_TYPE_COMMENT = 0
        const val VIEW_TYPE_LOADING = 1
    }

    /**
     * It is declared in the class body, so it is left out of equals, hashCode, copy and toString.
     */
    var viewType: Int = 0
}
