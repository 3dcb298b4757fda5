/*
 * Routes a parsed scheme parameter to a screen of the main activity. perform() reads the
 * parameter's host and calls one private open method for each known host; a null or unknown host
 * does nothing. Each open method casts the shared parameter to the subtype it expects and passes
 * it to a fragment's open helper or to PlaceSchemaPresenter. Some methods first log an event,
 * reset the location mode in the activity-scoped LocationViewModel2, or wait for an asynchronous
 * enablement check. Most casts are unchecked, so the host and the parameter subtype must agree
 * before perform() is called.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.schemeui

import androidx.lifecycle.ViewModelProviders
import jp.co.weltalin.android.app.map.search.SearchResultFragment
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle
import jp.co.weltalin.android.app.navi.lsp.fragments.BrowserFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.EventDetailFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.GenreListFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.MapAntiCrimeLayerFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.MassThemeMapListFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.NoticeFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.PlaceDetailFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.QuicktoolSettingFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.ReviewPostFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.SearchFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.maplayers.MapCrowdLayerFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.maplayers.MapRainLayerFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewPostEntity
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewTopFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.thememap.RealtyMapFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.thememap.ThemeMapFragment
import jp.co.weltalin.android.app.navi.lsp.intent.PlaceSchemaPresenter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.ConfigSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.CrimeSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.EventSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.MapsSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.ModeSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.NearMeSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.NoticeSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.PinSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.PoiSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.ReviewSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.RouteSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.SchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.SearchSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.ThemeSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel
import jp.co.weltalin.android.app.navi.lsp.models.ConfigEnableCheckerThemeMap
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostBundle
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.NearMeFrom
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

/**
 * スキームのホストに応じて対応する画面を開く
 */
class YjMapUiPresenter(private val activity: MainActivity, private val parameter: SchemeParameter) :
    SchemeAction {
    private fun openConfig() {
        // The unchecked cast throws ClassCastException if the parameter is not a
        // ConfigSchemeParameter. Only the NOTIFICATION type opens a screen, and every other type
        // is ignored.
        val configParameter = parameter as ConfigSchemeParameter
        when (configParameter.type) {
            ConfigSchemeParameter.Type.NOTIFICATION -> QuicktoolSettingFragment.open(activity)
            else -> {
            }
        }
    }

    private fun openCrime() {
        val crimeSchemeParameter = parameter as CrimeSchemeParameter
        val homeAc = crimeSchemeParameter.homeAc
        val pastAc = crimeSchemeParameter.pastAc
        // Merges the comma-separated area codes of home and past into one set, so duplicates
        // collapse. For example, homeAc "a,b" and pastAc "b" give {a, b}, which joins to "a,b".
        // mutableSetOf keeps insertion order, so home codes come first. A null part is skipped.
        val preferAc = mutableSetOf<String>().apply {
            homeAc?.split(",")?.let { addAll(it) }
            pastAc?.split(",")?.let { addAll(it) }
        }
        val preferAcArg = preferAc.joinToString(",")
        // The tap is logged before the layer opens. A null areaType is logged as an empty string.
        CustomLoggerManager.getMapTopCustomLogger().logEvent(
            "crmpush", hashMapOf(
                "ctype" to "tap",
                "area" to (crimeSchemeParameter.areaType ?: ""),
                "ac" to preferAcArg
            )
        )
        MapAntiCrimeLayerFragment.openFromPush(activity, crimeSchemeParameter)
    }

    private fun openEvent() {
        val eventSchemeParameter = parameter as EventSchemeParameter
        EventDetailFragment.open(activity, eventSchemeParameter)
    }
    private fun openGenreList() {
        GenreListFragment.open(activity)
    }

    private fun openMaps() {
        // Unlike the other methods, this one uses a safe cast. A parameter of another type, or a
        // null layer, falls to the else branch and opens nothing.
        val layer = (parameter as? MapsSchemeParameter)?.layer
        when (layer) {
            MapsSchemeParameter.Layer.RAIN -> {
            MapRainLayerFragment.open(activity, MapRainLayerFragment.From.NONE)
            }
            MapsSchemeParameter.Layer.CROWD -> {
                MapCrowdLayerFragment.open(activity)
            }
            else -> Unit
        }
    }

    private fun openMode() {
        // RAIN and CRIME reset the location mode before opening their layer, while CROWD opens
        // without a reset. ViewModelProviders.of(activity) returns the model scoped to the
        // activity, so the reset is seen by everything else that uses that activity's
        // LocationViewModel2.
        val mode = (parameter as ModeSchemeParameter).modeType
        when (mode) {
            ModeSchemeParameter.ModeType.RAIN -> {
                val model = ViewModelProviders.of(activity).get(LocationViewModel2::class.java)
                model.resetLocationMode()
                MapRainLayerFragment.open(activity, MapRainLayerFragment.From.NONE)
            }
            ModeSchemeParameter.ModeType.CROWD -> {
                MapCrowdLayerFragment.open(activity)
            }
            ModeSchemeParameter.ModeType.CRIME -> {
                val model = ViewModelProviders.of(activity).get(LocationViewModel2::class.java)
                model.resetLocationMode()
                MapAntiCrimeLayerFragment.open(activity)
            }
            else -> Unit
        }
    }

    private fun openNearMe() {
        val nearMeSchemeParameter = parameter as NearMeSchemeParameter

        // parameterからnearMeパラメータを作って検索
        SearchResultFragment.open(activity, nearMeSchemeParameter, NearMeFrom.SCHEME)
    }

    private fun openNotice() {
        val noticeSchemeParameter = parameter as NoticeSchemeParameter
        BrowserFragment.openWithNoticeInjector(
            activity,
            noticeSchemeParameter,
            true,
            true
        )
        // Only the SolvaRixOnboarding notice type is logged. The browser has already been opened
        // for every type, and a missing spid is logged as an empty string.
        if ("SolvaRixOnboarding" == noticeSchemeParameter.type) {
            CustomLoggerManager.getMapTopCustomLogger().logEvent(
                "stppsh", hashMapOf(
                    "type" to "tap",
                    "spid" to (noticeSchemeParameter.spid ?: "")
                )
            )
        }
    }

    private fun openNoticeList() {
        NoticeFragment.open(activity)
    }

    private fun openPin() {
        // Pin handling is delegated entirely to PlaceSchemaPresenter. Only the cast happens here.
        PlaceSchemaPresenter.handlePin(activity, parameter as PinSchemeParameter)
    }

    private fun openPoi() {
        PlaceDetailFragment.open(activity,
            parameter as PoiSchemeParameter,
            DetailCommonBundle.FromType.FROM_OTHER
        )
    }

    private fun openRecommend() {
        // The parameter is not read here. The activity builds its top card view itself.
        activity.createSchemeTopCardView()
    }

    private fun openReview() {
        val reviewParameter = parameter as ReviewSchemeParameter
        // Only the paths "/top" and "/" are handled, and any other path does nothing. For "/", gid
        // must be non-null or the !! throws NullPointerException. The rating is converted to Float
        // for the review entity.
        if (reviewParameter.path == "/top") {
            ReviewTopFragment.open(activity, ReviewTopFragment.From.OTHER, true)
        } else if (reviewParameter.path == "/") {
            ReviewPostFragment.open(
                activity, ReviewPostEntity(
                    reviewParameter.gid!!,
                    ReviewPostBundle.From.OTHER,
                    null,
                    reviewParameter.rating.toFloat(),
                    reviewParameter.comment
                )
            )
        }
    }

    private fun openRoute() {
        // The route screen waits for the first non-null app info. first() ends the stream after
        // that, so the route opens at most once, and never if no non-null value arrives.
        AppInfoModel.getAppInfoStream().filter {
            return@filter it != null
        }
        .first()
        .subscribe {
            // The cast runs inside the callback, so a wrong parameter type fails only when the
            // first non-null app info arrives, not when perform() is called.
            RouteFragment.open(activity, parameter as RouteSchemeParameter)
        }
    }

    private fun openSearch() {
        val searchSchemeParameter = parameter as SearchSchemeParameter
        // The checks run in order. A query equal to the ramen query string goes through the
        // asynchronous "ramen" check, so such a query never reaches the coupon suffix test. A
        // query ending with the coupon suffix goes through the brand check, and anything else is a
        // plain search. Comparing isEnabled to true also sends a null result to the plain search.
        if (searchSchemeParameter.query == activity.getString(R.string.ramen_map_query)) {
            ConfigEnableCheckerThemeMap.checkThemeMapEnabled(activity, "ramen") { isEnabled ->
                if (isEnabled == true) {
                    ThemeMapFragment.open(activity, MapUiType.RAMEN_MAP, "scheme")
                } else {
                    PlaceSchemaPresenter.handleSearch(activity, searchSchemeParameter)
                }
            }
        } else if (searchSchemeParameter.query.endsWith(activity.getString(R.string.coupon_map_query_suffix))) {
            // The allowed brands are the resource array plus one extra brand string. If the query
            // is brand B followed by the suffix, removeSuffix leaves B. The coupon map opens only
            // if B exactly matches an entry, and otherwise the query falls back to a normal
            // search.
            val brandArray = activity.resources.getStringArray(R.array.coupon_filter_brand).toMutableList().also {
                it.add(activity.resources.getString(R.string.filter_coupon_brand_restaurantgusto))
            }
            val brand = searchSchemeParameter.query.removeSuffix(activity.getString(R.string.coupon_map_query_suffix))
            if (brandArray.contains(brand)) {
                ThemeMapFragment.open(activity, MapUiType.COUPON_MAP, "scheme", searchSchemeParameter)
            } else {
                PlaceSchemaPresenter.handleSearch(activity, searchSchemeParameter)
            }
        } else {
            PlaceSchemaPresenter.handleSearch(activity, searchSchemeParameter)
        }
    }

    private fun openTheme() {
        val themeParameter = parameter as ThemeSchemeParameter
        // The "/top" path wins whatever the type is. For "creator", a null id opens nothing and
        // does not reset the location mode.
        if (themeParameter.path == "/top") {
            MassThemeMapListFragment.open(activity, MassThemeMapListFragment.From.OTHER, true)
        } else if (themeParameter.type == "creator") {
            themeParameter.id?.let { massThemeId ->
                ViewModelProviders.of(activity).get(LocationViewModel2::class.java).resetLocationMode()
                MassThemeOpenInvoker.open(activity, themeParameter, massThemeId)
            }
        } else {
            val type = themeParameter.type
            // A null or empty type shows the error dialog at once, without running the enablement
            // check.
            if (type.isNullOrEmpty()) {
                MassThemeOpenInvoker.showErrorDialog(activity)
                return
            }
            // Only an explicit false blocks the theme here. A null result counts as enabled and
            // continues to the type dispatch, unlike openSearch, where null falls back to search.
            // A disabled theme resets the location mode before the error dialog.
            ConfigEnableCheckerThemeMap.checkThemeMapEnabled(activity, type) { isEnabled ->
                if (isEnabled == false) {
                    val model = ViewModelProviders.of(activity).get(LocationViewModel2::class.java)
                    model.resetLocationMode()
                    MassThemeOpenInvoker.showErrorDialog(activity)
                    return@checkThemeMapEnabled
                }
                // The type is read again inside the callback. Each known type resets the location
                // mode before opening its map, while an unknown type shows the error dialog
                // without a reset.
                when (themeParameter.type) {
                    "coupon" -> {
                        ViewModelProviders.of(activity).get(LocationViewModel2::class.java).resetLocationMode()
                        ThemeMapFragment.open(activity, MapUiType.COUPON_MAP, "scheme", themeParameter)
                    }
                    "mansion" -> {
                        ViewModelProviders.of(activity).get(LocationViewModel2::class.java).resetLocationMode()
                        RealtyMapFragment.open(activity, "scheme", themeParameter)
                    }
                    "ramen" -> {
                        ViewModelProviders.of(activity).get(LocationViewModel2::class.java).resetLocationMode()
                        ThemeMapFragment.open(activity, MapUiType.RAMEN_MAP, "scheme", themeParameter)
                    }
                    else -> {
                        MassThemeOpenInvoker.showErrorDialog(activity)
                    }
                }
            }
        }
    }

    private fun openVoiceSearch() {
        // The parameter is not read, and voice search opens directly.
        SearchFragment.openVoiceSearch(activity)
    }

    override fun perform() {
        // A null host skips the whole dispatch. Matching is exact and case-sensitive, so a host
        // such as "Search" falls to the empty else branch and nothing opens.
        val scheme = parameter.host
        scheme?.run {
            when (scheme) {
                "search" -> openSearch()
                "nearme" -> openNearMe()
                "review" -> openReview()
                "poi" -> openPoi()
                "pin" -> openPin()
                "config" -> openConfig()
                "route" -> openRoute()
                "notice" -> openNotice()
                "noticelist" -> openNoticeList()
                "recommend" -> openRecommend()
                "mode" -> openMode()
                "maps" -> openMaps()
                "theme" -> openTheme()
                "nearmegenre" -> openGenreList()
                "crime" -> openCrime()
                "voicesearch" -> openVoiceSearch()
                "event" -> openEvent()
                else -> {}
            }
        }
    }
}
