package jp.co.weltalin.android.app.navi.lsp.extension

import jp.co.weltalin.android.app.navi.lsp.map.feature.RamenPoiFeature
import jp.co.weltalin.android.app.navi.lsp.utils.toResourceString
import jp.co.weltalin.android.apps.map.R

/**
 * Builds one label string from the tags that are true, in the listed order. Tags that are null or
 * false are skipped.
 */
fun RamenPoiFeature.getTagLabels(): String? {
    return listOf(
        if (tag_openMidnight == true) R.string.filter_ramen_tag_openMidnight.toResourceString() else null,
        if (tag_childmenu == true) R.string.filter_ramen_tag_childmenu.toResourceString() else null,
        if (tag_childchair == true) R.string.filter_ramen_tag_childchair.toResourceString() else null,
        if (tag_strollerOk == true) R.string.filter_ramen_tag_strollerOk.toResourceString() else null,
        if (tag_noChildAllowed == true) R.string.filter_ramen_tag_noChildAllowed.toResourceString() else null,
        if (tag_homemadeNoodle == true) R.string.filter_ramen_tag_homemadeNoodle.toResourceString() else null,
        if (tag_additivefree == true) R.string.filter_ramen_tag_additivefree.toResourceString() else null,
        if (tag_jiro == true) R.string.filter_ramen_tag_jiro.toResourceString() else null,
        if (tag_ie == true) R.string.filter_ramen_tag_ie.toResourceString() else null,
        if (tag_takeout == true) R.string.filter_ramen_tag_takeout.toResourceString() else null,
        if (tag_barrierfree == true) R.string.filter_ramen_tag_barrierfree.toResourceString() else null
    ).filter {
        // Drops any tag whose resource string is empty, so it doesn't use up one of the five
        // slots.
        !it.isNullOrEmpty()
    }.run {
        // Returns null instead of an empty string when no tag is left.
        if (isEmpty()) null
        else {
            // Shows at most five labels joined with the Japanese comma. For example, seven true
            // tags show only the first five.
            take(5).joinToString("、")
        }
    }
}
