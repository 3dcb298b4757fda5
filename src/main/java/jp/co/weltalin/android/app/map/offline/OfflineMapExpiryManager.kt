/*
 * Keeps a persisted map from store ID to an expiry time, held as epoch milliseconds in a Double,
 * and answers expiry queries from it. setExpiry and removeExpiry read and rewrite the whole map,
 * while getExpiry and hasExpired only read it.
 */
package jp.co.weltalin.android.app.map.offline

import java.util.Calendar
import java.util.Date
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.OfflineMapExpiration
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager

object OfflineMapExpiryManager {
    fun getExpiry(storeId: String): Date? {
        val time = StorageManager.readValue(OfflineMapExpiration)[storeId] ?: return null
        return Date(time.toLong())
    }
    
    /**
     * Only the earliest stored expiry is compared with the current time; an empty map gives false.
     */
    fun hasExpired(): Boolean {
        val time = StorageManager.readValue(OfflineMapExpiration)
            .values
            .map { Date(it.toLong()) }
            .minOrNull()
        return time?.before(Date()) ?: false
    }

    fun setExpiry(storeId: String) {
        var map = StorageManager.readValue(OfflineMapExpiration).toMutableMap()
        var c = Calendar.getInstance()
        // Expiry is the 9th at 23:59:59, with milliseconds left as they are: on or before the 9th
        // it is this month's 9th, after it next month's, so a call on 10 March gives 9 April.
        if (c.get(Calendar.DAY_OF_MONTH) > 9) {
            c.add(Calendar.MONTH, 1)
        }
        c.set(Calendar.DAY_OF_MONTH, 9)
        listOf(Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND).forEach {
            c.set(it, c.getActualMaximum(it))
        }
        map[storeId] = c.timeInMillis.toDouble()
        StorageManager.write(OfflineMapExpiration, map)
    }

    fun removeExpiry(storeId: String) {
        val map = StorageManager.readValue(OfflineMapExpiration).toMutableMap()
        map.remove(storeId)
        StorageManager.write(OfflineMapExpiration, map)
    }
}
