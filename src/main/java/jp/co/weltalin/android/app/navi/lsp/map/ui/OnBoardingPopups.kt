/*
 * Manages two onboarding popups. The transit balloon is placed above a button on the map fragment,
 * and the via-add balloon drops down from the route toolbar's add-via button. Each popup lives in
 * a private field that doubles as an already-held guard and is cleared when the popup is dismissed
 * through this object. Whether a popup appears depends on boolean flags in StorageManager, and the
 * transit one is also limited by a date cutoff. Showing runs later through view.post, so creation
 * and positioning happen in a later main-thread message. The two public transit entry points
 * differ only in how impressions and clicks are logged.
 */
package jp.co.weltalin.android.app.navi.lsp.map.ui

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.OnBoardingPopup
import jp.co.weltalin.android.app.navi.lsp.fragments.MapViewFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteFragment
import jp.co.weltalin.android.app.navi.lsp.placedetail.PlaceDetailUlt
import jp.co.weltalin.android.app.navi.lsp.search.PoiCardLogger
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.map.R.id as ResourceIds
import jp.co.weltalin.android.haas.R as HaasR

object OnBoardingPopups {
    /**
     * Callback pair that lets the shared transit code log through either the place detail logger
     * or the search logger.
     */
    private interface OnBoardingListener {
        fun onImpression()
        fun onClick()
    }

    // Shows the transit onboarding popup above the given button
    private fun ShowTransitOnboarding(fragment: MapViewFragment?, button: TextView, listener: OnBoardingListener): Boolean {
        // Returns false and schedules nothing when the cutoff has passed, a transit popup is
        // already held, or the shown flag is set.
        if (!shouldShowTransitOnboarding()) {
            return false
        }
        if (fragment == null) {
            return false
        }
        val view = fragment.view ?: return false
        // True means only that the popup was queued; the posted block can still do nothing if the
        // context is gone or a popup was created in the meantime.
        view.post { showTransitPopupAt(fragment, listener, button) }
        return true
    }

    // Transit onboarding logged through the place detail ult
    fun showTransitOnboardingForPlace(
        mapFragment: MapViewFragment?, routeTrainTextView: TextView,
        ult: PlaceDetailUlt, customLoggerManager: CustomLoggerManager?
    ): Boolean {
        return ShowTransitOnboarding(mapFragment, routeTrainTextView, object : OnBoardingListener {
            override fun onImpression() {
                ult.logBalloonAction("imps", customLoggerManager)
            }

            override fun onClick() {
                ult.logBalloonAction("click", customLoggerManager)
            }
        })
    }

    // Transit onboarding logged through the search ult
    fun showTransitOnboardingForSearch(
        mapFragment: MapViewFragment?, routeTrainTextView: TextView,
        ult: PoiCardLogger
    ): Boolean {
        return ShowTransitOnboarding(mapFragment, routeTrainTextView, object : OnBoardingListener {
            override fun onImpression() {
                ult.logBalloonAction("imps")
            }

            override fun onClick() {
                ult.logBalloonAction("click")
            }
        })
    }

    fun shouldShowViaAdd(): Boolean {
        // The stored value must be a non-null Boolean, or the cast throws.
        val viaShown = StorageManager.readValue(OnBoardingPopup.VIA_SHOWED) as Boolean
        return !viaShown
    }

    fun showViaAddOnboarding(fragment: RouteFragment?) {
        if (!shouldShowViaAdd()) {
            return
        }
        // The flag is stored before the fragment checks, so the popup is offered at most once even
        // when a null fragment or missing view stops it from showing.
        StorageManager.write(OnBoardingPopup.VIA_SHOWED, true)
        if (fragment == null) return
        val view = fragment.view ?: return
        view.post { showViaAddPopup(fragment) }
    }

    fun setViaAddVisible(fragment: RouteFragment?, visible: Boolean) {
        // Hiding dismisses the popup, which fires its dismiss listener and so also stores
        // VIA_SHOWED.
        if (visible) showViaAddOnboarding(fragment) else dismissViaAddPopup()
    }

    private fun onViaAddClick(fragment: RouteFragment, v: View) {
        // Dismissing runs onViaAddDismiss through the listener. The click is then logged with
        // false, while showing logs true.
        dismissViaAddPopup()
        fragment.ult.logViaAddOnboarding(false, fragment.selectedTransitType)
    }

    private fun onViaAddDismiss() {
        // Runs on every dismiss of the via popup, whether from its close image or from
        // dismissViaAddPopup.
        StorageManager.write(OnBoardingPopup.VIA_SHOWED, true)
    }

    private fun shouldShowTransitOnboarding(): Boolean {
        // Shown only until the end date, and only once
        val currentDate = Date()
        // Formatting as yyyyMMdd and parsing the result to an integer makes numeric order match
        // calendar order, so the cutoff test is a plain comparison.
        val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.JAPAN)
        val date = dateFormat.format(currentDate)
        val dateInt = date.toInt()
        // The null check stops a second popup from being queued while one is held, and the shown
        // flag is written only by a click on the popup.
        return dateInt <= 20220814 && transitPopup == null && !(StorageManager.readValue(OnBoardingPopup.RENEWAL_TRANSIT_SHOWED) as Boolean)
    }

    private fun showTransitPopupAt(fragment: MapViewFragment, listener: OnBoardingListener, button: TextView) {
        (createTransitPopup(fragment, listener) ?: return).apply {
            val screenWidth = ScreenUtils.getScreenWidth()
            val horizontalScreenMiddle = screenWidth / 2
            val horizontalPopupMiddle = width / 2
            val buttonLocation = IntArray(2)
            button.getLocationOnScreen(buttonLocation)
            // Centres the popup horizontally and shifts it left by half a base margin. For
            // example, a 1080 px screen, a 600 px popup and an 8 px margin give 540 - 300 - 8 =
            // 232.
            val adjustedPopupX =
                horizontalScreenMiddle - horizontalPopupMiddle - fragment.resources.getDimensionPixelSize(
                    HaasR.dimen.half_base_margin
                )
            // Puts the popup's bottom a quarter margin above the button's top on screen. For
            // example, a button at 1500, a height of 300 and a margin of 4 give 1196.
            val adjustedPopupY =
                buttonLocation[1] - height -  // Popup height
                fragment.resources.getDimensionPixelSize(R.dimen.quarter_base_margin) // Bottom margin
            this.showAtLocation(button, Gravity.TOP, adjustedPopupX, adjustedPopupY)
            // The impression is logged only after showAtLocation has placed the popup.
            listener.onImpression()
        }
    }

    private fun onTransitPopupClick(listener: OnBoardingListener, v: View?) {
        // Only this click marks the transit onboarding as shown; closing the popup any other way
        // leaves the flag unset.
        StorageManager.write(OnBoardingPopup.RENEWAL_TRANSIT_SHOWED, true)
        dismissTransitPopup()
        listener.onClick()
    }

    private fun createTransitPopup(fragment: MapViewFragment, listener: OnBoardingListener): PopupWindow? {
        val context = fragment.context ?: return null
        // A held popup means one is already up, so no second window is built.
        if (transitPopup != null) return null
        transitPopup = PopupWindow(context)
        val popupView = fragment.layoutInflater.inflate(
            R.layout.layout_popup_renewal_transit_onboarding,
            null
        )
        // Only the image with id z reacts to clicks, and the transit popup has no dismiss
        // listener.
        popupView.findViewById<ImageView>(ViewIds.z)
            .setOnClickListener { v: View? -> onTransitPopupClick(listener, v) }
        transitPopup?.apply {
            setBackgroundDrawable(
                ColorDrawable(
                    ContextCompat.getColor(
                        popupView.context,
                        HaasR.color.colorTransparent
                    )
                )
            )
            // Height is the body plus the footer dimension and width is fixed, so
            // showTransitPopupAt can compute offsets from these values before showing.
            height = fragment.resources
                .getDimensionPixelSize(R.dimen.height_renewal_transit_popup_on_boarding) +
                    fragment.resources
                        .getDimensionPixelSize(R.dimen.height_popup_onboarding_footer)
            width = fragment.resources
                .getDimensionPixelSize(R.dimen.width_renewal_transit_popup_on_boarding)
            contentView = popupView
            animationStyle = R.style.OnBoardingPopupMenu
            isOutsideTouchable = false
        }
        return transitPopup!!
    }

    private fun showViaAddPopup(fragment: RouteFragment) {
        // If the context is gone, nothing is shown and no impression is logged.
        val popup = createViaAddPopup(fragment) ?: return
        val view = fragment.view
        if (view != null) {
            val toolbarAddViaMenuButton =
                view.findViewById<View>(ResourceIds.toolbar_add_via)
            if (toolbarAddViaMenuButton != null) {
                // An x offset equal to the anchor width puts the popup's left edge at the anchor's
                // right edge, just below it.
                popup.showAsDropDown(
                    toolbarAddViaMenuButton,
                    toolbarAddViaMenuButton.width,
                    0
                )
            }
        }
        // Logged as shown even when the view or the toolbar_add_via button is missing and
        // showAsDropDown was skipped.
        fragment.ult.logViaAddOnboarding(true, fragment.selectedTransitType)
    }

    private fun createViaAddPopup(fragment: RouteFragment): PopupWindow? {
        val context = fragment.context ?: return null
        viaAddPopup = PopupWindow(context)
        val popupView = fragment.layoutInflater.inflate(
            R.layout.layout_popup_via_add_onboarding,
            null
        )
        popupView.findViewById<ImageView>(ViewIds.z)
            .setOnClickListener { view -> this@OnBoardingPopups.onViaAddClick(fragment, view) }
        return viaAddPopup?.apply {
            // Any dismiss stores VIA_SHOWED, so the popup does not come back once closed.
            setOnDismissListener { this@OnBoardingPopups.onViaAddDismiss() }
            setBackgroundDrawable(
                ColorDrawable(
                    ContextCompat.getColor(
                        popupView.context,
                        HaasR.color.colorTransparent
                    )
                )
            )
            // The window height covers the balloon, its triangle and its top margin, and the width
            // covers the balloon plus its right margin, so both margins lie inside the window.
            height = fragment.resources
                .getDimensionPixelSize(R.dimen.route_via_add_onboarding_balloon_heigt) +
                    fragment.resources
                        .getDimensionPixelSize(R.dimen.route_via_add_onboarding_triangle_height) +
                    fragment.resources
                        .getDimensionPixelSize(R.dimen.route_via_add_onboarding_balloon_margin_top)
            width = fragment.resources
                .getDimensionPixelSize(R.dimen.route_via_add_onboarding_balloon_width) +
                    fragment.resources
                        .getDimensionPixelSize(R.dimen.route_via_add_onboarding_balloon_margin_right)
            contentView = popupView
            animationStyle = R.style.OnBoardingPopupMenu
            isTouchable = true
            isOutsideTouchable = false
        }
    }

    fun dismissTransitPopup() {
        transitPopup?.dismiss()
        // Clearing the field reopens the guards in shouldShowTransitOnboarding and
        // createTransitPopup; the call does nothing when no popup is held.
        transitPopup = null
    }

    fun dismissViaAddPopup() {
        viaAddPopup?.dismiss()
        // Nulling the field lets a later createViaAddPopup start fresh; the call does nothing when
        // no popup is held.
        viaAddPopup = null
    }

    /**
     * Non-null from creation until dismissTransitPopup, and read as an already-showing guard.
     */
    private var transitPopup: PopupWindow? = null
    private var viaAddPopup: PopupWindow? = null
}
