/*
 * Lists two position-adjustment choices: moving only, or moving and zooming.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels.selectedmarker

enum class AdjustPositionMode {
    MOVE,
    MOVE_AND_ZOOM,
}
