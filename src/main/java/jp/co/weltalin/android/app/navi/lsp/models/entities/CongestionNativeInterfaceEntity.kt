/*
 * Serializable wrapper around an optional untyped map, null by default.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities

import java.io.Serializable

data class CongestionNativeInterfaceEntity(val module: Map<String, Any>? = null) : Serializable
