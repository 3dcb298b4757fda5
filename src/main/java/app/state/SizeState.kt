/*
 * Holds an integer size; each assignment marks the observable changed without notifying.
 */
package app.state

import java.util.Observable

class SizeState : Observable() {
    var size: Int = 0
        set(value) {
            field = value
            setChanged()
        }
}
