/*
 * Decides whether the review campaign tooltip over the map is shown. It combines location
 * permission, config availability, the image state, a user close, the map style and two visibility
 * values fed from MapUiViewModel. The init block registers LiveData observers, starts the config
 * subscription that loads the image, and sets click listeners. Every trigger ends in
 * updateCampaignVisibility, which either fades the tooltip in once and calls onShow, or hides it
 * and cancels pending delayed refreshes. Map gestures fade the tooltip out while moving and
 * schedule a refresh after they finish.
 */
package jp.co.weltalin.android.app.navi.lsp.map.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.RequestManager
import jp.co.weltalin.android.app.navi.lsp.consts.ConfigJsonType
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewTopFragment
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ConfigEntity
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.utils.LocationPermissionUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.maps.mapcore.MapPosition
import jp.co.weltalin.android.maps.mapcore.MapPositionChangeReason
import jp.co.weltalin.android.maps.mapcore.MapPositionEventType
import mapposition.MapPositionViewModel
import mapstyle.MapStyleViewModel
import java.util.Date

class ReviewCampaignVisibilityPresenter
constructor(
    private val activity: MainActivity,
    lifecycleOwner: LifecycleOwner,
    private val emgTooltip: TextView,
    private val campaignTooltip: View,
    private val campaignImage: ImageView,
    closeImage: View,
    private val indoorLayout: View,
    mapUiViewModel: MapUiViewModel,
    customLoggerManager: CustomLoggerManager,
    private val onShow: () -> Unit,
    private val glide: RequestManager
) {

    // Once set it is never reset here, so after a close the tooltip stays hidden for the life of
    // this presenter.
    private var closedByUser: Boolean = false
    // Stops a second fade-out from starting while one is running; the animation's end callback
    // clears it.
    private var animating: Boolean = false
    // Starts true so nothing shows until the config subscription has passed an image URL to Glide.
    // It turns false right after that call, not when the image finishes loading.
    private var imageLoading: Boolean = true
    // Only delayed refreshes are posted here, so removeCallbacksAndMessages(null) cancels every
    // one still pending.
    private val handler = Handler(Looper.getMainLooper())
    private val ownerLifecycle = lifecycleOwner.lifecycle

    // Fades the tooltip out while the map is dragged and re-evaluates it shortly after the gesture ends.
    private var lastEventType = MapPositionEventType.IDLE
        set(value) {
            // Repeats of the same type are ignored, so a stream of MOVING positions causes only
            // one cancel and fade-out.
            if (field == value) {
                return
            }
            field = value
            if (value == MapPositionEventType.FINISHED) {
                // Re-checks visibility 3000 ms after a gesture ends; a new MOVING event before
                // then removes this callback.
                handler.postDelayed({ refreshVisibility() }, SHOW_DELAY_MILLIS)
            } else if (value == MapPositionEventType.MOVING) {
                handler.removeCallbacksAndMessages(null)
                // A tooltip that is already hidden needs no fade-out.
                if (campaignTooltip.visibility != View.VISIBLE) {
                    return
                }
                if (animating) {
                    return
                }
                animating = true
                campaignTooltip.animate()
                    .alpha(0f)
                    .setDuration(500L)
                    .setListener(
                        object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                campaignTooltip.visibility = View.GONE
                                animating = false
                            }
                        }
                    )
            }
        }

    // Lazy, but init reads it, so it is resolved during construction from the activity's
    // ViewModelStore.
    private val mapStyleViewModel by lazy {
        ViewModelProvider(activity, ViewModelProvider.NewInstanceFactory()).get(MapStyleViewModel::class.java)
    }
    private val mapPositionViewModel by lazy {
        ViewModelProvider(activity, ViewModelProvider.NewInstanceFactory()).get(MapPositionViewModel::class.java)
    }

    // Receives marginEnd values (see init) as the first visibility argument and pairs them with
    // indoorLayout's current visibility.
    private fun onIndoorVisibilityChanged(oneTabVisibility: Int) {
        updateCampaignVisibility(oneTabVisibility, indoorLayout.visibility)
    }

    // Receives marginBottom values, which are passed in place of indoorLayout's visibility, and
    // pairs them with emgTooltip's current visibility.
    private fun onEmgVisibilityChanged(indoorVisible: Int) {
        updateCampaignVisibility(emgTooltip.visibility, indoorVisible)
    }

    private fun onMapPositionChanged(mapPosition: MapPosition) {
        // Only user gestures update lastEventType, so programmatic moves neither fade nor delay
        // the tooltip.
        if (mapPosition.reason == MapPositionChangeReason.GESTURE) {
            lastEventType = mapPosition.type
        }
    }

    fun onMapStyleChanged() {
        updateCampaignVisibility(emgTooltip.visibility, indoorLayout.visibility)
    }

    // The lastEventType setter also posts this after a gesture finishes.
    fun refreshVisibility() {
        updateCampaignVisibility(emgTooltip.visibility, indoorLayout.visibility)
    }

    private fun onCloseClick(customLoggerManager: CustomLoggerManager, v: View?) {
        campaignTooltip.visibility = View.GONE
        // Makes every later updateCampaignVisibility call evaluate to hidden.
        closedByUser = true
        customLoggerManager.logClick("campaign", "close", 0)
    }

    private fun onCampaignClick(customLoggerManager: CustomLoggerManager, v: View?) {
        ReviewTopFragment.open(
            activity,
            ReviewTopFragment.From.TOPTAB
        )
        customLoggerManager.logClick("campaign", "banner", 0)
    }

    private fun updateCampaignVisibility(emgTooltipVisible: Int, indoorLayoutVisible: Int) {
        // Every condition must hold. For example, with permission, config on, image set, not
        // closed and LIGHT_MODE, a VISIBLE first argument still hides the tooltip. A null style or
        // any style other than LIGHT_MODE or DARK_MODE also hides it.
        val visible = LocationPermissionUtils.hasLocationPermission(activity) &&
                isCampaignEnabled() &&
                emgTooltipVisible != View.VISIBLE &&
                indoorLayoutVisible != View.VISIBLE &&
                imageLoading.not() &&
                closedByUser.not() &&
                (
                        mapStyleViewModel.mapStyle.value == MapStyles.LIGHT_MODE ||
                                mapStyleViewModel.mapStyle.value == MapStyles.DARK_MODE
                        )
        if (visible) {
            // Skipping here makes fadeIn and onShow run only on a change from hidden to visible.
            if (campaignTooltip.visibility == View.VISIBLE) {
                return
            }
            ViewUtils.fadeIn(campaignTooltip, 500)
            onShow()
        } else {
            campaignTooltip.visibility = View.GONE
            // Hiding also drops any pending delayed refresh, so that refresh cannot run
            // afterwards.
            handler.removeCallbacksAndMessages(null)
        }
    }

    private fun loadCampaignImage() {
        // Each config emission looks up the campaign entry again. A missing entry or an imageURL
        // that is not a String leaves the state unchanged.
        val disposable = ConfigModel.getInstance().configObservable.subscribe { entity: ConfigEntity? ->
            val campaignAppeal = ConfigModel.findFunctionEntity(
                entity,
                ConfigJsonType.MAP_TOP_CAMPAIGN_APPEAL
            ) ?: return@subscribe
            val imageUrl = campaignAppeal.extras?.get("imageURL") as? String ?: return@subscribe
            glide.load(Uri.parse(imageUrl)).into(campaignImage)
            imageLoading = false
            // Re-evaluates visibility now that the image check passes.
            updateCampaignVisibility(emgTooltip.visibility, indoorLayout.visibility)
        }
        // Ends the config subscription when the owner is destroyed.
        ownerLifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                disposable.unsubscribe()
            }
        })
    }

    private fun isCampaignEnabled(): Boolean {
        // With no config loaded the campaign counts as disabled; availability is checked against
        // the current time.
        val configEntity: ConfigEntity = ConfigModel.getInstance().configEntity ?: return false
        return ConfigModel.getInstance().isAvailable(
            configEntity,
            ConfigJsonType.MAP_TOP_CAMPAIGN_APPEAL,
            Date()
        )
    }

    companion object {
        private const val SHOW_DELAY_MILLIS = 3000L
    }

    init {
        // Observers are registered before the image load and the click listeners. LiveData
        // delivers current values once the owner is started.
        mapUiViewModel.marginBottom.observe(lifecycleOwner, { onEmgVisibilityChanged(it) })
        mapUiViewModel.marginEnd.observe(lifecycleOwner, { onIndoorVisibilityChanged(it) })
        mapStyleViewModel.mapStyle.observe(lifecycleOwner, { onMapStyleChanged() })
        mapPositionViewModel.mapPosition.observe(lifecycleOwner, { onMapPositionChanged(it) })
        loadCampaignImage()
        // A tap on the image opens ReviewTopFragment from TOPTAB and logs the click without hiding
        // the tooltip.
        campaignImage.setOnClickListener { onCampaignClick(customLoggerManager, it) }
        closeImage.setOnClickListener { onCloseClick(customLoggerManager, it) }
    }
}
