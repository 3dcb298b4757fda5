/*
 * Wraps MediaPlayer calls so that no exception reaches the caller: getters fall back to 0 or
 * false, and most wrappers record a DebugUtil marker with the error. A fallback value can't be
 * told apart from a real 0 or a stopped player.
 */
package app.util2

import android.media.MediaPlayer
import app.debug.DebugUtil

fun MediaPlayer.currentSeconds() : Int {
    var answer = 0
    try {
        // Integer division drops the remainder, so 59999 ms gives 59.
        answer = this.currentPosition/1000
    } catch (e: Exception) {
        DebugUtil.recordMarker("MBX: currentPosition error: "+e)
    }
    return answer
}

fun MediaPlayer.durationSeconds() : Int {
    var answer = 0
    try {
        // A duration of -1, reported when none is known, also yields 0 here.
        answer = this.duration/1000
    } catch (e: Exception) {
        DebugUtil.recordMarker("MBX: duration error: "+e)
    }
    return answer
}
/**
 * Returns milliseconds like currentPosition, with 0 on failure and no log.
 */
fun MediaPlayer.safeCurrentPosition() : Int {
    var answer = 0
    try {
        answer = this.currentPosition
    } catch (e: Exception) {
    }
    return answer
}

fun MediaPlayer.safeDuration() : Int {
    var answer = 0
    try {
        answer = this.duration
    } catch (e: Exception) {
    }
    return answer
}

/**
 * A failure reads as not playing.
 */
fun MediaPlayer.isSafePlaying() : Boolean {
    var answer = false
    try {
        answer = this.isPlaying
    } catch (e: Exception) {
        DebugUtil.recordMarker("MBX: isSafePlaying error: "+e)
    }
    return answer
}

/**
 * prepare blocks until the player is ready; if it throws, the player stays unprepared and only the
 * marker shows it.
 */
fun MediaPlayer.safePrepare() {
    try {
        this.prepare()
    } catch (e: Exception) {
        DebugUtil.recordMarker("MBX: safePrepare error: "+e)
    }
}

fun MediaPlayer.safePrepareAsync() {
    try {
        this.prepareAsync()
    } catch (e: Exception) {
        DebugUtil.recordMarker("MBX: safePrepareAsync error: "+e)
    }
}

fun MediaPlayer.safeRelease() {
    try {
        this.release()
    } catch (e: Exception) {
        DebugUtil.recordMarker("MBX: safeRelease error: "+e)
        
    }
}

fun MediaPlayer.safeReset() {
    try {
        this.reset()
    } catch (e: Exception) {
        DebugUtil.recordMarker("MBX: safeReset error: "+e)
        
    }
}

fun MediaPlayer.safeStart() {
    try {
        this.start()
    } catch (e: Exception) {
        DebugUtil.recordMarker("MBX: safeStart error: "+e)
        
    }
}

fun MediaPlayer.safeStop() {
    try {
        this.stop()
    } catch (e: Exception) {
        DebugUtil.recordMarker("MBX: safeStop error: "+e)
        
    }
}

/**
 * The path goes into the marker to show which source failed.
 */
fun MediaPlayer.setSafeDataSource(path: String) {
    try {
        this.setDataSource(path)
    } catch (e: Exception) {
        DebugUtil.recordMarker("MBX: setSafeDataSource path: "+path+", error: "+e)
        
    }
}
