/*
 * Supplies the lunch variant of GourmetTypeInfo: the lunch search name and the background, icon
 * and gradient color resource ids.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.gourmet

import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.apps.map.R

class LunchTypeInfo : GourmetTypeInfo() {
    override val name: String
        get() = "ランチ"
    override val backgroundRes: Int
        get() = R.drawable.bg_for_you_gourmet_lunch
    /**
     * The title is resolved from resources once, when each instance is built; the other values are
     * read through getters.
     */
    override val title: String = ResourceUtils.getString(R.string.for_you_gourmet_title_lunch)
    override val iconRes: Int
        get() = R.drawable.icon_for_you_gourmet_lunch
    override val startColor: Int
        get() = R.color.surface_limited_foryou_lunch_ui2021_start
    override val endColor: Int
        get() = R.color.surface_limited_foryou_lunch_ui2021_end
}
