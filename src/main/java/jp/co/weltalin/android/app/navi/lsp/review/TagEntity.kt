/*
 * A serializable photo tag: text that can be changed and a fixed index.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import java.io.Serializable

data class TagEntity(
    var tag: String,
    val index: Int
) : Serializable
