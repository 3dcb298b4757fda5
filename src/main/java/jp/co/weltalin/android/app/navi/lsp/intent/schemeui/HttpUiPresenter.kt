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
import rx.d_2

class HttpUiPresenter(
        private val activity: MainActivity,
        private val parameter: HttpSchemeParameter
) : SchemeAction {

    companion object

    override fun perform() {
        // An httpType not listed here falls through and nothing happens. The casts below throw
        // ClassCastException if httpType does not match the parameter's subtype.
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
                SearchResultFragment.launchWithQuery(
                        activity, (parameter as HttpQuerySchemeParameter).getQuery(), "scheme")
            }
            "httpTheme" -> {
                // Returns silently if the parameter is not a theme-map parameter or has no id.
                val themeMapSchemeParameter = parameter as? HttpThemeMapSchemeParameter? ?: return
                val id = themeMapSchemeParameter.id ?: return
                val viewModel = ViewModelProviders.of(activity).get(LocationViewModel2::class.java)
                // The location view model is reset before the theme map opens.
                viewModel.reset()
                MassThemeOpenInvoker.open(activity, themeMapSchemeParameter, id)
            }
        }

    }

    /**
     * Every branch ends either in openRoute or in the start/goal setting screen, which is also the
     * fallback for every error callback.
     */
    private fun startRouteScheme(parameter: HttpsRouteSchemeParameter) {
        when (RouteSchemeType.from(parameter)) {
            RouteSchemeType.DESTINATION -> {
                // A gid takes priority over a free-text name. The `?: ""` after it is never
                // reached, because null and empty are already excluded.
                if (!parameter.getToGid().isNullOrEmpty()) {
                    fetchPlaceDetail(parameter.getToGid() ?: "")
                            .t ({ it ->
                                val toPlace = RoutePlace.Builder()
                                        .withCoordinates(it!!.getResult().latLng)
                                        .withName(it.getResult().name)
                                        .build()
                                openRoute(toPlace, trans = parameter.getTransitType())
                            }, {
                                StartAndGoalSettingFragment.openByGlobalNavigation(activity)
                            })
                } else {
                    // Name search asks for one result (see searchPlaces), so only index 0 is ever
                    // used. An empty list means no match and falls back.
                    searchPlaces(parameter.getTo() ?: "")
                            .t ({ it ->
                                if (!it.getResults().isEmpty()) {
                                    val place = RoutePlace.Builder()
                                            .withCoordinates((it.getResults()[0] as PoiResultEntity).getLatLng())
                                            .withName((it.getResults()[0] as PoiResultEntity).getName())
                                            .build()
                                    openRoute(place, trans = parameter.getTransitType())
                                } else {
                                    StartAndGoalSettingFragment.openByGlobalNavigation(activity)
                                }
                            }, {
                                StartAndGoalSettingFragment.openByGlobalNavigation(activity)
                            })
                }

            }

            RouteSchemeType.DEPARTURE -> {
                if (!parameter.getFromGid().isNullOrEmpty()) {
                    fetchPlaceDetail(parameter.getFromGid() ?: "")
                            .t ({ it ->
                                val fromPlace = RoutePlace.Builder()
                                        .withCoordinates(it!!.getResult().latLng)
                                        .withName(it.getResult().name)
                                        .build()
                                // Only the departure is set here. The destination is left null for
                                // RouteFragment.
                                openRoute(from = fromPlace, trans = parameter.getTransitType())
                            }, {
                                StartAndGoalSettingFragment.openByGlobalNavigation(activity)
                            })
                } else {
                    searchPlaces(parameter.getFrom() ?: "")
                            .t ({ it ->
                                if (!it.getResults().isEmpty()) {
                                    val place = RoutePlace.Builder()
                                            .withCoordinates((it.getResults()[0] as PoiResultEntity).getLatLng())
                                            .withName((it.getResults()[0] as PoiResultEntity).getName())
                                            .build()

                                    openRoute(from = place, trans = parameter.getTransitType())
                                } else {
                                    StartAndGoalSettingFragment.openByGlobalNavigation(activity)
                                }

                            }, {
                                StartAndGoalSettingFragment.openByGlobalNavigation(activity)
                            })
                }
            }

            RouteSchemeType.DESTINATION_AND_DEPARTURE -> {
                // Four pairings are tried in order: gid+gid, gid+name, name+name, name+gid. Each
                // gid is used only when it is non-empty. If none match, for example when only one
                // side is given, no screen is opened at all.
                if (!parameter.getToGid().isNullOrEmpty() && !parameter.getFromGid().isNullOrEmpty()) {
                    val toSource = fetchPlaceDetail(parameter.getToGid() ?: "")
                    val fromSource = fetchPlaceDetail(parameter.getFromGid() ?: "")
                    // The lambda packs both results into a Pair. first is always the destination
                    // and second the departure, and the success callback relies on that order.
                    d_2.A(toSource, fromSource, {
                        toDetail, fromDetail ->
                        toDetail to fromDetail
                    })
                            .t ({ it ->
                                val to = RoutePlace.Builder()
                                        .withCoordinates(it.first!!.getResult().latLng)
                                        .withName(it.first!!.getResult().name)
                                        .build()
                                val from = RoutePlace.Builder()
                                        .withCoordinates(it.second!!.getResult().latLng)
                                        .withName(it.second!!.getResult().name)
                                        .build()
                                openRoute(to, from, parameter.getTransitType())
                            }, {
                                StartAndGoalSettingFragment.openByGlobalNavigation(activity)
                            })

                } else if (!parameter.getToGid().isNullOrEmpty() && !parameter.getFrom().isNullOrEmpty()) {
                    val toSource = fetchPlaceDetail(parameter.getToGid() ?: "")
                    val fromSource = searchPlaces(parameter.getFrom() ?: "")
                    d_2.A(toSource, fromSource, { toDetail, fromSearch ->
                        toDetail to fromSearch
                    })
                            .t ({ it ->
                                if (!it.second!!.getResults().isEmpty()) {
                                    val to = RoutePlace.Builder()
                                            .withCoordinates(it.first!!.getResult().latLng)
                                            .withName(it.first!!.getResult().name)
                                            .build()
                                    // from stays null when getFrom() is the current-location
                                    // literal, so openRoute receives no departure place.
                                    var from: RoutePlace? = null

                                    if (!isFromCurrentLocation(parameter)) {
                                        from = RoutePlace.Builder()
                                                .withCoordinates((it.second!!.getResults()[0] as PoiResultEntity).getLatLng())
                                                .withName((it.second!!.getResults()[0] as PoiResultEntity).getName())
                                                .build()
                                    }
                                    openRoute(to, from, parameter.getTransitType())
                                } else {
                                    StartAndGoalSettingFragment.openByGlobalNavigation(activity)
                                }

                            }, {
                                StartAndGoalSettingFragment.openByGlobalNavigation(activity)
                            })



                } else if (!parameter.getTo().isNullOrEmpty() && !parameter.getFrom().isNullOrEmpty()) {
                    val toSource = searchPlaces(parameter.getTo() ?: "")
                    val fromSource = searchPlaces(parameter.getFrom() ?: "")

                    d_2.A(toSource, fromSource, { t, f ->
                        t to f
                    })
                            .t ({ it ->
                                if (!it.first!!.getResults().isEmpty() && !it.second!!.getResults().isEmpty()) {
                                    val to = RoutePlace.Builder()
                                            .withCoordinates((it.first!!.getResults()[0] as PoiResultEntity).getLatLng())
                                            .withName((it.first!!.getResults()[0] as PoiResultEntity).getName())
                                            .build()
                                    var from: RoutePlace? = null
                                    if (!isFromCurrentLocation(parameter)) {
                                        from = RoutePlace.Builder()
                                                .withCoordinates((it.second!!.getResults()[0] as PoiResultEntity).getLatLng())
                                                .withName((it.second!!.getResults()[0] as PoiResultEntity).getName())
                                                .build()
                                    }
                                    openRoute(to, from, parameter.getTransitType())
                                } else {
                                    StartAndGoalSettingFragment.openByGlobalNavigation(activity)
                                }

                            }, {
                                StartAndGoalSettingFragment.openByGlobalNavigation(activity)
                            })


                } else if (!parameter.getTo().isNullOrEmpty() && !parameter.getFromGid().isNullOrEmpty()) {
                    val toSource = searchPlaces(parameter.getTo() ?: "")
                    val fromSource = fetchPlaceDetail(parameter.getFromGid() ?: "")
                    // The lambda parameters are typed explicitly here because the search and
                    // detail types are in reverse order compared with the gid+name branch.
                    d_2.A(toSource, fromSource, {t: PlaceSearchEntity, f: PlaceDetailEntity? ->
                        t to f
                    })
                            .t ({ it ->
                                if (!it.first!!.getResults().isEmpty()) {
                                    val to = RoutePlace.Builder()
                                            .withCoordinates((it.first!!.getResults()[0] as PoiResultEntity).getLatLng())
                                            .withName((it.first!!.getResults()[0] as PoiResultEntity).getName())
                                            .build()
                                    val from = RoutePlace.Builder()
                                            .withCoordinates(it.second!!.getResult().latLng)
                                            .withName(it.second!!.getResult().name)
                                            .build()
                                    openRoute(to, from, parameter.getTransitType())
                                } else {
                                    StartAndGoalSettingFragment.openByGlobalNavigation(activity)
                                }

                            }, {
                                StartAndGoalSettingFragment.openByGlobalNavigation(activity)
                            })
                }
            }

            RouteSchemeType.NEITHER -> {
                StartAndGoalSettingFragment.openByGlobalNavigation(activity)
            }
        }

    }


    /**
     * This is an exact string match. Surrounding whitespace or any other spelling counts as a
     * normal place name and gets searched.
     */
    private fun isFromCurrentLocation(parameter: HttpsRouteSchemeParameter): Boolean {
        return "現在地" == parameter.getFrom()
    }

    /**
     * The TRAIN default only applies when trans is omitted. Every caller passes getTransitType(),
     * so a null from the parameter is forwarded as null and never replaced by TRAIN.
     */
    private fun openRoute(
            to: RoutePlace? = null,
            from: RoutePlace? = null,
            trans: BaseRouteSchemeParameter.Trans? = BaseRouteSchemeParameter.Trans.TRAIN
    ) {
        // FromType is always FROM_OTHER for routes opened from a scheme. The last two arguments
        // are always null.
        RouteFragment.open(activity, to, from, RouteSearchManager.TransitType.of(trans), RouteResultBundle.FromType.FROM_OTHER, null, null)
    }

    /**
     * A result count of 1 is enough because callers read only the first result.
     */
    private fun searchPlaces(address: String): d_2<PlaceSearchEntity> {
        val queryMap = PlaceSearchModel.PlaceSearchQueryBuilder()
                .setQuery(address)
                .setResultCount(1)
                .setMode("default")
                .setResearch("1")
                .build()
        return PlaceSearchModel().searchPlaces(queryMap)

    }

    private fun fetchPlaceDetail(gid: String): d_2<PlaceDetailEntity> {
        val map = PlaceDetailModel.QueryBuilder().gid(gid).build()
        // "detail"="simple" is added after build(), so the map returned by the builder must be
        // mutable. put on a read-only map would throw UnsupportedOperationException.
        return PlaceDetailModel().run {
            map.put("detail", "simple")
            getPlaceDetail(map, true)
        }
    }

}
