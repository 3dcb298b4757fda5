/*
 * Converts event lists to and from UTF-8 JSON arrays with one shared Gson instance.
 * serializeEvents builds request bodies for the uploader. parseEvents rebuilds typed events from
 * such an array by reading each object's "event" field and choosing the matching Event2 subclass.
 * Both swallow exceptions: parsing falls back to an empty list and serializing to null.
 */
package com.mapbox.promoted.pme.module.api

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import com.mapbox.promoted.pme.PMELogger
import com.mapbox.promoted.pme.model.PMEEventType
import java.lang.reflect.Type
import java.math.BigDecimal
import pme.event.ActionEvent
import pme.event.DeselectEvent
import pme.event.Event2
import pme.event.FeedbackEvent
import pme.event.SdkLogEvent
import pme.event.SelectEvent
import pme.event.SessionStartEvent
import pme.event.VisibleEvent

/**
 * build json
 */
internal object PMEJsonBuilder {

    val gson: Gson = GsonBuilder().apply {
        // Every Double is wrapped in BigDecimal.valueOf(src), built from the Double's string form,
        // and written as that number.
        registerTypeAdapter(object : TypeToken<Double>() {}.type, object : JsonSerializer<Double> {
            override fun serialize(
                src: Double,
                typeOfSrc: Type,
                context: JsonSerializationContext
            ): JsonElement {
                return JsonPrimitive(BigDecimal.valueOf(src))
            }

        })
        // Only fields marked @Expose are written or read, in both directions.
        excludeFieldsWithoutExposeAnnotation()
    }.create()

    fun parseEvents(data: ByteArray?): List<Event2> {
        return try {
            // Null data is read as an empty string, for which Gson returns null. The non-null
            // JsonArray declaration then throws, and the catch returns an empty list.
            val json = String(data ?: ByteArray(0), Charsets.UTF_8)
            val array: JsonArray = gson.fromJson(json, JsonArray::class.java)
            val events = ArrayList<Event2>()
            for (e in array) {
                // An element that is not a JSON object throws and discards the whole array, not
                // just that element.
                val context = e.asJsonObject
                val type = PMEEventType.fromValue(context.get("event")?.asString)
                // Objects whose type matches none of these seven branches become null and are
                // skipped below.
                val temp = when (type) {
                    PMEEventType.pmeSession -> gson.fromJson(context, SessionStartEvent::class.java)
                    PMEEventType.pmeVisible -> gson.fromJson(context, VisibleEvent::class.java)
                    PMEEventType.pmeSelect -> gson.fromJson(context, SelectEvent::class.java)
                    PMEEventType.pmeDeselect -> gson.fromJson(context, DeselectEvent::class.java)
                    PMEEventType.pmeAction -> gson.fromJson(context, ActionEvent::class.java)
                    PMEEventType.pmeFeedback -> gson.fromJson(context, FeedbackEvent::class.java)
                    PMEEventType.pmeLogs -> gson.fromJson(context, SdkLogEvent::class.java)
                    else -> null
                }
                if (temp == null) continue
                events.add(temp)
            }
            events
        } catch (e: Throwable) {
            emptyList()
        }
    }

    fun serializeEvents(events: List<Event2>): ByteArray? {
        return try {
            gson.toJson(events).toByteArray(Charsets.UTF_8)
        } catch (e: Throwable) {
            // After logging, null is returned, which the uploader passes on as a request with no
            // body.
            PMELogger.error(e)
            null
        }
    }

}
