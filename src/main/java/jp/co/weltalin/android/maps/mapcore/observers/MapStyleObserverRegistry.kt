/*
 * Creates, keeps and disposes MapStyleObserver subclasses according to a class-to-enabled map
 * published by a ViewModel scoped to the activity. Each enabled class gets at most one instance.
 * That instance is registered on the loader's lifecycle, and disabling the class destroys it.
 */
package jp.co.weltalin.android.maps.mapcore.observers

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import jp.co.weltalin.android.maps.mapcore.MapLoader
import observercreation.ObserverCreationViewModel

/**
 * Represents an observer registry for map style changes.
 */
public class MapStyleObserverRegistry(
    private val loader: MapLoader
) : Observer<Map<Class<out MapStyleObserver>, Boolean>?> {
    private val observers: MutableList<MapStyleObserver> = mutableListOf()

    /**
     * The map is observed with the loader as lifecycle owner, so updates arrive only while the
     * loader is at least STARTED.
     */
    init {
        val factory = ViewModelProviders.of(loader.activity)
        val createViewModel = factory.get(ObserverCreationViewModel::class.java)
        createViewModel.liveData.observe(loader, this)
    }

    private fun addObserver(observer: MapStyleObserver) {
        observers += observer
        // Adding it to the lifecycle replays the events up to the loader's current state, so a
        // started loader activates the new observer at once.
        loader.lifecycle.addObserver(observer)
    }

    /**
     * A new instance is built by reflection, so each subclass needs a public constructor that
     * takes only a MapLoader; otherwise getConstructor throws.
     */
    private fun setObserverEnabled(observer: Class<out MapStyleObserver>, value: Boolean) {
        if (value) {
            val instance = observers.find { it.javaClass == observer } ?: run {
                val newInstance: MapStyleObserver =
                    observer.getConstructor(MapLoader::class.java).newInstance(loader)
                newInstance.attachActivity(loader.activity)
                // Returning here skips the second attachActivity below, so a new instance is
                // attached exactly once.
                return addObserver(newInstance)
            }
            instance.attachActivity(loader.activity)
        } else {
            observers.find { it.javaClass == observer }?.let(::removeObserver)
        }
    }

    /**
     * The instance is unregistered before destroy(), so no further lifecycle events reach it.
     */
    private fun removeObserver(instance: MapStyleObserver) {
        loader.lifecycle.removeObserver(instance)
        observers -= instance
        instance.destroy()
    }

    /**
     * A null map is ignored. Classes not in the map keep their current state.
     */
    override fun onChanged(value: Map<Class<out MapStyleObserver>, Boolean>?) {
        val valueInstance = value ?: return
        for ((key, value1) in valueInstance) {
            setObserverEnabled(key, value1)
        }
    }

    /**
     * Removes each observer's style but keeps every instance registered.
     */
    public fun disableAll() {
        for (e in observers) {
            e.disableStyle()
        }
    }
}
