/*
 * Shows a marker for the route section currently being travelled. notifyImakoko tints the marker
 * with the line colour, sets and tints the vehicle icon, hides the realtime animation and shows
 * the view. notifyRealtimeImakoko does the same, then, when its flag is true, tints the Lottie
 * animation in an alert or success colour and shows it. The first arrival-delay status received is
 * kept in isArrivedDelay and used on later calls. The companion builds an animation listener that
 * turns events into a Boolean for a callback.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.databinding.DataBindingUtil

import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewImakokoBinding
import jp.co.weltalin.android.transit.ytransit_sdk.route.listener.RealtimeModuleAnimationListener
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.view.CustomLayout

/**
 * 出発駅から目的地までの間で、現在どの駅間を移動中かを表す便利な、「今ココ」Viewです。
 */
class RouteDetailImakokoView : CustomLayout {
    /**
     * Set only outside edit mode; reading it in a preview instance throws.
     */
    lateinit var binding: YtViewImakokoBinding

    // Realtimeの到着遅延ステータス
    // nullの場合は未取得で、最初に取得した値を保持する
    private var isArrivedDelay: Boolean? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        if (isInEditMode) {
            inflate(context, R.layout.yt_view_imakoko, this)
        } else {
            val inflater = LayoutInflater.from(context)
            binding = DataBindingUtil.inflate(
                inflater,
                R.layout.yt_view_imakoko,
                this,
                true
            )
        }
    }

    /**
     * 今ここを表示する
     * @param travelStation 現在どの駅間を移動中かを示すデータ
     */
    fun notifyImakoko(
        travelStation: YTRouteStation?
    ) {
        // A null station or null line colour skips tinting, so the earlier tint stays.
        travelStation?.lineColor?.colorInt(context)?.let {
            binding.imakokoIcon.setColorFilter(it)
        }

        // The icon is replaced only when trafficTypeIcon is present, and then always tinted with
        // the inverted text colour.
        travelStation?.trafficTypeIcon?.let { vehicle ->
            binding.imakokoVehicleIcon.setImageDrawable(ResUtil.getDrawable(context, vehicle))
            binding.imakokoVehicleIcon.setColorFilter(
                ResUtil.getColor(
                    context,
                    R.color.yt_text_common_invert_ui2021
                )
            )
        }

        // Every plain call hides the animation; the realtime variant shows it again afterwards
        // when asked to.
        binding.realtimeImakokoAnimation.visibility = View.GONE

        show()
    }

    /**
     * 今ここを表示する(Realtime版)
     *
     * @params travelStation   現在どの駅間を移動中かを示すデータ
     * @params isArrivedDelay  リアルタイムのアニメーションを表示するかどうか
     */
    fun notifyRealtimeImakoko(
        travelStation: YTRouteStation?,
        isArrivedDelay: Boolean
    ) {
        // This hides the animation first, so a false flag leaves it hidden.
        notifyImakoko(travelStation)

        // Realtime の遅延ステータスが付与された場合は「遅延中」か「定刻中」に関わらず遅延アニメーションを通知
        if (isArrivedDelay) {
            // The status is stored only while the field is still null and the trip entity reports
            // a non-null value, so the first value received stays for the life of the view and
            // later ones are ignored.
            if (travelStation?.locationTrainTripData?.entity?.isArrivedDelay != null &&
                (travelStation.locationTrainTripData?.entity?.isArrivedDelay == true || travelStation.locationTrainTripData?.entity?.isArrivedDelay == false) && this.isArrivedDelay == null) {
                this.isArrivedDelay = travelStation.locationTrainTripData?.entity?.isArrivedDelay
            }

            // The alert colour is used if the trip is delayed now or the stored first status is
            // true; otherwise the success colour is used.
            if (travelStation?.locationTrainTripData?.entity?.isDelayed() == true || this.isArrivedDelay == true) {
                binding.realtimeImakokoAnimation.addColorFilter(R.color.yt_surface_common_alert_ui2021)
            } else {
                binding.realtimeImakokoAnimation.addColorFilter(R.color.yt_surface_common_success_ui2021)
            }
            binding.realtimeImakokoAnimation.visibility = View.VISIBLE
        }

        show()
    }

    companion object {
        // アニメーションのイベントに応じてコールバックに真偽値を通知する
        fun realtimeModuleAnimationHandler(
            callback: (Boolean) -> Unit
        ) : RealtimeModuleAnimationListener
            = object : RealtimeModuleAnimationListener {
                // OnNotify and OnAnimationEnd give true, while OnNotifyCanceled and
                // OnAnimationStart give false; because the when is an expression without else, a
                // new Event subtype will not compile until it is mapped here.
                override fun onEvent(event: RealtimeModuleAnimationListener.Event) {
                    val isArrivedDelay: Boolean = when (event) {
                        is RealtimeModuleAnimationListener.OnNotify -> {
                            true
                        }
                        is RealtimeModuleAnimationListener.OnNotifyCanceled, is RealtimeModuleAnimationListener.OnAnimationStart  -> {
                            false
                        }
                        is RealtimeModuleAnimationListener.OnAnimationEnd -> {
                            true
                        }
                    }
                    callback(isArrivedDelay)
                }
            }
    }
}
