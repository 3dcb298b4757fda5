/*
 * Keeps a UUID session id that ends after config.sessionTimeoutSec seconds unless renewed, and
 * reports start and end transitions to one optional listener. Session changes go through a
 * PMEThreadHandler holding this manager on the main thread, so the Timer thread only posts back to
 * main. observeSessionId replaces the id when the session has ended or expired and then restarts
 * the timer, so each observation extends the session.
 */
package com.mapbox.promoted.pme.module.session

import com.mapbox.promoted.pme.model.PMEConfig
import com.mapbox.promoted.pme.module.concurrency.PMEThreadHandler
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

internal class PMESessionManager(private val config: PMEConfig) {

    enum class State {
        start,
        end
    }

    private val threadHandler = PMEThreadHandler<PMESessionManager>()

    private var timer: Timer? = null
    var sessionId: String = ""
        private set
    private val timeoutSeconds = config.sessionTimeoutSec
    private var startTime: Date? = null

    /**
     * Begins as start with an empty id and a null startTime, so the first observeSessionId finds
     * the session expired and generates an id.
     */
    private var state: State = State.start

    private var stateListener: ((State) -> Unit)? = null

    init {
        // Must run before any dispatch, because the handler drops blocks while its value is null.
        threadHandler.setValue(this)
    }

    fun setStateListener(listener: ((State) -> Unit)?) {
        stateListener = listener
    }

    fun endSession() {
        threadHandler.dispatch(PMEThreadHandler.ThreadType.main) {
            state = State.end
            stateListener?.invoke(state)
            // Later restarts report nothing until setStateListener is called again.
            stateListener = null
            startTime = null
            cancelTimer()
        }
    }

    fun startSession() {
        threadHandler.dispatch(PMEThreadHandler.ThreadType.main) {
            renewSessionId()
            state = State.start
            stateListener?.invoke(state)
            startTimer()
        }
    }

    private fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    /**
     * A null startTime, as after endSession, counts as expired. With a 30 s timeout and a start 31
     * s ago, 31.0 > 30 gives true.
     */
    private fun isExpired(): Boolean {
        return startTime?.let {
            ((Date().time - it.time) / 1000.0) > timeoutSeconds
        } ?: true
    }

    private fun generateSessionId(): String {
        return UUID.randomUUID().toString()
    }

    private fun renewSessionId() {
        sessionId = generateSessionId()
    }

    private fun startTimer() {
        cancelTimer()

        timer = Timer().apply {
            schedule(
                object : TimerTask() {
                    override fun run() {
                        threadHandler.dispatch(PMEThreadHandler.ThreadType.main) {
                            // Only marks the session as ended; the next observeSessionId renews
                            // the id.
                            state = State.end
                            stateListener?.invoke(state)
                        }
                    }
                },
                timeoutSeconds * 1000L
            )
        }

        startTime = Date()
    }

    fun observeSessionId(listener: ((String) -> Unit)?) {
        threadHandler.dispatch(PMEThreadHandler.ThreadType.main) {
            when(state) {
                State.start -> {
                    if(isExpired()) {
                        state = State.end
                        stateListener?.invoke(state)

                        renewSessionId()

                        state = State.start
                        stateListener?.invoke(state)
                    }
                }
                State.end -> {
                    renewSessionId()

                    state = State.start
                    stateListener?.invoke(state)
                }
            }

            // Runs on every observation, so the timeout restarts from now.
            startTimer()

            listener?.invoke(sessionId)
        }
    }

}
