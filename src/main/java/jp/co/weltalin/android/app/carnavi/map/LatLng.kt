/*
 * A mutable latitude and longitude pair that compares by value. Both equals and hashCode work on
 * the raw bit patterns of the two doubles, so the two methods agree with each other. Because the
 * fields can be changed, a LatLng must not be modified while it is a key in a hashed collection.
 */
package jp.co.weltalin.android.app.carnavi.map

/**
 * The no-argument constructor leaves the point at 0.0, 0.0.
 */
class LatLng() {
    @JvmField
    var latitude: Double = 0.0
    @JvmField
    var longitude: Double = 0.0

    constructor(
            latitude: Double,
            longitude: Double
    ) : this() {
        this.latitude = latitude
        this.longitude = longitude
    }

    /**
     * The comparison uses exact bit patterns rather than ==, so NaN equals NaN but 0.0 does not
     * equal -0.0.
     */
    override fun equals(obj: Any?): Boolean {
        if (this === obj)
            return true
        if (obj == null)
            return false
        if (javaClass != obj.javaClass)
            return false
        val other = obj as LatLng?
        if (java.lang.Double.doubleToLongBits(latitude) != java.lang.Double.doubleToLongBits(other!!.latitude))
            return false
        return if (java.lang.Double.doubleToLongBits(longitude) != java.lang.Double.doubleToLongBits(other.longitude)) false else true
    }

    override fun hashCode(): Int {
        val prime = 31
        var result = 1
        var temp: Long
        temp = java.lang.Double.doubleToLongBits(latitude)
        // Folds the 64-bit pattern into 32 bits by xor-ing its high and low halves. For (0.0, 0.0)
        // the result is 31*1+0=31, then 31*31+0=961.
        result = prime * result + (temp xor temp.ushr(32)).toInt()
        temp = java.lang.Double.doubleToLongBits(longitude)
        result = prime * result + (temp xor temp.ushr(32)).toInt()
        return result
    }

    override fun toString(): String {
        return "LatLng [latitude=$latitude, longitude=$longitude]"
    }

    companion object
}
