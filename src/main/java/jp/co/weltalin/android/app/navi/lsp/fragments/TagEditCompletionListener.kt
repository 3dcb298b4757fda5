/*
 * Callback delivering the selected tagged-photo list, possibly null, once tag editing completes.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import jp.co.weltalin.android.app.navi.lsp.review.TaggingPhotoEntity

interface TagEditCompletionListener {
    fun onTagEditCompleted(selectedTagList: List<TaggingPhotoEntity>?)
}
