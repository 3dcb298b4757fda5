package jp.co.weltalin.android.app.navi.lsp.map

/**
 * Keeps whether the map screen shows full screen (the map alone) or its normal layout, and tells
 * the callback how to switch: a tap on the map toggles with animation, back leaves full screen with
 * animation, START leaves it at once, and reset lays the current state out again at once.
 */
class FullScreenSwitcher(private val callback: Callback?) {

    enum class Action {
        START,
        TAP_MAP,
        BACK_PRESS,
    }

    interface Callback {
        fun onFullScreen()
        fun onNormalScreen()
        fun onFullScreenWithoutAnimation()
        fun onNormalScreenWithoutAnimation()
    }

    private var fullScreen = false

    fun isFullScreen(): Boolean = fullScreen

    fun onAction(action: Action) {
        when (action) {
            Action.TAP_MAP -> {
                fullScreen = !fullScreen
                if (fullScreen) callback?.onFullScreen() else callback?.onNormalScreen()
            }
            Action.BACK_PRESS -> if (fullScreen) {
                fullScreen = false
                callback?.onNormalScreen()
            }
            Action.START -> if (fullScreen) {
                fullScreen = false
                callback?.onNormalScreenWithoutAnimation()
            }
        }
    }

    fun reset() {
        if (fullScreen) callback?.onFullScreenWithoutAnimation() else callback?.onNormalScreenWithoutAnimation()
    }

    companion object {
        /** A switcher that stays in the normal layout and calls nothing (before the view exists). */
        @JvmStatic
        fun empty(): FullScreenSwitcher = FullScreenSwitcher(null)
    }
}
