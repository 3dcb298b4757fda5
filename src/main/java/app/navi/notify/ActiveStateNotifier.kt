/*
 * Active flag; any assignment marks this Observable changed until notifyObservers runs.
 */
package app.navi.notify

import java.util.Observable

class ActiveStateNotifier : Observable() {
    var active: Boolean = false
        set(value) {
            field = value
            setChanged()
        }

}
