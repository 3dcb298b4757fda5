/*
 * Holds a nullable floor number; each assignment marks the observable changed but notifies nobody.
 */
package app.state

import java.util.Observable

class FloorState : Observable() {
    var floor: Int? = null
        set(value) {
            field = value
            setChanged()
        }
}
