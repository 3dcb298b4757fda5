/*
 * Chooses a placeholder drawable for a place result that has no image.
 */
package jp.co.weltalin.android.app.navi.lsp.extension

import androidx.annotation.DrawableRes
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.apps.map.R

@DrawableRes
internal fun PlaceResultType.getNoImageId() = when (PlaceResultType.getFromTypeString(typeString)) {
    PlaceResultType.EVENT -> R.drawable.noimage_event_bg
    else -> R.drawable.noimage_poi_bg
}
