/*
 * Supplies the spot card's styling. The two text fields are resolved to strings through
 * ResourceUtils when the object is built. Every other field holds a raw resource id. textColor and
 * background implement ForYouDisplayInfo; the other fields are read directly by
 * ForYouSpotViewModel.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.spot

import jp.co.weltalin.android.app.navi.lsp.foryou.common.ForYouDisplayInfo
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.apps.map.R

class SpotDisplayInfo : ForYouDisplayInfo {
    /**
     * The string is looked up once, when the object is built, so it reflects the resources
     * available at that moment.
     */
    val title: String = ResourceUtils.getString(R.string.for_you_spot_title)
    val emptyText: String = ResourceUtils.getString(R.string.for_you_common_no_data)

    override val textColor = R.color.text_common_invert_ui2021

    /**
     * These are color resource ids, not resolved colors, and the view model stores them unchanged.
     */
    val gradationStart = R.color.surface_limited_foryou_nearspot_gradation_ui2021_start
    val gradationEnd = R.color.surface_limited_foryou_nearspot_gradation_ui2021_end

    val icon = R.drawable.icon_for_you_spot
    override val background = R.drawable.bg_for_you_spot
}
