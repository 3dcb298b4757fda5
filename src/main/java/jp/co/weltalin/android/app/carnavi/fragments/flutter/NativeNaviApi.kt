/*
 * Receives calls from Flutter through NativeNaviApi2 and forwards each one to the car or bicycle
 * fragment that it was built with. Because every call goes through ?., an instance built with the
 * no-arg constructor ignores them all. The road-change and traffic buttons reach only the car
 * fragment. Three calls return new info objects with no fields set.
 */
package jp.co.weltalin.android.app.carnavi.fragments.flutter

import jp.co.weltalin.android.app.carnavi.fragments.route.BicycleNaviFragment
import jp.co.weltalin.android.app.carnavi.fragments.route.CarnaviFragment
import app.navi.PigeonMessages

class NativeNaviApi() : PigeonMessages.NativeNaviApi2 {
    enum class RouteCondition {
        RECOMMEND,
        TOLL_ROAD, // 有料優先
        FREE_ROAD, // 無料優先
    }

    /**
     * sendDestination sends the ordinal, so the order of these constants is the value Dart
     * receives.
     */
    enum class DestinationType {
        GOAL,
        VIA1,
        VIA2,
        VIA3,
    }
    private var carnaviFragment: CarnaviFragment? = null
    private var bicycleFragment: BicycleNaviFragment? = null

    constructor(fragment: CarnaviFragment) : this() {
        this.carnaviFragment = fragment
    }

    constructor(fragment: BicycleNaviFragment) : this() {
        this.bicycleFragment = fragment
    }

    /**
     * Only one of the two fragments is set by a constructor, so exactly one of these calls takes
     * effect.
     */
    override fun stopNavigation() {
        carnaviFragment?.stopNaviFlutterButtonPressed()
        bicycleFragment?.stopNaviFlutterButtonPressed()
    }

    /**
     * Returns a PausedInfo with no fields set and does not pause anything.
     */
    override fun pauseNavigation(): PigeonMessages.PausedInfo {
        return PigeonMessages.PausedInfo()
    }

    override fun changeRouteCondition(): PigeonMessages.RouteConditionInfo {
        return PigeonMessages.RouteConditionInfo()
    }

    override fun showRoute(): PigeonMessages.RouteShownInfo {
        return PigeonMessages.RouteShownInfo()
    }

    /**
     * Only the car fragment handles this, so a bicycle instance ignores it.
     */
    override fun tapRoadChangeButton() {
        carnaviFragment?.roadChange()
    }

    override fun tapZoomPlusButton() {
        carnaviFragment?.zoomIn()
        bicycleFragment?.zoomIn()
    }

    override fun tapZoomMinusButton() {
        carnaviFragment?.zoomOut()
        bicycleFragment?.zoomOut()
    }

    override fun selectCurrentBtn() {
        carnaviFragment?.changeAzimuthModeCameraTracking()
        bicycleFragment?.changeAzimuthModeCameraTracking()
    }

    /**
     * Only the car fragment draws the traffic line.
     */
    override fun tapTrafficInfoButton() {
        carnaviFragment?.setTrafficJamLine()
    }

    override fun debugStartGuidanceSimulation() {
        carnaviFragment?.simulation()
        bicycleFragment?.simulation()
    }

    override fun setCarnaviPanelInfo(panelInfo: PigeonMessages.CarnaviPanelInfo) {
        // NOP
    }

    override fun showHighwayMap() {
        // NOP
    }
}
