package com.mapbox.promoted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.MapView;
import com.mapbox.maps.Style;
import com.mapbox.maps.StyleObjectInfo;
import com.mapbox.promoted.config.MapboxPromotionConfiguration;
import com.mapbox.promoted.model.MapboxPromotion;
import com.mapbox.promoted.view.MapboxAdsAttributionView;
import com.mapbox.promoted.view.mbp.MapboxPromotedMBPCardView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.apps.map.AppRunner;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Promoted pins: the remote config is read, each visible tile's pins are fetched, their icons loaded, and a symbol layer shows them;
 * a tap on a pin opens its card, whose photo tab opens a tapped photo full screen.
 */
@RunWith(AppRunner.class)
public class PromotedPinsTest {

    private final MockWebServer server = new MockWebServer();
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private String icon;
    private String page;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                paths.add(path);
                if (path.startsWith("/promotions-config-android")) {
                    String variant = "{\"id\":\"%s\",\"srv-LkK4AFWPk4\":true,\"log-E7x94uKQtW\":true,\"stl-X82wUUiLH6\":[10,0.25,16,1.75]}";
                    return new MockResponse().setBody("{\"id\":\"c\",\"weight\":100,\"variantA\":" + String.format(variant, "A")
                            + ",\"variantB\":" + String.format(variant, "B") + "}");
                }
                if (path.startsWith("/loc/v2/features/quad/")) {
                    return new MockResponse().setBody("{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\","
                            + "\"geometry\":{\"type\":\"Point\",\"coordinates\":[139.76,35.68]},\"properties\":{\"feature_id\":\"f1\","
                            + "\"auction_id\":\"a1\",\"cps\":\"1\",\"min_zoom\":0,\"name\":\"Shop\",\"categories\":[],\"profile\":{\"media\":true},\"business_hours\":\"Mo-Su 10:00-20:00\","
                            + "\"promotion_url\":\"" + page + "\",\"icon\":\"" + icon + "\"}}]}");
                }
                if (path.contains("/media/categories/")) return new MockResponse().setBody("{\"categories\":[]}");
                if (path.contains("/media/")) return new MockResponse().setBody("{\"media\":[" + photo("Gate") + "," + photo("Hall") + "]}");
                if (path.startsWith("/icon.png")) return new MockResponse().setBody(new Buffer().write(png.toByteArray()));
                return new MockResponse().setBody("{}");
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        String base = "http://127.0.0.1:" + server.getPort(); // no host-name look-up on the server's threads
        icon = base + "/icon.png";
        page = base + "/shop";
        System.setProperty("promoted.server", base);
    }

    private String photo(String title) {
        String image = "{\"url\":\"" + icon + "\"}";
        return "{\"id\":\"" + title + "\",\"type\":\"image\",\"title\":\"" + title + "\",\"media_items\":{\"small\":" + image
                + ",\"large\":" + image + "}}";
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("promoted.server");
        server.shutdown();
    }

    private MapView mapView;
    private MapboxPromotionManager manager;

    /** As the map screen does: a map on Tokyo at zoom 15, then the promotions loaded onto it; returns the pins' layer. */
    private String loadPins() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mapView = new MapView(activity);
        mapView.getMapboxMap().loadStyleUri("mapbox://styles/test");
        mapView.getMapboxMap().setCamera(new CameraOptions.Builder().center(Point.fromLngLat(139.76, 35.68)).zoom(15.0).build());
        shadowOf(Looper.getMainLooper()).idle();
        manager = new MapboxPromotionManager(null);
        manager.loadPromotions(mapView, null, MapboxPromotionConfiguration.getStaging());
        String layer = null;
        for (int i = 0; i < 200 && layer == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (StyleObjectInfo info : style().getStyleLayers()) if (info.getId().startsWith("promotions-symbols-")) layer = info.getId();
        }
        return layer;
    }

    private Style style() {
        return mapView.getMapboxMap().getStyle();
    }

    private void destroy() {
        manager.onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pinsOfTheVisibleTilesAreOnTheMap() throws Exception {
        String layer = loadPins();
        assertNotNull(layer);
        assertTrue(paths.get(0).startsWith("/promotions-config-android"));
        assertNotNull(style().getStyleImage(icon));
        String iconSize = style().getStyleLayerProperty(layer, "icon-size").getValue().toString();
        destroy();
        assertTrue(iconSize, iconSize.contains("0.25") && iconSize.contains("1.75")); // the remote config's scale
    }

    /** A tap where the pin is (the camera's centre), before any pan; returns the cards that opened. */
    private List<MapboxPromotedMBPCardView> tapThePin(List<MapboxPromotion> promotions) {
        List<MapboxPromotedMBPCardView> cards = new CopyOnWriteArrayList<>();
        manager.setCallback(new MapboxPromotionCallback() {
            @Override public void onCardLoaded(MapboxPromotedMBPCardView cardView, MapboxPromotion promotion) {
                cards.add(cardView);
                promotions.add(promotion);
            }
            @Override public void onCardClick(MapboxPromotedMBPCardView cardView) { }
            @Override public void onAttributionLoaded(MapboxAdsAttributionView attributionView) { }
            @Override public void onAttributionClick(MapboxAdsAttributionView attributionView) { }
            @Override public void onCardTranslationChanged(MapboxPromotedMBPCardTranslation translation) { }
            @Override public void onAction(Action action, MapboxPromotion promotion) { }
        });
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 0f, 0f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return cards;
    }

    @Test
    public void tapOnAPinJustShownOpensItsCard() throws Exception {
        loadPins();
        List<MapboxPromotion> promotions = new CopyOnWriteArrayList<>();
        tapThePin(promotions);
        destroy();
        assertEquals(1, promotions.size());
        assertEquals("1", promotions.get(0).getId());
    }

    /** The card as the map screen attaches it, expanded; its photo tab lists the photos, and a tapped one fills the screen. */
    @Test
    @Config(qualifiers = "h1600dp")
    public void photoTabOpensTheTappedPhotoWithItsTitle() throws Exception {
        loadPins();
        MapboxPromotedMBPCardView card = tapThePin(new CopyOnWriteArrayList<>()).get(0);
        card.attach(((Activity) mapView.getContext()).findViewById(android.R.id.content), true, null);
        LocalLspServer.await("the card is not laid out", () -> card.getCardViewHeight() > 0 ? true : null);
        card.findViewById(R.id.mbx_ads_mbp_card_expand_button).performClick();
        ((TabLayout) card.findViewById(R.id.mbx_ads_mbp_tab_layout)).getTabAt(1).select(); // the photo tab
        RecyclerView photos = LocalLspServer.await("no photos", () -> {
            RecyclerView list = card.findViewById(R.id.B);
            return list != null && list.getChildCount() == 2 ? list : null;
        });

        photos.getChildAt(1).performClick();
        LocalLspServer.await("the photo's title is not shown", () -> LocalLspServer.shownText(card, "Hall"));
        destroy();
    }

    @Test
    public void hiddenAdsHideThePinsLayer() throws Exception {
        String layer = loadPins();
        manager.hideAds();
        shadowOf(Looper.getMainLooper()).idle();
        String visibility = style().getStyleLayerProperty(layer, "visibility").getValue().toString();
        destroy();
        assertEquals("NONE", visibility);
    }
}
