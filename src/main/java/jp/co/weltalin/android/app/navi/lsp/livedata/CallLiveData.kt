package jp.co.weltalin.android.app.navi.lsp.livedata

import androidx.lifecycle.LiveData
import jp.co.weltalin.android.app.navi.lsp.extension.await
import retrofit2.Call

open class CallLiveData<T> : LiveData<T>() {

    private var valueSet = false
    private var pendingCall: Call<T>? = null

    public override fun setValue(value: T) {
        updateValue(value)
    }

    fun cancelPendingCall() {
        pendingCall?.run {
            pendingCall = null
            if (!isCanceled) {
                cancel()
            }
        }
    }

    fun isValueSet(): Boolean {
        return valueSet
    }

    /**
     * Requesting the call already pending returns at once; any other pending call is cancelled
     * first. finally clears pendingCall, if it is still this call, even when await throws.
     */
    suspend fun request(call: Call<T>) {
        if (pendingCall === call) {
            return
        }
        cancelPendingCall()
        try {
            pendingCall = call
            postValue(call.await())
        } finally {
            if (pendingCall === call) {
                pendingCall = null
            }
        }
    }

    fun updateValue(value: T, changeOnly: Boolean = true): Boolean {
        pendingCall = null
        // Writes when the value differs from getValue(), changeOnly is false, or nothing was written yet.
        return if (value != getValue() || !changeOnly || !valueSet) {
            super.setValue(value)
            valueSet = true
            true
        } else {
            false
        }
    }
}
