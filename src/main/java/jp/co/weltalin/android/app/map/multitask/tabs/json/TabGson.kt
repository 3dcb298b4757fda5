/*
 * Holds the one Gson instance for tab data, with the Kotlin-class wrapper factory and the custom
 * FragmentInfo and Tabs deserializers registered.
 */
package jp.co.weltalin.android.app.map.multitask.tabs.json

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import jp.co.weltalin.android.app.map.multitask.tabs.FragmentInfo
import jp.co.weltalin.android.app.map.multitask.tabs.Tabs

internal object TabGson {
    val gson: Gson get() = gsonLazy.value
    /**
     * Built on the first read of gson and reused afterwards.
     */
    private val gsonLazy = lazy {
        GsonBuilder()
            .registerTypeAdapterFactory(NullableTypeAdapterFactory())
            .registerTypeAdapter(FragmentInfo::class.java, FragmentInfoAdapter())
            .registerTypeAdapter(Tabs::class.java, TabsAdapter())
            .create()
    }
}
