/*
 * Sends a mixed list of events to the backend as one POST per event kind and returns the events to
 * keep for a retry. uploadEvents splits the list by type, and sendBatch hands each group to
 * PMEHttpExecutor through a request built by buildRequest. PMEJsonBuilder turns each group into
 * the JSON body. A failed group comes back whole, followed by an error event when the failure is
 * an SdkError.
 */
package com.mapbox.promoted.pme.module.api

import com.mapbox.promoted.pme.PMELogger
import com.mapbox.promoted.pme.model.PMEConfig
import com.mapbox.promoted.service.api.APIMethod
import java.util.ArrayList
import java.util.LinkedHashMap
import pme.event.ActionEvent
import pme.event.DeselectEvent
import pme.event.Event2
import pme.event.FeedbackEvent
import pme.event.SdkError
import pme.event.SdkLogEvent
import pme.event.SelectEvent
import pme.event.SessionStartEvent
import pme.event.UserInfo
import pme.event.VisibleEvent

/**
 * upload event
 */
internal class PMEEventUploader(
    private val config: PMEConfig,
    private val userInfo: UserInfo
) {

    private val api: PMEHttpExecutor = PMEHttpExecutor(config)

    private fun <T : Event2> sendBatch(path: String, events: List<T>): List<Event2> {
        val errorEvents = ArrayList<Event2>()
        // An empty group makes no request, so kinds absent from the input cost nothing.
        if (events.isEmpty()) return errorEvents
        val result = api.execute(buildRequest(path, events))
        // On failure every event of the group is returned, plus one extra error event for an
        // SdkError. On success nothing is returned.
        if (result.isFailure) {
            errorEvents.addAll(events)
            val error = result.exceptionOrNull()
            if (error is SdkError) {
                PMELogger.error(error)
                errorEvents.add(error.toEvent(config))
            }
        }
        return errorEvents
    }

    fun buildRequest(path: String, events: List<Event2>): PMECoreAPISource {
        val queries = LinkedHashMap<String, String>()
        // media_id is added only when set, so an empty ID gives a URL with no query string.
        if (config.mediaID.isNotEmpty()) {
            queries["media_id"] = config.mediaID
        }
        return PMECoreAPISource(
            domain = config.env.url,
            path = path,
            method = APIMethod.POST,
            queries = queries,
            requestData = PMEJsonBuilder.serializeEvents(events),
            headers = mapOf(
                "User-Agent" to userInfo.toUserAgent(),
                "Authorization" to "Bearer " + config.token,
                "Content-Type" to "application/json"
            )
        )
    }

    fun uploadEvents(events: List<Event2>): List<Event2> {
        if (events.isEmpty()) return emptyList()
        val errorEvents = ArrayList<Event2>()
        // Kinds are sent in this fixed order, each as its own request, and a failed kind does not
        // stop the later ones. Events of any other Event2 type are neither sent nor returned.
        errorEvents.addAll(sendBatch("/out/v2/sessions/", events.filter { it is SessionStartEvent }))
        errorEvents.addAll(sendBatch("/out/v2/loc/visibles/", events.filter { it is VisibleEvent }))
        errorEvents.addAll(sendBatch("/out/v2/loc/selects/", events.filter { it is SelectEvent }))
        errorEvents.addAll(sendBatch("/out/v2/loc/deselects/", events.filter { it is DeselectEvent }))
        errorEvents.addAll(sendBatch("/out/v2/loc/calltoactions/", events.filter { it is ActionEvent }))
        errorEvents.addAll(sendBatch("/out/v2/loc/feedbacks/", events.filter { it is FeedbackEvent }))
        errorEvents.addAll(sendBatch("/out/v2/loc/logs/", events.filter { it is SdkLogEvent }))
        return errorEvents
    }

}
