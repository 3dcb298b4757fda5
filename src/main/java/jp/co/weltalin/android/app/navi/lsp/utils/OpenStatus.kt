package jp.co.weltalin.android.app.navi.lsp.utils

import androidx.annotation.ColorRes
import androidx.annotation.StringRes

/**
 * The opening-hours tag of a place (open now, closing soon, closed ...): the colour of its text
 * and its label.
 */
data class OpenStatus(
    @ColorRes val colorResId: Int,
    @StringRes val label: Int
)
