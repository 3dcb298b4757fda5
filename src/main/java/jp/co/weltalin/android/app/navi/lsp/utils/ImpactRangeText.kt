/*
 * A function value that gives a line-service status's impact range as display text.
 */
package jp.co.weltalin.android.app.navi.lsp.utils

import jp.co.weltalin.android.navikit.route.detailsearch.data.NKLineService

internal val ImpactRangeText: (NKLineService.NKStatus) -> CharSequence = { it.impactRange }
