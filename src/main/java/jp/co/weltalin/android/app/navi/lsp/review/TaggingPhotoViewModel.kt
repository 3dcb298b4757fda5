/*
 * Holds the photos being tagged as an observable mutable list, which starts empty rather than
 * null.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class TaggingPhotoViewModel : ViewModel() {
    val photos = MutableLiveData<MutableList<TaggingPhotoEntity>>()

    init {
        photos.value = mutableListOf()
    }
}
