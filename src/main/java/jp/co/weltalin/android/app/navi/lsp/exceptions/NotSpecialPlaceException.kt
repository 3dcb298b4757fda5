/*
 * Unchecked exception with no message or cause, so only its type carries meaning.
 */
package jp.co.weltalin.android.app.navi.lsp.exceptions

internal class NotSpecialPlaceException : RuntimeException()
