/*
 * Builds the review date text from a comment's creation and update dates through one shared rule.
 * One entry point uses the raw strings, with null treated as empty. The other first passes each
 * date through DateTimeUtil.formatDateSlashed.
 */
package app.place.detail

import android.content.Context

import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.CommentEntity
import jp.co.weltalin.android.app.navi.lsp.utils.DateTimeUtil
import jp.co.weltalin.android.apps.map.R

object ReviewDateFormatter {

    /**
     * レビューの日付表示文字列を取得
     * 作成日と更新日が異なる場合は範囲表示、同じ場合は作成日のみ表示
     * @param context コンテキスト
     * @return 日付表示文字列
     */
    @JvmStatic
    fun CommentEntity.getReviewDateText(context: Context): String {
        val createDate = this.createdate.orEmpty()
        val updateDate = this.updatedate.orEmpty()

        return formatReviewDates(context, createDate, updateDate)
    }

    /**
     * レビューの日付範囲表示文字列を取得（日付フォーマット変換済み）
     * 作成日と更新日が異なる場合は範囲表示、同じ場合は作成日のみ表示
     * @param context コンテキスト
     * @return 日付表示文字列
     */
    @JvmStatic
    fun CommentEntity.getReviewDateRangeText(context: Context): String {
        val createDate = DateTimeUtil.formatDateSlashed(this.createdate)
        val updateDate = DateTimeUtil.formatDateSlashed(this.updatedate)
        return formatReviewDates(context, createDate, updateDate)
    }
    /**
     * Traced cases for dates A and B: (A, B) with A≠B gives the range resource. (A, A) gives A.
     * (A, empty) gives A. Any case with an empty creation date gives "".
     */
    private fun formatReviewDates(context: Context, createDate: String, updateDate: String): String {
        return when {
            createDate.isNotEmpty() && updateDate.isNotEmpty() && createDate != updateDate -> {
                context.resources.getString(
                    R.string.string_review_detail_date,
                    createDate,
                    updateDate
                )
            }

            (createDate.isEmpty() || updateDate.isNotEmpty()) &&
                    (createDate.isEmpty() || updateDate.isEmpty() || createDate != updateDate) -> {
                ""
            }

            else -> {
                createDate
            }
        }
    }

}
