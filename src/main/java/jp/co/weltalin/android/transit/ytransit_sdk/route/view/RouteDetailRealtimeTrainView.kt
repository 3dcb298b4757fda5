/*
 * Shows one train's realtime status on a route detail row, and can play a one-shot GIF on the
 * status icon before or after the new data is shown. notify compares the incoming entity with
 * oldTrainData to decide whether to animate and whether to update first. It stores the entity,
 * then gives an update closure to updateViewWithRealtimeAnimationIfNeeded, which sends OnNotify,
 * OnAnimationStart and OnAnimationEnd events to the listener and runs the closure.
 * isPlayingRealtimeAnimation is shared by these paths and makes any notify that arrives during a
 * load or animation be rejected. The view is also its own pre-draw listener, so a row that was off
 * screen at its first notify replays the animation the first time it appears; onDetached
 * unregisters it.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver

import androidx.core.widget.TextViewCompat
import androidx.databinding.DataBindingUtil
import androidx.vectordrawable.graphics.drawable.Animatable2Compat

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import jp.co.weltalin.android.app.navi.lsp.utils.ImageLoader
import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTLocationTrainTripData
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailRealtimeTrainBinding
import jp.co.weltalin.android.transit.ytransit_sdk.route.listener.RealtimeModuleAnimationListener
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.view.CustomLayout
import jp.co.weltalin.android.transit.ytransit_sdk.view.weak

/**
 * リアルタイム運行情報表示View
 */
internal class RouteDetailRealtimeTrainView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomLayout(
    context,
    attrs,
    defStyleAttr
), ViewTreeObserver.OnPreDrawListener {

    /**
     * ダイヤ情報があるかどうか
     * 背景色の判定に利用する
     */
    private var hasDiaInfo: Boolean = false

    /**
     * 現在アニメーション中かどうか
     */
    private var isPlayingRealtimeAnimation: Boolean = false

    /**
     * 前回通知された運行情報
     */
    internal var oldTrainData: YTLocationTrainTripData.Location.Entity? = null

    /**
     * アニメ開始・終了通知リスナー
     */
    private var listener: RealtimeModuleAnimationListener? = null

    /**
     * Assigned only outside edit mode; updateView and the animation path read it without a check.
     */
    lateinit var binding: YtViewRouteDetailRealtimeTrainBinding

    /**
     * Null until the first notify, which records whether the view was on screen then; false makes
     * onPreDraw wait for the first appearance, true makes it just unregister.
     */
    private var visibleFlag: Boolean? = null

    /**
     * True when any part of the view is visible in the window; the Rect is only scratch space.
     */
    private val isVisibleOnScreen: Boolean
        get() = getGlobalVisibleRect(Rect())

    init {
        if (isInEditMode) {
            inflate(context, R.layout.yt_view_route_detail_realtime_train, this)
        } else {
            val inflater = LayoutInflater.from(context)
            binding = DataBindingUtil.inflate(
                inflater,
                R.layout.yt_view_route_detail_realtime_train, this, true
            )
            // Stays registered, so onPreDraw runs before every frame until onPreDraw or onDetached
            // removes it.
            viewTreeObserver.addOnPreDrawListener(this)
        }
    }

    /**
     * Viewに運行情報をセット
     *
     * @param trainData 運行情報
     * @param hasDiaInfo ダイヤ情報有無
     */
    internal fun updateView(
        trainData: YTLocationTrainTripData.Location.Entity,
        hasDiaInfo: Boolean
    ) {
        // The hasDiaInfo parameter shadows the field here, so the value passed in is what picks
        // the background.
        binding.apply {
            // 表示可能なステータスがある場合
            if (trainData.isDisplayStatusView()) {
                // 接続区間でリアルタイム非対応の場合はエラーテキストを表示
                if (trainData.isUnsupportedRealtimeWhileConnectedEdges()) {
                    // This branch returns early, so the icon, status, delay and update-time views
                    // keep whatever an earlier call set, and the background is forced to the
                    // normal style.
                    realtimeInfo.visibility = GONE
                    ytDetailRealtimeTrainErrorText.apply {
                        // The entity's own status text wins; the generic error string is used only
                        // when it gives none.
                        text = trainData.getStatusText()?.build(context) ?: ResUtil.getString(
                            R.string.yt_route_detail_location_train_error_text
                        )
                        visibility = VISIBLE
                    }
                    ytDetailRealtimeTrainView.setBackgroundResource(R.drawable.yt_bg_detail_location_train_status_normal)
                    show()
                    return
                } else {
                    realtimeInfo.visibility = VISIBLE
                    ytDetailRealtimeTrainErrorText.visibility = GONE
                }

                // Each background getter may return null, and then the previous background is left
                // as it was.
                if (hasDiaInfo) {
                    trainData.getStatusViewBackgroundColorHasDiaInfo()?.let {
                        ytDetailRealtimeTrainView.setBackgroundResource(it)
                    }
                } else {
                    trainData.getStatusViewBackgroundColor()?.let {
                        ytDetailRealtimeTrainView.setBackgroundResource(it)
                    }
                }
                // アイコン
                trainData.getStatusViewIconDrawable()?.let { icon ->
                    ytDetailRealtimeTrainIcon.apply {
                        setImageDrawable(ResUtil.getDrawable(context, icon))
                        // With no icon color the earlier color filter stays on; the animation path
                        // clears it when a GIF starts.
                        trainData.getStatusViewIconDrawableColor()?.let { iconColor ->
                            setColorFilter(ResUtil.getColor(context, iconColor))
                        }
                    }
                }

                // ステータステキスト
                ytDetailRealtimeTrainStatusText.visibility = if (trainData.isDisplayStatusText()) {
                    VISIBLE
                } else {
                    GONE
                }
                trainData.getStatusText()?.let {
                    ytDetailRealtimeTrainStatusText.text = it.build(context)
                }
                // ステータステキストスタイル
                trainData.getStatusViewStatusTextStyle()?.let {
                    TextViewCompat.setTextAppearance(ytDetailRealtimeTrainStatusText, it)
                }

                // 遅延時間テキスト
                if (trainData.getStatusViewDelayText() != null) {
                    trainData.getStatusViewDelayText()?.let {
                        ytDetailRealtimeTrainDelayText.text = it.build(context)
                    }
                    trainData.getStatusViewDelayTextColor()?.let {
                        ytDetailRealtimeTrainDelayText.setTextColor(
                            ResUtil.getColor(context, it)
                        )
                    }
                    ytDetailRealtimeTrainDelayAndUpdateInfoFlexbox.visibility = VISIBLE
                } else {
                    ytDetailRealtimeTrainDelayAndUpdateInfoFlexbox.visibility = GONE
                }
                // A null update time leaves the previous text in place.
                trainData.getUpdateTimeString()?.let {
                    ytDetailRealtimeTrainUpdatetimeAndCorpName.text = it.build(context)
                }

                show()
            } else {
                // With no displayable status the whole row is hidden.
                gone()
            }
        }
    }

    /**
     * 必要に応じてリアルタイムアニメーションを再生しつつビューを更新する
     *
     * @param isRefresh アニメーションを再生するかどうか
     * @param isNotifyListener アニメーション前にビューを更新するかどうか
     * @param updateViewAction ビューの更新処理
     */
    private fun updateViewWithRealtimeAnimationIfNeeded(
        isRefresh: Boolean,
        isNotifyListener: Boolean,
        updateViewAction: () -> Unit
    ) {
        // 再生中の場合 => リアルタイムアイコンアニメーション再生中の場合は同期を受け付けない
        if (isPlayingRealtimeAnimation) {
            // The update closure is dropped. notify has already replaced oldTrainData, but the
            // closure still running was built with the earlier entity.
            listener?.onEvent(
                RealtimeModuleAnimationListener.OnNotifyCanceled(true)
            )
            return
        }
        // アニメーションしない場合 => アイコンアニメーションなしに同期
        if (!isRefresh) {
            // No animation: the view is updated at once, and the event reports that the update
            // came before any animation.
            updateViewAction()
            listener?.onEvent(
                RealtimeModuleAnimationListener.OnNotify(
                    willPlayAnimation = false,
                    updateBeforeAnimation = true
                )
            )
            return
        }
        // アニメーション前に更新する場合は先にビューを更新
        if (isNotifyListener) {
            listener?.onEvent(
                RealtimeModuleAnimationListener.OnNotify(
                    willPlayAnimation = true,
                    updateBeforeAnimation = true
                )
            )
            updateViewAction()
        } else {
            listener?.onEvent(
                RealtimeModuleAnimationListener.OnNotify(
                    willPlayAnimation = true,
                    updateBeforeAnimation = false
                )
            )
        }

        // Set before the load starts so that any notify arriving meanwhile is rejected. It is
        // cleared in onAnimationEnd, by skipAnimation, or by onPreDraw.
        isPlayingRealtimeAnimation = true

        // Without a GIF to play, the start and end events are sent and the update runs at once.
        fun skipAnimation(): Boolean {
            // Both events fire back to back and the update runs at once. Returning true tells
            // Glide the event is handled, so the result or failure is not delivered to the icon
            // view.
            listener?.onEvent(RealtimeModuleAnimationListener.OnAnimationStart(isNotifyListener))
            listener?.onEvent(RealtimeModuleAnimationListener.OnAnimationEnd(isNotifyListener))
            updateViewAction()
            isPlayingRealtimeAnimation = false
            return true
        }

        // リアルタイムアイコンアニメーション再生
        binding.ytDetailRealtimeTrainIcon.apply {
            // Caching is turned off, so each play decodes a fresh drawable. The static icon shows
            // as the placeholder while it loads.
            ImageLoader.with(this@RouteDetailRealtimeTrainView)
                .load(R.drawable.yt_ic_realtime_animation_16)
                .listener(object : RequestListener<Drawable?> {
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable?>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The resource may decode as a non-GIF drawable, which cannot report an
                        // animation end.
                        if (resource !is GifDrawable) {
                            return skipAnimation()
                        }

                        // One loop only, so onAnimationEnd fires after a single play.
                        resource.setLoopCount(1)
                        // Removes the tint that updateView may have put on the icon, so the GIF
                        // shows its own colors.
                        this@apply.clearColorFilter()
                        listener?.onEvent(RealtimeModuleAnimationListener.OnAnimationStart(isNotifyListener))
                        resource.registerAnimationCallback(object :
                            Animatable2Compat.AnimationCallback() {
                            override fun onAnimationEnd(drawable: Drawable) {
                                // Ends the play: the event is sent, the deferred or repeated
                                // update runs, and the flag is cleared so the next notify is
                                // accepted.
                                listener?.onEvent(RealtimeModuleAnimationListener.OnAnimationEnd(isNotifyListener))
                                updateViewAction()
                                isPlayingRealtimeAnimation = false
                                super.onAnimationEnd(drawable)
                            }
                        })
                        // False lets Glide put the GIF into the icon view and start it.
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>,
                        isFirstResource: Boolean
                    ): Boolean {
                        return skipAnimation()
                    }
                })
                .placeholder(R.drawable.yt_ic_realtime)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(this)
        }
    }

    /**
     * 運行情報をViewに反映する
     *
     * @param trainData 運行情報TrainData
     * @param hasDiaInfo ダイヤ情報有無
     * @param listener アニメ開始・終了通知リスナー
     */
    fun notify(
        trainData: YTLocationTrainTripData.Location.Entity,
        hasDiaInfo: Boolean = false,
        listener: RealtimeModuleAnimationListener? = null
    ) {
        // Replaced on every call, even with null; a running animation's callbacks read this field,
        // so they report to the newest listener.
        this.listener = listener
        // Both decisions compare against the previous entity, so they must run before oldTrainData
        // is overwritten.
        val isRefresh = trainData.shouldPlayRealtimeAnimation(oldTrainData)
        val isNotifyListener = trainData.shouldUpdateViewBeforeAnimation(oldTrainData)
        oldTrainData = trainData
        this.hasDiaInfo = hasDiaInfo

        updateViewWithRealtimeAnimationIfNeeded(isRefresh, isNotifyListener) {
            updateView(trainData, hasDiaInfo)
        }
        // Only the first notify records visibility; later calls leave it alone.
        if (visibleFlag == null) {
            visibleFlag = isVisibleOnScreen
        }
    }

    /**
     * PreDrawリスナーを解除する
     */
    fun onDetached() {
        // The owner must call this; nothing in this class unregisters the listener on detach.
        viewTreeObserver.removeOnPreDrawListener(this)
    }

    /**
     * 画面内に表示されたかの検知
     *
     * @return 常にtrue
     */
    override fun onPreDraw(): Boolean {
        // Nothing can be replayed before the first notify.
        val trainData = oldTrainData ?: return true
        // 表示状態が変わり表示状態になった場合
        if (visibleFlag == false && isVisibleOnScreen) {
            visibleFlag = true
            viewTreeObserver.removeOnPreDrawListener(this)
            // Forced reset so this replay is not rejected as a canceled notify, even if an earlier
            // animation is still marked as playing.
            isPlayingRealtimeAnimation = false
            // The closure reaches the view only through the reference from weak. It reads
            // oldTrainData and hasDiaInfo when it runs, so it applies the latest data, not the
            // data present now.
            val reference = weak(this)
            // Animates only when the realtime icon is visible, and updates the view before the
            // GIF.
            updateViewWithRealtimeAnimationIfNeeded(
                trainData.isRealtimeIconVisible(),
                true
            ) {
                reference.get()?.let {
                    it.oldTrainData?.let { oldTrainData ->
                        it.updateView(oldTrainData, it.hasDiaInfo)
                    }
                }
            }
        } else if (visibleFlag == true) {
            // The view was already visible at its first notify, so there is nothing to replay.
            viewTreeObserver.removeOnPreDrawListener(this)
        }
        // Returning true lets the frame draw.
        return true
    }
}
