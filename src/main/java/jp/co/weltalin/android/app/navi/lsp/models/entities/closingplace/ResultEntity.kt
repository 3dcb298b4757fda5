/*
 * Holds a result Message and a numeric Id, both of which are required when it is constructed.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.closingplace

import java.io.Serializable

data class ResultEntity(
        val Message: String,
        val Id: Int
): Serializable
