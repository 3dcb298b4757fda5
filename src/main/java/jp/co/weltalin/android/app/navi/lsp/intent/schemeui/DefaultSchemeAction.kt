/*
 * Turns one parsed geo scheme parameter into a single UI step when perform is called: it opens the
 * rain layer and logs the tap, hands the location to the place presenter, or opens search results
 * for the query.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.schemeui

import jp.co.weltalin.android.app.map.search.SearchResultFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.maplayers.MapRainLayerFragment
import jp.co.weltalin.android.app.navi.lsp.intent.PlaceSchemaPresenter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.GeoSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class DefaultSchemeAction(private val activity: MainActivity, private val parameter: GeoSchemeParameter) : SchemeAction {
    override fun perform() {
        // Branch order matters: an action of "weather" wins even when a query is present, and a
        // non-empty action other than weather with an empty query reaches the else branch, so
        // nothing happens.
        when {
            "weather" == parameter.action -> {
                MapRainLayerFragment.open(activity, MapRainLayerFragment.From.NONE)
                CustomLoggerManager.getMapTopCustomLogger().logEvent("rainpsh", hashMapOf("type" to "tap"))
            }
            parameter.action.isNullOrEmpty() && parameter.query.isNullOrEmpty() -> PlaceSchemaPresenter.handleGeo(activity, parameter)
            !parameter.query.isNullOrEmpty() -> SearchResultFragment.open(activity, parameter.query!!, "scheme")
            else -> Unit // Do nothing
        }
    }
}
