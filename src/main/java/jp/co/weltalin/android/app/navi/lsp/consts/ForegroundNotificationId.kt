/*
 * Holds fixed integer ids for foreground notifications; BACKGROUND uses 1.
 */
package jp.co.weltalin.android.app.navi.lsp.consts

enum class ForegroundNotificationId(val id: Int) {

    BACKGROUND(1);
}
