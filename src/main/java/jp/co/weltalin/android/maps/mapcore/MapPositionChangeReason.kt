/*
 * Tells whether a camera change came from a user gesture or an internal animation.
 */
package jp.co.weltalin.android.maps.mapcore

enum class MapPositionChangeReason {
    GESTURE,
    INTERNAL_ANIMATION,
}
