/*
 * Shows a realtime bus status strip with a background, an icon, status text and optional delay and
 * congestion rows, and can first play a one-shot animated icon before or after applying new data.
 * Each call to notify compares the incoming entity with the previous one, which decides whether to
 * animate and when the update lands, and then goes through
 * updateViewWithRealtimeAnimationIfNeeded. notify, the Glide callbacks and onPreDraw all read and
 * write oldBusData, visibleFlag and isPlayingRealtimeAnimation. A pre-draw listener added at
 * construction replays the animation once a view that was off screen at its first notify comes
 * into view, and onDetached removes that listener.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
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
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTLocationBusData
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailRealtimeBusBinding
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.view.CustomLayout
import jp.co.weltalin.android.transit.ytransit_sdk.view.weak

internal class RouteDetailRealtimeBusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CustomLayout(context, attrs, defStyleAttr), ViewTreeObserver.OnPreDrawListener {
    /**
     * Assigned only outside edit mode, so in the layout preview any method that touches it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: YtViewRouteDetailRealtimeBusBinding

    /**
     * The last entity passed to notify: the next notify compares against it, and onPreDraw's
     * replay redraws from it.
     */
    private var oldBusData: YTLocationBusData.Location.Entity? = null

    /**
     * Stays null until the first notify and is then set once, to whether the view was on screen at
     * that moment; onPreDraw does nothing while it is null.
     */
    private var visibleFlag: Boolean? = null

    /**
     * While true, updateViewWithRealtimeAnimationIfNeeded ignores new calls entirely, so no update
     * is queued behind a running animation.
     */
    private var isPlayingRealtimeAnimation = false

    init {
        if (isInEditMode) {
            View.inflate(context, R.layout.yt_view_route_detail_realtime_bus, this)
        } else {
            val inflater = LayoutInflater.from(context)
            binding = DataBindingUtil.inflate(
                inflater,
                R.layout.yt_view_route_detail_realtime_bus,
                this,
                true
            )
            viewTreeObserver.addOnPreDrawListener(this)
        }
    }

    /**
     * getGlobalVisibleRect returns false when no part of the view is visible on screen; the Rect
     * result itself is discarded.
     */
    private fun isVisibleOnScreen(): Boolean = getGlobalVisibleRect(Rect())

    /**
     * Each attribute is applied only when its getter returns non-null, so a null icon, text or
     * style leaves the value from an earlier update in place; when the display flag is false the
     * whole view is hidden instead.
     */
    private fun updateView(busData: YTLocationBusData.Location.Entity) {
        if (busData.getStatusViewDisplayForDetailView()) {
            busData.getStatusViewBackgroundColorForDetail()?.let { binding.ytDetailRealtimeBusView.setBackgroundResource(it) }

            busData.getStatusViewIconDrawable()?.let {
                binding.ytDetailRealtimeBusIcon.apply {
                    setImageDrawable(ResUtil.getDrawable(this@RouteDetailRealtimeBusView.context, it))
                    // SRC_IN tints the icon with this colour; the animation path clears the
                    // filter, and it comes back only when a later update has a non-null icon
                    // colour.
                    busData.getStatusViewIconDrawableColor()?.let { color ->
                        setColorFilter(
                            ResUtil.getColor(this@RouteDetailRealtimeBusView.context, color),
                            PorterDuff.Mode.SRC_IN
                        )
                    }
                }
            }
            busData.getStatusViewStatusTextForDetailView()?.let {
                binding.ytDetailRealtimeBusStatusText.text = it.build(context)
            }
            busData.getStatusViewStatusTextStyle()?.let {
                TextViewCompat.setTextAppearance(binding.ytDetailRealtimeBusStatusText, it)
            }

            if (busData.getStatusViewDelayText() != null) {
                busData.getStatusViewDelayText()?.let {
                    binding.ytDetailRealtimeBusDelayText.text = it.build(context)
                }
                busData.getStatusViewDelayTextColor()?.let {
                    binding.ytDetailRealtimeBusDelayText.setTextColor(ResUtil.getColor(context, it))
                }
                binding.ytDetailRealtimeBusDelayText.visibility = View.VISIBLE
            } else {
                binding.ytDetailRealtimeBusDelayText.visibility = View.GONE
            }

            if (busData.getStatusViewCongestionText() != null) {
                busData.getStatusViewCongestionText()?.let {
                    binding.ytDetailRealtimeBusCongestion.text = it.build(context)
                }
                busData.getStatusViewCongestionTextColor()?.let {
                    binding.ytDetailRealtimeBusCongestion.setTextColor(
                        ResUtil.getColor(
                            context, it
                        )
                    )
                }
                // setCompoundDrawables uses the drawable's bounds as they are, so they are set
                // first to a square of the congestion icon dimension; a null drawable leaves the
                // old compound icon.
                busData.getStatusViewCongestionIcon()?.let {
                    ResUtil.getDrawable(context, it)?.also { drawable ->
                        val iconSize =
                            ResUtil.getDimensionPixelSize(R.dimen.yt_realtime_bus_congestion_icon_size)
                        drawable.setBounds(0, 0, iconSize, iconSize)
                        binding.ytDetailRealtimeBusCongestion.setCompoundDrawables(
                            drawable,
                            null,
                            null,
                            null
                        )
                    }
                }
                binding.ytDetailRealtimeBusCongestion.visibility = View.VISIBLE
            } else {
                binding.ytDetailRealtimeBusCongestion.visibility = View.GONE
            }

            // The wrapper row is hidden only when neither the delay nor the congestion text
            // exists, so an empty row takes no space.
            if (busData.getStatusViewDelayText() != null || busData.getStatusViewCongestionText() != null) {
                binding.ytDetailRealtimeBusDelayAndCongestionView.visibility = View.VISIBLE
            } else {
                binding.ytDetailRealtimeBusDelayAndCongestionView.visibility = View.GONE
            }

            show()
        } else {
            gone()
        }
    }

    /**
     * Without an animation the update runs at once. Otherwise it may run once before, then the GIF
     * is loaded into the icon with both caches skipped, and the listener runs the update again
     * after one playthrough, or at once on failure or when the result is not a GIF.
     */
    private fun updateViewWithRealtimeAnimationIfNeeded(
        shouldPlayAnimation: Boolean, shouldUpdateBefore: Boolean, updateView: () -> Unit
    ) {
        if (isPlayingRealtimeAnimation) return

        if (!shouldPlayAnimation) {
            updateView()
            return
        }
        if (shouldUpdateBefore) {
            updateView()
        }
        isPlayingRealtimeAnimation = true
        binding.ytDetailRealtimeBusIcon.run {
            ImageLoader.with(this@RouteDetailRealtimeBusView)
                .load(R.drawable.yt_ic_realtime_animation_16).listener(object :
                    RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?, model: Any?, target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning true keeps Glide from handing the failure to the ImageView,
                        // and the pending update is applied without an animation.
                        isPlayingRealtimeAnimation = false
                        updateView()
                        return true
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {

                        // Play the animation once, then apply the pending update
                        (resource as? GifDrawable)?.let {
                            // One loop makes onAnimationEnd fire after a single playthrough; the
                            // colour filter is cleared so the GIF is not tinted with the icon
                            // colour.
                            it.setLoopCount(1)
                            clearColorFilter()
                            it.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                                override fun onAnimationEnd(drawable: Drawable) {
                                    updateView()
                                    isPlayingRealtimeAnimation = false
                                    super.onAnimationEnd(drawable)
                                }
                            })
                        }
                        // Any other drawable has no end callback, so the update is applied now and
                        // true keeps Glide from putting that drawable in the ImageView.
                        if (resource !is GifDrawable) {
                            isPlayingRealtimeAnimation = false
                            updateView()
                            return true
                        }
                        // False lets Glide set the GIF into the ImageView, where it plays and
                        // later fires onAnimationEnd.
                        return false
                    }

                }).placeholder(R.drawable.yt_ic_realtime)
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(this)
        }
    }

    fun notify(busData: YTLocationBusData.Location.Entity) {
        // Both decisions must read the previous entity before oldBusData is overwritten on the
        // next line.
        val shouldPlayAnimation = busData.shouldPlayRealtimeAnimation(oldBusData)
        val shouldUpdateBefore = busData.shouldUpdateViewBeforeAnimation(oldBusData)
        oldBusData = busData

        updateViewWithRealtimeAnimationIfNeeded(
            shouldPlayAnimation, shouldUpdateBefore
        ) {
            updateView(busData)
        }

        // Recorded only on the first notify, which sets whether onPreDraw will later replay or
        // just remove its listener.
        if (visibleFlag == null) {
            visibleFlag = isVisibleOnScreen()
        }
    }

    /**
     * Removes the pre-draw listener if onPreDraw has not already done so.
     */
    fun onDetached() {
        viewTreeObserver.removeOnPreDrawListener(this)
    }

    // Replays the realtime animation once a view that was off screen becomes visible
    override fun onPreDraw(): Boolean {
        oldBusData?.let { busData ->
            when (visibleFlag) {
                false -> {
                    // Runs on the first frame in which the view is visible; the listener is
                    // removed so the replay happens once.
                    if (isVisibleOnScreen()) {
                        visibleFlag = true
                        viewTreeObserver.removeOnPreDrawListener(this)
                        // Cleared so the guard in updateViewWithRealtimeAnimationIfNeeded does not
                        // drop this replay.
                        isPlayingRealtimeAnimation = false

                        // The callback reaches the view only through weakThis.get() and reads
                        // oldBusData when it runs, so it draws the latest entity and does nothing
                        // once get() returns null.
                        val weakThis = weak(this)
                        updateViewWithRealtimeAnimationIfNeeded(
                            busData.isRealtimeIconVisible(), true
                        ) {
                            weakThis.get()?.oldBusData?.let { data ->
                                weakThis.get()?.updateView(data)
                            }
                        }
                    }
                }
                // The view was visible at its first notify, so no replay is needed and the
                // listener is dropped on the next frame.
                true -> {
                    viewTreeObserver.removeOnPreDrawListener(this)
                }
                else -> {}
            }
        }
        // Returning true lets the current frame draw.
        return true
    }
}
