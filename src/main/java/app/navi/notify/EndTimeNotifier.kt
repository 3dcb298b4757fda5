/*
 * End time as a Long; any assignment marks this Observable changed.
 */
package app.navi.notify

import java.util.Observable

class EndTimeNotifier : Observable() {

    var endTime: Long = 0L
        set(endTime) {
            field = endTime
            setChanged()
        }

}
