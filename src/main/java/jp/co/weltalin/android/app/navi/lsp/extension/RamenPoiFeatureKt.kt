/*
 * Builds a one-line, comma-separated summary of a ramen place's feature tags from localized string
 * resources, for display.
 */
package jp.co.weltalin.android.app.navi.lsp.extension

import jp.co.weltalin.android.app.navi.lsp.map.feature.RamenPoiFeature
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.apps.map.R

/**
 * A tag counts only when its flag is exactly true; a false or null flag puts null in the list. The
 * order of this list decides which labels are shown and in what order.
 */
fun RamenPoiFeature.getTagLabels(): String? {
    return listOf(
        if (tag_openMidnight == true) ResourceUtils.getString(R.string.filter_ramen_tag_openMidnight) else null,
        if (tag_childmenu == true) ResourceUtils.getString(R.string.filter_ramen_tag_childmenu) else null,
        if (tag_childchair == true) ResourceUtils.getString(R.string.filter_ramen_tag_childchair) else null,
        if (tag_strollerOk == true) ResourceUtils.getString(R.string.filter_ramen_tag_strollerOk) else null,
        if (tag_noChildAllowed == true) ResourceUtils.getString(R.string.filter_ramen_tag_noChildAllowed) else null,
        if (tag_homemadeNoodle == true) ResourceUtils.getString(R.string.filter_ramen_tag_homemadeNoodle) else null,
        if (tag_additivefree == true) ResourceUtils.getString(R.string.filter_ramen_tag_additivefree) else null,
        if (tag_jiro == true) ResourceUtils.getString(R.string.filter_ramen_tag_jiro) else null,
        if (tag_ie == true) ResourceUtils.getString(R.string.filter_ramen_tag_ie) else null,
        if (tag_takeout == true) ResourceUtils.getString(R.string.filter_ramen_tag_takeout) else null,
        if (tag_barrierfree == true) ResourceUtils.getString(R.string.filter_ramen_tag_barrierfree) else null
    ).filter {
        // Removes the unset tags, and also any tag whose resource string is empty.
        !it.isNullOrEmpty()
    }.run {
        // With no usable tag the result is null, not an empty string.
        if (isEmpty()) null
        else {
            // Keeps at most the first five labels in list order, joined with the Japanese comma.
            // If seven flags are true, the labels for the last two in the list are dropped.
            take(5).joinToString("、")
        }
    }
}
