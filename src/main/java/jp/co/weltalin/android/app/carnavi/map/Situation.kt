/*
 * Driving or planning mode; its suffix starts a layer-id suffix.
 */
package jp.co.weltalin.android.app.carnavi.map

enum class Situation(val suffix:String) {
    DRIVING("-navi"),
    NOT_DRIVING("-plan")
}
