/*
 * Declares a push filter contract with gid and hasLatLng, whose filter defaults to null through
 * the nested helper.
 */
package pushfilter

interface PushFilter {
    val gid: String?

    fun hasLatLng(): Boolean

    val filter: String?
        get() = PushFilterHelper.defaultFilter(this)

    object PushFilterHelper {
        fun defaultFilter(pushFilter: PushFilter): String? {
            return null
        }
    }
}
