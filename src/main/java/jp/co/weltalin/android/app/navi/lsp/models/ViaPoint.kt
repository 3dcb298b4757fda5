package jp.co.weltalin.android.app.navi.lsp.models

/**
 * @param index 経由地の番号
 * @param routePlace 経由地情報
 */
data class ViaPoint(
        var index: Int,
        val routePlace: RoutePlace
) {
    /**
     * True only when routePlace has no coordinates. The via point itself is still kept.
     */
    fun hasNoCoordinates(): Boolean {
        return routePlace.coordinates == null
    }

    /**
     * Replaces the generated toString. The generated equals and hashCode still include the mutable
     * index.
     */
    override fun toString(): String {
        return ("Via(index=" + this.index.toString() + ", " +
                "routePlace=" + this.routePlace.toString() + ")")
    }
}
