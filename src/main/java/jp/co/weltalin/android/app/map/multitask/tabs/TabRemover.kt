package jp.co.weltalin.android.app.map.multitask.tabs

/**
 * Which action removed a tab.
 */
enum class TabRemover {
    /**
     * Tab list.
     */
    TAB_LIST,

    /**
     * System back.
     */
    BACK_PRESS
}
