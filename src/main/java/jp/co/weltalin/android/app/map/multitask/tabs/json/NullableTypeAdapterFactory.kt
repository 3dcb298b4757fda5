/*
 * Gson factory that wraps the normal adapter of each Kotlin class in AdfLink and leaves every
 * other type to the rest of Gson.
 */
package jp.co.weltalin.android.app.map.multitask.tabs.json

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

class NullableTypeAdapterFactory : TypeAdapterFactory {
    fun <T> isNonKotlinType(type: TypeToken<T>): Boolean {
        // Kotlin classes carry the kotlin.Metadata annotation, so its absence marks a Java or
        // platform type, and create then returns null.
        return type.rawType.declaredAnnotations.any {
            it.annotationClass.qualifiedName == "kotlin.Metadata"
        }.not()
    }

    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        if (isNonKotlinType(type)) return null
        val delegate = gson.getDelegateAdapter(this, type)
        return AdfLink(delegate, type)
    }

    companion object
}
