/*
 * A function value that gives a line-service status's message as display text.
 */
package jp.co.weltalin.android.app.navi.lsp.utils

import jp.co.weltalin.android.navikit.route.detailsearch.data.NKLineService

internal val StatusMessageText: (NKLineService.NKStatus) -> CharSequence = { it.message }
