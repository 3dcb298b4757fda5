/*
 * Base class for components that draw onto the map style and follow the loader's lifecycle.
 * Lifecycle events from the owner pass through syncLifecycleState, which copies the owner's state
 * into the observer's own LifecycleRegistry. Moving up across STARTED activates the observer and
 * applies its style. Moving back down only calls onDeactivated. DESTROYED, or a direct destroy()
 * call, removes the style and then calls onDestroyed. Subclasses implement onStyleApplied and
 * onStyleRemoved and may override the other hooks.
 */
package jp.co.weltalin.android.maps.mapcore.observers

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import jp.co.weltalin.android.maps.mapcore.MapLoader

abstract class MapStyleObserver(
    protected val loader: MapLoader
) : DefaultLifecycleObserver, LifecycleOwner {
    /**
     * Exposed as this observer's own lifecycle; it starts at INITIALIZED, so the first synced
     * state always differs from it.
     */
    private val registry: LifecycleRegistry by lazy { LifecycleRegistry(this) }
    /**
     * Guards onStarted so it runs once per inactive-to-active change.
     */
    private var active = false
    /**
     * Tracks whether onStyleApplied has been delivered without a matching onStyleRemoved.
     */
    private var styleEnabled = false

    open fun attachActivity(activity: FragmentActivity) = Unit

    protected open fun onStarted() = Unit

    protected open fun onActivated() = Unit

    protected open fun onDeactivated() = Unit

    protected open fun onDestroyed() = Unit

    protected abstract fun onStyleApplied(map: MapboxMap, style: Style)

    protected abstract fun onStyleRemoved(map: MapboxMap, style: Style)

    /**
     * Only the false-to-true change calls onStarted; going back to false is silent.
     */
    private fun setActive(value: Boolean) {
        if (value == active) {
            return
        }
        active = value
        if (value) {
            onStarted()
        }
    }

    /**
     * The flag changes even when the map has no style yet, and then neither callback runs, so a
     * later call with the same value does nothing.
     */
    private fun setStyleEnabled(value: Boolean) {
        if (value == styleEnabled) {
            return
        }
        styleEnabled = value
        val map = loader.mapboxMap
        val style = map.style ?: return
        if (styleEnabled) {
            onStyleApplied(map, style)
        } else {
            onStyleRemoved(map, style)
        }
    }

    /**
     * onActivated runs last, after onStarted and onStyleApplied.
     */
    private fun activate() {
        setActive(true)
        setStyleEnabled(true)
        onActivated()
    }

    // Mirrors the owner's state into this observer's own lifecycle and
    // fires activation callbacks whenever the STARTED boundary is crossed.
    private fun syncLifecycleState(owner: LifecycleOwner) {
        val currentState = owner.lifecycle.currentState
        if (currentState == registry.currentState) {
            return
        }

        // Example: RESUMED to STARTED leaves both sides at or above STARTED, so there are no
        // callbacks; STARTED to CREATED crosses the line and calls onDeactivated.
        val started = currentState.isAtLeast(Lifecycle.State.STARTED)
        if (started != registry.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            if (started) {
                activate()
            } else {
                onDeactivated()
            }
        }
        // The registry is updated after the callbacks, so during them it still reports the
        // previous state.
        registry.currentState = currentState
        if (currentState === Lifecycle.State.DESTROYED) {
            destroy()
        }
    }

    final override fun onCreate(owner: LifecycleOwner) {
        syncLifecycleState(owner)
    }

    final override fun onStart(owner: LifecycleOwner) {
        syncLifecycleState(owner)
    }

    final override fun onResume(owner: LifecycleOwner) {
        syncLifecycleState(owner)
    }

    final override fun onPause(owner: LifecycleOwner) {
        syncLifecycleState(owner)
    }

    final override fun onStop(owner: LifecycleOwner) {
        syncLifecycleState(owner)
    }

    final override fun onDestroy(owner: LifecycleOwner) {
        syncLifecycleState(owner)
    }

    /**
     * Removes the style but leaves the observer active and registered.
     */
    fun disableStyle() {
        setStyleEnabled(false)
    }

    /**
     * Runs the teardown in a fixed order: mark DESTROYED, remove the style, go inactive, then call
     * onDestroyed.
     */
    fun destroy() {
        registry.currentState = Lifecycle.State.DESTROYED
        setStyleEnabled(false)
        setActive(false)
        onDestroyed()
    }

    final override val lifecycle: Lifecycle
        get() = registry
}
