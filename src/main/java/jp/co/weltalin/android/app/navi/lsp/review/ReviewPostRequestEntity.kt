/*
 * Holds one review post or edit as a Serializable value; the image and keyword id lists stay
 * reassignable.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import java.io.Serializable

data class ReviewPostRequestEntity(
    val gid: String,
    val content: String?,
    val rating: Int,
    var imageIds: List<String>? = null,
    val isEdit: Boolean = false,
    val kuchikomiId: String = "",
    val imageIdsForRemove: List<String>? = null,
    var keywordIds: List<String>? = null
) : Serializable
