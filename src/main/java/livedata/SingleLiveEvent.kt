package livedata

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A LiveData for one-shot events (navigation, dialogs, messages): each value set is delivered to
 * the observers once, and a value is not delivered again to an observer that comes later (after a
 * configuration change, for example); once delivered, the value is null again.
 */
open class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    private var dispatching = false

    // The wrapper that observe registers for each observer, so that removeObserver finds it.
    private val wrappers = HashMap<Observer<in T>, Observer<in T>>()

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val wrapper = Observer<T> { value ->
            if (pending.get()) {
                if (!dispatching) pending.set(false)
                observer.onChanged(value)
            }
        }
        wrappers[observer] = wrapper
        super.observe(owner, wrapper)
    }

    @MainThread
    override fun removeObserver(observer: Observer<in T>) {
        val wrapper: Observer<in T> = wrappers.remove(observer) ?: observer
        super.removeObserver(wrapper)
        wrappers.values.remove(observer)
    }

    @MainThread
    override fun setValue(value: T?) {
        pending.set(true)
        dispatching = true
        super.setValue(value)
        dispatching = false
        // Once delivered the event is over: a distinctUntilChanged of it (which keeps what it passed on, for the
        // observers that come later) passes on null, and the same event can come again.
        if (hasActiveObservers()) {
            pending.set(false)
            if (value != null) super.setValue(null)
        }
    }
}
