/*
 * Renders one route's detail screen: a header, one stacked station view per route station, and a
 * detour area with its button. notify() is the entry point and only works outside edit mode, after
 * init has bound the layout. It stores the listener, clears the shared position trackers, rebuilds
 * the station views, reports the tracked positions to the listener and finally sets up the detour
 * section. The stored listener is also what the disclaimer click handler calls.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.databinding.DataBindingUtil

import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailBinding
import jp.co.weltalin.android.transit.ytransit_sdk.route.listener.YTRouteDetailListener
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteData
import jp.co.weltalin.android.transit.ytransit_sdk.util.BindingUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.LogPosition
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.view.CustomLayout

class YTRouteDetailView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CustomLayout(context, attrs, defStyleAttr) {
    /**
     * Left uninitialized in edit mode, so calling notify() there would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: YtViewRouteDetailBinding
    /**
     * Set only by notify(); until then, disclaimer clicks do nothing.
     */
    private var listener: YTRouteDetailListener? = null

    // 各項目の表示位置。notify()のたびにクリアされる
    companion object {
        /**
         * Companion members are shared by every instance of this view, so two detail views
         * notifying in turn reset and overwrite the same trackers.
         */
        val diaInfoPosition = LogPosition()

        val timeLabelPosition = LogPosition()

        val walkPosition = LogPosition()

        val departureBusStopPosition = LogPosition()

        val arrivalBusStopPosition = LogPosition()

        val flightDpPosition = LogPosition()

        val ekiNetPosition = LogPosition()

        val dynamicRailPackPosition = LogPosition()

        val romancecarPosition = LogPosition()

        val romancecarHpPosition = LogPosition()

        val romancecarVacancySeatPosition = LogPosition()
    }

    init {
        if (isInEditMode) {
            inflate(context, R.layout.yt_view_route_detail, this)
        } else {
            val inflater = LayoutInflater.from(context)
            binding = DataBindingUtil.inflate(inflater, R.layout.yt_view_route_detail, this, true)
            binding.setHandlers(Handlers())
        }
    }

    @Suppress("UNUSED_PARAMETER")
    inner class Handlers {
        fun onClickDisclaimer(v: View) {
            listener?.onClickDisclaimer()
        }
    }

    /** 迂回情報を設定する */
    private fun setDetourInformation(
        routeData: YTRouteData,
        listener: YTRouteDetailListener? = null,
        detourDigitsList: ArrayList<String>? = null
    ) {
        // 迂回路線の一覧があれば迂回路線ビューに表示する
        detourDigitsList?.run {
            // Any non-null list is passed on with a null listener, so the detour line view hides
            // its chevron, is not clickable and uses the flat alert colour.
            binding.ytDetourLineView.notify(detourDigitsList, null)
        }
        val hasDetourInfo = detourDigitsList?.isNotEmpty() ?: false
        // This runs after the detour line view's notify(), which ends by showing itself, so an
        // empty list ends up GONE here rather than visible.
        binding.ytDetourLineView.visibility = if (hasDetourInfo) View.VISIBLE else View.GONE
        var isDisabledButton = false

        val button = binding.ytDetailDetourButton
        val textColor: Int
        val buttonBackground: Drawable?

        if (routeData.createRawCodes().isNotEmpty() || hasDetourInfo) {
            textColor = ResUtil.getColor(button.context, R.color.yt_text_common_key_ui2021)
            buttonBackground = ResUtil.getDrawable(button.context, R.drawable.yt_route_detail_detour_button_background)
        } else {
            textColor = ResUtil.getColor(button.context, R.color.yt_text_common_disabled_ui2021)
            buttonBackground = ResUtil.getDrawable(
                button.context, R.drawable.yt_route_detail_detour_button_disabled_background
            )
            isDisabledButton = true
        }
        button.setTextColor(textColor)
        button.background = buttonBackground
        BindingUtil.drawableColor(button, textColor)

        // クリック時にボタンが無効状態かどうかをリスナーに通知する
        button.setOnClickListener {
            // isDisabledButton is settled before the click listener is attached, so each click
            // reports the state chosen in this call.
            listener?.onClickDetour(isDisabledButton)
        }
    }

    /**
     * 経路詳細の情報を反映させる
     *
     * @param routeData 反映経路データ
     * @param listener 経路詳細でおこった入力内容を受け取るlistener
     * @param isConfirmedTransferNote ヘッダーに渡す表示フラグ
     * @param detourDigitsList 迂回路線の一覧
     */
    fun notify(
        routeData: YTRouteData,
        listener: YTRouteDetailListener? = null,
        isConfirmedTransferNote: Boolean = false,
        detourDigitsList: ArrayList<String>? = null
    ) {
        this.listener = listener
        binding.ytHeader.notify(routeData, isConfirmedTransferNote)
        // Trackers are cleared before the station views are rebuilt, so values from a previously
        // shown route are not carried into this report.
        diaInfoPosition.clear()
        timeLabelPosition.clear()
        walkPosition.clear()
        departureBusStopPosition.clear()
        arrivalBusStopPosition.clear()
        flightDpPosition.clear()
        ekiNetPosition.clear()
        dynamicRailPackPosition.clear()
        romancecarPosition.clear()
        romancecarHpPosition.clear()
        romancecarVacancySeatPosition.clear()
        binding.ytContent.removeAllViews()
        for (station in routeData.routeStations) {
            val layoutParams = LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // 最初の要素をのぞいて負のmarginを一部乗せる（縦方向に重ねる）
            if (routeData.routeStations.indexOf(station) > 0) {
                layoutParams.topMargin = -ResUtil.getDimensionPixelSize(R.dimen.yt_route_detail_node_v_margin)
            }
            binding.ytContent.addView(
                RouteDetailStationView(context).apply {
                    this.routeData = routeData
                    notify(
                        station,
                        listener
                    )
                }, layoutParams
            )
        }

        // Read only after every station view has been created, notified and added, and before the
        // detour section is set up.
        listener?.onFinishSettingPosition(
            diaInfoPosition.value,
            timeLabelPosition.value,
            walkPosition.value,
            departureBusStopPosition.value,
            arrivalBusStopPosition.value,
            flightDpPosition.value,
            ekiNetPosition.value,
            dynamicRailPackPosition.value,
            romancecarPosition.value,
            romancecarHpPosition.value
        )
        setDetourInformation(routeData, listener, detourDigitsList)
    }

}
