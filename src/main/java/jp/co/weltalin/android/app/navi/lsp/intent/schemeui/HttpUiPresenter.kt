/*
 * Turns an incoming http-style scheme parameter into a screen in MainActivity. perform branches on
 * the parameter's httpType string and casts the parameter to the subclass that matches that type.
 * The https route type goes through startRouteScheme. It resolves each route endpoint either by a
 * place-detail lookup on a gid or by a one-result place search on a name, and joins two lookups
 * with Single.zip. It then opens RouteFragment through openRoute. A failed lookup, an empty search
 * or a NEITHER type sends the user to StartAndGoalSettingFragment instead.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.schemeui

import androidx.lifecycle.ViewModelProviders
import jp.co.weltalin.android.app.map.search.SearchResultFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.StartAndGoalSettingFragment
import jp.co.weltalin.android.app.navi.lsp.intent.PlaceSchemaPresenter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.BaseRouteSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.HttpMapSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.HttpQuerySchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.HttpRouteSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.HttpSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.HttpThemeMapSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.HttpsRouteSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.HttpsRouteSchemeParameter.RouteSchemeType
import jp.co.weltalin.android.app.navi.lsp.models.PlaceDetailModel
import jp.co.weltalin.android.app.navi.lsp.models.PlaceSearchModel
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.PlaceDetailEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PlaceSearchEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultBundle
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import rx.Single

/**
 * A SchemeAction that keeps the activity and the parsed parameter it was built with; perform is
 * its only entry point, and every later step reads these two values.
 */
class HttpUiPresenter(
        private val activity: MainActivity,
        private val parameter: HttpSchemeParameter
) : SchemeAction {

    companion object {}

    /**
     * Each httpType string picks one screen. Each cast assumes the parameter object is the
     * subclass that goes with its type. A string that matches no branch does nothing, because the
     * when has no else.
     */
    override fun perform() {
        when (parameter.httpType) {
            "httpmap" -> {
                PlaceSchemaPresenter.handleHttpMap(activity, parameter as HttpMapSchemeParameter)
            }
            "httpsRoute" -> {
                startRouteScheme(parameter as HttpsRouteSchemeParameter)
            }
            "httproute" -> {
                RouteFragment.open(activity, parameter as HttpRouteSchemeParameter)
            }
            "httpquery" -> {
                SearchResultFragment.open(
                        activity, (parameter as HttpQuerySchemeParameter).getQuery(), "scheme")
            }
            "httpTheme" -> {
                // The safe cast and the null id both end perform quietly, so a theme scheme
                // without an id opens nothing.
                val themeMapSchemeParameter = parameter as? HttpThemeMapSchemeParameter? ?: return
                val id = themeMapSchemeParameter.id ?: return
                // The LocationViewModel2 is scoped to the activity, so it is the instance other
                // screens of the same activity get. It is reset before MassThemeOpenInvoker.open
                // runs.
                val viewModel = ViewModelProviders.of(activity).get(LocationViewModel2::class.java)
                viewModel.reset()
                MassThemeOpenInvoker.open(activity, themeMapSchemeParameter, id)
            }
        }

    }

    /**
     * RouteSchemeType.of classifies the parameter by which endpoints it carries. The nested
     * branches then choose, per endpoint, between the gid fields (detail lookup) and the name
     * fields (search).
     */
    private fun startRouteScheme(parameter: HttpsRouteSchemeParameter) {
        when (RouteSchemeType.of(parameter)) {
            RouteSchemeType.DESTINATION -> {
                // A gid is preferred over the free-text destination name. The ?: "" only satisfies
                // the type, since the branch has already checked that toGid is non-empty.
                if (!parameter.toGid.isNullOrEmpty()) {
                    fetchPlaceDetail(parameter.toGid ?: "")
                            .subscribe({ it ->
                                val toPlace = RoutePlace.Builder()
                                        .withCoordinates(it!!.getResult().latLng)
                                        .withName(it.getResult().name)
                                        .build()
                                openRoute(toPlace, trans = parameter.transitType)
                            }, {
                                // Any error from the detail request falls back to the start and
                                // goal setting screen instead of a route.
                                StartAndGoalSettingFragment.openByGlobalNavigation(activity)
                            })
                } else {
                    searchPlaces(parameter.to ?: "")
                            .subscribe({ it ->
                                if (!it.results.isEmpty()) {
                                    val place = RoutePlace.Builder()
                                            .withCoordinates((it.results[0] as PoiResultEntity).getLatLng())
                                            .withName((it.results[0] as PoiResultEntity).getName())
                                            .build()
                                    openRoute(place, trans = parameter.transitType)
                                } else {
                                    StartAndGoalSettingFragment.openByGlobalNavigation(activity)
                                }
                            }, {
                                StartAndGoalSettingFragment.openByGlobalNavigation(activity)
                            })
                }

            }

            // Mirrors the destination case, but the resolved place goes in as the named from
            // argument, so openRoute leaves to as null.
            RouteSchemeType.DEPARTURE -> {
                if (!parameter.fromGid.isNullOrEmpty()) {
                    fetchPlaceDetail(parameter.fromGid ?: "")
                            .subscribe({ it ->
                                val fromPlace = RoutePlace.Builder()
                                        .withCoordinates(it!!.getResult().latLng)
                                        .withName(it.getResult().name)
                                        .build()
                                openRoute(from = fromPlace, trans = parameter.transitType)
                            }, {
                                StartAndGoalSettingFragment.openByGlobalNavigation(activity)
                            })
                } else {
                    searchPlaces(parameter.from ?: "")
                            .subscribe({ it ->
                                if (!it.results.isEmpty()) {
                                    val place = RoutePlace.Builder()
                                            .withCoordinates((it.results[0] as PoiResultEntity).getLatLng())
                                            .withName((it.results[0] as PoiResultEntity).getName())
                                            .build()

                                    openRoute(from = place, trans = parameter.transitType)
                                } else {
                                    StartAndGoalSettingFragment.openByGlobalNavigation(activity)
                                }

                            }, {
                                StartAndGoalSettingFragment.openByGlobalNavigation(activity)
                            })
                }
            }

            // Tries four endpoint pairs in this order: gid/gid, gid/name, name/name, name/gid. If
            // none applies, for example toGid with nothing usable for the origin, the branch ends
            // without opening any screen.
            RouteSchemeType.DESTINATION_AND_DEPARTURE -> {
                if (!parameter.toGid.isNullOrEmpty() && !parameter.fromGid.isNullOrEmpty()) {
                    val toSource = fetchPlaceDetail(parameter.toGid ?: "")
                    val fromSource = fetchPlaceDetail(parameter.fromGid ?: "")
                    // zip emits only after both lookups succeed. An error in either one goes to
                    // the single error callback, which opens the setting screen.
                    Single.zip(toSource, fromSource, {
                        toDetail, fromDetail ->
                        toDetail to fromDetail
                    })
                            .subscribe({ it ->
                                val to = RoutePlace.Builder()
                                        .withCoordinates(it.first!!.getResult().latLng)
                                        .withName(it.first!!.getResult().name)
                                        .build()
                                val from = RoutePlace.Builder()
                                        .withCoordinates(it.second!!.getResult().latLng)
                                        .withName(it.second!!.getResult().name)
                                        .build()
                                openRoute(to, from, parameter.transitType)
                            }, {
                                StartAndGoalSettingFragment.openByGlobalNavigation(activity)
                            })

                } else if (!parameter.toGid.isNullOrEmpty() && !parameter.from.isNullOrEmpty()) {
                    val toSource = fetchPlaceDetail(parameter.toGid ?: "")
                    val fromSource = searchPlaces(parameter.from ?: "")
                    Single.zip(toSource, fromSource, { toDetail, fromSearch ->
                        toDetail to fromSearch
                    })
                            .subscribe({ it ->
                                if (isFromCurrentLocation(parameter) || !it.second!!.results.isEmpty()) {
                                    val to = RoutePlace.Builder()
                                            .withCoordinates(it.first!!.getResult().latLng)
                                            .withName(it.first!!.getResult().name)
                                            .build()
                                    // from stays null in the current-location case, and openRoute
                                    // passes that null on to RouteFragment.open.
                                    var from: RoutePlace? = null

                                    if (!isFromCurrentLocation(parameter)) {
                                        from = RoutePlace.Builder()
                                                .withCoordinates((it.second!!.results[0] as PoiResultEntity).getLatLng())
                                                .withName((it.second!!.results[0] as PoiResultEntity).getName())
                                                .build()
                                    }
                                    openRoute(to, from, parameter.transitType)
                                } else {
                                    StartAndGoalSettingFragment.openByGlobalNavigation(activity)
                                }

                            }, {
                                StartAndGoalSettingFragment.openByGlobalNavigation(activity)
                            })



                } else if (!parameter.to.isNullOrEmpty() && !parameter.from.isNullOrEmpty()) {
                    val toSource = searchPlaces(parameter.to ?: "")
                    val fromSource = searchPlaces(parameter.from ?: "")

                    Single.zip(toSource, fromSource, { t, f ->
                        t to f
                    })
                            .subscribe({ it ->
                                if (!it.first!!.results.isEmpty() && (isFromCurrentLocation(parameter) || !it.second!!.results.isEmpty())) {
                                    val to = RoutePlace.Builder()
                                            .withCoordinates((it.first!!.results[0] as PoiResultEntity).getLatLng())
                                            .withName((it.first!!.results[0] as PoiResultEntity).getName())
                                            .build()
                                    // Same null-origin rule as in the gid/name branch above, so
                                    // both endpoints come from results[0] of their own searches.
                                    var from: RoutePlace? = null
                                    if (!isFromCurrentLocation(parameter)) {
                                        from = RoutePlace.Builder()
                                                .withCoordinates((it.second!!.results[0] as PoiResultEntity).getLatLng())
                                                .withName((it.second!!.results[0] as PoiResultEntity).getName())
                                                .build()
                                    }
                                    openRoute(to, from, parameter.transitType)
                                } else {
                                    StartAndGoalSettingFragment.openByGlobalNavigation(activity)
                                }

                            }, {
                                StartAndGoalSettingFragment.openByGlobalNavigation(activity)
                            })


                } else if (!parameter.to.isNullOrEmpty() && !parameter.fromGid.isNullOrEmpty()) {
                    val toSource = searchPlaces(parameter.to ?: "")
                    val fromSource = fetchPlaceDetail(parameter.fromGid ?: "")
                    // The lambda types are written out here, with the detail result taken as
                    // nullable PlaceDetailEntity?, and the pair keeps the search first and the
                    // detail second.
                    Single.zip(toSource, fromSource, {t: PlaceSearchEntity, f: PlaceDetailEntity? ->
                        t to f
                    })
                            .subscribe({ it ->
                                if (!it.first!!.results.isEmpty()) {
                                    val to = RoutePlace.Builder()
                                            .withCoordinates((it.first!!.results[0] as PoiResultEntity).getLatLng())
                                            .withName((it.first!!.results[0] as PoiResultEntity).getName())
                                            .build()
                                    // This branch does not check the current-location literal,
                                    // because the origin comes from a gid detail lookup and is
                                    // always built.
                                    val from = RoutePlace.Builder()
                                            .withCoordinates(it.second!!.getResult().latLng)
                                            .withName(it.second!!.getResult().name)
                                            .build()
                                    openRoute(to, from, parameter.transitType)
                                } else {
                                    StartAndGoalSettingFragment.openByGlobalNavigation(activity)
                                }

                            }, {
                                StartAndGoalSettingFragment.openByGlobalNavigation(activity)
                            })
                }
            }

            // With no usable endpoints, the setting screen opens directly and no network call is
            // made.
            RouteSchemeType.NEITHER -> {
                StartAndGoalSettingFragment.openByGlobalNavigation(activity)
            }
        }

    }


    /**
     * An exact string comparison, so surrounding spaces or any other spelling do not match. A null
     * from gives false.
     */
    private fun isFromCurrentLocation(parameter: HttpsRouteSchemeParameter): Boolean {
        return "現在地" == parameter.from
    }

    /**
     * Each call here passes trans explicitly, so a null transitType is handed to TransitType.of
     * unchanged. The TRAIN default applies only when the argument is left out.
     */
    private fun openRoute(
            to: RoutePlace? = null,
            from: RoutePlace? = null,
            trans: BaseRouteSchemeParameter.Trans? = BaseRouteSchemeParameter.Trans.TRAIN
    ) {
        // Always tags the route as FROM_OTHER and passes null for the last two arguments of
        // RouteFragment.open. Either endpoint may be null.
        RouteFragment.open(activity, to, from, RouteSearchManager.TransitType.of(trans), RouteResultBundle.FromType.FROM_OTHER, null, null)
    }

    /**
     * Builds a search query for the given text with a result count of 1, mode "default" and
     * research "1". It returns the model's Single, and both callers subscribe to it in
     * startRouteScheme.
     */
    private fun searchPlaces(address: String): Single<PlaceSearchEntity> {
        val queryMap = PlaceSearchModel.PlaceSearchQueryBuilder()
                .setQuery(address)
                .setResultCount(1)
                .setMode("default")
                .setResearch("1")
                .build()
        // A new PlaceSearchModel is made for every search. No model instance is kept between
        // calls.
        return PlaceSearchModel().searchPlaces(queryMap)

    }

    /**
     * Builds the gid query, then adds detail=simple to the built map inside run before calling
     * getPlaceDetail with true. The map returned by build must therefore accept put.
     */
    private fun fetchPlaceDetail(gid: String): Single<PlaceDetailEntity> {
        val map = PlaceDetailModel.QueryBuilder().gid(gid).build()
        return PlaceDetailModel().run {
            // This entry is added after build, so it is sent with every detail request this
            // presenter makes.
            map.put("detail", "simple")
            getPlaceDetail(map, true)
        }
    }

}
