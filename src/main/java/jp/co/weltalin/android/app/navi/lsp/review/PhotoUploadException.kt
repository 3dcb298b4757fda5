/*
 * Unchecked exception carrying an error code and message, both empty strings by default.
 */
package jp.co.weltalin.android.app.navi.lsp.review

class PhotoUploadException(val errorCode: String? = "", val msg: String? = ""): RuntimeException()
