/*
 * Vehicle weight bands in ascending order, each carrying an integer code from 0 to 4.
 */
package jp.co.weltalin.android.apps.mic.navi.model

enum class VehicleWeight(var valueForWrapper: Int) {
    UNDER_ONE(0),
    UNDER_ONE_HALF(1),
    UNDER_TWO(2),
    UNDER_TWO_HALF(3),
    OVER_TWO_HALF(4),
}
