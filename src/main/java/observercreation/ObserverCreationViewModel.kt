package observercreation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserver

/**
 * Tells MapStyleObserverRegistry which MapStyleObserver classes to create (true) or destroy
 * (false). Each value is one table of classes and flags, applied in its order.
 */
class ObserverCreationViewModel : ViewModel() {
    private val observers: MutableLiveData<Map<Class<out MapStyleObserver>, Boolean>> = MutableLiveData()

    val liveData: LiveData<Map<Class<out MapStyleObserver>, Boolean>>
        get() = observers

    fun createObservers(vararg entries: Pair<Class<out MapStyleObserver>, Boolean>) {
        observers.value = linkedMapOf(*entries)
    }

    fun setObserver(entry: Pair<Class<out MapStyleObserver>, Boolean>) {
        observers.value = linkedMapOf(entry)
    }
}
