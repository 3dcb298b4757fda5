/*
 * Four fixed reasons a near-me selection was made, with no behavior attached.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.nearme

enum class NearMeSelectedReason {
    OPEN,
    LARGE_ITEM_TAP,
    MIDDLE_ITEM_TAP,
    SMALL_ITEM_SCROLL
}
