package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import androidx.lifecycle.MediatorLiveData

internal class MapUiAlphaObserver(
    private val target: MediatorLiveData<Float>
) : Function1<Float, Unit> {
    override operator fun invoke(value: Float) {
        // The value is published as it arrives: 0.3 arrives and 0.3 is published.
        target.postValue(value)
    }
}
