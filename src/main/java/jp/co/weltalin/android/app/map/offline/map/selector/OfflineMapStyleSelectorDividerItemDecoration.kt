/*
 * Draws dividers between style rows by passing the shared DividerItemDecoration a ShapeDrawable
 * painted in the secondary border color.
 */
package jp.co.weltalin.android.app.map.offline.map.selector

import android.content.Context
import android.graphics.drawable.ShapeDrawable

import androidx.core.content.ContextCompat

import jp.co.weltalin.android.app.navi.lsp.utils.DividerItemDecoration
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.apps.map.R

internal class OfflineMapStyleSelectorDividerItemDecoration(
    context: Context
) : DividerItemDecoration(
    context,
    ShapeDrawable().apply {
        /**
         * The color is resolved once, from the context given at construction.
         */
        paint.color =
            ContextCompat.getColor(context, R.color.border_common_secondary_ui2021)
    },
    0,
    ScreenUtils.dpToPxTruncated(1),
    true,
    true,
)
