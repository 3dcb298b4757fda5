/*
 * Turns route-matching results into progress messages for the shared NaviStateManager, and starts
 * or stops the background walking navigation service through intents.
 * checkMatchedRouteWithConditions picks at most one message per call, testing the status flags in
 * a fixed order: announced, low accuracy, arrived, then snap-to-match. Two fields carry state
 * between calls: lastGuideSectionIndex stops the same section's guidance from repeating, and
 * arrivalNotified forces the next valid snap-to-match section to be announced after a goal or
 * accuracy notice.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.route

import android.content.Context
import android.content.Intent

import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKRouteData
import jp.co.weltalin.android.navikit.route.matching.NKRouteMatchResult

import app.state.NaviStateManager

/**
 * Upper bound, compared with <=, on distanceForNextSection for announcing a section when no
 * arrival notice is pending.
 */
private const val DISTANCE_THRESHOLD_SNAP_TO_MATCH: Int = 20

class RouteNotifier {
    private val activity: MainActivity
    private val context: Context

    /**
     * -1 matches no valid section, so the first valid index is always announced.
     */
    private var lastGuideSectionIndex = -1

    /**
     * Set after a goal or low-accuracy notice; cleared only when a valid snap-to-match section is
     * handled.
     */
    private var arrivalNotified = false

    constructor(activity: MainActivity, context: Context) {
        this.activity = activity
        this.context = context
    }

    fun notifyResource(resId: Int, progressRatio: Int, isContinue: Boolean) {
        notifyMessage(
            context.getString(resId),
            progressRatio,
            isContinue)
    }

    fun notifyMessage(message: String, progressRatio: Int, isContinue: Boolean) {
        NaviStateManager.getInstance()?.updateMessage(message, progressRatio, isContinue)
    }

    fun checkMatchedRouteWithConditions(
        routeMatchResult: NKRouteMatchResult,
        conditions: RouteMatchStatus,
        routeData: NKRouteData?,
        percent: Int,
        transitWalkData: TransitWalkData?
    ) {
        if (conditions.isAnnounced()) {
            // Transit goals name the entry gate; a null or empty name falls back to the plain goal
            // message.
            if (transitWalkData?.enterGateName?.isNotEmpty() == true) {
                notifyMessage(
                    ResourceUtils.getFormattedString(R.string.navi_notify_reach_to_goal_transit, transitWalkData.enterGateName),
                    100,
                    false)
            } else {
                notifyResource(R.string.navi_notify_reach_to_goal, 100, false)
            }

            arrivalNotified = true
        } else if (conditions.isLowAccuracy()) {
            notifyResource(R.string.navi_bad_accuracy, percent, false)

            arrivalNotified = true
        } else if (conditions.isArrived()) {
            // Unlike the two branches above, this one leaves arrivalNotified unchanged.
            if (transitWalkData != null && EmptyUtils.isNotEmptyString(transitWalkData.exitGateName)) {
                notifyMessage(
                    ResourceUtils.getFormattedString(R.string.navi_notice_virtual_route_transit,
                        transitWalkData.exitGateName),
                    percent, false)
            } else {
                notifyMessage(ResourceUtils.getString(R.string.navi_label_virtual_route), percent, false)
            }
        } else {
            // 次のセクションまでの距離が閾値以内、または直前に到着等を通知した場合に案内する
            val nextDistance: Int = routeMatchResult.distanceForNextSection
            // Example: with no pending arrival notice, a distance of 15 passes the threshold of 20
            // and 25 does not; after an arrival notice any distance passes.
            if (conditions.isSnapToMatch() && (arrivalNotified || nextDistance <= DISTANCE_THRESHOLD_SNAP_TO_MATCH)) {
                val guideSectionIndex = routeMatchResult.guideSectionIndex
                // These checks keep the later lookup in range and smart-cast routeData to
                // non-null; with 5 sections only indexes 0 to 4 pass.
                if (guideSectionIndex >= 0
                    && (routeData?.sectionDatas?.size
                        ?: 0) > guideSectionIndex
                    && routeData?.sectionDatas?.get(guideSectionIndex) != null
                ) {
                    // A repeat of the last announced section is skipped unless an arrival notice
                    // is pending.
                    if (arrivalNotified
                        || guideSectionIndex != this.lastGuideSectionIndex
                    ) {
                        val data = routeData.sectionDatas[guideSectionIndex]
                        val message: String

                        AppLogger2.logDebug("BackgroundNotification${data.guideExpression}")

                        // Dismissed status wraps the section text in the via-point template.
                        if (conditions.isDismissed()) {
                            message = ResourceUtils.getFormattedString(R.string.navi_notify_reach_to_via, data.guideExpression.routeDetailText);
                        } else {
                            message = data.guideExpression.routeDetailText
                        }

                        notifyMessage(message, percent, false)

                        this.lastGuideSectionIndex = guideSectionIndex
                    }
                    // Cleared even when the section was a repeat, so each arrival notice forces at
                    // most one announcement.
                    arrivalNotified = false
                }
            }
        }
    }

    fun setLastGuideSectionIndex(index: Int) {
        this.lastGuideSectionIndex = index
    }

    /**
     * The extra keys and the "start" value must match those read in
     * WalkNaviService.onStartCommand.
     */
    fun startForegroundNavi(progressRatio: Int, noFirstGuide: Boolean) {
        val intent = Intent(activity, WalkNaviService::class.java)
        intent.putExtra("send", "start")
        intent.putExtra("progress_ratio", progressRatio)
        intent.putExtra("no_first_guide", noFirstGuide)
        activity.doForegroundService(intent)
    }

    /**
     * Stop goes through startService, so it reaches the running service's onStartCommand with
     * "stop".
     */
    fun stopNavi() {
        val intent = Intent(activity, WalkNaviService::class.java)
        intent.putExtra("send", "stop")
        activity.startService(intent)
    }

    companion object
}
