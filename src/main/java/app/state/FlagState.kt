/*
 * Holds one boolean flag; each assignment marks the observable changed without notifying anyone.
 */
package app.state

import java.util.Observable

class FlagState : Observable() {
    var flag: Boolean = false
        set(value) {
            field = value
            setChanged()
        }
}
