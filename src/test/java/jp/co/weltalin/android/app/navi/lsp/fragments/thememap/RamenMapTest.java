package jp.co.weltalin.android.app.navi.lsp.fragments.thememap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.ScreenCoordinate;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer;
import com.mapbox.maps.extension.style.sources.SourceUtils;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.CouponIntroduction;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.RamenIntroduction;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.VideoGuide;
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewAppealTest;
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.CouponFiltersViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.RamenFiltersViewModel;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/**
 * The theme maps opened from the top banner. On the ramen map a tap on a shop's pin opens its card with the shop's
 * images (as many as it has slots) and comment from the place API, and back closes the map, so the map screen is the
 * plain map again; on the real-estate map a tap on a building's pin opens its card, whose detail button keeps the card
 * when the building has no official link; the coupon map's brand filter and the ramen map's taste filter, open when
 * the device turns, still filter their map.
 */
@RunWith(AppRunner.class)
public class RamenMapTest {

    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void startAppInfo() {
        LocalLspServer.startAppInfo();
    }

    @Test
    public void pinTapOpensTheShopCardWithItsImagesAndBackClosesTheMap() throws Exception {
        server.answer("/lsp/v2/poi", "{\"result\":{\"gid\":\"r1\",\"name\":\"Noodle Bar\",\"images\":[{\"thumbnail\":\"a\"},"
                + "{\"thumbnail\":\"b\"},{\"thumbnail\":\"c\"},{\"thumbnail\":\"d\"}],\"comments\":[{\"body\":\"Rich broth\"}]}}");
        MainActivity activity = openMapScreen();
        ThemeMapFragment.Companion.open(activity, MapUiType.RAMEN_MAP, "topbnr", null); // as the top banner opens it
        MapUiViewModel ui = ViewModelProviders.of(activity).get(MapUiViewModel.class);
        Fragment ramen = LocalLspServer.await("no ramen map", () -> ui.getUiType().getValue() == MapUiType.RAMEN_MAP
                ? activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ThemeMapFragment).findFirst().orElse(null) : null);

        tapPin(activity, "ramen-labels", "{\"gid\":\"r1\",\"name\":\"Noodle Bar\"}");
        assertEquals("simple", server.take("/lsp/v2/poi").getRequestUrl().queryParameter("detail"));
        View card = LocalLspServer.await("no shop card", () -> LocalLspServer.shownText(activity.getWindow().getDecorView(), "Noodle Bar"));
        // four images for three slots: the slots show three, and the card goes on to the shop's comment
        LocalLspServer.await("no comment after the images", () -> LocalLspServer.shownText(card.getRootView(), "Rich broth"));
        assertTrue(((ViewGroup) card.getRootView().findViewById(R.id.layoutImages)).getChildAt(2).isShown());

        activity.onBackPressed(); // closes the card
        activity.onBackPressed();
        LocalLspServer.await("the ramen map stays", () -> ramen.isAdded() ? null : ramen);
        LocalLspServer.await("the map is still the ramen map", () -> ui.getUiType().getValue() != MapUiType.RAMEN_MAP ? ui : null);
    }

    /** A shop whose pin image does not load (the server has none) is marked as the selected one all the same. */
    @Test
    public void shopWhosePinImageFailsIsStillMarkedSelected() throws Exception {
        MainActivity activity = openMapScreen();
        ThemeMapFragment.Companion.open(activity, MapUiType.RAMEN_MAP, "topbnr", null);
        MapUiViewModel ui = ViewModelProviders.of(activity).get(MapUiViewModel.class);
        LocalLspServer.await("no ramen map", () -> ui.getUiType().getValue() == MapUiType.RAMEN_MAP ? ui : null);
        tapPin(activity, "ramen-labels", "{\"gid\":\"r2\",\"name\":\"Soba Stand\",\"pinImage\":\""
                + System.getProperty(WebApi.LOCAL_SERVER_PROPERTY) + "/pin.png\"}");
        MapboxMap map = activity.getMapViewFragment().getMapStyleLoader().getMapboxMap();
        LocalLspServer.await("the shop is not marked selected", () -> {
            GeoJsonSource selected = (GeoJsonSource) SourceUtils.getSource(map.getStyle(), "app-ramen-selected-marker-source");
            return selected != null && selected.getFeatures().size() == 1 && "r2".equals(selected.getFeatures().get(0).id()) ? selected : null;
        });
    }

    @Test
    public void realtyPinTapOpensTheBuildingCard() throws Exception {
        MainActivity activity = openMapScreen();
        RealtyMapFragment.Companion.open(activity, "topbnr", null); // as the top banner opens it
        MapUiViewModel ui = ViewModelProviders.of(activity).get(MapUiViewModel.class);
        LocalLspServer.await("no real-estate map", () -> ui.getUiType().getValue() == MapUiType.REALTY_MAP ? ui : null);
        tapPin(activity, "realestate-labels", "{\"gid\":\"m1\",\"name\":\"Harbor Tower\"}");
        LocalLspServer.await("no building card", () -> LocalLspServer.shownText(activity.getWindow().getDecorView(), "Harbor Tower"));
    }

    @Test
    public void detailButtonOfABuildingWithoutAnOfficialLinkKeepsItsCard() throws Exception {
        MainActivity activity = openMapScreen();
        RealtyMapFragment.Companion.open(activity, "topbnr", null);
        MapUiViewModel ui = ViewModelProviders.of(activity).get(MapUiViewModel.class);
        LocalLspServer.await("no real-estate map", () -> ui.getUiType().getValue() == MapUiType.REALTY_MAP ? ui : null);
        tapPin(activity, "realestate-labels", "{\"gid\":\"m1\",\"name\":\"Harbor Tower\"}"); // no official_url
        View root = activity.getWindow().getDecorView();
        LocalLspServer.tap(activity, LocalLspServer.await("no detail button",
                () -> LocalLspServer.shownText(root, activity.getString(R.string.string_realty_poi_card_detail))));
        assertTrue(LocalLspServer.shownText(root, "Harbor Tower") != null);
    }

    @Test
    public void couponFilterOpenWhenTheDeviceTurnsStillFiltersTheMap() throws Exception {
        StorageManager.write(CouponIntroduction.NEED_SHOW_DIALOG, false);
        MainActivity activity = openMapScreen();
        ThemeMapFragment.Companion.open(activity, MapUiType.COUPON_MAP, "topbnr", null);
        MapUiViewModel ui = ViewModelProviders.of(activity).get(MapUiViewModel.class);
        LocalLspServer.await("no coupon map", () -> ui.getUiType().getValue() == MapUiType.COUPON_MAP ? ui : null);
        LocalLspServer.tap(activity, activity.findViewById(R.id.FilterView));
        LocalLspServer.onTop(activity, CouponFilterFragment.class);

        MainActivity turned = ReviewAppealTest.turn(activity); // as turning the device does
        View filter = LocalLspServer.onTop(turned, CouponFilterFragment.class).requireView();
        LocalLspServer.tap(turned, ((ViewGroup) filter.findViewById(R.id.layout_check_boxes)).getChildAt(0));
        LocalLspServer.tap(turned, filter.findViewById(R.id.button_apply));
        assertEquals("1", ViewModelProviders.of(turned).get(CouponFiltersViewModel.class).getFilters().getValue().get("brand"));
    }

    @Test
    public void ramenTasteFilterOpenWhenTheDeviceTurnsStillFiltersTheMap() throws Exception {
        StorageManager.write(RamenIntroduction.NEED_SHOW_DIALOG, false);
        MainActivity activity = openMapScreen();
        ThemeMapFragment.Companion.open(activity, MapUiType.RAMEN_MAP, "topbnr", null);
        MapUiViewModel ui = ViewModelProviders.of(activity).get(MapUiViewModel.class);
        LocalLspServer.await("no ramen map", () -> ui.getUiType().getValue() == MapUiType.RAMEN_MAP ? ui : null);
        LocalLspServer.tap(activity, activity.findViewById(R.id.tasteFilterChip));
        LocalLspServer.onTop(activity, RamenTasteFilterFragment.class);

        MainActivity turned = ReviewAppealTest.turn(activity); // as turning the device does
        View filter = LocalLspServer.onTop(turned, RamenTasteFilterFragment.class).requireView();
        LocalLspServer.tap(turned, ((ViewGroup) filter.findViewById(R.id.filter_list)).getChildAt(0));
        LocalLspServer.tap(turned, filter.findViewById(R.id.filter_apply));
        assertEquals("1", ViewModelProviders.of(turned).get(RamenFiltersViewModel.class).getFilters().getValue().get("taste"));
    }

    /** The map screen of a user past the first-run guides. */
    private static MainActivity openMapScreen() {
        StorageManager.write(StorageKeys.Guide.FINISH_START_GUIDE, true);
        StorageManager.write(VideoGuide.SHOWN, true);
        StorageManager.write(StorageKeys.Telemetry.FINISH_TELEMETRY_LICENSE, true);
        return LocalLspServer.openMapScreen();
    }

    /** A tap on a pin of the theme's label layer: the renderer stand-in draws no vector tiles, so the pin comes from here. */
    private static void tapPin(MainActivity activity, String layerId, String properties) {
        MapboxMap map = activity.getMapViewFragment().getMapStyleLoader().getMapboxMap();
        Point at = map.coordinateForPixel(new ScreenCoordinate(100, 200));
        SourceUtils.addSource(map.getStyle(), new GeoJsonSource.Builder("pins").feature(Feature.fromGeometry(at,
                com.google.gson.JsonParser.parseString(properties).getAsJsonObject())).build());
        LayerUtils.addLayer(map.getStyle(), new SymbolLayer(layerId, "pins"));
        View mapView = activity.findViewById(R.id.mapView);
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100f, 200f, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100f, 200f, 0));
    }
}
