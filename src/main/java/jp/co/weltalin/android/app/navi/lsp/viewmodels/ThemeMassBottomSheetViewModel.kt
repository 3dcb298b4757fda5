/*
 * Holds the bottom sheet state in a DistinctMutableLiveData whose initial value is 3.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels

import androidx.lifecycle.ViewModel
import java.io.Serializable
import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData

class ThemeMassBottomSheetViewModel : ViewModel(), Serializable {

    val currentState = DistinctMutableLiveData(3)
}
