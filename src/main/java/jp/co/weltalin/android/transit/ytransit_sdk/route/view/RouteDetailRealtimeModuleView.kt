/*
 * Holds a train realtime view and a bus realtime view and hides itself whenever both children are
 * GONE. Bus updates pass straight through and the visibility check runs right after. Train updates
 * get a wrapping listener that forwards each event to the caller. It checks visibility again at
 * the event that matches the train view's animation flags. onDetached passes detachment on to both
 * children.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTLocationBusData
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTLocationTrainTripData
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailRealtimeModuleBinding
import jp.co.weltalin.android.transit.ytransit_sdk.route.listener.RealtimeModuleAnimationListener
import jp.co.weltalin.android.transit.ytransit_sdk.view.CustomLayout

internal class RouteDetailRealtimeModuleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    CustomLayout(context, attrs, defStyleAttr) {
    /**
     * Set only outside edit mode, so in the preview the notify methods and showOrGone would throw.
     */
    lateinit var binding: YtViewRouteDetailRealtimeModuleBinding

    init {
        if (isInEditMode) {
            View.inflate(context, R.layout.yt_view_route_detail_realtime_module, this)
        } else {
            val inflater = LayoutInflater.from(context)
            binding = DataBindingUtil.inflate(
                inflater,
                R.layout.yt_view_route_detail_realtime_module,
                this,
                true
            )
        }
    }

    /**
     * A child that is INVISIBLE rather than GONE still counts as shown.
     */
    private fun showOrGone() {
        when {
            binding.detailRealtimeTrain.visibility == View.GONE && binding.detailRealtimeBus.visibility == View.GONE -> {
                gone()
            }
            else -> {
                show()
            }
        }
    }

    fun notifyBus(busData: YTLocationBusData.Location.Entity) {
        // If the bus view defers its update until an animation ends, this check sees that child's
        // visibility from before the update.
        binding.detailRealtimeBus.notify(busData)
        showOrGone()
    }

    fun notifyTrain(
        trainData: YTLocationTrainTripData.Location.Entity,
        playAnimation: Boolean,
        eventListener: RealtimeModuleAnimationListener?
    ) {
        binding.detailRealtimeTrain.notify(trainData, playAnimation, object : RealtimeModuleAnimationListener {
                override fun onEvent(event: RealtimeModuleAnimationListener.Event) {
                    // The caller's listener gets each event before the visibility check runs.
                    eventListener?.onEvent(event)
                    when (event) {
                        is RealtimeModuleAnimationListener.OnNotify -> {
                            // With no animation, visibility is checked at once on OnNotify.
                            if (!event.willPlayAnimation) showOrGone()
                        }
                        is RealtimeModuleAnimationListener.OnAnimationStart -> {
                            // If updateBeforeAnimation is set, the check runs when the animation
                            // starts. If it is not set, the check waits until OnAnimationEnd.
                            if (event.updateBeforeAnimation) showOrGone()
                        }
                        is RealtimeModuleAnimationListener.OnAnimationEnd -> {
                            if (!event.updateBeforeAnimation) showOrGone()
                        }
                        is RealtimeModuleAnimationListener.OnNotifyCanceled -> {}
                    }
                }
            })
    }

    /**
     * The bus child removes its pre-draw listener here.
     */
    fun onDetached() {
        binding.detailRealtimeBus.onDetached()
        binding.detailRealtimeTrain.onDetached()
    }
}
