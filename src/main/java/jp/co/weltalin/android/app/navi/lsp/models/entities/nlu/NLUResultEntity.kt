/*
 * Wraps an NLU response, whose JSON holds the result object under the RESULT key.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.nlu

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class NLUResultEntity(
        @SerializedName("RESULT")
        val result: ResultEntity
) : Serializable
