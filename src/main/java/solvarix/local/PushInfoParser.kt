/*
 * Turns one raw push map from the config into a PushInfoEntity, or into null when a key is
 * missing, has the wrong type or asks for a newer app version. build first runs isInfoValid, which
 * also checks the nested fireDate map through isFireDateValid. Only then does build read the
 * values, so the conversion steps can assume the types they cast to. Numbers are expected as
 * Double and become Int by truncation.
 */
package solvarix.local

import android.content.Context
import jp.co.weltalin.android.app.navi.lsp.solvarix.ConditionsEntity
import jp.co.weltalin.android.app.navi.lsp.solvarix.PushInfoEntity
import jp.co.weltalin.android.app.navi.lsp.solvarix.PushTimingEntity
import jp.co.weltalin.android.app.navi.lsp.utils.AppVersionChecker
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils

class PushInfoParser(private val context: Context, private val pushInfo: Map<String, Any?>) {

    /**
     * Unchecked generic cast: nothing is checked inside, so a wrong type only fails where the
     * result is used as its concrete type.
     */
    private fun <T> cast(value: Any?): T {
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    /**
     * Each of date, hour and min must be a map with a String type and a Double value. An Int value
     * such as 3 fails, while 3.0 passes.
     */
    private fun isFireDateValid(fireDate: Map<String, Any?>): Boolean {
        if (EmptyUtils.isNull(fireDate["date"])) return false
        if (EmptyUtils.isNull(fireDate["hour"])) return false
        if (EmptyUtils.isNull(fireDate["min"])) return false

        val date = cast<Map<String, Any?>>(fireDate["date"])
        val hour = cast<Map<String, Any?>>(fireDate["hour"])
        val min = cast<Map<String, Any?>>(fireDate["min"])

        if (EmptyUtils.isNull(date["type"]) || EmptyUtils.isNull(date["value"])) return false
        if (EmptyUtils.isNull(hour["type"]) || EmptyUtils.isNull(hour["value"])) return false
        if (EmptyUtils.isNull(min["type"]) || EmptyUtils.isNull(min["value"])) return false

        return (date["type"] is String &&
                date["value"] is Double &&
                hour["type"] is String &&
                hour["value"] is Double &&
                min["type"] is String &&
                min["value"] is Double)
    }

    /**
     * All eight keys must be non-null and of the expected type. The && chain stops at the first
     * failure, so isFireDateValid only runs once id, active and requiredVersion have passed.
     */
    private fun isInfoValid(info: Map<String, Any?>): Boolean {
        if (EmptyUtils.isNull(info["id"])) return false
        if (EmptyUtils.isNull(info["active"])) return false
        if (EmptyUtils.isNull(info["requiredVersion"])) return false
        if (EmptyUtils.isNull(info["fireDate"])) return false
        if (EmptyUtils.isNull(info["title"])) return false
        if (EmptyUtils.isNull(info["description"])) return false
        if (EmptyUtils.isNull(info["image"])) return false
        if (EmptyUtils.isNull(info["urlScheme"])) return false

        // The installed app version must reach the required version of the push.
        return (info["id"] is String &&
                info["active"] is Boolean &&
                info["requiredVersion"] is Double &&
                isFireDateValid(cast(info["fireDate"])) &&
                info["title"] is String &&
                info["description"] is String &&
                info["image"] is String &&
                info["urlScheme"] is String &&
                AppVersionChecker.getVersionCode(context) >= (pushInfo["requiredVersion"] as Double).toInt())
    }

    /**
     * Assumes isFireDateValid already passed. toInt truncates, so a value of 2.9 becomes 2.
     */
    private fun parseConditions(fireDate: Map<String, Any?>): ConditionsEntity {
        val conditions = ConditionsEntity()
        val date = cast<Map<String, Any?>>(fireDate["date"])
        val hour = cast<Map<String, Any?>>(fireDate["hour"])
        val min = cast<Map<String, Any?>>(fireDate["min"])

        val dateTime = PushTimingEntity()
        val hourTime = PushTimingEntity()
        val minTime = PushTimingEntity()

        dateTime.type = cast(date["type"])
        dateTime.value = cast<Number>(date["value"]).toInt()
        hourTime.type = cast(hour["type"])
        hourTime.value = cast<Number>(hour["value"]).toInt()
        minTime.type = cast(min["type"])
        minTime.value = cast<Number>(min["value"]).toInt()

        conditions.date = dateTime
        conditions.hour = hourTime
        conditions.min = minTime

        return conditions
    }

    /**
     * requiredVersion 120.0 with an installed version code of 119 returns null, and loadPushInfos
     * drops it. The result starts with a null fire time, which FireTimeCalculator fills later, and
     * with showPushFlag set to true, meaning not yet shown.
     */
    fun build(): PushInfoEntity? {
        if (!isInfoValid(pushInfo)) return null
        return PushInfoEntity(
            id = cast(pushInfo["id"]),
            active = cast(pushInfo["active"]),
            requiredVersion = (pushInfo["requiredVersion"] as Double).toInt(),
            fireDate = parseConditions(cast(pushInfo["fireDate"])),
            title = cast(pushInfo["title"]),
            description = cast(pushInfo["description"]),
            image = cast(pushInfo["image"]),
            urlScheme = cast(pushInfo["urlScheme"]),
            fireDayTime = null,
            showPushFlag = true
        )
    }
}
