/*
 * Describes one request to change the location mode and answers two questions for its caller:
 * which zoom to apply and whether tracking should start. resolveZoom prefers an explicit zoom;
 * otherwise it chooses from the mode, the request type, the current zoom and whether the user is
 * indoors. trackingPending is declared in the class body, so it stays out of equals and hashCode.
 * It is recomputed from mode.isTracking() for every instance, including copies.
 */
package app.location2

import jp.co.weltalin.android.app.navi.lsp.location.LocationMode
import jp.co.weltalin.android.app.navi.lsp.location.LocationModeRequestType

/**
 * LocationMode操作要求
 */
data class LocationModeRequest(
    // 共通フィールド
    val mode: LocationMode,
    val type: LocationModeRequestType,
    var bearing: Float? = null,

    // Pitchフラグがある場合
    val pitch: Double? = null,

    // zoomフラグがある場合
    val zoom: Double? = null,

    // 特有付加情報
    val animation: Boolean = type != LocationModeRequestType.SCHEME
) {
    companion object

    // trackingフラグ
    private var trackingPending: Boolean = mode.isTracking()

    // zoom決定
    // - 明示的なzoomがあればそれを使う
    // - compassTap: null
    // - navigation: 屋内19 / それ以外18
    // - default / compass: 縮尺が12未満または18以上なら15.005 (userかつ屋内なら常に15.005)
    // - その他: null
    fun resolveZoom(currentZoom: Double, isIndoor: Boolean): Double? {
        // 明示的に渡されたzoomを優先
        zoom?.let { return it }

        // Example: for DEFAULT mode with a USER request outdoors, zoom 10.0 gives 15.005 and zoom
        // 14.0 gives null. Indoors, the result is 15.005 at any zoom.
        return when {
            // compassTap
            type == LocationModeRequestType.COMPASS_TAP -> {
                null
            }
            mode == LocationMode.NAVIGATION -> {
                if (isIndoor) 19.0 else 18.0
            }
            mode == LocationMode.DEFAULT -> {
                if (type == LocationModeRequestType.USER) {
                    if (isIndoor) 15.005 else if (currentZoom < 12.0) 15.005 else if (currentZoom >= 18.0) 15.005 else null
                } else {
                    if (currentZoom < 12.0) 15.005 else if (currentZoom >= 18.0) 15.005 else null
                }
            }
            mode == LocationMode.COMPASS -> {
                if (type == LocationModeRequestType.USER) {
                    if (isIndoor) 15.005 else if (currentZoom < 12.0) 15.005 else if (currentZoom >= 18.0) 15.005 else null
                } else {
                    if (currentZoom < 12.0) 15.005 else if (currentZoom >= 18.0) 15.005 else null
                }
            }
            else -> {
                null
            }
        }
    }

    /**
     * Returns true at most once per instance, and only when the mode was tracking.
     */
    fun consumeTrackingFlag() : Boolean {
        return if(trackingPending) {
            trackingPending = false
            true
        } else {
            false
        }
    }
}
