/*
 * Builds random topic ids ALL_1 to ALL_10: Math.random()*10+1 truncates to 1–10.
 */
package jp.co.weltalin.android.app.navi.lsp.push

object RandomTopicIdGenerator {
    private fun nextRandomNumber(): Int = (Math.random() * 10 + 1).toInt()

    /**
     * ALL_X形式のトピックIDを生成します
     */
    fun generateTopicId(): String = "ALL_${nextRandomNumber()}"
}
