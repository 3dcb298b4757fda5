/*
 * Wraps a value in a fresh Event2 and posts it, so each one is handled once; the Resource variants
 * first build the Loading, Success or Error case.
 */
package livedata.event

import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<Event2<Resource<T>>>.postSingleError(v: Throwable) {
    this.postSingleEvent(Resource.error<T>(v))
}

fun <T> MutableLiveData<Event2<T>>.postSingleEvent(v: T) {
    // postValue delivers on the main thread later; if called again before then, only the last
    // event is seen.
    this.postValue(Event2(v))
}

fun <T> MutableLiveData<Event2<Resource<T>>>.postSingleLoading() {
    this.postSingleEvent(Resource.loading<T>())
}

fun <T> MutableLiveData<Event2<Resource<T>>>.postSingleSuccess(v: T) {
    this.postSingleEvent(Resource.success<T>(v))
}
