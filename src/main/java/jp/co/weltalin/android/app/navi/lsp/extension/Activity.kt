/*
 * Walks a Context's wrapper chain to find the Activity it belongs to, or null when no Activity is
 * found.
 */
package jp.co.weltalin.android.app.navi.lsp.extension

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * ContextWrapperをたどって親のActivityを取得する
 */
internal fun Context.findActivity(): Activity? {
    // Checks the receiver first, so an Activity called directly returns itself.
    var context = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        // An application context ends here without a match, because its base context is not a
        // ContextWrapper, so the result is null.
        context = context.baseContext
    }
    return null
}
