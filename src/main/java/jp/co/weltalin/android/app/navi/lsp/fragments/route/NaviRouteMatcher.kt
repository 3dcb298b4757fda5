/*
 * Drives turn-by-turn guidance for an active route. Location fixes arrive through LiveData
 * observers and java.util.Observable callbacks. Each fix is either reused against the cached match
 * or forwarded to the navigation session. The session's route-match results come back through
 * onRouteMatched, are moved to the main thread and wrapped in a RouteMatchStatus. They are then
 * turned into alerts, banner text, icons and queued voice lines for the NavigationListener.
 * Progress lives in a RouteProgressTracker that is republished to a view model whenever its
 * distance changes or the route is replaced. startNavigation must run before match results are
 * acted on. Reroute results arrive through onSummaryMatched, which swaps the route and restarts
 * navigation.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.route

import android.location.Location
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import app.geo2.RouteResultListener
import app.state.FlagState
import app.state.FloorState
import app.state.LocationState
import app.state.NaviStateManager
import app.state.SizeState
import java.util.Observable
import java.util.Observer
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys
import jp.co.weltalin.android.app.navi.lsp.location.LocationMode
import jp.co.weltalin.android.app.navi.lsp.map.route.RouteLineBuilder
import jp.co.weltalin.android.app.navi.lsp.map.route.RouteLineType
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace
import jp.co.weltalin.android.app.navi.lsp.ult.ViewTracker
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteDisplayViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteMapStateViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteMatcherResultViewModel
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.navikit.core.GeoProjection
import jp.co.weltalin.android.navikit.route.detailsearch.NKDetailSearchResult
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKGuideExpression
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKSectionData
import jp.co.weltalin.android.navikit.route.matching.NKRouteMatchResult
import jp.co.weltalin.android.navikit.route.summarysearch.data.NKSummaryData
import org.apache.commons.lang.StringUtils

/**
 * Registered both as the session's route listener and as an Observer of NaviStateManager. The init
 * block starts observing floor, location mode, location and the stop flag as soon as an instance
 * is constructed.
 */
class NaviRouteMatcher(
    private val activity: MainActivity,
    private val lifecycleOwner: LifecycleOwner,
    private val listener: NavigationListener,
    private val ult: ViewTracker,
    private val naviVoiceManager: NaviVoiceManager
) : RouteResultListener, Observer {

    /**
     * Carries an Int code per alert kind. handleRouteMatchResult discards every match result while
     * the listener reports anything other than NONE.
     */
    enum class AlertType(val type: Int) {

        // アラートなし
        NONE(0),
        // ナビが開始できない
        CAN_NOT_START_NAVIGATION(1),
        NOTIFICATION_REROUTE(2),
        ROUTE_DATA_LOST(3),
        // ルートが存在しない
        NO_ROUTE(4);

    }

    private val routeSearchManager = RouteSearchManager.getInstance()
    private val navigationSession = routeSearchManager.searchClient
    /**
     * These view models are obtained with the activity as scope, so other components asking
     * ViewModelProviders on the same MainActivity get the same instances.
     */
    private val routeSummaryViewModel = ViewModelProviders.of(activity).get(RouteMapStateViewModel::class.java)
    private val matcherResultViewModel = ViewModelProviders.of(activity).get(RouteMatcherResultViewModel::class.java)
    private val transitViewModel = ViewModelProviders.of(activity).get(RouteDisplayViewModel::class.java)

    /**
     * Resolved on first use, which happens during init because the observers are registered there.
     */
    private val locationViewModelLazy = lazy { ViewModelProviders.of(activity).get(LocationViewModel::class.java) }
    private val locationViewModel: LocationViewModel get() = locationViewModelLazy.value

    private val notificationLazy = lazy { RouteNotifier(activity, activity.applicationContext) }
    private val notification: RouteNotifier get() = notificationLazy.value

    /**
     * Reads walkData once, on first access, and keeps that value. Code that reads
     * transitViewModel.walkData.value directly sees later changes, but this property does not.
     */
    private val transitWalkDataLazy = lazy { transitViewModel.walkData.value }
    private val transitWalkData: TransitWalkData? get() = transitWalkDataLazy.value

    private val labelProvider = NavigationLabelProvider(activity)

    /**
     * Latest match built by handleRouteMatchResult. onLocation reuses it while new fixes still
     * match it, instead of asking the session again.
     */
    private var currentMatch: RouteMatchStatus? = null
    private var paused = false
    private var floor: Int? = null
    private var tracking = false
    private var shouldResume = false
    /**
     * Set to true only when arrival is detected in updateGuidance; isGuiding reports it.
     */
    private var guideStarted = false
    private var sectionReached = false
    /**
     * Latches to true once a status reports isNearMatch. From then on getGuideIcon keeps the goal
     * icon and buildGuideText uses the reach-to-goal label for ordinary sections.
     */
    private var goalReached = false
    private var lastLocation: Location? = null
    private var lastMatchState: RouteMatchStatus? = null

    // 検索結果として取得した現在のルートに対する進行状況
    private var routeHolder: RouteProgressTracker =
        RouteProgressTracker(
            routeSearchManager.conditions.fromPlace,
            (routeSearchManager.conditions.toPlace?.also { StorageManager.write(StorageKeys.Navi.PLACE_GOAL, it) }
                ?: StorageManager.read(StorageKeys.Navi.PLACE_GOAL)) as RoutePlace?
        )

    /**
     * Set in updateGuidance when the goal section has transportation or road type -1. It forces
     * arrival, and processMatch drops the route listener on the following match.
     */
    private var nearTurn = false
    /**
     * A value of -1 means no section has been announced yet. onSummaryMatched resets both voice
     * trackers after a reroute, and startNavigation resets lastSectionIndex.
     */
    private var lastGuideSection = -1
    private var lastVoiceDistance = -1
    private var lastSectionIndex = -1
    /**
     * A value of -1.0 means the threshold is not computed yet. isFarFromStation fills it in once
     * and then reuses it.
     */
    private var exitGateThreshold = -1.0

    /**
     * The route is loaded and published before any observer is registered, so the first location
     * callback already sees route data. The session's match state is reset last.
     */
    init {
        routeHolder.setRoute(routeSearchManager.detailRouteData, isRerouted = false, routeDataViewModel = routeSummaryViewModel)
        // The tracker's ratio is set only when detail route data exists.
        routeSearchManager.detailRouteData?.let { ult.setRatio(it.totalDistanceMeter) }
        matcherResultViewModel.data.value = routeHolder

        NaviStateManager.getInstance()?.addFloorObserver(this)
        // Floor and location are delivered both by LiveData and by NaviStateManager observers;
        // both paths end in updateFloor and onLocation.
        locationViewModel.currentFloorLevel.observe(lifecycleOwner, androidx.lifecycle.Observer {
            updateFloor(it)
        })
        locationViewModel.locationMode.observe(lifecycleOwner, androidx.lifecycle.Observer {
            onLocationModeChanged(it)
        })
        NaviStateManager.getInstance()?.addLocationObserver(this)
        NaviStateManager.getInstance()?.addFlagObserver(this)
        locationViewModel.locationLiveData.observe(lifecycleOwner, androidx.lifecycle.Observer {
            onLocation(it)
        })

        navigationSession.resetMatchState(true)
    }

    /**
     * Main-looper handler that onRouteMatched uses to run match handling on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private fun updateFloor(newFloor: Int?) {
        floor = newFloor
    }

    /**
     * Without an attached session listener, only the straight-line distance to the target is
     * reported. With a listener, a fix that still matches currentMatch on the same floor only
     * refreshes the posted location. A floor change re-runs guidance on the cached match, and any
     * other fix goes to the session for fresh matching.
     */
    private fun onLocation(location: Location?) {
        if (location == null) return
        if (!navigationSession.isListenerAttached) {
            // The raw fix is reposted so the map still follows the user while navigation is not
            // running.
            locationViewModel.locationLiveData.postLocation(location)
            // While the transit panel scrolls and a goal station exists, the distance is measured
            // to that station instead of to the search destination.
            if (transitViewModel.scrolling.value == true && transitViewModel.walkData.value?.goalStationLatLng != null) {
                val walkData = transitViewModel.walkData.value
                val distance = GeoProjection.greatCircleDistance(
                    location.latitude,
                    location.longitude,
                    walkData!!.goalStationLatLng!!.latitude,
                    walkData.goalStationLatLng!!.longitude
                )
                // toInt truncates toward zero, so 123.9 m is reported as 123.
                listener.updateTbtDistanceGuide(distance.toInt())
                return
            }
            val distance = GeoProjection.greatCircleDistance(
                location.latitude,
                location.longitude,
                routeSearchManager.conditions.toPlace.coordinates!!.latitude,
                routeSearchManager.conditions.toPlace.coordinates!!.longitude
            )
            listener.updateTbtDistanceGuide(distance.toInt())
            return
        }

        lastLocation = location

        val current = currentMatch
        if (current?.matchesLocation(location) == true) {
            if (current.getFloor() == floor) {
                // Copying the raw accuracy onto the matched location keeps the posted position
                // snapped to the route while its accuracy follows the real fix.
                current.getMatchLocation().accuracy = location.accuracy
                updateLastMatch(current)
            } else {
                current.setFloor(floor)
                processCurrentMatch()
            }
        } else {
            navigationSession.onLocation(location)
        }
    }

    private fun onLocationModeChanged(mode: LocationMode?) {
        if (mode == null) return
        tracking = mode.isTracking()
    }

    /**
     * Only a true flag stops navigation. The flag observer is then removed, so the stop fires
     * once.
     */
    private fun onNavigationStopRequested(stop: Boolean) {
        if (stop) {
            listener.nonOperatedNavigationStop()
            NaviStateManager.getInstance()?.deleteFlagObserver(this)
        }
    }

    /**
     * A positive size is ignored. Zero or below removes the size observer that resumeVoiceGuide
     * registers.
     */
    private fun onStatusChanged(status: Int) {
        if (status > 0) return
        NaviStateManager.getInstance()?.deleteSizeObserver(this)
    }

    /**
     * Sets loading to true only when the match is in section 0 or earlier and that section's line
     * type is OTHER. For example, index 0 with any other line type gives false, and index 2 always
     * gives false. updateGuidance treats loading as the virtual-route state. The method then
     * updates progress, the map margin and guidance, and refreshes the notification unless paused.
     */
    private fun processMatch(result: NKRouteMatchResult, status: RouteMatchStatus) {
        // 仮想ルート区間にいるかを更新する
        routeSummaryViewModel.loading.value = (!(result.matchSectionIndex > 0 || RouteLineBuilder.getSectionLineType(status.getSectionData()) != RouteLineType.OTHER))
        if (status.isMatched()) {
            sectionReached = true
        }
        // Republished only when updateDistance reports a change, so observers are not notified for
        // identical progress.
        if (routeHolder.updateDistance(status.getDistanceForGoal())) {
            matcherResultViewModel.data.value = routeHolder
        }
        // nearTurn still holds the value from the previous match here, because updateGuidance runs
        // later in this method.
        if (nearTurn) {
            navigationSession.resetRouteListener()
        }
        // The map margin is updated only when more than 20 m remain and the status is snapped to
        // the route.
        if (routeHolder.remainingDistance > 20 && status.isSnapToMatch()) {
            listener.updateMapMargin()
        }
        updateGuidance(result, status)
        if (!paused) {
            notification.checkMatchedRouteWithConditions(
                routeMatchResult = result,
                conditions = status,
                routeData = routeSearchManager.detailRouteData,
                percent = routeHolder.progressPercent,
                transitWalkData = transitViewModel.walkData.value
            )
        }
    }

    /** 公共交通機関の出発駅から離れているかを判定する（判定対象外の場合は true） */
    private fun isFarFromStation(): Boolean {
        val location = lastLocation ?: return true
        if (transitViewModel.showRightPanel.value == true) return true
        if (transitViewModel.scrolling.value != true) return true
        val walkData = transitViewModel.walkData.value ?: return true
        val startStationLatLng = walkData.startStationLatLng ?: return true
        val startStationDistance =
            GeoProjection.greatCircleDistance(
                location.latitude,
                location.longitude,
                startStationLatLng.latitude,
                startStationLatLng.longitude
            )
        // Without an exit gate the limit is a flat 50 m. With a gate, the limit is 50 m plus the
        // distance from the station to the gate. For example, a gate 120 m from the station gives
        // 170 m, so a user 150 m from the station still counts as near.
        val exitGateLatLng = walkData.exitGateLatLng
            ?: return startStationDistance >= 50
        // Computed once per instance from the walk data present at that moment.
        if (exitGateThreshold < 0) {
            val stationToExitDistance = GeoProjection.greatCircleDistance(
                startStationLatLng.latitude,
                startStationLatLng.longitude,
                exitGateLatLng.latitude,
                exitGateLatLng.longitude
            )
            exitGateThreshold = 50 + stationToExitDistance
        }
        return startStationDistance >= exitGateThreshold
    }

    /**
     * Picks at most one alert in priority order: far from goal, off route, wrong floor, low
     * accuracy, otherwise hide. Far-from-goal and off-route alerts are withheld while the user is
     * still near the transit start station. It then publishes the banner and chooses among
     * arrival, via and voice guidance.
     */
    private fun updateGuidance(result: NKRouteMatchResult, status: RouteMatchStatus) {
        if (status.isFarFromGoal() && isFarFromStation()) {
            listener.alertCanNotStartNavigation()
        } else if (status.isDeviated() && isFarFromStation()) {
            listener.alertOutOfRoute()
        } else if (status.isFloorMismatch()) { // 階数が異なる
            listener.alertDifferentFloor()
        } else if (status.isLowAccuracy()) {
            listener.alertBadAccuracy()
        } else {
            listener.hideNaviNotification()
        }
        // Posts the snapped location and records it as the last match before any guidance is
        // emitted.
        updateLastMatch(status)
        val sectionIndex = result.guideSectionIndex
        val sectionData = labelProvider.getSectionData(routeHolder.routeData, sectionIndex)
        // Compared with the previous call, so banner text and icon are sent only on the first
        // match in a new section.
        val sectionChanged = sectionIndex != lastSectionIndex
        lastSectionIndex = sectionIndex
        // Throughout this class, nearSectionType 1 is treated as the goal section and 2 as a via
        // section; null counts as 0.
        val nearGoal = 1 == (sectionData?.nearSectionType ?: 0)
        val nearVia = 2 == (sectionData?.nearSectionType ?: 0)
        // `&&` binds tighter than `||`, so the value is -1 either when near the goal or a via
        // point with 0 left, or when unmatched. The arrival check below also requires a match,
        // so an unmatched result in the goal section does not count as arrival.
        val distanceForNextSection = if ((nearGoal || nearVia) && result.distanceForNextSection == 0 || !status.isMatched()) -1 else result.distanceForNextSection
        // Becomes true only in the goal section, and only when transportation or road type is -1.
        nearTurn = sectionData != null &&
            sectionData.nearSectionType == 1 &&
            (sectionData.transportationType == -1 || sectionData.roadType == -1)
        // 仮想の経路表示状態に入った際にGuide返す
        if (routeSummaryViewModel.loading.value == true) {
            // The gate prefix is added only while transit scrolls, the right panel is not open and
            // an exit gate name exists.
            val virtual: String = if (transitViewModel.scrolling.value == true && transitViewModel.showRightPanel.value != true) {
                if (EmptyUtils.isNotEmptyString(transitWalkData?.exitGateName)) {
                    "${activity.getString(R.string.navi_label_virtual_route_gate)}${activity.getString(R.string.navi_label_virtual_route)}"
                } else {
                    activity.getString(R.string.navi_label_virtual_route)
                }
            } else {
                activity.getString(R.string.navi_label_virtual_route)
            }
            // The second line stays empty when showRightPanel is true or unset; only an explicit
            // false shows the exit gate name.
            val guide: String = if (transitViewModel.showRightPanel.value != false) {
                ""
            } else {
                transitWalkData?.exitGateName ?: ""
            }
            // In the virtual state the guide is sent with -1 as icon and distance and no
            // expression, unlike the normal branch.
            listener.notifyGuide(
                -1,
                virtual to guide,
                null,
                -1,
                result.expectedIntervalForNext,
                result.distanceForNext
            )
        } else {
            // When the section has not changed, the text is null and the icon is 0.
            val tbtText: Pair<String, String>? = if (sectionChanged) buildGuideText(sectionData) else null
            val tbtIconId = if (sectionChanged) getGuideIcon(sectionData) else 0
            listener.notifyGuide(
                tbtIconId,
                tbtText,
                sectionData?.guideExpression,
                distanceForNextSection,
                result.expectedIntervalForNext,
                result.distanceForNext
            )
        }

        if (nearGoal) {
            // The voice manager's speed setting receives the distance even when it is -1.
            naviVoiceManager.setSpeed(distanceForNextSection)
        }
        // 目的地に到着
        if (nearGoal && status.isMatched() && distanceForNextSection <= 20 || nearTurn) {
            // Arrival needs a match in the goal section within 20 m, or nearTurn regardless of
            // distance. For example, goal section, matched, 15 m left gives arrival. An unmatched
            // status yields -1, which would pass the 20 m test alone, so the match check matters.
            guideStarted = true
            status.markAnnounced()
            // With foreground false, finishNavigation always detaches the route listener, so
            // arrival ends matching.
            finishNavigation(foreground = false)
            if (transitViewModel.scrolling.value == true) {
                if (EmptyUtils.isNotEmptyString(transitViewModel.walkData.value?.enterGateName)) {
                    naviVoiceManager.queueVoice(NaviVoiceType.GOAL_TRANSIT, sectionIndex, message = transitViewModel.walkData.value?.enterGateName ?: "")
                } else {
                    naviVoiceManager.queueVoice(NaviVoiceType.GOAL, sectionIndex)
                }
            } else {
                naviVoiceManager.queueVoice(NaviVoiceType.GOAL, sectionIndex)
            }
            // Re-registers the size observer when sound is enabled; onStatusChanged removes it
            // again.
            resumeVoiceGuide()
        } else if (distanceForNextSection >= 0) {
            // Reached only with a valid distance, meaning matched and not at 0 m in a goal or via
            // section. Within 20 m of a via point the status is marked dismissed.
            if (nearVia && distanceForNextSection <= 20) {
                status.markDismissed()
            }
            // lastVoiceDistance is set to the first distance seen in each new guide section;
            // buildVoiceText compares later distances with it.
            val isNewSection = sectionIndex != lastGuideSection
            if (isNewSection) {
                lastVoiceDistance = distanceForNextSection
            }
            // In the virtual state a virtual voice line is queued and the status is marked
            // arrived, whatever the distance.
            if (routeSummaryViewModel.loading.value == true) {
                if (transitViewModel.scrolling.value == true && transitViewModel.showRightPanel.value != true) {
                    if (EmptyUtils.isNotEmptyString(transitWalkData?.exitGateName)) {
                        naviVoiceManager.queueVoice(NaviVoiceType.VIRTUAL_TRANSIT, sectionIndex, message = transitWalkData?.exitGateName ?: "")
                        status.markArrived()
                    } else {
                        naviVoiceManager.queueVoice(NaviVoiceType.VIRTUAL, sectionIndex)
                        status.markArrived()
                    }
                } else {
                    naviVoiceManager.queueVoice(NaviVoiceType.VIRTUAL, sectionIndex)
                    status.markArrived()
                }
            } else {
                // Yields null for the goal section or missing data, in which case nothing is
                // queued.
                val text = buildVoiceText(distanceForNextSection, lastVoiceDistance, sectionData)
                if (text != null) {
                    naviVoiceManager.queueVoice(NaviVoiceType.NORMAL, sectionIndex, isNewSection, distanceForNextSection, lastVoiceDistance, text)
                }
            }
            // Updated only in this branch, so arrivals and unmatched results leave the last guide
            // section unchanged.
            lastGuideSection = sectionIndex
        }
        if (status.isNearMatch() && !goalReached) {
            goalReached = true
        }
    }

    /**
     * Builds a drawable name and resolves it with an ic_ prefix. The goal section keeps the goal
     * icon. A via section uses its two-digit index, so viaPointIndex 3 gives
     * ic_navi_via03_fill_white_48. Otherwise the expression's icon is used, falling back to
     * route_arrow_st when that icon is empty or the cross symbol position is 4. After goalReached
     * a non-empty icon name is ignored and the goal icon stays.
     */
    private fun getGuideIcon(sectionData: NKSectionData?): Int {
        var iconId = "navi_goal_fill_white_48"
        val sectionType = sectionData?.nearSectionType
        if (sectionType == null || sectionType != 1) {
            if (sectionType != null && sectionType == 2) {
                return ResourceUtils.getDrawableId(String.format("ic_navi_via%02d_fill_white_48", sectionData!!.viaPointIndex))
            }

            val iconName = sectionData?.guideExpression?.iconName ?: ""
            val guideCrossSymbolPos = sectionData?.guideExpression?.guideCrossSymbolPos
            if (!StringUtils.isEmpty(iconName) && (guideCrossSymbolPos == null || guideCrossSymbolPos != 4)) {
                if (!goalReached) {
                    iconId = iconName
                }
            } else {
                iconId = "route_arrow_st"
            }
        }
        return ResourceUtils.getDrawableId("ic_$iconId")
    }

    /**
     * The normal main text joins the three main parts, and the sub text joins its two parts. A
     * goal, via or detail text replaces the main text and clears the sub text when it is
     * non-empty, differs and the expression does not use a pass gateway. For example, once
     * goalReached is set, ordinary sections show the reach-to-goal label with an empty sub text.
     */
    private fun buildGuideText(sectionData: NKSectionData?): Pair<String, String>? {
        val data = sectionData ?: return null

        val expression = data.guideExpression
        var mainTextNormal: String = "${expression.mainText0}${expression.mainText1}${expression.mainText2}"
        var subTextNormal = "${expression.subText}${expression.subText2}"
        val mainTextNearGoal = when (data.nearSectionType) {
            2 -> ResourceUtils.getFormattedString(R.string.navi_label_reach_to_via, expression.routeDetailText)
            // Parsed as (length ?: 0) > 0, so a missing gate name counts as empty.
            1 -> if (transitWalkData?.enterGateName?.length ?: 0 > 0) {
                ResourceUtils.getString(R.string.navi_label_reach_to_goal_gate)
            } else {
                ResourceUtils.getString(R.string.navi_label_reach_to_goal)
            }
            else -> if (goalReached) {
                ResourceUtils.getString(R.string.navi_label_reach_to_goal)
            } else {
                expression.routeDetailText
            }
        }
        if (!StringUtils.isEmpty(mainTextNearGoal) && mainTextNearGoal != mainTextNormal && !sectionData.guideExpression.usePassGateWay) {
            mainTextNormal = mainTextNearGoal
            subTextNormal = ""
        }

        // In the goal section while transit scrolls, the sub text becomes the enter gate name,
        // even when it is empty.
        val subText: String = if (sectionData.nearSectionType == 1 && transitViewModel.scrolling.value == true) {
            transitWalkData?.enterGateName ?: ""
        } else {
            subTextNormal
        }
        return mainTextNormal to subText
    }

    /**
     * The base text joins the main parts with the utterance text, and a distinct cross-symbol
     * utterance replaces it. Otherwise, for pattern 1 or 11 with sub text, an intersection phrase
     * is built when the direction option is 12 to 15 or the road direction is 0 to 10; in any
     * other case the base text stays.
     */
    private fun buildVoiceText(distanceForNextSection: Int, lastVoiceSectionDistance: Int, sectionData: NKSectionData?): String? {
        val data = sectionData ?: return null

        if (data.nearSectionType == 1) {
            return null
        }

        val expression = data.guideExpression
        var text = "${expression.mainText0}${expression.mainText1}${expression.utteranceText}"
        val utteranceCrossSymbolGuideText = expression.utteranceCrossSymbolGuideText
        if (!StringUtils.isEmpty(utteranceCrossSymbolGuideText) && utteranceCrossSymbolGuideText != text) {
            val guideCrossSymbolPos = expression.guideCrossSymbolPos
            // A left or right pass-by phrase applies only for symbol position 4 with flag 1 or 2,
            // and flag 1 selects the left-hand wording.
            val threshold = guideCrossSymbolPos == 4 && (1 <= expression.guideCrossSymbolPosFlag && expression.guideCrossSymbolPosFlag < 3)
            // For example, a last distance of 150 and a current distance of 80 give the pass-by
            // phrase. A current distance of 150 with a last of 150 keeps the cross-symbol
            // utterance.
            text = if (threshold && (lastVoiceSectionDistance <= 20 || (21 <= distanceForNextSection && distanceForNextSection < 101))) {
                if (expression.guideCrossSymbolPosFlag == 1) {
                    "左手に見える${expression.guideCrossSymbolName} 前を通過します"
                } else {
                    "右手に見える${expression.guideCrossSymbolName} 前を通過します"
                }
            } else {
                utteranceCrossSymbolGuideText
            }
        } else {
            val expTextSubText = "${expression.subText}${expression.subText2}"
            val pattern = expression.pattern
            val patternGuide = pattern == 1 || pattern == 11
            if (!StringUtils.isEmpty(expTextSubText) && patternGuide) {
                val retouchRoadDirectionOption = expression.retouchRoadDirectionOption
                // The retouched option takes precedence over the section's own option whenever it
                // is non-null.
                val number = retouchRoadDirectionOption ?: data.roadDirectionOption

                if (12 <= number && number < 16) {
                    text = "$expTextSubText 交差点の$utteranceCrossSymbolGuideText"
                } else {
                    val roadDirection = data.roadDirection
                    if (roadDirection >= 0 && roadDirection < 11) {
                        text = "$expTextSubText 交差点を$utteranceCrossSymbolGuideText"
                    }
                }
            }
        }

        return text
    }

    /**
     * A match without a match point is logged and clears state; otherwise the cached match is
     * processed in full.
     */
    private fun processCurrentMatch() {
        val current = currentMatch ?: return
        if (current.getMatchLatLng() == null) {
            AppLogger2.logInfo("NAVI::ルートマッチエラー")
            clearState()
            return
        }
        processMatch(current.getMatchResult(), current)
    }

    /**
     * Posting the matched location makes map observers show the snapped position, not the raw fix.
     */
    private fun updateLastMatch(matchState: RouteMatchStatus) {
        val location = matchState.getMatchLocation()
        locationViewModel.locationLiveData.postLocation(location)
        lastMatchState = matchState
    }

    /**
     * Results are dropped while an alert is showing or navigation is not pending. Statuses 1, 3
     * and 4, a negative section index and a missing route are logged and clear state. Otherwise
     * the matched section, the destination coordinates and the current floor form currentMatch.
     */
    private fun handleRouteMatchResult(nkRouteMatchResult: NKRouteMatchResult) {
        if (listener.hasAlert != AlertType.NONE || !routeSearchManager.isPendingRoute) return

        val status = nkRouteMatchResult.status
        if (status == 1 || status == 3 || status == 4) {
            AppLogger2.logDebug("NAVI::ルートマッチステータス不良")
            clearState()
            return
        }

        val sectionIndex = nkRouteMatchResult.matchSectionIndex
        val routeData = routeHolder.routeData
        if (sectionIndex < 0 || routeData == null) {
            AppLogger2.logDebug("NAVI::ルートマッチエラー")
            clearState()
            return
        }

        // Only negative indexes are rejected above, so the session's index has to fall within
        // sectionDatas.
        val sectionData = routeData.sectionDatas[sectionIndex]
        val destination = routeHolder.destination?.coordinates
        currentMatch = RouteMatchStatus(nkRouteMatchResult, sectionData, destination!!, floor)

        processCurrentMatch()
    }


    private fun clearState() {}

    /**
     * Records whether navigation was pending and stops it. resumeIfPending restarts it only in
     * that case, and only once.
     */
    fun suspend() {
        shouldResume = routeSearchManager.isPendingRoute
        routeSearchManager.isPendingRoute = false
    }

    fun resumeVoiceGuide() {
        if (naviVoiceManager.isSoundEnabled) {
            NaviStateManager.getInstance()?.addSizeObserver(this)
        }
    }

    fun resumeIfPending() {
        if (shouldResume) {
            shouldResume = false
            startNavigation()
        }
    }

    /**
     * The reroute result comes back to this instance through onSummaryMatched.
     */
    fun onSearchStart() {
        listener.onSearchingStarted()
        navigationSession.resetMatchState(false)
        navigationSession.reroute(this)
    }

    /**
     * Background mode is set to the opposite of paused. Unpausing calls finishNavigation(true),
     * which keeps the route listener only when background navigation is on and a route is pending.
     */
    fun setPaused(value: Boolean) {
        paused = value
        NaviStateManager.getInstance()?.setBackgroundMode(!paused)
        if (paused) {
            notification.stopNavi()
        } else {
            finishNavigation(true)
        }
    }

    /**
     * Resets section tracking so the next guide sends text and icon again. It attaches the route
     * listener and marks the route pending, which handleRouteMatchResult requires before acting on
     * results.
     */
    fun startNavigation() {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        lastSectionIndex = -1
        notification.setLastGuideSectionIndex(-1)
        navigationSession.setRouteListener(this)
        routeSearchManager.isPendingRoute = true
    }

    /**
     * Only with background navigation stored as true and not paused does a foreground call with a
     * pending route show the foreground notification and keep the listener. A route-checking error
     * instead posts an error notification. In every other case the listener is detached, and
     * keep-screen-on is always cleared.
     */
    fun finishNavigation(foreground: Boolean, routeCheckingError: Boolean = false) {
        var showGuideNotification = true
        // Compared against Boolean.TRUE, so a missing or non-boolean stored value means off.
        val backgroundNavi = java.lang.Boolean.TRUE == StorageManager.read(StorageKeys.Setting.BACKGROUND_NAVI)
        if (backgroundNavi && !paused) {
            if (foreground && routeSearchManager.isPendingRoute) {
                showGuideNotification = false
                // Uses true for the announced flag when there is no current match yet.
                notification.startForegroundNavi(routeHolder.progressPercent, currentMatch?.isAnnounced() ?: true)
            } else if (routeCheckingError) {
                notification.notifyResource(R.string.navi_navi_error, routeHolder.progressPercent, true)
            }
        }
        if (showGuideNotification) {
            // フォアグラウンド通知を表示しない場合はルートリスナーを解除する
            navigationSession.resetRouteListener()
        }
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * ルートマッチ結果をメインスレッドで処理する
     */
    override fun onRouteMatched(nkRouteMatchResult: NKRouteMatchResult) {
        // Route-match callbacks may arrive off the main thread. Posting to the main looper runs
        // handleRouteMatchResult there, so the LiveData `.value` writes and the guidance state are
        // only touched from one thread.
        handler.post { this.handleRouteMatchResult(nkRouteMatchResult) }
    }

    /**
     * リルートの検索結果を受け取る
     */
    override fun onSummaryMatched(data: NKSummaryData?, nkDetailSearchResult: NKDetailSearchResult) {
        // リルートしたのでガイド通知をリセット
        lastGuideSection = -1
        lastVoiceDistance = -1
        // A cancelled search only ends the search UI; the old route and its listener stay as they
        // were.
        if (nkDetailSearchResult.isCanceled) {
            AppLogger2.logDebug("NAVI::リルートでキャンセル")
            listener.onSearchingFinished(true)
            return
        }
        // Navigation is stopped before the error check, so a failed reroute leaves navigation
        // finished rather than still on the old route.
        listener.hideNaviNotification()
        routeSearchManager.isPendingRoute = false
        finishNavigation(false)
        if (nkDetailSearchResult.hasError()) {
            AppLogger2.logDebug("NAVI::リルートでエラー発生 = " + nkDetailSearchResult.errorMessage)
            listener.onSearchingFinished(true)
            return
        }

        // ルート情報を上書きする
        routeHolder.setRoute(nkDetailSearchResult.information, isRerouted = true, routeDataViewModel = routeSummaryViewModel)
        matcherResultViewModel.data.value = routeHolder
        listener.onSearchingFinished(false)
        // The tracker's ratio follows the new route's total distance.
        ult.setRatio(routeHolder.totalDistance)

        // ナビを再開
        startNavigation()
    }

    fun isNearTurn(): Boolean {
        return nearTurn
    }

    fun isPaused(): Boolean {
        return paused
    }

    fun isGuiding(): Boolean {
        return guideStarted
    }

    /**
     * Turns false after stopNavigation, which clears the route.
     */
    fun hasRoute(): Boolean {
        return routeHolder.routeData != null
    }

    /**
     * Replays the last raw fix so matching resumes at once. The fix is null if no location has
     * arrived yet.
     */
    fun resumeNavigation() {
        val location: Location? = lastLocation
        startNavigation()
        navigationSession.onLocation(location)
    }

    fun stopNavigation() {
        routeSearchManager.isPendingRoute = false
        // Clearing the stored goal keeps a later instance from restoring it when the search
        // conditions have no destination.
        StorageManager.write(StorageKeys.Navi.PLACE_GOAL, null)
        notification.stopNavi()
        routeHolder.setRoute(null, isRerouted = false, routeDataViewModel = routeSummaryViewModel)
        matcherResultViewModel.data.value = routeHolder
        listener.hideNaviNotification()

        NaviStateManager.getInstance()?.reset()
        // Only the location LiveData observers for this owner are removed; the floor and mode
        // observers stay registered.
        locationViewModel.locationLiveData.removeObservers(lifecycleOwner)
    }

    interface NavigationListener {
        val hasAlert: AlertType
        fun notifyGuide(iconId: Int, text: Pair<String, String>?, expression: NKGuideExpression?, voiceDistance: Int, expectedInterval: Int, intervalDistance: Int)
        fun updateTbtDistanceGuide(message: Int)
        fun nonOperatedNavigationStop()
        fun alertDifferentFloor()
        fun alertOutOfRoute()
        fun alertCanNotStartNavigation()
        fun alertBadAccuracy()
        fun hideNaviNotification()
        fun onSearchingStarted()
        fun onSearchingFinished(error: Boolean)
        fun updateMapMargin()
    }

    /**
     * Dispatches by Observable type, and any other observable is ignored.
     */
    override fun update(observable: Observable?, o: Any?) {
        when (observable) {
            is FloorState -> { updateFloor(observable.floor) }
            is LocationState -> { onLocation(observable.location) }
            is SizeState -> { onStatusChanged(observable.size) }
            is FlagState -> { onNavigationStopRequested(observable.flag) }
        }
    }

    companion object {

    }

}
