/*
 * Defines the shared shape of a theme marker selection. Subclasses supply a
 * DistinctMutableLiveData for one ThemePoiFeature subtype and a MutableLiveData for schemeGid. The
 * out projections let callers read them through this base type but not set them.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.io.Serializable
import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemePoiFeature

/**
 * テーママーカーの選択状態を扱う
 */
abstract class ThemeSelectedViewModel : ViewModel(), Serializable {
    abstract val data: DistinctMutableLiveData<out ThemePoiFeature>
    abstract val schemeGid: MutableLiveData<out String>
}
