/*
 * Holds a nullable list of StationFeature, so callers must handle null as well as an empty list.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities

import java.io.Serializable

data class StationSearchEntity(
    val Feature: List<StationFeature>?
) : Serializable
