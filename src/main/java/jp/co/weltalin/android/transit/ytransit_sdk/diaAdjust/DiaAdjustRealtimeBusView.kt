/*
 * Shows the realtime status of one bus entity in a data-binding layout: a background, a tinted
 * icon, a styled status text and an optional delay line. The layout is inflated once in init.
 * Callers then call notify for each update, and the entity's display flag decides whether the
 * whole view is shown or gone.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.diaAdjust

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.widget.TextViewCompat
import androidx.databinding.DataBindingUtil
import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTLocationBusData
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewAdustDiaRealtimeBusBinding
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.view.CustomLayout

class DiaAdjustRealtimeBusView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomLayout(context, attr, defStyleAttr) {

    /**
     * Set only outside edit mode. In the layout preview it stays uninitialized, so notify must not
     * run there.
     */
    lateinit var binding: YtViewAdustDiaRealtimeBusBinding

    init {
        // The preview path inflates the plain layout without data binding.
        if (isInEditMode) {
            inflate(context, R.layout.yt_view_adust_dia_realtime_bus, this)
        } else {
            val inflater = LayoutInflater.from(context)
            binding = DataBindingUtil.inflate(inflater, R.layout.yt_view_adust_dia_realtime_bus, this, true)
        }
    }

    /**
     * Each attribute is applied only when its getter returns non-null, so a null keeps the value
     * left by an earlier notify call. Only the delay text is hidden explicitly.
     */
    fun notify(busData: YTLocationBusData.Location.Entity) {
        if (busData.getStatusViewDisplayForDetailView()) {
            with(binding) {
                busData.getStatusViewBackgroundColorForAdjustDia()?.let {
                    ytDiaRealtimeBusView.setBackgroundResource(it)
                }
                busData.getStatusViewIconDrawable()?.let {
                    ytDiaRealtimeBusIcon.setImageDrawable(ResUtil.getDrawable(context, it))
                    // The tint is applied only when an icon drawable was set in the same call.
                    busData.getStatusViewIconDrawableColor()?.let { color ->
                        ytDiaRealtimeBusIcon.setColorFilter(ResUtil.getColor(context, color))
                    }
                }
                busData.getStatusViewStatusTextForAdjustDia()?.let {
                    ytDiaRealtimeBusStatusText.text = it.build(context)
                }
                busData.getStatusViewStatusTextStyle()?.let {
                    TextViewCompat.setTextAppearance(ytDiaRealtimeBusStatusText, it)
                }
                // The delay text and its optional color are applied only when the text exists;
                // otherwise the row is removed from layout with GONE.
                if (busData.getStatusViewDelayText() != null) {
                    busData.getStatusViewDelayText()?.let {
                        ytDiaRealtimeBusDelayText.text = it.build(context)
                    }
                    busData.getStatusViewDelayTextColor()?.let {
                        ytDiaRealtimeBusDelayText.setTextColor(ResUtil.getColor(context, it))
                    }
                    ytDiaRealtimeBusDelayText.visibility = View.VISIBLE
                } else {
                    ytDiaRealtimeBusDelayText.visibility = View.GONE
                }
            }
            show()
        } else {
            gone()
        }
    }
}
