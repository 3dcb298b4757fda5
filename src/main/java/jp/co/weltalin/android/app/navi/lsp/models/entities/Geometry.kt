package jp.co.weltalin.android.app.navi.lsp.models.entities

import java.io.Serializable

/**
 *  地理情報
 */
data class Geometry(val Coordinates: String?) : Serializable
