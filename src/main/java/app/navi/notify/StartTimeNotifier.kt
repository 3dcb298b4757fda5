/*
 * Start time as a Long, 0 until set; any assignment marks this Observable changed.
 */
package app.navi.notify

import java.util.Observable

class StartTimeNotifier : Observable() {

    var startTime: Long = 0L
        set(startTime) {
            field = startTime
            setChanged()
        }

}
