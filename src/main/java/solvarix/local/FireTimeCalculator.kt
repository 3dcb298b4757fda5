/*
 * Fills in missing fire times for pushes by deriving a Calendar from the date, hour and minute
 * conditions of each push, starting from the current moment. applyFireTimes mutates the entries in
 * place, so the returned list holds the same objects as its input.
 */
package solvarix.local

import java.util.Calendar
import jp.co.weltalin.android.app.navi.lsp.solvarix.ConditionsEntity
import jp.co.weltalin.android.app.navi.lsp.solvarix.PushInfoEntity
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils

class FireTimeCalculator {

    /**
     * Steps run in the order date, hour, minute: "after" adds to the field and "constant" sets it,
     * and any other type leaves it unchanged. For example, at 10:50 the conditions date after 1,
     * hour constant 9 and min constant 30 give 09:30 tomorrow. Seconds keep the current value.
     */
    private fun calculateFireTime(conditions: ConditionsEntity): Calendar {
        val calendar = Calendar.getInstance()
        when (conditions.date.type) {
            "after" -> calendar.add(Calendar.DATE, conditions.date.value)
            "constant" -> calendar[Calendar.DATE] = conditions.date.value
        }
        when (conditions.hour.type) {
            "after" -> calendar.add(Calendar.HOUR_OF_DAY, conditions.hour.value)
            "constant" -> calendar[Calendar.HOUR_OF_DAY] = conditions.hour.value
        }
        when (conditions.min.type) {
            "after" -> calendar.add(Calendar.MINUTE, conditions.min.value)
            "constant" -> calendar[Calendar.MINUTE] = conditions.min.value
        }
        return calendar
    }

    fun applyFireTimes(requestPushList: List<PushInfoEntity>): List<PushInfoEntity> {
        val finalList = mutableListOf<PushInfoEntity>()
        for (push in requestPushList) {
            // Only a null fire time is computed, so a time kept from storage is not moved.
            if (EmptyUtils.isNull(push.fireDayTime)) {
                push.fireDayTime = calculateFireTime(push.fireDate)
            }
            finalList.add(push)
        }
        return finalList
    }
}
