package jp.co.weltalin.yconnect.data.storage

import org.json.JSONObject

/**
 * The FIDO log of each logged-in YID (when local authentication last failed and was last
 * promoted), as the login SDK's store keeps it: one JSON object keyed by YID.
 */
class FidoLogList(private val logs: MutableMap<String, FidoLog> = mutableMapOf()) {

    /** Times in milliseconds since the epoch; its text form is the JSON that is stored and shared. */
    data class FidoLog(var lastFailureTime: Long, var lastPromotionTime: Long) {
        fun toJson(): JSONObject = JSONObject()
            .put("lastFailureTime", lastFailureTime)
            .put("lastPromotionTime", lastPromotionTime)

        override fun toString(): String = toJson().toString()

        companion object {
            fun fromJson(json: JSONObject) = FidoLog(json.optLong("lastFailureTime"), json.optLong("lastPromotionTime"))
        }
    }

    fun get(yid: String): FidoLog? = logs[yid]

    fun put(yid: String, log: FidoLog) {
        logs[yid] = log
    }

    override fun toString(): String = JSONObject().also { json ->
        logs.forEach { (yid, log) -> json.put(yid, log.toJson()) }
    }.toString()

    companion object {
        /** The list in the stored text; text that is no JSON object gives an empty list. */
        @JvmStatic
        fun fromString(text: String?): FidoLogList {
            val list = FidoLogList()
            val json = try {
                JSONObject(text ?: return list)
            } catch (e: Exception) {
                return list
            }
            json.keys().forEach { yid -> json.optJSONObject(yid)?.let { list.put(yid, FidoLog.fromJson(it)) } }
            return list
        }
    }
}
