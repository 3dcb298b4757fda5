package com.mapbox.promoted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import com.mapbox.geojson.Point;
import com.mapbox.maps.MapView;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.ScreenCoordinate;
import com.mapbox.maps.StyleObjectInfo;
import com.mapbox.promoted.model.mbp.MBPMediaItem;
import com.mapbox.promoted.model.mbp.MBPMediaLink;
import com.mapbox.promoted.model.mbp.MBPMediaLinks;
import com.mapbox.promoted.model.mbp.MBPNewsItem;
import com.mapbox.promoted.pmv.model.VastModel;
import com.mapbox.promoted.pmv.model.ad.creative.VastCreative;
import com.mapbox.promoted.view.mbp.MapboxPromotedMBPCardView;
import com.mapbox.promoted.view.mbp.media.detail.MBPFullScreenMediaView;
import com.mapbox.promoted.view.mbp.news.MBPNewsHorizontalListAdapter;
import com.mapbox.promoted.view.mbp.news.MBPNewsVerticalListAdapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.ad.tracker.VideoAdTracker;
import app.promo2.ImageLoader;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteFragment;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.DeviceLocation;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import vast.VastParser;

/**
 * Promoted pins on the map screen as the launcher opens it, on a device at Tokyo: the remote config is read, the pins of
 * the tiles in view are fetched (the ad server has one shop, in the tiles that hold it), their icons loaded and shown; a
 * tap on the pin opens its card, whose photo tab opens a tapped photo full screen; the ad events go out.
 */
@RunWith(AppRunner.class)
public class PromotedPinsTest {

    private static final double LON = 139.762;
    private static final double LAT = 35.681;
    private static LocalLspServer lsp;
    private final MockWebServer server = new MockWebServer();
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private String icon;
    private String page;
    private boolean withPage = true;

    @BeforeClass
    public static void startServer() throws Exception {
        lsp = new LocalLspServer().start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        lsp.stop();
    }

    /** The quad key of the zoom-22 tile that holds the shop: a tile holds it where its key starts this one. */
    private static String shopKey() {
        int n = 1 << 22;
        int x = (int) ((LON + 180) / 360 * n);
        int y = (int) ((1 - Math.log(Math.tan(Math.toRadians(LAT)) + 1 / Math.cos(Math.toRadians(LAT))) / Math.PI) / 2 * n);
        StringBuilder key = new StringBuilder();
        for (int i = 22; i > 0; i--) key.append(((x >> (i - 1)) & 1) + 2 * ((y >> (i - 1)) & 1));
        return key.toString();
    }

    @Before
    public void setUp() throws Exception {
        LocalLspServer.startAppInfo();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String shop = shopKey();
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
                    String key = path.substring("/loc/v2/features/quad/".length(), path.indexOf("/?"));
                    return new MockResponse().setBody("{\"type\":\"FeatureCollection\",\"features\":[" + (!shop.startsWith(key) ? ""
                            : "{\"type\":\"Feature\",\"geometry\":{\"type\":\"Point\",\"coordinates\":[" + LON + "," + LAT + "]},"
                            + "\"properties\":{\"feature_id\":\"f1\",\"auction_id\":\"a1\",\"cps\":\"1\",\"min_zoom\":0,\"name\":\"Shop\","
                            + "\"categories\":[],\"profile\":{\"media\":true},\"business_hours\":\"Mo-Su 10:00-20:00\","
                            + (withPage ? "\"promotion_url\":\"" + page + "\"," : "") + "\"icon\":\"" + icon + "\"}}") + "]}");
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
        System.setProperty("promoted.server", base); // LocalLspServer.stop puts the setting back
    }

    private String photo(String title) {
        String image = "{\"url\":\"" + icon + "\"}";
        return "{\"id\":\"" + title + "\",\"type\":\"image\",\"title\":\"" + title + "\",\"media_items\":{\"small\":" + image
                + ",\"large\":" + image + "}}";
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private ActivityController<MainActivity> screen;
    private MapView mapView;
    private MapboxMap map;

    private void touch(int action, long down, float x, float y) {
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
        SystemClock.sleep(16);
    }

    /**
     * The map screen on a fresh install, the location allowed, the map on the device's fix; the user drags the map a
     * little, and the pins of the tiles in view come; returns the pins' layer.
     */
    private String openMapWithPins() throws Exception {
        screen = DeviceLocation.openMapScreenAllowingLocation(35.68, 139.76);
        // the user goes through the video guide that follows, to its end, and closes the location data notice after it
        View next = LocalLspServer.await("no video guide", () -> screen.get().findViewById(R.id.action_button));
        for (int i = 0; i < 10 && next != null && next.isShown(); i++, next = screen.get().findViewById(R.id.action_button)) {
            LocalLspServer.tap(screen.get(), next);
        }
        LocalLspServer.tap(screen.get(), LocalLspServer.await("no location data notice", () -> screen.get().findViewById(R.id.btn_close)));
        mapView = LocalLspServer.find(screen.get().getWindow().getDecorView(), MapView.class);
        map = mapView.getMapboxMap();
        LocalLspServer.await("the map is not on the fix", () -> Math.abs(map.getCameraState().getCenter().latitude() - 35.68) < 1e-6
                && map.getCameraState().getZoom() > 12 ? true : null);
        LocalLspServer.await("no remote config", () -> paths.isEmpty() ? null : true);
        long down = SystemClock.uptimeMillis();
        float x = mapView.getWidth() / 2f;
        float y = mapView.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, down, x, y);
        for (int step = 1; step <= 5; step++) touch(MotionEvent.ACTION_MOVE, down, x - 8 * step, y);
        touch(MotionEvent.ACTION_UP, down, x - 40, y);
        return LocalLspServer.await("no pins on the map", () -> {
            for (StyleObjectInfo info : map.getStyle().getStyleLayers()) if (info.getId().startsWith("promotions-symbols-")) return info.getId();
            return null;
        });
    }

    /** A tap on the pin where the map shows it; returns the card that the map screen shows. */
    private MapboxPromotedMBPCardView tapThePin() throws Exception {
        ScreenCoordinate pin = map.pixelForCoordinate(Point.fromLngLat(LON, LAT));
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, (float) pin.getX(), (float) pin.getY());
        touch(MotionEvent.ACTION_UP, down, (float) pin.getX(), (float) pin.getY());
        View root = screen.get().getWindow().getDecorView();
        LocalLspServer.await("the card is not shown", () -> LocalLspServer.shownText(root, "Shop"));
        return LocalLspServer.find(root, MapboxPromotedMBPCardView.class);
    }

    @Test
    public void pinOfTheAreaOpensItsCardAndTheAdEventsGoOut() throws Exception {
        String layer = openMapWithPins();
        assertTrue(paths.get(0).startsWith("/promotions-config-android"));
        assertNotNull(map.getStyle().getStyleImage(icon));
        String iconSize = map.getStyle().getStyleLayerProperty(layer, "icon-size").getValue().toString();
        assertTrue(iconSize, iconSize.contains("0.25") && iconSize.contains("1.75")); // the remote config's scale
        assertEquals("1", tapThePin().getPromotion().getId());

        screen.pause(); // the user leaves the map screen
        LocalLspServer.await("no ad events sent", () -> paths.stream().anyMatch(p -> p.startsWith("/out/v2/sessions/")) ? true : null);
    }

    /** A shop with no web page: its pin opens its card all the same. */
    @Test
    public void pinOfAShopWithoutAPageOpensItsCard() throws Exception {
        withPage = false;
        openMapWithPins();
        assertEquals("1", tapThePin().getPromotion().getId());
    }

    /**
     * The card as the map screen shows it, expanded; its info tab has no empty headings, its photo tab lists the photos,
     * and a tapped one fills the screen.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void photoTabOpensTheTappedPhotoWithItsTitle() throws Exception {
        openMapWithPins();
        MapboxPromotedMBPCardView card = tapThePin();
        LocalLspServer.await("the card is not laid out", () -> card.getCardViewHeight() > 0 ? true : null);
        LocalLspServer.tap(screen.get(), card.findViewById(R.id.mbx_ads_mbp_card_expand_button));
        // the info tab (the last) shows no news, products or photo heading
        TabLayout tabs = card.findViewById(R.id.mbx_ads_mbp_tab_layout);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        RecyclerView pages = (RecyclerView) ((ViewGroup) card.findViewById(R.id.mbx_ads_mbp_tab_view_pager)).getChildAt(0);
        View info = LocalLspServer.await("no info tab", () -> {
            RecyclerView.ViewHolder page = pages.findViewHolderForAdapterPosition(tabs.getTabCount() - 1);
            return page != null && page.itemView.isShown() ? page.itemView : null;
        });
        for (int heading : new int[] {R.string.promoted_news, R.string.promoted_products, R.string.promoted_media}) {
            assertNull(LocalLspServer.shownText(info, card.getContext().getString(heading)));
        }
        tabs.getTabAt(1).select(); // the photo tab
        RecyclerView photos = LocalLspServer.await("no photos", () -> {
            RecyclerView list = card.findViewById(R.id.B);
            return list != null && list.getChildCount() == 2 ? list : null;
        });

        LocalLspServer.tap(screen.get(), photos.getChildAt(1));
        LocalLspServer.await("the photo's title is not shown", () -> LocalLspServer.shownText(card, "Hall"));
    }

    /** The card's route button opens the route screen, which hides the pins. */
    @Test
    public void routeFromTheCardHidesThePins() throws Exception {
        String layer = openMapWithPins();
        LocalLspServer.tap(screen.get(), tapThePin().findViewById(R.id.routeAction));
        LocalLspServer.onTop(screen.get(), RouteFragment.class);
        LocalLspServer.await("the pins are still shown", () -> "NONE".equals(map.getStyle().getStyleLayerProperty(layer, "visibility")
                .getValue().toString()) ? true : null);
    }

    /** The card's video ad, played to its end as the card's player starts its tracking: its player is polled no more. */
    @Test
    public void videoAdPlayedToItsEndIsPolledNoMore() throws Exception {
        int[] polls = {0};
        MediaPlayer player = new MediaPlayer() {
            @Override public int getDuration() { polls[0]++; return super.getDuration(); }
        };
        String video = "http://127.0.0.1:9/ad.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(1000, 0));
        player.setDataSource(video);
        player.prepare();
        player.start();
        new VideoAdTracker(new VastModel("4.0", List.of(), List.of()), "t").startProgressTracking(player, Looper.getMainLooper());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int polled = polls[0];
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(polled, polls[0]);
    }

    /** A news row that the user expanded and that then shows another long item offers to expand that one again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text laid out in lines, as on a device
    public void reusedNewsRowCutsTheNextLongItemAgain() {
        String body = "A long news body that needs more than three lines on a phone. ".repeat(20);
        MBPNewsVerticalListAdapter adapter = new MBPNewsVerticalListAdapter(new ImageLoader(null), List.of(
                new MBPNewsItem("1", "One", body, null, null), new MBPNewsItem("2", "Two", "Other. " + body, null, null)), null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        MBPNewsVerticalListAdapter.MBPNewsHolderItemViewHolder row = adapter.onCreateViewHolder(parent, 0);
        parent.addView(row.itemView);
        adapter.onBindViewHolder(row, 0);
        shadowOf(Looper.getMainLooper()).idle();
        row.itemView.performClick(); // expands the first item

        adapter.onBindViewHolder(row, 1); // the row scrolled out and back in with the second item
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.mbp_news_vertical_expand_button).getVisibility());
    }

    /** A zoomed photo of the full-screen pager, dragged sideways in a new touch after the zoom: the photo pans, the page stays. */
    @Test
    public void zoomedPhotoPansInANewDragAndKeepsItsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MBPFullScreenMediaView media = new MBPFullScreenMediaView(activity);
        activity.setContentView(media);
        media.show(List.of(new MBPMediaItem("1", "image", "Gate", null), new MBPMediaItem("2", "image", "Hall", null)), 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        float x = media.getWidth() / 2f;
        float y = media.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (long down : new long[] {t, t + 100}) { // a double tap zooms in
            media.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            media.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        long down = t + 500; // the fingers lifted, a new drag to the left
        media.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            media.dispatchTouchEvent(MotionEvent.obtain(down, down + 16 * step, MotionEvent.ACTION_MOVE, x - 20 * step, y, 0));
        }
        media.dispatchTouchEvent(MotionEvent.obtain(down, down + 176, MotionEvent.ACTION_UP, x - 200, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, ((ViewPager2) media.findViewById(R.id.mbp_full_screen_pager)).getCurrentItem());
    }

    /** A news row of either list that showed an item's image, reused for another item, shows none until that item's own comes. */
    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void reusedNewsRowDropsTheEarlierImage() throws Exception {
        List<MBPNewsItem> items = List.of(new MBPNewsItem("1", "One", "One.", null, new MBPMediaLinks(new MBPMediaLink(icon), null)),
                new MBPNewsItem("2", "Two", "Two.", null, new MBPMediaLinks(new MBPMediaLink(icon + "?2"), null)));
        RecyclerView.Adapter[] lists = {new MBPNewsVerticalListAdapter(new ImageLoader(null), items, null),
                new MBPNewsHorizontalListAdapter(new ImageLoader(null), items, null, null)};
        int[] images = {R.id.mbp_news_vertical_image, R.id.mbp_news_horizontal_image};
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        for (int i = 0; i < lists.length; i++) {
            RecyclerView.ViewHolder row = lists[i].createViewHolder(parent, 0);
            parent.addView(row.itemView);
            ImageView image = row.itemView.findViewById(images[i]);
            lists[i].bindViewHolder(row, 0);
            LocalLspServer.await("no image", image::getDrawable);

            lists[i].bindViewHolder(row, 1); // the row scrolled out and back in with the second item
            assertNull(image.getDrawable());
        }
    }

    /** A VAST ad's icon and non-linear images stay with them, not with the companion that follows. */
    @Test
    public void vastIconAndNonLinearKeepTheirImages() {
        String vast = "<VAST version=\"4.0\"><Ad id=\"1\"><InLine><Creatives>"
                + "<Creative><Linear><Icons><Icon program=\"p\"><StaticResource creativeType=\"image/png\">http://127.0.0.1/i.png"
                + "</StaticResource></Icon></Icons></Linear></Creative>"
                + "<Creative><NonLinearAds><NonLinear id=\"n\"><StaticResource creativeType=\"image/png\">http://127.0.0.1/n.png"
                + "</StaticResource></NonLinear></NonLinearAds></Creative>"
                + "<Creative><CompanionAds><Companion width=\"1\" height=\"1\"><HTMLResource>http://127.0.0.1/c.html"
                + "</HTMLResource></Companion></CompanionAds></Creative></Creatives></InLine></Ad></VAST>";
        List<VastCreative> creatives = new VastParser().parse(new ByteArrayInputStream(vast.getBytes(StandardCharsets.UTF_8)))
                .getAds().get(0).getCreatives();
        assertEquals("http://127.0.0.1/i.png", creatives.get(0).getLinear().getIcons().get(0).getStaticResource().get(0).getUrl().toString());
        assertEquals("http://127.0.0.1/n.png", creatives.get(1).getNonLinearAds().getNonLinear().get(0).getStaticResource().getUrl().toString());
        assertEquals(List.of(), creatives.get(2).getCompanionAds().getCompanions().get(0).getStaticResource());
    }
}
