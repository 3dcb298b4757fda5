package jp.co.weltalin.android.app.navi.lsp.utils

/**
 * A missing number counts as zero (a view without margin layout params has no top margin).
 */
fun Int?.orZero(): Int = this ?: 0
