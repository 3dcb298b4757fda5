/*
 * Binds ThemeSelectedViewModel to RamenPoiFeature. The selected feature lives in a
 * DistinctMutableLiveData and schemeGid in a MutableLiveData, and both are created empty unless
 * the caller passes its own.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels

import androidx.lifecycle.MutableLiveData
import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData
import jp.co.weltalin.android.app.navi.lsp.map.feature.RamenPoiFeature

class RamenJalroNex(
    override val data: DistinctMutableLiveData<RamenPoiFeature> = DistinctMutableLiveData(),
    override val schemeGid: MutableLiveData<String> = MutableLiveData<String>()
) : ThemeSelectedViewModel()
