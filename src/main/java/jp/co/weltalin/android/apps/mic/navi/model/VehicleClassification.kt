/*
 * Two vehicle classes, each carrying a fixed integer code in valueForWrapper.
 */
package jp.co.weltalin.android.apps.mic.navi.model

enum class VehicleClassification(var valueForWrapper: Int) {
    STANDARD(8389631),
    LIGHT(4195327),
}
