/*
 * Unchecked exception carrying two separate causes, while its own message and cause stay unset.
 */
package jp.co.weltalin.android.app.navi.lsp.exceptions

internal class CurrentAreaProviderException(
    val mapLayerCause: Throwable,
    val weatherInfoCause: Throwable
) : RuntimeException()
