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
) : Serializable {
    /**
     * A photo already on the server, as the review edit screen lists it: the local uri when there
     * is one, else the server url, stands as the image, with no tag yet.
     */
    constructor(uri: String?, url: String, gid: String, imageId: String?, uploaded: Boolean) :
            this(null as TagEntity?, uri ?: url, gid, imageId, uploaded)
}
