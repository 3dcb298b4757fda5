package app.mapui

import jp.co.weltalin.android.app.navi.lsp.map.MapUiType

/**
 * A change of the map screen's UI: the UI type it concerns (null: the current one) and whether that UI
 * shows its map controls.
 */
data class MapUiEvent(
    val type: MapUiType?,
    val visible: Boolean
)
