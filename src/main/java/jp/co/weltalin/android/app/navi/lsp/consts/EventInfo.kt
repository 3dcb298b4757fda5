/*
 * Pairs an event id string with an entity name; one entry exists.
 */
package jp.co.weltalin.android.app.navi.lsp.consts

enum class EventInfo(val id: String, val entityName: String) {
    MAP_UPDATE_DIALOG(id = "map_update_dialog", entityName = "updateDialogEntity")
}
