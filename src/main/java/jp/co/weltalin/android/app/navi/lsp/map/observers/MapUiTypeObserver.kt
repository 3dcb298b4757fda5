/*
 * Reacts to changes of the map UI mode by passing, for each MapUiType value, one fixed list of
 * observer classes, each paired with a true or false flag, to
 * ObserverCreationViewModel.createObservers. Control starts when LiveData delivers a new MapUiType
 * to onChanged, goes through a single when expression, and ends in exactly one createObservers
 * call or in no call at all. The class keeps no state of its own beyond the view model it was
 * built with, so each delivery is handled on its own, without regard to the mode that came before
 * it. The pairs are written out in full in each branch, so a change to one mode's list leaves
 * every other mode untouched.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import androidx.lifecycle.Observer
import observercreation.ObserverCreationViewModel
import jp.co.weltalin.android.app.navi.lsp.fragments.thememap.RealtyLayerObserver
import jp.co.weltalin.android.app.navi.lsp.fragments.thememap.ThemeLayerObserver
import jp.co.weltalin.android.app.navi.lsp.fragments.thememap.ThemePinLayerObserver
import jp.co.weltalin.android.app.navi.lsp.fragments.thememap.ThemeSelectedMarkerLayerObserver
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.thememap.realty.marker.RealtySelectedMarkerObserver

/**
 * Implements androidx Observer over a nullable MapUiType, so it can be registered on LiveData that
 * may hold null; the one constructor argument, observerCreationViewModel, is the only target of
 * the work done here, and the class never reads anything back from it. To support a new observer
 * class, add a Class-to-Boolean pair to each branch that should mention it, because a class left
 * out of a branch's list is not passed at all for that mode.
 */
class MapUiTypeObserver(
    private val observerCreationViewModel: ObserverCreationViewModel
) : Observer<MapUiType?> {

    // MapUiType でそれぞれどのオブザーバを生成するかを定義する
    override fun onChanged(type: MapUiType?) {
        // The elvis return ends the call at once on null, so a null value makes no createObservers
        // call. A non-null value is matched against the branches below, each of which makes
        // exactly one call. MapUiType values with no branch of their own land in the empty else at
        // the end and also make no call, so a new enum value added later does nothing here until
        // it gets a branch. Each branch builds its pairs with Kotlin's infix to, which gives
        // Pair<Class, Boolean>.
        when (type ?: return) {
            // Has 27 pairs, 8 of them flagged true: IndoorLayerObserver, PoiObserver,
            // MapLongClickObserver, FavoriteMarkerLayerObserver, TopCardSheetBehaviorByMapEvent,
            // LocationObserver, BuildingLayerObserver and ScaleBarObserver. Of all the branches in
            // this when, this is the only one that flags MapLongClickObserver or
            // TopCardSheetBehaviorByMapEvent true. PoiObserver is also true here, which otherwise
            // happens only for TAP_AFTER_SEARCH_POI_CARD. TrafficLayerHiddenObserver stays false,
            // unlike the rain, crowd, anti-crime and place-select branches.
            MapUiType.DEFAULT   -> {
                // デフォルト
                observerCreationViewModel.createObservers(
                    RainLayerObserver::class.java to false,
                    IndoorLayerObserver::class.java to true,
                    RouteObserver::class.java to false,
                    NavigationViewObserver::class.java to false,
                    NavigationDestinationImageObserver::class.java to false,
                    NavigationLabelObserver::class.java to false,
                    RouteBalloonObserver::class.java to false,
                    AntiCrimeLayerObserver::class.java to false,
                    PlaceSelectObserver::class.java to false,
                    PoiLayerObserver::class.java to false,
                    PoiObserver::class.java to true,
                    MapLongClickObserver::class.java to true,
                    FavoriteMarkerLayerObserver::class.java to true,
                    SelectedMarkerLayerObserver::class.java to false,
                    TopCardSheetBehaviorByMapEvent::class.java to true,
                    PoiFeaturesOptimizer::class.java to false,
                    TrafficLayerHiddenObserver::class.java to false,
                    JamMarkerLayerObserver::class.java to false,
                    PolygonLayerObserver::class.java to false,
                    RealtyLayerObserver::class.java to false,
                    RealtySelectedMarkerObserver::class.java to false,
                    ThemeLayerObserver::class.java to false,
                    ThemeSelectedMarkerLayerObserver::class.java to false,
                    ThemePinLayerObserver::class.java to false,
                    LocationObserver::class.java to true,
                    BuildingLayerObserver::class.java to true,
                    ScaleBarObserver::class.java to true
                )
            }
            // 下記はTrafficLayerHiddenObserverでトラフィック層の非表示をしているものです
            // 不要な場合は下記のMapUiTypeと合わせて修正をお願いします
            // ・レーダー（MapUiType.RAIN_LAYER）
            // ・ジャム（MapUiType.CROWD_LAYER）
            // ・あんしんマップ（MapUiType.ANTICRIME_LAYER）
            // ・あんしんマップ(プッシュ通知)（MapUiType.ANTICRIME_LAYER_FROM_PUSH）
            MapUiType.RAIN_LAYER                      -> {
                // レーダー
                observerCreationViewModel.createObservers(
                    RainLayerObserver::class.java to true,
                    IndoorLayerObserver::class.java to false,
                    RouteObserver::class.java to false,
                    NavigationViewObserver::class.java to false,
                    NavigationDestinationImageObserver::class.java to false,
                    NavigationLabelObserver::class.java to false,
                    RouteBalloonObserver::class.java to false,
                    AntiCrimeLayerObserver::class.java to false,
                    PlaceSelectObserver::class.java to false,
                    PoiLayerObserver::class.java to false,
                    PoiObserver::class.java to false,
                    MapLongClickObserver::class.java to false,
                    FavoriteMarkerLayerObserver::class.java to false,
                    SelectedMarkerLayerObserver::class.java to false,
                    TopCardSheetBehaviorByMapEvent::class.java to false,
                    PoiFeaturesOptimizer::class.java to false,
                    TrafficLayerHiddenObserver::class.java to true,
                    JamMarkerLayerObserver::class.java to false,
                    PolygonLayerObserver::class.java to false,
                    RealtyLayerObserver::class.java to false,
                    RealtySelectedMarkerObserver::class.java to false,
                    ThemeLayerObserver::class.java to false,
                    ThemeSelectedMarkerLayerObserver::class.java to false,
                    ThemePinLayerObserver::class.java to false,
                    LocationObserver::class.java to true,
                    BuildingLayerObserver::class.java to true,
                    ScaleBarObserver::class.java to true
                )
            }
            // Lists JamLayerObserver, which no other branch names at all, and flags it true along
            // with JamMarkerLayerObserver, the only branch where that class is true.
            // TrafficLayerHiddenObserver is true, as for rain and anti-crime, and
            // IndoorLayerObserver is false. Apart from those three layer classes, only
            // LocationObserver, BuildingLayerObserver and ScaleBarObserver are true, so POI,
            // favorite and long-click handling all arrive as false.
            MapUiType.CROWD_LAYER        -> {
                // ジャム
                observerCreationViewModel.createObservers(
                    RainLayerObserver::class.java to false,
                    IndoorLayerObserver::class.java to false,
                    JamLayerObserver::class.java to true,
                    RouteObserver::class.java to false,
                    NavigationViewObserver::class.java to false,
                    NavigationDestinationImageObserver::class.java to false,
                    NavigationLabelObserver::class.java to false,
                    RouteBalloonObserver::class.java to false,
                    AntiCrimeLayerObserver::class.java to false,
                    PlaceSelectObserver::class.java to false,
                    PoiLayerObserver::class.java to false,
                    PoiObserver::class.java to false,
                    MapLongClickObserver::class.java to false,
                    FavoriteMarkerLayerObserver::class.java to false,
                    SelectedMarkerLayerObserver::class.java to false,
                    TopCardSheetBehaviorByMapEvent::class.java to false,
                    PoiFeaturesOptimizer::class.java to false,
                    TrafficLayerHiddenObserver::class.java to true,
                    JamMarkerLayerObserver::class.java to true,
                    PolygonLayerObserver::class.java to false,
                    RealtyLayerObserver::class.java to false,
                    RealtySelectedMarkerObserver::class.java to false,
                    ThemeLayerObserver::class.java to false,
                    ThemeSelectedMarkerLayerObserver::class.java to false,
                    ThemePinLayerObserver::class.java to false,
                    LocationObserver::class.java to true,
                    BuildingLayerObserver::class.java to true,
                    ScaleBarObserver::class.java to true
                )
            }
            // Two enum values share this branch, so a change between ANTICRIME_LAYER and
            // ANTICRIME_LAYER_FROM_PUSH passes an identical list twice. Handling the push case
            // differently would need the labels split into branches of their own.
            // AntiCrimeLayerObserver is flagged true only in this branch.
            // TrafficLayerHiddenObserver is true here too, while IndoorLayerObserver is false. The
            // remaining trues are the location, building and scale-bar trio.
            MapUiType.ANTICRIME_LAYER,
            MapUiType.ANTICRIME_LAYER_FROM_PUSH   -> {
                // あんしんマップ
                observerCreationViewModel.createObservers(
                    RainLayerObserver::class.java to false,
                    IndoorLayerObserver::class.java to false,
                    RouteObserver::class.java to false,
                    NavigationViewObserver::class.java to false,
                    NavigationDestinationImageObserver::class.java to false,
                    NavigationLabelObserver::class.java to false,
                    RouteBalloonObserver::class.java to false,
                    AntiCrimeLayerObserver::class.java to true,
                    PlaceSelectObserver::class.java to false,
                    PoiLayerObserver::class.java to false,
                    PoiObserver::class.java to false,
                    MapLongClickObserver::class.java to false,
                    FavoriteMarkerLayerObserver::class.java to false,
                    SelectedMarkerLayerObserver::class.java to false,
                    TopCardSheetBehaviorByMapEvent::class.java to false,
                    PoiFeaturesOptimizer::class.java to false,
                    TrafficLayerHiddenObserver::class.java to true,
                    JamMarkerLayerObserver::class.java to false,
                    PolygonLayerObserver::class.java to false,
                    RealtyLayerObserver::class.java to false,
                    RealtySelectedMarkerObserver::class.java to false,
                    ThemeLayerObserver::class.java to false,
                    ThemeSelectedMarkerLayerObserver::class.java to false,
                    ThemePinLayerObserver::class.java to false,
                    LocationObserver::class.java to true,
                    BuildingLayerObserver::class.java to true,
                    ScaleBarObserver::class.java to true
                )
            }
            // This list has no AntiCrimeLayerObserver pair, unlike DEFAULT; the same holds for the
            // three POI card branches after it. The trues are IndoorLayerObserver,
            // PoiLayerObserver, FavoriteMarkerLayerObserver and PoiFeaturesOptimizer, plus
            // location, building and scale bar. SelectedMarkerLayerObserver stays false here. That
            // flag is the only change from the POI_CARD list, apart from the extra
            // PolygonLayerObserver pair written there.
            MapUiType.SEARCH_RESULT                   -> {
                // 検索結果
                observerCreationViewModel.createObservers(
                    RainLayerObserver::class.java to false,
                    IndoorLayerObserver::class.java to true,
                    RouteObserver::class.java to false,
                    NavigationViewObserver::class.java to false,
                    NavigationDestinationImageObserver::class.java to false,
                    NavigationLabelObserver::class.java to false,
                    RouteBalloonObserver::class.java to false,
                    PlaceSelectObserver::class.java to false,
                    PoiLayerObserver::class.java to true,
                    PoiObserver::class.java to false,
                    MapLongClickObserver::class.java to false,
                    FavoriteMarkerLayerObserver::class.java to true,
                    SelectedMarkerLayerObserver::class.java to false,
                    TopCardSheetBehaviorByMapEvent::class.java to false,
                    PoiFeaturesOptimizer::class.java to true,
                    TrafficLayerHiddenObserver::class.java to false,
                    JamMarkerLayerObserver::class.java to false,
                    PolygonLayerObserver::class.java to false,
                    RealtyLayerObserver::class.java to false,
                    RealtySelectedMarkerObserver::class.java to false,
                    ThemeLayerObserver::class.java to false,
                    ThemeSelectedMarkerLayerObserver::class.java to false,
                    ThemePinLayerObserver::class.java to false,
                    LocationObserver::class.java to true,
                    BuildingLayerObserver::class.java to true,
                    ScaleBarObserver::class.java to true
                )
            }
            // PlaceSelectObserver is true only in this branch. TrafficLayerHiddenObserver is also
            // true here, although the comment above the rain branch names only the radar, jam and
            // anti-crime modes as hiding the traffic layer. A change to how traffic hiding is
            // handled must cover this branch as well. IndoorLayerObserver is true. POI, favorite,
            // selected-marker and long-click classes are all false.
            MapUiType.PLACE_SELECT                    -> {
                // 場所選択
                observerCreationViewModel.createObservers(
                    RainLayerObserver::class.java to false,
                    IndoorLayerObserver::class.java to true,
                    RouteObserver::class.java to false,
                    NavigationViewObserver::class.java to false,
                    NavigationDestinationImageObserver::class.java to false,
                    NavigationLabelObserver::class.java to false,
                    RouteBalloonObserver::class.java to false,
                    AntiCrimeLayerObserver::class.java to false,
                    PlaceSelectObserver::class.java to true,
                    PoiLayerObserver::class.java to false,
                    PoiObserver::class.java to false,
                    MapLongClickObserver::class.java to false,
                    FavoriteMarkerLayerObserver::class.java to false,
                    SelectedMarkerLayerObserver::class.java to false,
                    TopCardSheetBehaviorByMapEvent::class.java to false,
                    PoiFeaturesOptimizer::class.java to false,
                    TrafficLayerHiddenObserver::class.java to true,
                    JamMarkerLayerObserver::class.java to false,
                    PolygonLayerObserver::class.java to false,
                    RealtyLayerObserver::class.java to false,
                    RealtySelectedMarkerObserver::class.java to false,
                    ThemeLayerObserver::class.java to false,
                    ThemeSelectedMarkerLayerObserver::class.java to false,
                    ThemePinLayerObserver::class.java to false,
                    LocationObserver::class.java to true,
                    BuildingLayerObserver::class.java to true,
                    ScaleBarObserver::class.java to true
                )
            }
            // Sets five layer classes true: IndoorLayerObserver, PoiLayerObserver,
            // FavoriteMarkerLayerObserver, SelectedMarkerLayerObserver and PoiFeaturesOptimizer,
            // plus the location, building and scale-bar trio. PoiObserver is false here. That is
            // the one flag that sets this list apart from TAP_AFTER_SEARCH_POI_CARD. Like
            // SEARCH_RESULT, this list carries no AntiCrimeLayerObserver pair.
            MapUiType.POI_CARD                        -> {
                // POIカード
                observerCreationViewModel.createObservers(
                    RainLayerObserver::class.java to false,
                    IndoorLayerObserver::class.java to true,
                    RouteObserver::class.java to false,
                    NavigationViewObserver::class.java to false,
                    NavigationDestinationImageObserver::class.java to false,
                    NavigationLabelObserver::class.java to false,
                    RouteBalloonObserver::class.java to false,
                    PlaceSelectObserver::class.java to false,
                    PoiLayerObserver::class.java to true,
                    PoiObserver::class.java to false,
                    MapLongClickObserver::class.java to false,
                    FavoriteMarkerLayerObserver::class.java to true,
                    SelectedMarkerLayerObserver::class.java to true,
                    TopCardSheetBehaviorByMapEvent::class.java to false,
                    PoiFeaturesOptimizer::class.java to true,
                    TrafficLayerHiddenObserver::class.java to false,
                    JamMarkerLayerObserver::class.java to false,
                    PolygonLayerObserver::class.java to false,
                    RealtyLayerObserver::class.java to false,
                    RealtySelectedMarkerObserver::class.java to false,
                    PolygonLayerObserver::class.java to false,
                    ThemeLayerObserver::class.java to false,
                    ThemeSelectedMarkerLayerObserver::class.java to false,
                    ThemePinLayerObserver::class.java to false,
                    LocationObserver::class.java to true,
                    BuildingLayerObserver::class.java to true,
                    ScaleBarObserver::class.java to true
                )
            }
            // Matches the POI_CARD list pair for pair except that PoiObserver is true. With that
            // flag, the POI card reached by tapping after a search flags the same POI handling
            // that DEFAULT flags, while still keeping the selected-marker and POI-feature classes
            // true. TrafficLayerHiddenObserver and every route, navigation, realty and theme class
            // are false.
            MapUiType.TAP_AFTER_SEARCH_POI_CARD       -> {
                // 検索後にタップしたPOIカード
                observerCreationViewModel.createObservers(
                    RainLayerObserver::class.java to false,
                    IndoorLayerObserver::class.java to true,
                    RouteObserver::class.java to false,
                    NavigationViewObserver::class.java to false,
                    NavigationDestinationImageObserver::class.java to false,
                    NavigationLabelObserver::class.java to false,
                    RouteBalloonObserver::class.java to false,
                    PlaceSelectObserver::class.java to false,
                    PoiLayerObserver::class.java to true,
                    PoiObserver::class.java to true,
                    MapLongClickObserver::class.java to false,
                    FavoriteMarkerLayerObserver::class.java to true,
                    SelectedMarkerLayerObserver::class.java to true,
                    TopCardSheetBehaviorByMapEvent::class.java to false,
                    PoiFeaturesOptimizer::class.java to true,
                    TrafficLayerHiddenObserver::class.java to false,
                    JamMarkerLayerObserver::class.java to false,
                    PolygonLayerObserver::class.java to false,
                    RealtyLayerObserver::class.java to false,
                    RealtySelectedMarkerObserver::class.java to false,
                    PolygonLayerObserver::class.java to false,
                    ThemeLayerObserver::class.java to false,
                    ThemeSelectedMarkerLayerObserver::class.java to false,
                    ThemePinLayerObserver::class.java to false,
                    LocationObserver::class.java to true,
                    BuildingLayerObserver::class.java to true,
                    ScaleBarObserver::class.java to true
                )
            }
            // Differs from POI_CARD only in PolygonLayerObserver, which is true here. No other
            // branch sets that class true, so the one-match card is the single mode in which it is
            // flagged on. SelectedMarkerLayerObserver, FavoriteMarkerLayerObserver,
            // PoiLayerObserver and PoiFeaturesOptimizer are true as on the other card modes.
            // PoiObserver is false.
            MapUiType.POI_CARD_ONE_MATCH              -> {
                // POIカード（1件一致）
                observerCreationViewModel.createObservers(
                    RainLayerObserver::class.java to false,
                    IndoorLayerObserver::class.java to true,
                    RouteObserver::class.java to false,
                    NavigationViewObserver::class.java to false,
                    NavigationDestinationImageObserver::class.java to false,
                    NavigationLabelObserver::class.java to false,
                    RouteBalloonObserver::class.java to false,
                    PlaceSelectObserver::class.java to false,
                    PoiLayerObserver::class.java to true,
                    PoiObserver::class.java to false,
                    MapLongClickObserver::class.java to false,
                    FavoriteMarkerLayerObserver::class.java to true,
                    SelectedMarkerLayerObserver::class.java to true,
                    TopCardSheetBehaviorByMapEvent::class.java to false,
                    PoiFeaturesOptimizer::class.java to true,
                    TrafficLayerHiddenObserver::class.java to false,
                    JamMarkerLayerObserver::class.java to false,
                    PolygonLayerObserver::class.java to true,
                    RealtyLayerObserver::class.java to false,
                    RealtySelectedMarkerObserver::class.java to false,
                    ThemeLayerObserver::class.java to false,
                    ThemeSelectedMarkerLayerObserver::class.java to false,
                    ThemePinLayerObserver::class.java to false,
                    LocationObserver::class.java to true,
                    BuildingLayerObserver::class.java to true,
                    ScaleBarObserver::class.java to true
                )
            }
            // Three enum values share one list, so moving among the summary, direct detail and
            // ROUTE_MEDIUM passes identical flags each time. RouteObserver and IndoorLayerObserver
            // are true, and RouteBalloonObserver is false. That false is what sets this list apart
            // from ROUTE_DETAIL.
            MapUiType.ROUTE_SUMMARY, // ルート概要
            MapUiType.ROUTE_DIRECT_DETAIL, // ルート詳細（直通）
            MapUiType.ROUTE_MEDIUM   -> {
                // Apart from RouteObserver and IndoorLayerObserver, the only trues are
                // LocationObserver, BuildingLayerObserver and ScaleBarObserver. Every POI, marker,
                // navigation, traffic, realty and theme class is false. AntiCrimeLayerObserver
                // sits before RouteBalloonObserver in this list, unlike DEFAULT's ordering; the
                // pairs are matched by class and the order has no effect inside this method.
                // Whether createObservers depends on order is decided in the view model.
                observerCreationViewModel.createObservers(
                    RainLayerObserver::class.java to false,
                    IndoorLayerObserver::class.java to true,
                    RouteObserver::class.java to true,
                    NavigationViewObserver::class.java to false,
                    NavigationDestinationImageObserver::class.java to false,
                    NavigationLabelObserver::class.java to false,
                    AntiCrimeLayerObserver::class.java to false,
                    RouteBalloonObserver::class.java to false,
                    PlaceSelectObserver::class.java to false,
                    PoiLayerObserver::class.java to false,
                    PoiObserver::class.java to false,
                    MapLongClickObserver::class.java to false,
                    FavoriteMarkerLayerObserver::class.java to false,
                    SelectedMarkerLayerObserver::class.java to false,
                    TopCardSheetBehaviorByMapEvent::class.java to false,
                    PoiFeaturesOptimizer::class.java to false,
                    TrafficLayerHiddenObserver::class.java to false,
                    JamMarkerLayerObserver::class.java to false,
                    PolygonLayerObserver::class.java to false,
                    RealtyLayerObserver::class.java to false,
                    RealtySelectedMarkerObserver::class.java to false,
                    ThemeLayerObserver::class.java to false,
                    ThemeSelectedMarkerLayerObserver::class.java to false,
                    ThemePinLayerObserver::class.java to false,
                    LocationObserver::class.java to true,
                    BuildingLayerObserver::class.java to true,
                    ScaleBarObserver::class.java to true
                )
            }
            // Equals the shared route list above with one change: RouteBalloonObserver is true.
            // That makes ROUTE_DETAIL the only branch where the balloon class is flagged on.
            // RouteObserver and IndoorLayerObserver remain true. All POI and marker classes are
            // false, so tapping or long-pressing features gets no true flag in this mode.
            MapUiType.ROUTE_DETAIL               -> {
                // ルート詳細
                observerCreationViewModel.createObservers(
                    RainLayerObserver::class.java to false,
                    IndoorLayerObserver::class.java to true,
                    RouteObserver::class.java to true,
                    NavigationViewObserver::class.java to false,
                    NavigationDestinationImageObserver::class.java to false,
                    NavigationLabelObserver::class.java to false,
                    AntiCrimeLayerObserver::class.java to false,
                    RouteBalloonObserver::class.java to true,
                    PlaceSelectObserver::class.java to false,
                    PoiLayerObserver::class.java to false,
                    PoiObserver::class.java to false,
                    MapLongClickObserver::class.java to false,
                    FavoriteMarkerLayerObserver::class.java to false,
                    SelectedMarkerLayerObserver::class.java to false,
                    TopCardSheetBehaviorByMapEvent::class.java to false,
                    PoiFeaturesOptimizer::class.java to false,
                    TrafficLayerHiddenObserver::class.java to false,
                    JamMarkerLayerObserver::class.java to false,
                    PolygonLayerObserver::class.java to false,
                    RealtyLayerObserver::class.java to false,
                    RealtySelectedMarkerObserver::class.java to false,
                    ThemeLayerObserver::class.java to false,
                    ThemeSelectedMarkerLayerObserver::class.java to false,
                    ThemePinLayerObserver::class.java to false,
                    LocationObserver::class.java to true,
                    BuildingLayerObserver::class.java to true,
                    ScaleBarObserver::class.java to true
                )
            }
            // NavigationViewObserver, NavigationDestinationImageObserver and
            // NavigationLabelObserver are true only in this branch. IndoorLayerObserver is true
            // here, while RouteObserver is false, so the route class used by the route screens is
            // not flagged in navigation. Location, building and scale bar stay true, and
            // everything else, POI and marker handling included, is false.
            MapUiType.NAVIGATION                 -> {
                // ナビゲーション
                observerCreationViewModel.createObservers(
                    RainLayerObserver::class.java to false,
                    IndoorLayerObserver::class.java to true,
                    RouteObserver::class.java to false,
                    NavigationViewObserver::class.java to true,
                    NavigationDestinationImageObserver::class.java to true,
                    NavigationLabelObserver::class.java to true,
                    RouteBalloonObserver::class.java to false,
                    AntiCrimeLayerObserver::class.java to false,
                    PlaceSelectObserver::class.java to false,
                    PoiLayerObserver::class.java to false,
                    PoiObserver::class.java to false,
                    MapLongClickObserver::class.java to false,
                    FavoriteMarkerLayerObserver::class.java to false,
                    SelectedMarkerLayerObserver::class.java to false,
                    TopCardSheetBehaviorByMapEvent::class.java to false,
                    PoiFeaturesOptimizer::class.java to false,
                    TrafficLayerHiddenObserver::class.java to false,
                    JamMarkerLayerObserver::class.java to false,
                    PolygonLayerObserver::class.java to false,
                    RealtyLayerObserver::class.java to false,
                    RealtySelectedMarkerObserver::class.java to false,
                    PolygonLayerObserver::class.java to false,
                    ThemeLayerObserver::class.java to false,
                    ThemeSelectedMarkerLayerObserver::class.java to false,
                    ThemePinLayerObserver::class.java to false,
                    LocationObserver::class.java to true,
                    BuildingLayerObserver::class.java to true,
                    ScaleBarObserver::class.java to true
                )
            }
            // Every pair in this list is false, the location, building and scale-bar classes
            // included. This is the only branch in which those three are not true. The list also
            // has no NavigationViewObserver pair, so that class is not passed at all in this mode.
            // COUPON_MAP leaves it out as well.
            MapUiType.CARNAVI                    -> {
                // カーナビ
                observerCreationViewModel.createObservers(
                    RainLayerObserver::class.java to false,
                    IndoorLayerObserver::class.java to false,
                    RouteObserver::class.java to false,
                    NavigationDestinationImageObserver::class.java to false,
                    NavigationLabelObserver::class.java to false,
                    RouteBalloonObserver::class.java to false,
                    AntiCrimeLayerObserver::class.java to false,
                    PlaceSelectObserver::class.java to false,
                    PoiLayerObserver::class.java to false,
                    PoiObserver::class.java to false,
                    MapLongClickObserver::class.java to false,
                    FavoriteMarkerLayerObserver::class.java to false,
                    SelectedMarkerLayerObserver::class.java to false,
                    TopCardSheetBehaviorByMapEvent::class.java to false,
                    PoiFeaturesOptimizer::class.java to false,
                    TrafficLayerHiddenObserver::class.java to false,
                    JamMarkerLayerObserver::class.java to false,
                    PolygonLayerObserver::class.java to false,
                    RealtyLayerObserver::class.java to false,
                    RealtySelectedMarkerObserver::class.java to false,
                    PolygonLayerObserver::class.java to false,
                    ThemeLayerObserver::class.java to false,
                    ThemeSelectedMarkerLayerObserver::class.java to false,
                    ThemePinLayerObserver::class.java to false,
                    LocationObserver::class.java to false,
                    BuildingLayerObserver::class.java to false,
                    ScaleBarObserver::class.java to false
                )
            }
            // Flags RouteObserver true like the route summary group, but IndoorLayerObserver is
            // false here. That is the only difference between the two lists, so an overview of the
            // route differs from the summary in the indoor class alone. Location, building and
            // scale bar remain true. RouteBalloonObserver is false.
            MapUiType.ROUTE_OVERVIEW             -> {
                // ルート全体表示
                observerCreationViewModel.createObservers(
                    RainLayerObserver::class.java to false,
                    IndoorLayerObserver::class.java to false,
                    RouteObserver::class.java to true,
                    NavigationViewObserver::class.java to false,
                    NavigationDestinationImageObserver::class.java to false,
                    NavigationLabelObserver::class.java to false,
                    RouteBalloonObserver::class.java to false,
                    AntiCrimeLayerObserver::class.java to false,
                    PlaceSelectObserver::class.java to false,
                    PoiLayerObserver::class.java to false,
                    PoiObserver::class.java to false,
                    MapLongClickObserver::class.java to false,
                    FavoriteMarkerLayerObserver::class.java to false,
                    SelectedMarkerLayerObserver::class.java to false,
                    TopCardSheetBehaviorByMapEvent::class.java to false,
                    PoiFeaturesOptimizer::class.java to false,
                    TrafficLayerHiddenObserver::class.java to false,
                    JamMarkerLayerObserver::class.java to false,
                    PolygonLayerObserver::class.java to false,
                    RealtyLayerObserver::class.java to false,
                    RealtySelectedMarkerObserver::class.java to false,
                    ThemeLayerObserver::class.java to false,
                    ThemeSelectedMarkerLayerObserver::class.java to false,
                    ThemePinLayerObserver::class.java to false,
                    LocationObserver::class.java to true,
                    BuildingLayerObserver::class.java to true,
                    ScaleBarObserver::class.java to true
                )
            }
            // RealtyLayerObserver and RealtySelectedMarkerObserver are true only in this branch.
            // The other trues are IndoorLayerObserver and PoiFeaturesOptimizer, which are also
            // true in the search, card and theme-style branches, plus location, building and scale
            // bar. The theme classes are all false, so moving between this branch and the
            // theme-style maps swaps the realty and theme flags.
            MapUiType.REALTY_MAP                 -> {
                // 物件マップ
                observerCreationViewModel.createObservers(
                    RainLayerObserver::class.java to false,
                    IndoorLayerObserver::class.java to true,
                    RouteObserver::class.java to false,
                    NavigationViewObserver::class.java to false,
                    NavigationDestinationImageObserver::class.java to false,
                    NavigationLabelObserver::class.java to false,
                    RouteBalloonObserver::class.java to false,
                    AntiCrimeLayerObserver::class.java to false,
                    PlaceSelectObserver::class.java to false,
                    PoiLayerObserver::class.java to false,
                    PoiObserver::class.java to false,
                    MapLongClickObserver::class.java to false,
                    FavoriteMarkerLayerObserver::class.java to false,
                    SelectedMarkerLayerObserver::class.java to false,
                    TopCardSheetBehaviorByMapEvent::class.java to false,
                    PoiFeaturesOptimizer::class.java to true,
                    TrafficLayerHiddenObserver::class.java to false,
                    JamMarkerLayerObserver::class.java to false,
                    PolygonLayerObserver::class.java to false,
                    RealtyLayerObserver::class.java to true,
                    RealtySelectedMarkerObserver::class.java to true,
                    ThemeLayerObserver::class.java to false,
                    ThemeSelectedMarkerLayerObserver::class.java to false,
                    ThemePinLayerObserver::class.java to false,
                    LocationObserver::class.java to true,
                    BuildingLayerObserver::class.java to true,
                    ScaleBarObserver::class.java to true
                )
            }
            // Flags all three theme classes true: ThemeLayerObserver,
            // ThemeSelectedMarkerLayerObserver and ThemePinLayerObserver, along with
            // IndoorLayerObserver, PoiFeaturesOptimizer and the location, building and scale-bar
            // trio. This list has no PolygonLayerObserver pair, and it is identical to the
            // THEME_MASS_MAP list. Editing one of the two leaves the other as it was.
            MapUiType.RAMEN_MAP                  -> {
                // ラーメンマップ
                observerCreationViewModel.createObservers(
                    RainLayerObserver::class.java to false,
                    IndoorLayerObserver::class.java to true,
                    RouteObserver::class.java to false,
                    NavigationViewObserver::class.java to false,
                    NavigationDestinationImageObserver::class.java to false,
                    NavigationLabelObserver::class.java to false,
                    RouteBalloonObserver::class.java to false,
                    AntiCrimeLayerObserver::class.java to false,
                    PlaceSelectObserver::class.java to false,
                    PoiLayerObserver::class.java to false,
                    PoiObserver::class.java to false,
                    MapLongClickObserver::class.java to false,
                    FavoriteMarkerLayerObserver::class.java to false,
                    SelectedMarkerLayerObserver::class.java to false,
                    TopCardSheetBehaviorByMapEvent::class.java to false,
                    PoiFeaturesOptimizer::class.java to true,
                    TrafficLayerHiddenObserver::class.java to false,
                    JamMarkerLayerObserver::class.java to false,
                    RealtyLayerObserver::class.java to false,
                    RealtySelectedMarkerObserver::class.java to false,
                    ThemeLayerObserver::class.java to true,
                    ThemeSelectedMarkerLayerObserver::class.java to true,
                    ThemePinLayerObserver::class.java to true,
                    LocationObserver::class.java to true,
                    BuildingLayerObserver::class.java to true,
                    ScaleBarObserver::class.java to true
                )
            }
            // Matches the ramen branch except that ThemePinLayerObserver is false. The coupon map
            // therefore keeps the theme layer and its selected-marker class true but not the pin
            // class. Like CARNAVI, it has no NavigationViewObserver pair, and like the other
            // theme-style branches it has no PolygonLayerObserver pair.
            MapUiType.COUPON_MAP                 -> {
                // クーポンマップ
                observerCreationViewModel.createObservers(
                    RainLayerObserver::class.java to false,
                    IndoorLayerObserver::class.java to true,
                    RouteObserver::class.java to false,
                    NavigationDestinationImageObserver::class.java to false,
                    NavigationLabelObserver::class.java to false,
                    RouteBalloonObserver::class.java to false,
                    AntiCrimeLayerObserver::class.java to false,
                    PlaceSelectObserver::class.java to false,
                    PoiLayerObserver::class.java to false,
                    PoiObserver::class.java to false,
                    MapLongClickObserver::class.java to false,
                    FavoriteMarkerLayerObserver::class.java to false,
                    SelectedMarkerLayerObserver::class.java to false,
                    TopCardSheetBehaviorByMapEvent::class.java to false,
                    PoiFeaturesOptimizer::class.java to true,
                    TrafficLayerHiddenObserver::class.java to false,
                    JamMarkerLayerObserver::class.java to false,
                    RealtyLayerObserver::class.java to false,
                    RealtySelectedMarkerObserver::class.java to false,
                    ThemeLayerObserver::class.java to true,
                    ThemeSelectedMarkerLayerObserver::class.java to true,
                    ThemePinLayerObserver::class.java to false,
                    LocationObserver::class.java to true,
                    BuildingLayerObserver::class.java to true,
                    ScaleBarObserver::class.java to true
                )
            }
            // Pair for pair identical to the RAMEN_MAP list: ThemeLayerObserver,
            // ThemeSelectedMarkerLayerObserver, ThemePinLayerObserver, IndoorLayerObserver,
            // PoiFeaturesOptimizer and the location, building and scale-bar trio are true.
            // Changing the ramen flags does not change these, as each branch builds its own list
            // of pairs. After this branch, any MapUiType not named above goes to the empty else
            // and makes no call.
            MapUiType.THEME_MASS_MAP             -> {
                // テーママップ
                observerCreationViewModel.createObservers(
                    RainLayerObserver::class.java to false,
                    IndoorLayerObserver::class.java to true,
                    RouteObserver::class.java to false,
                    NavigationViewObserver::class.java to false,
                    NavigationDestinationImageObserver::class.java to false,
                    NavigationLabelObserver::class.java to false,
                    RouteBalloonObserver::class.java to false,
                    AntiCrimeLayerObserver::class.java to false,
                    PlaceSelectObserver::class.java to false,
                    PoiLayerObserver::class.java to false,
                    PoiObserver::class.java to false,
                    MapLongClickObserver::class.java to false,
                    FavoriteMarkerLayerObserver::class.java to false,
                    SelectedMarkerLayerObserver::class.java to false,
                    TopCardSheetBehaviorByMapEvent::class.java to false,
                    PoiFeaturesOptimizer::class.java to true,
                    TrafficLayerHiddenObserver::class.java to false,
                    JamMarkerLayerObserver::class.java to false,
                    RealtyLayerObserver::class.java to false,
                    RealtySelectedMarkerObserver::class.java to false,
                    ThemeLayerObserver::class.java to true,
                    ThemeSelectedMarkerLayerObserver::class.java to true,
                    ThemePinLayerObserver::class.java to true,
                    LocationObserver::class.java to true,
                    BuildingLayerObserver::class.java to true,
                    ScaleBarObserver::class.java to true
                )
            }
            else -> {}
        }
    }
}
