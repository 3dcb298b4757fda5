package jp.co.weltalin.android.app.navi.lsp.map.route

/**
 * The event that a tap on the navigation destination marker sends through
 * RouteOverlayViewModel.overlays; it carries no arguments.
 */
class DefaultArgsMarker
