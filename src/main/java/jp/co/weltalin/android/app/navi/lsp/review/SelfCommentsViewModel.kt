/*
 * Holds the user's own comments for observing views, unset at first, and a loading flag that
 * starts as false.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData

class SelfCommentsViewModel : ViewModel() {
    val selfComments = MutableLiveData<SelfCommentsEntity>()
    val loading = DistinctMutableLiveData<Boolean>(false)
}
