/*
 * Maps each module type string in the event detail data to the layout to inflate and the
 * ViewHolder class to build for it, with NO_MATCH as the fallback for anything unrecognised. The
 * adapter looks a module up through findByType twice per row: once to create the holder and once
 * to bind it. So one type string decides both the view and the bind step.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.eventdetail

import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.CopyrightHolder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Description001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Function001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Image001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Info001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Map001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.NoMatchHolder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Notification001Holder
import jp.co.weltalin.android.apps.map.R

/**
 * The adapter builds holderClass by reflection through a public constructor that takes a single
 * View, so every class listed here must have one.
 */
enum class EventDetailModule
(
    val type: String,
    val resource: Int,
    val holderClass: Class<out RecyclerView.ViewHolder>
) {
    TITLE_001("title001", R.layout.event_module_title_001, Title001Holder::class.java),
    TIME_001("time001",R.layout.event_module_time_001, Time001Holder::class.java),
    DESCRIPTION_001("description001", R.layout.detail_common_module_description_001, Description001Holder::class.java),
    FUNCTION_001("function001", R.layout.detail_common_module_function_001, Function001Holder::class.java),
    MAP_001("map001", R.layout.detail_common_module_map_001, Map001Holder::class.java),
    IMAGE_001("image001", R.layout.detail_common_module_image_001, Image001Holder::class.java),
    INFO_001("info001", R.layout.detail_common_module_info_001, Info001Holder::class.java),
    COPYRIGHT("copyright", R.layout.detail_common_module_copyright, CopyrightHolder::class.java),
    NOTIFICATION001("notification001", R.layout.detail_common_module_notification_001, Notification001Holder::class.java),
    NO_MATCH("no_match", R.layout.detail_common_module_no_match, NoMatchHolder::class.java);

    companion object {

        @JvmStatic
        fun fromId(type: String): EventDetailModule {
           return findByType(type)
        }

        /**
         * Scans all entries for an exact, case-sensitive type match, for example "time001" gives
         * TIME_001 and "foo" gives NO_MATCH; if a second entry had the same type, the first match
         * is cleared and the lookup falls back to NO_MATCH.
         */
        fun findByType(type: String): EventDetailModule {
            var result: EventDetailModule? = null
            var duplicate = false
            for (module in EventDetailModule.values()) {
                if (module.type == type) {
                    if (!duplicate) {
                        result = module
                        duplicate = true
                    } else {
                        result = null
                        break // 重複した場合、nullを返す
                    }
                }
            }
            // A missing or cleared match becomes NO_MATCH, so callers never receive null.
            return result ?: NO_MATCH
        }
    }
}
