/*
 * Serializes one beacon event to JSON. The result has a top-level "tk" token and an "r" array. The
 * array holds one object with "p" set to "map_mbx", "d" set to "mau" and a "data" object. That
 * "data" object carries uuid, auid, appname, type and event_timestamp, nested in that order by
 * toJson.
 */
package jp.co.weltalin.android.maps.styleviewbeacon.internal

import org.json.JSONArray
import org.json.JSONObject

/**
 * BeaconSender passes the hashed advertising ID as uuid and the hashed Android ID as auid.
 */
internal class BeaconPayload(
    private val uuid: String,
    private val auid: String,
    private val appName: String,
    private val type: String,
    private val eventTimestamp: Long,
) {

    private fun buildEventData(): JSONObject {
        return JSONObject().apply {
            put("uuid", uuid)
            put("auid", auid)
            put("appname", appName)
            put("type", type)
            put("event_timestamp", eventTimestamp)
        }
    }

    private fun buildRequestBody(): JSONArray {
        val eventData = JSONObject().apply {
            put("p", "map_mbx")
            put("d", "mau")
            put("data", buildEventData())
        }
        return JSONArray().apply {
            put(eventData)
        }
    }

    /**
     * Each call builds a new JSON tree, so the output reflects only the constructor arguments.
     */
    fun toJson(): String {
        return JSONObject().apply {
            put("tk", "BEACON_TOKEN_PLACEHOLDER")
            put("r", buildRequestBody())
        }.toString()
    }
}
