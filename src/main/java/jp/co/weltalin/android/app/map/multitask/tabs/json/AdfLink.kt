package jp.co.weltalin.android.app.map.multitask.tabs.json

import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import kotlin.reflect.full.memberProperties

/**
 * Gson adapter for a Kotlin class that [NullableTypeAdapterFactory] wraps around Gson's own: Gson
 * fills objects without their constructors, so a property that Kotlin declares non-null may come
 * out null when the JSON lacks it. Such an object is refused with a [JsonParseException].
 */
class AdfLink<T>(private val delegate: TypeAdapter<T>, private val type: TypeToken<T>) : TypeAdapter<T>() {

    override fun write(out: JsonWriter, value: T?) {
        delegate.write(out, value)
    }

    override fun read(reader: JsonReader): T? {
        val value = delegate.read(reader) ?: return null
        val missing = type.rawType.kotlin.memberProperties.firstOrNull { property ->
            !property.returnType.isMarkedNullable && runCatching { property.getter.call(value) }.getOrNull() == null
        }
        if (missing != null) {
            throw JsonParseException("${type.rawType.simpleName}.${missing.name} is null")
        }
        return value
    }
}
