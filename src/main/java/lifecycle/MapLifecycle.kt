package lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * The lifecycle of a map: it follows the host's events (onStart, onStop, onDestroy) but stays at
 * most CREATED while the map is inactive (no style loaded). activate lets it rise to the host's
 * state again; deactivate brings it back down to CREATED.
 */
class MapLifecycle(owner: LifecycleOwner) : LifecycleRegistry(owner) {

    private var hostState: Lifecycle.State = Lifecycle.State.INITIALIZED
    private var active = false

    fun isActive(): Boolean = active

    fun activate() {
        if (active) return
        active = true
        sync()
    }

    fun deactivate() {
        if (!active) return
        active = false
        sync()
    }

    override fun handleLifecycleEvent(event: Lifecycle.Event) {
        hostState = event.targetState
        sync()
    }

    private fun sync() {
        val target = if (!active && hostState.isAtLeast(Lifecycle.State.STARTED)) {
            Lifecycle.State.CREATED
        } else {
            hostState
        }
        // A lifecycle never leaves DESTROYED, and INITIALIZED can only be left upwards.
        if (currentState == Lifecycle.State.DESTROYED || target == Lifecycle.State.INITIALIZED) return
        if (currentState == Lifecycle.State.INITIALIZED && target == Lifecycle.State.DESTROYED) {
            currentState = Lifecycle.State.CREATED
        }
        currentState = target
    }
}
