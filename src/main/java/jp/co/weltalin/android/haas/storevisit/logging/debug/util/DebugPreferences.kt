/*
 * Holds the two values that the myspot debug code uses in the private "haas-sdk-storevisit"
 * preferences file: the JSON list under "myspot" and its update time under "_myspot_time", both
 * read and written through property delegates.
 */
package jp.co.weltalin.android.haas.storevisit.logging.debug.util

import android.content.Context
import android.content.SharedPreferences
import jp.co.weltalin.android.haas.core.data.BasePreferences

internal class DebugPreferences(context: Context) : BasePreferences() {
    companion object{
        private const val MYSPOT = "myspot"
    }
    override val preference: SharedPreferences = context.getSharedPreferences("haas-sdk-storevisit", Context.MODE_PRIVATE)

    internal var myspotJsonString: String? by StringPrefs(preference, MYSPOT, null)
    private val timeKey = "_" + MYSPOT + "_time"
    internal var myspotTime: Long by LongPrefs(preference, timeKey, 0L)
}
