/*
 * Supplies the cafe variant of GourmetTypeInfo: a fixed search name plus the background, icon and
 * gradient color resource ids for the cafe card.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.gourmet

import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.apps.map.R

class CafeTypeInfo : GourmetTypeInfo() {
    override val name: String
        get() = "カフェ"
    override val backgroundRes: Int
        get() = R.drawable.bg_for_you_gourmet_cafe
    /**
     * Unlike the getters around it, title is read from resources once, when each instance is
     * constructed.
     */
    override val title: String = ResourceUtils.getString(R.string.for_you_gourmet_title_cafe)
    override val iconRes: Int
        get() = R.drawable.icon_for_you_gourmet_cafe
    override val startColor: Int
        get() = R.color.surface_limited_foryou_cafe_ui2021_start
    override val endColor: Int
        get() = R.color.surface_limited_foryou_cafe_ui2021_end
}
