/*
 * Boolean flag; any assignment, same value or not, marks this Observable changed.
 */
package app.navi.notify

import java.util.Observable

class FlagNotifier : Observable() {
    var flag: Boolean = false
        set(value) {
            field = value
            setChanged()
        }

}
