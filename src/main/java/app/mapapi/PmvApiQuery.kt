/*
 * Holds the session id and zoom level that ApiClient appends to a request URL. Equality and hash
 * code both use the two fields, so queries with equal values compare equal and work as the same
 * map key.
 */
package app.mapapi

class PmvApiQuery(
    private val sessionId: String,
    private val zoomLevel: String
) {
    fun getSessionId(): String = sessionId
    fun getZoomLevel(): String = zoomLevel

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PmvApiQuery) return false
        val otherQuery = other
        if (sessionId != otherQuery.sessionId) return false
        if (zoomLevel != otherQuery.zoomLevel) return false
        return true
    }

    override fun hashCode(): Int {
        var result = sessionId.hashCode()
        result = 31 * result + zoomLevel.hashCode()
        return result
    }

    override fun toString(): String {
        return "PMVAPIQuery(" +
                "sessionId=$sessionId, " +
                "zoomLevel=$zoomLevel)"
    }
}
