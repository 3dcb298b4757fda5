/*
 * Unchecked exception that wraps a non-null cause; its message comes from the cause's toString().
 */
package jp.co.weltalin.android.app.navi.lsp.exceptions

internal class QuickToolSettingException(cause: Throwable) : RuntimeException(cause)
