/*
 * Holds a POI's auction id and cps plus its visibility window; start time, action and zoom are
 * fixed, while the end counterparts are mutable so they can be updated later.
 */
package pme.event

data class FeatureProperty(
    val id: String,
    val auctionID: String,
    val cps: String?,
    val startVisibleTime: Double,
    var endVisibleTime: Double,
    val startActionType: String,
    var endActionType: String,
    val startZoom: Double,
    var endZoom: Double
) {
    override fun toString(): String {
        return "PMEFeatureProperty(id=$id, auctionID=$auctionID, cps=$cps, startVisibleTime=$startVisibleTime, endVisibleTime=$endVisibleTime, startActionType=$startActionType, endActionType=$endActionType, startZoom=$startZoom, endZoom=$endZoom)"
    }
}
