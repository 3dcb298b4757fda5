/*
 * A missing viewport and one without bounds both count as null-or-empty.
 */
package jp.co.weltalin.android.app.navi.lsp.search

fun MapViewport?.isNullOrEmpty(): Boolean = this == null || this.isEmpty()
