package jp.co.weltalin.android.app.navi.lsp.models

/**
 * 一回きりのイベントを送るクラス
 * @param T イベントの型
 */
open class OneShot<T>(private val content: T) {
    private var consumed = false

    /**
     * Only the first call returns content. Every later call returns null, so a null content looks
     * the same as consumed.
     */
    fun take(): T? {
        return if (consumed) {
            null
        } else {
            consumed = true
            content
        }
    }
}
