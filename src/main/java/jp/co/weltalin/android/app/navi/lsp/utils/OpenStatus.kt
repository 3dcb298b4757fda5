package jp.co.weltalin.android.app.navi.lsp.utils

import androidx.annotation.ColorRes
import androidx.annotation.StringRes

/**
 * The business-hour tag of a place (open now, closing soon, closed ...): the colour of its text and
 * its label.
 */
class OpenStatus(
    @ColorRes val colorResId: Int,
    @StringRes val label: Int
)
