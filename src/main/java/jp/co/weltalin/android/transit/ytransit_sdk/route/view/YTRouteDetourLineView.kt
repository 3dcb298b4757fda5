/*
 * Lists detour line names as coloured rows in an alert-styled box and optionally lets the user ask
 * to change the detour. The route-condition overload hides the view when there are no names and
 * otherwise delegates to the list overload. That overload rebuilds every row, sets the chevron,
 * background and click behaviour from whether a listener was given, and then shows the view.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.databinding.DataBindingUtil

import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTRouteCondition
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetourLineBinding
import jp.co.weltalin.android.transit.ytransit_sdk.route.listener.YTRouteDetourListener
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.view.CustomLayout

class YTRouteDetourLineView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : CustomLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: YtViewRouteDetourLineBinding

    init {
        if (isInEditMode) {
            inflate(context, R.layout.yt_view_route_detour_line, this)
        } else {
            val inflater = LayoutInflater.from(context)
            binding = DataBindingUtil.inflate(inflater, R.layout.yt_view_route_detour_line, this, true)
        }
    }

    /** 経路条件の迂回路線名を表示する */
    fun notify(routeCondition: YTRouteCondition, listener: YTRouteDetourListener?) {
        val irNames = routeCondition.irName
        if (irNames == null) {
            // 迂回路線がなければ非表示にする
            gone()
        } else {
            notify(irNames, listener)
        }
    }

    fun notify(irName: ArrayList<String>, listener: YTRouteDetourListener?) {
        // Rows are rebuilt from scratch on every call; an empty list leaves no rows but still
        // shows the view.
        binding.ytDetourLineList.removeAllViews()

        val colorCode = ResUtil.getHexString(context, R.color.yt_text_common_primary_ui2021)
        // digitColor blends the secondary text colour over the surface colour and masks off alpha,
        // so 0xFF336699 becomes 0x336699 and the string 336699.
        val digitColor = Integer.toHexString(
                ResUtil.blendColors(context, R.color.yt_text_common_secondary_ui2021,
                        R.color.yt_surface_common_primary_ui2021) and 0x00ffffff)
        for ((index, tex) in irName.withIndex()) {
            var text = tex
            val view = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.yt_medium_text_size))
            }

            // 角括弧以降は路線名と分けて表示する
            val prefix: String
            val digits: String
            // Only the first '[' splits: for "Line A[12]", text becomes "Line A" and digits
            // "[12]", shown as " [12]" with the prefix space, each drawn in its own colour by the
            // format string.
            if (text.contains("[")) {
                val offsetIndex = text.indexOf("[")
                digits = text.substring(offsetIndex)
                text = text.substring(0, offsetIndex)
                prefix = " "
            } else {
                digits = ""
                prefix = ""
            }

            // Names and digits are inserted into the HTML format as they are and then parsed in
            // compact mode.
            view.text = HtmlCompat.fromHtml(
                context.getString(
                    R.string.yt_route_detour_line_format,
                    colorCode, text, digitColor, prefix + digits
                ), HtmlCompat.FROM_HTML_MODE_COMPACT
            )
            if (index == 0) {
                // 先頭のアイテムだけ上下の余白を詰める
                view.includeFontPadding = false
            }

            binding.ytDetourLineList.addView(view)
        }

        // With a listener, the row gets a pressed background and forwards clicks to
        // onClickDetourChange; without one, it is not clickable and uses the flat alert colour.
        val chevronVisible = (listener != null)
        binding.ytDetourLineChange.visibility = if (chevronVisible) View.VISIBLE else View.GONE
        binding.root.apply {
            isClickable = chevronVisible
            if (chevronVisible) {
                setBackgroundResource(R.drawable.yt_bg_pressed_alert)
                setOnClickListener { listener?.onClickDetourChange() }
            } else {
                setBackgroundColor(ResUtil.getColor(context,
                        R.color.yt_surface_limited_message_alert_ui2021))
            }
        }
        show()
    }
}
