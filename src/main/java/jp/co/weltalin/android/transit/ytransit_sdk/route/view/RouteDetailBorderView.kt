/*
 * A layout with one border line whose end margin can be switched between two dimension resources.
 * Outside the layout editor the layout is inflated through data binding. In the editor preview it
 * is inflated plainly and binding is never assigned, so longLine and shortLine can only be used at
 * runtime.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailBorderBinding
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.view.CustomLayout

internal class RouteDetailBorderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: YtViewRouteDetailBorderBinding

    init {
        if (!isInEditMode) {
            val inflater = LayoutInflater.from(context)
            binding = DataBindingUtil.inflate(inflater, R.layout.yt_view_route_detail_border, this, true)
        } else {
            View.inflate(context, R.layout.yt_view_route_detail_border, this)
        }
    }

    /**
     * 境界線の終端マージンを左右余白の幅にする
     */
    fun longLine() {
        // The border's layoutParams must be MarginLayoutParams, or this cast throws
        // ClassCastException.
        val params = binding.border.layoutParams as ViewGroup.MarginLayoutParams
        params.marginEnd = ResUtil.getDimensionPixelSize(R.dimen.yt_route_detail_horizontal_margin)
        // Setting layoutParams again makes the view request a new layout, so the new margin is
        // applied.
        binding.border.layoutParams = params
    }

    /**
     * 境界線の終端マージンを路線情報の終端余白の幅にする
     */
    fun shortLine() {
        val params = binding.border.layoutParams as ViewGroup.MarginLayoutParams
        params.marginEnd = ResUtil.getDimensionPixelSize(R.dimen.yt_route_detail_rail_info_end_margin)
        binding.border.layoutParams = params
    }
}
