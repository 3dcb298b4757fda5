/*
 * Pairs a nullable position with a road-type code, plus a mutable marker. Equality and hashing use
 * only the position and the road type, so two points that differ only in marker are equal.
 */
package jp.co.weltalin.android.app.carnavi.map

/**
 * 位置と道路タイプを保持するクラス
 */
class MatchedRoadPoint(latlng: LatLng?, roadType: Int) {
    // 表示位置
    val latLng: LatLng?
    // 道路タイプ
    val roadType: Int
    /**
     * The marker is not part of equals or hashCode, and it starts at 0.
     */
    var marker: Int = 0

    /**
     *
     * @param latlng 表示位置
     * @param roadType 道路タイプ
     */
    init {
        latLng = latlng
        this.roadType = roadType
    }

    // 表示する道路の位置での判定
    override fun equals(obj: Any?): Boolean {
        if (this === obj)
            return true
        if (obj == null)
            return false
        if (javaClass != obj.javaClass)
            return false
        val other = obj as MatchedRoadPoint?
        if (latLng == null) {
            if (other!!.latLng != null)
                return false
        } else if (latLng != other!!.latLng)
            return false
        return if (roadType != other.roadType) false else true
    }

    override fun hashCode(): Int {
        val hashValue = if (latLng == null) 0 else latLng.hashCode()
        // Adds the road type to the position's hash, with 0 for a null position. For example,
        // (0.0, 0.0) with roadType 2 gives 961+2=963.
        return hashValue + roadType
    }

    companion object
}
