/*
 * Turns a JSON object into a FragmentInfo. It first reads the "type" field as a TabFragmentType,
 * then reads "param" using the class that type gives in paramType. Input that is not an object, a
 * missing or unreadable type, or a missing param when the type requires one all give null rather
 * than an exception.
 */
package jp.co.weltalin.android.app.map.multitask.tabs.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import jp.co.weltalin.android.app.map.multitask.tabs.FragmentInfo
import jp.co.weltalin.android.app.map.multitask.tabs.TabFragmentType
import jp.co.weltalin.android.app.map.multitask.tabs.TabParam
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import java.lang.reflect.Type

class FragmentInfoAdapter : JsonDeserializer<FragmentInfo<*>> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext,
    ): FragmentInfo<*>? {
        if (json == null || !json.isJsonObject) {
            return null
        }
        val jsonObject = json.asJsonObject
        // Failures from the context are caught and logged, so one bad entry yields null instead of
        // aborting the whole parse.
        val type = runCatching {
            context.deserialize<TabFragmentType>(
                jsonObject["type"],
                TabFragmentType::class.java,
            )
        }.getOrElse {
            AppLogger2.logTrace("cannot deserialize tab param type:$it")
            null
        } ?: return null
        val param = runCatching {
            @Suppress("UNCHECKED_CAST")
            type.paramType?.let {
                context.deserialize<TabParam?>(jsonObject["param"], it)
            }
        }.getOrElse {
            AppLogger2.logTrace("cannot deserialize tab param value:$it")
            null
        }
        if (param == null && type.paramRequired) {
            return null
        }
        return FragmentInfo(type, param)
    }
}
