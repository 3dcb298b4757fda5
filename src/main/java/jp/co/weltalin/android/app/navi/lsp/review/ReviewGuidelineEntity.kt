package jp.co.weltalin.android.app.navi.lsp.review

import java.io.Serializable

/**
 *口コミのガイドラインのパラメータ
 *
 * @property [title] ガイドラインの表示テキスト
 * @property [description] ガイドラインの詳細文
 * @property [subDescription] 補足情報
 * @property [image] 画像
 * @property [url] リンク先のURL
 */
data class ReviewGuidelineEntity(
    val title: String?,
    val description: List<Description>,
    val subDescription: String?,
    val image: Image?,
    val url: String?,
): Serializable {
    /**
     * 口コミ投稿ガイドラインの詳細文のパラメータ
     *
     * @property [text] テキスト
     * @property [link] リンク
     */
    data class Description(
        val text: String?,
        val link: String?
    ): Serializable

    /**
     * 口コミ投稿ガイドラインの画像のパラメータ
     *
     * @property [light] ライトモード時の画像
     * @property [dark] ダークモード時の画像
     */
    data class Image(
        val light: String?,
        val dark: String?
    ): Serializable
}
