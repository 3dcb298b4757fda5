package jp.co.weltalin.android.app.navi.lsp.review

import java.io.Serializable

/**
 * tag may be null; imageId stays null and uploaded false until set.
 */
data class TaggingPhotoEntity(
    var tag: TagEntity?,
    val imageUri: String,
    val gid: String,
    var imageId: String? = null,
    var uploaded: Boolean = false
) : Serializable
