/*
 * Reads a status value leniently as an Int for Gson, whether the JSON holds a number, a numeric
 * string or null, so ResultInfo.status always gets an Int.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.api.data

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.text.ParseException

class StatusCodeTypeAdapter : TypeAdapter<Int>() {

    override fun write(out: JsonWriter?, value: Int?) {
        TODO()
    }

    override fun read(input: JsonReader?): Int? {
        val reader = input!!
        try {
            // Maps each token type to a value: null gives 0, "200" gives 200, "abc" gives 500, the
            // number 200 gives 200, and any other token type gives 0.
            return when (reader.peek()) {
                JsonToken.NULL -> {
                    reader.nextNull()
                    //空の数字データ
                    0
                }
                JsonToken.STRING -> {
                    // 数値に変換できない場合は500とする
                    val value = reader.nextString().toIntOrNull() ?: 500
                    value
                }
                JsonToken.NUMBER -> {
                    reader.nextInt()
                }
                else -> {
                    0
                }
            }
        } catch (e: ParseException) {
            return 0
        }
    }

}
