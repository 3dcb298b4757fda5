package jp.co.weltalin.android.app.navi.lsp.map.route

/**
 * The event of a tap on the navigation destination marker; it carries no data.
 */
class DefaultArgsMarker
