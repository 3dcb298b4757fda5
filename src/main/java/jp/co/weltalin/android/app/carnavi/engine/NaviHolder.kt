/*
 * Keeps a process-wide context, navigation wrapper and simulation length, reached through the
 * nested NaviController. Each wrapper call is gated on DebugAppChecker's package check and on a
 * non-null wrapper. Without that package, or before setWrapper stores a wrapper, the methods only
 * update stored fields or return false. The later methods use the stored context for the check,
 * except terminateNavi, which uses its argument.
 */
package jp.co.weltalin.android.app.carnavi.engine

import android.app.Activity
import android.content.Context
import android.content.Intent
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper

object NaviHolder {
    val instance: NaviController = NaviController

    private var context: Context? = null

    private var wrapper: YNNaviWrapper? = null

    /**
     * Returned by getSimulationLength until startSimulation or setSimulationLength changes it.
     */
    private var simulationLength: Int = 14

    object NaviController {
        fun getContext(): Context? {
            return context
        }

        fun setContext(context: Context?) {
            NaviHolder.context = context
        }

        fun getWrapper(): YNNaviWrapper? {
            return wrapper
        }

        fun setWrapper(wrapper: YNNaviWrapper?) {
            NaviHolder.wrapper = wrapper
        }

        fun getSimulationLength(): Int {
            return simulationLength
        }

        /**
         * True only when the package check passes, a wrapper is set and it reports that it is
         * simulating.
         */
        fun isNaviActive(): Boolean {
            if (!DebugAppChecker.instance.shouldUseDebugApp(context) ||
                wrapper == null ||
                !wrapper!!.isSimulating) {

                return false
            }
            return true
        }

        fun setSimulationLength(simulationLength: Int) {
            NaviHolder.simulationLength = simulationLength
        }

        /**
         * Calls startSimulation with the same index first, so startSimulationAt(3) stores length
         * 3, sets move length 3, then sets route index 3.
         */
        fun startSimulationAt(index: Int) {
            startSimulation(index)
            if (!DebugAppChecker.instance.shouldUseDebugApp(context) ||
                wrapper == null) {

                return
            }
            wrapper!!.setRouteIndex(index)
        }

        fun startSimulation(length: Int) {
            // The length is stored before the gate, so it changes even when the wrapper call is
            // skipped.
            setSimulationLength(length)
            if (!DebugAppChecker.instance.shouldUseDebugApp(context) ||
                wrapper == null) {

                return
            }
            wrapper!!.setSimulationMoveLength(length)
        }

        fun resetNavi() {
            if (!DebugAppChecker.instance.shouldUseDebugApp(context) ||
                wrapper == null) {

                return
            }
            wrapper!!.resumeRouteCalc()
        }

        fun terminateNavi(context: Context?) {
            // The package check is cached after its first non-null context, so which context is
            // passed here rarely matters.
            if (!DebugAppChecker.instance.canUseDebugApp(context) ||
                wrapper == null) {

                return
            }
            wrapper!!.disableDebugLogging()
        }

        fun openFilePicker(activity: Activity) {
            if (!DebugAppChecker.instance.canUseDebugApp(context)) {
                return
            }
            val intent = Intent()
            intent.setAction(Intent.ACTION_GET_CONTENT)
            // The picker asks for any text MIME type, and its result returns to the activity under
            // request code 100.
            intent.setType("text/*")
            YfilerLauncher.launchYfiler(activity, intent, 100)
        }

        fun stopNavi() {
            if (DebugAppChecker.instance.canUseDebugApp(context) &&
                wrapper != null) {

                wrapper!!.enableDebugLogSave()
            }
        }
    }
}
