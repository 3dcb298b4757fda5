/*
 * Latest guidance data, null until set; any assignment, null included, marks this Observable
 * changed for the next notifyObservers call.
 */
package app.navi.notify

import java.util.Observable
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper

class GuidanceInfoNotifier : Observable() {
    var guidanceInfo: YNNaviWrapper.GuidanceData? = null
        set(value) {
            field = value
            setChanged()
        }

}
