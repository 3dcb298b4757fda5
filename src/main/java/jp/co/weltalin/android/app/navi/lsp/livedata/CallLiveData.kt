package jp.co.weltalin.android.app.navi.lsp.livedata

import androidx.lifecycle.LiveData
import jp.co.weltalin.android.app.navi.lsp.extension.await
import api.ApiCall

open class CallLiveData<T> : LiveData<T>() {

    private var valueSet = false
    private var pendingCall: ApiCall<T>? = null

    override fun q(value: T) {
        updateValue(value)
    }

    fun cancelPendingCall() {
        pendingCall?.run {
            pendingCall = null
            if (!isDone) {
                cancel()
            }
        }
    }

    fun isValueSet(): Boolean {
        return valueSet
    }

    /**
     * Requesting the call already pending returns at once; any other pending call is cancelled
     * first. finally clears pendingCall even when await throws.
     */
    suspend fun request(call: ApiCall<T>) {
        if (pendingCall === call) {
            return
        }
        cancelPendingCall()
        try {
            pendingCall = call
            n(call.await())
        } finally {
            pendingCall = null
        }
    }

    fun updateValue(value: T, changeOnly: Boolean = true): Boolean {
        pendingCall = null
        // Writes when the value differs from f(), changeOnly is false, or nothing was written yet.
        return if (value != f() || !changeOnly || !valueSet) {
            super.q(value)
            valueSet = true
            true
        } else {
            false
        }
    }
}
