/*
 * Wires the feedback module row of a place's detail screen: an optional ramen-map banner and a
 * feedback button, both driven by the place data given to the constructor. bindFeedback does all
 * the work and needs a content URL; without one it leaves the holder untouched. The feedback
 * button either opens a closed-place report dialog or opens the URL externally, depending on
 * isOnBusiness, and every press is logged.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail

import android.view.View
import android.widget.TextView

import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.ClosedPlaceReportDialogFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.thememap.ThemeMapFragment
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ContentsEntity
import jp.co.weltalin.android.app.navi.lsp.placedetail.PlaceDetailUlt
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ExternalUrlOpener
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class FeedbackBinder(
    private val fragment: BaseFragment,
    private val mainActivity: MainActivity?,
    private val isOnBusiness: Boolean,
    private val placeGid: String,
    private val placeName: String,
    private val placeDetailUlt: PlaceDetailUlt,
    private val customLoggerManager: CustomLoggerManager,
    private val showRamenButton: Boolean,
) {
    fun bindFeedback(feedback001Holder: Feedback001Holder, entity: ContentsEntity?) {
        // A null entity or a null url returns before anything is set, so neither button gets a
        // listener.
        val url = entity?.url ?: return
        if (showRamenButton) {
            with (feedback001Holder.ramenMapButton) {
                this.findViewById<TextView>(jp.co.weltalin.android.app.navi.lsp.R.id.title).setText(R.string.ramen_map_button_title_poi)
                visibility = View.VISIBLE
                setOnClickListener {
                    // Clicks do nothing, including no logging, when no MainActivity was supplied.
                    mainActivity?.let {
                        ThemeMapFragment.open(it, MapUiType.RAMEN_MAP, "poidetail")
                        customLoggerManager.logClick("themebnr", "ramenbnr", 0)
                    }
                }
            }
        }

        // The guard passed to this block keeps the button locked against repeat clicks until it is
        // unlocked.
        ClickListenerUtils.setGuardedClickListener(feedback001Holder.btnFeedback) { view, guard ->
            if (isOnBusiness) {
                ClosedPlaceReportDialogFragment.show(fragment.fragmentManager, placeName, placeGid, url, placeDetailUlt, customLoggerManager)
            } else {
                ExternalUrlOpener.open(mainActivity, url, guard)
            }
            // Unlocks after the dialog branch, so the button is not left locked once the dialog is
            // started; the external opener is handed the guard instead.
            if (isOnBusiness) guard.unlock()
            // Logged for both branches, after the dialog or the external opener has been started.
            customLoggerManager.logClick("poifbk", "fbkbtn", 0)
        }
    }
}
