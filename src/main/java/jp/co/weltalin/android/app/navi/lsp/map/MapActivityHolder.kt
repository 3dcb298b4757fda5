/*
 * Wraps a MainActivity given at construction and declares an empty companion object.
 */
package jp.co.weltalin.android.app.navi.lsp.map

import jp.co.weltalin.android.apps.mic.maps.MainActivity

class MapActivityHolder(@Suppress("unused") private val activity: MainActivity) {

    companion object
}
