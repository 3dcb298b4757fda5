/*
 * Checks whether a tagging photo's stored image URI refers to the same image as another URI.
 * Either one may be a full MediaStore external-images URI while the other is a shorter form.
 */
package jp.co.weltalin.android.app.navi.lsp.extension

import android.net.Uri
import android.provider.MediaStore
import jp.co.weltalin.android.app.navi.lsp.review.TaggingPhotoEntity

fun TaggingPhotoEntity.isSameImageUri(uri: Uri): Boolean {
    val externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()

    // どちらとも ExternalContentUri からの画像である場合
    if (imageUri.startsWith(externalContentUri) && uri.toString()
            .startsWith(externalContentUri)
    ) {
        return imageUri == uri.toString()
    }
    // どちらとも ExternalContentUri からの画像でない場合
    if (!imageUri.startsWith(externalContentUri) && !uri.toString()
            .startsWith(externalContentUri)
    ) {
        return imageUri == uri.toString()
    }
    // it が externalContentUri からの画像である場合
    if (imageUri.startsWith(externalContentUri) && !uri.toString()
            .startsWith(externalContentUri)
    ) {
        // Strips the external content prefix and its slash from the stored URI, then checks that
        // the other URI ends with what is left. For example, a stored URI ending in "/42" matches
        // any other URI ending in "42".
        return uri.toString()
            .endsWith(imageUri.replace("$externalContentUri/", ""))
    }
    // uri が externalContentUri からの画像である場合
    return imageUri.endsWith(uri.toString().replace("$externalContentUri/", ""))
}
