/*
 * Maps each place-detail module type string to a layout resource and a ViewHolder class, and
 * builds the holder for a module by reflection. A caller first resolves a type string with
 * findByType or fromId. It then calls createHolder with an inflater and a parent, which inflates
 * the layout and passes the new view to the holder class's View constructor. Entries built with
 * isVisible false, and any holder that cannot be found or built, give null instead of a holder, so
 * callers must handle null. The enum holds no mutable state.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.C19Municipality001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.CopyrightHolder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Description001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Ev001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Function001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Image001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Info001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Jam003Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Map001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.Notification001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.PlaceOwner001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail.holders.Flower001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail.holders.Review001Holder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail.holders.Title001Holder
import jp.co.weltalin.android.apps.map.R

import kotlin.reflect.KClass
import kotlin.reflect.KFunction
import kotlin.reflect.full.isSubclassOf

/**
 * Each constant carries its type string, the layout to inflate, the holder class to build and
 * whether it gives a holder at all; isVisible defaults to true.
 */
enum class PlaceDetailModule(
        @JvmField
        val type: String,
        @param:LayoutRes
        private val resource: Int,
        private val holderClass: KClass<out RecyclerView.ViewHolder>?,
        private val isVisible: Boolean = true
) {

    /**
     * TIME_001, TAG_001 and COUPON_001 are the three entries passed false, so createHolder returns
     * null for them while findByType still resolves their types.
     */
    TIME_001("time001", R.layout.poi_module_time_001, Time001Holder::class, false),

    TAG_001("tag001", R.layout.poi_module_tag_001, Tag001Holder::class, false),

    COUPON_001("coupon001", R.layout.poi_module_coupon_001, Coupon001Holder::class, false),

    TITLE_001("title001", R.layout.poi_module_title_001, Title001Holder::class),

    TIME_TABLE_001("timetable001", R.layout.poi_module_timetable_001, TimeTable001Holder::class),

    DESCRIPTION_001("description001", R.layout.detail_common_module_description_001, Description001Holder::class),

    FUNCTION_001("function001", R.layout.detail_common_module_function_001, Function001Holder::class),

    MAP_001("map001", R.layout.detail_common_module_map_001, Map001Holder::class),

    IMAGE_001("image001", R.layout.detail_common_module_image_001, Image001Holder::class),

    INFO_001("info001", R.layout.detail_common_module_info_001, Info001Holder::class),

    /**
     * JAM_002 and JAM_003 have different type strings but share one layout and one holder class,
     * so both render the same way.
     */
    JAM_002("jam002", R.layout.detail_common_module_jam_003, Jam003Holder::class),

    JAM_003("jam003", R.layout.detail_common_module_jam_003, Jam003Holder::class),

    REVIEW_001("review001", R.layout.poi_module_review_001, Review001Holder::class),

    TRANSIT_001("transit001", R.layout.poi_module_transit_001, Transit001Holder::class),

    DIAINFO_001("diainfo001", R.layout.poi_module_diainfo_001, Diainfo001Holder::class),

    HEADER_001("header001", R.layout.poi_module_header_001, Header001Holder::class),

    COPYRIGHT("copyright", R.layout.detail_common_module_copyright, CopyrightHolder::class),

    /**
     * The type string differs from the constant name, so lookups must use recommendMdata001.
     */
    MDATA_001("recommendMdata001", R.layout.detail_common_module_mdata, Mdata001Holder::class),

    FLOWER001("flower001", R.layout.poi_module_flower001, Flower001Holder::class),

    NOTIFICATION001("notification001", R.layout.detail_common_module_notification_001, Notification001Holder::class),

    C19_MUNICIPALITY001("c19Municipality001", R.layout.detail_common_module_c19municipality_001, C19Municipality001Holder::class),

    EV_001("ev001", R.layout.detail_common_module_ev_001, Ev001Holder::class),

    PLACEOWNER001("placeOwner001", R.layout.detail_common_place_owner, PlaceOwner001Holder::class),

    FEEDBACK001("feedback001", R.layout.poi_module_feedback_button, Feedback001Holder::class)
    ;

    companion object {
        /**
         * Scans the constants in declaration order and returns the first whose type exactly equals
         * the argument, case included; an unknown string gives null. All type strings are
         * distinct, so at most one constant can match.
         */
        fun findByType(type: String): PlaceDetailModule? {
            return values().firstOrNull { it.type == type }
        }

        @JvmStatic
        fun fromId(id: String): PlaceDetailModule? {
            return findByType(id)
        }
    }

    /**
     * Returns a holder whose itemView is a fresh inflation of this entry's layout, or null when
     * the entry is hidden, has no holder class or its holder cannot be built.
     */
    fun createHolder(inflater: LayoutInflater, parent: ViewGroup?): RecyclerView.ViewHolder? {
        return if (isVisible && holderClass != null) {
            // With attachToRoot false the view takes layout params from parent but is not added to
            // it, since RecyclerView adds item views itself.
            val view = inflater.inflate(resource, parent, false)
            createHolder(view)
        } else {
            null
        }
    }


    /**
     * Finds a constructor with exactly one View-typed parameter and calls it with the inflated
     * view.
     */
    private fun createHolder(view: View): RecyclerView.ViewHolder? {
        // Copied into a local so it is smart-cast to non-null for the rest of this method.
        val holderClass = this.holderClass ?: return null

        // Looks up the holder's single-argument constructor that takes a View
        val constructor: KFunction<RecyclerView.ViewHolder>? = holderClass.constructors.firstOrNull() {
            val parameters = it.parameters
            @Suppress("SenselessComparison")
            if (parameters.size != 1) {
                return@firstOrNull false
            }
            // The classifier is the parameter's declared class. For Coupon001Holder(itemView:
            // View) it is View::class, and isSubclassOf is true for a class compared with itself,
            // so that constructor matches.
            val viewType = parameters[0].type.classifier
            return@firstOrNull viewType is KClass<*> && viewType.isSubclassOf(View::class)
        }

        // A holder class without such a constructor is logged at info level and gives null instead
        // of throwing.
        if (constructor == null) {
            AppLogger2.logInfo("$holderClass must have constructor(view:View)")
            return null
        } else {
            // Only Exception subclasses are caught; whatever the constructor throws is logged and
            // swallowed, and control falls through to return null.
            try {
                return constructor.call(view)
            } catch (e: Exception) {
                AppLogger2.logThrowable(e)
            }
        }

        // Reached only after a constructor call has thrown.
        return null
    }
}
