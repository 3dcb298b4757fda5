/*
 * Runs callbacks against one stored value, either on a lazily created single-thread executor or on
 * the Android main thread. Every path skips the block while the value is null, so setValue has to
 * be called before dispatch does anything.
 */
package com.mapbox.promoted.pme.module.concurrency

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class PMEThreadHandler<Element : Any> {

    enum class ThreadType {
        main,
        io
    }

    private var value: Element? = null

    private val executor by lazy { Executors.newSingleThreadExecutor() }
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun setValue(value: Element) : PMEThreadHandler<Element> {
        this.value = value
        return this
    }

    fun dispatch(thread: ThreadType, block: (t: Element) -> Unit) {
        when(thread) {
            ThreadType.io -> runOnIo(block)
            ThreadType.main -> runOnMain(block)
        }
    }

    private fun runOnIo(block: (t: Element) -> Unit) {
        executor.execute {
            value?.let(block)
        }
    }

    private fun runOnMain(block: (t: Element) -> Unit) {
        // When already on the main looper, the block runs inline and finishes before dispatch
        // returns. Otherwise it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            value?.let(block)
        } else {
            mainHandler.post {
                value?.let(block)
            }
        }
    }

}
