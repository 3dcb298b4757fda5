/*
 * Wraps a value so that it is handed out once and then reported as already handled.
 */
package livedata.event

/**
 * Observerに対してイベントが未処理の場合のみそのイベントが処理されるようにラップするクラス
 *
 * Observerを実装した[EventObserver]とペアで使うことで、
 * UIコンポーネントのライフサイクルに拘らずlongLivedなLiveDataから一度きりのイベントを受け取るができる。
 * （画面回転等でdetach/attachが発生してもそのイベントの処理は一度きりとなる）
 */
open class Event2<out T>(private val content: T) {

    private var handled = false

    /**
     * The first call flips handled and returns content; every later call returns null, even when
     * content itself was null.
     */
    fun getContentIfNotHandled(): T? =
        when (handled) {
            true -> null
            false -> {
                handled = true
                content
            }
        }

}
