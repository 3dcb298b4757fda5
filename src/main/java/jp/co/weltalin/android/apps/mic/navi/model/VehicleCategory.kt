/*
 * Vehicle powertrain categories, each carrying an integer code from 0 to 4.
 */
package jp.co.weltalin.android.apps.mic.navi.model

enum class VehicleCategory(var valueForWrapper: Int) {
    GASOLINE_CAR(0),
    DIESEL_CAR(1),
    HYBRID_CAR(2),
    EV_CAR(3),
    OTHER(4),
}
