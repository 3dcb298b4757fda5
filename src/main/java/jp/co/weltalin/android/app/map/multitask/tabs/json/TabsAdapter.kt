/*
 * Reads a Tabs value through NullableTabs, drops tabs that have no fragments, and returns null
 * when nothing usable remains.
 */
package jp.co.weltalin.android.app.map.multitask.tabs.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import jp.co.weltalin.android.app.map.multitask.tabs.Tab
import jp.co.weltalin.android.app.map.multitask.tabs.Tabs
import java.lang.reflect.Type

class TabsAdapter : JsonDeserializer<Tabs?> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): Tabs? {
        if (json == null || !json.isJsonObject) {
            return null
        }
        // Asking for NullableTabs rather than Tabs keeps this call from re-entering this
        // deserializer.
        val nullableTabs = context.deserialize<NullableTabs?>(json, NullableTabs::class.java)
            ?: return null
        val tabs = nullableTabs.tabs
        if (tabs.isNullOrEmpty()) {
            return null
        }
        val current = tabs.getOrNull(nullableTabs.current)
        // Gson may leave null entries in the list despite the declared type
        val newTabs = tabs.mapNotNull { tab ->
            tab?.fragments?.toList()
                ?.takeIf { it.isNotEmpty() }
                ?.let { tab.copy(fragments = it) }
        }.takeIf { it.isNotEmpty() } ?: return null
        // The saved index is kept only if it still points at the same tab after filtering. For
        // example, current 2 over [A, B without fragments, C, D] gives [A, C, D], where index 2 is
        // D, not C, so the result is -1.
        val newCurrent = if (newTabs.getOrNull(nullableTabs.current) == current) {
            nullableTabs.current
        } else {
            -1
        }
        return Tabs(newCurrent, newTabs)
    }
}
