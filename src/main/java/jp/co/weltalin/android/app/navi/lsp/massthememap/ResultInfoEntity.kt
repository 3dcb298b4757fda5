package jp.co.weltalin.android.app.navi.lsp.massthememap

import java.io.Serializable

/**
 * Every field defaults to null, so missing ones read as null.
 */
data class ResultInfoEntity(
        val status: Int? = null,
        val message: String? = null,
        val count: Int? = null,
        val total: Int? = null,
        val start: Int? = null,
        val latency: Double? = null,
        val copyright: String? = null
): Serializable
