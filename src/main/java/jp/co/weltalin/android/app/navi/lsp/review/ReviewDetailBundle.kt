/*
 * Carries the arguments for the review detail fragment. create() writes the POI name, GID and
 * reviewer type into a Bundle under the enum key names. The constructor reads them back, using
 * empty strings for missing names and GIDs, and null for a missing or non-ReviewerType reviewer.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import android.os.Bundle

/**
 * 口コミ詳細フラグメントに渡す引き数をまとめた
 */
class ReviewDetailBundle(args: Bundle?) {

    /**
     * 引き数のキー
     */
    enum class ArgumentsKey {
        /** POI名 */
        POI_NAME,
        /** GID */
        GID,
        /** 表示したい口コミ */
        REVIEWER,
    }

    companion object {
        fun create(poiName: String, gid: String, reviewerType: ReviewerType) = ReviewDetailBundle(
            Bundle().apply {
                putString(ArgumentsKey.POI_NAME.name, poiName)
                putString(ArgumentsKey.GID.name, gid)
                putSerializable(ArgumentsKey.REVIEWER.name, reviewerType)
            }
        )
    }

    private val poiName: String = args?.getString(ArgumentsKey.POI_NAME.name) ?: ""
    private val gid: String = args?.getString(ArgumentsKey.GID.name) ?: ""
    private val reviewerType: ReviewerType? = args?.getSerializable(ArgumentsKey.REVIEWER.name) as? ReviewerType

    /**
     * 口コミの投稿者の種別
     */
    enum class ReviewerType(val value: String) {
        /** 自分の場合 */
        SELF("self"),
        /** 自分以外の場合 */
        OTHERS("others"),
        /** 履歴の場合 */
        HISTORY("history"),
        ;
    }

}
