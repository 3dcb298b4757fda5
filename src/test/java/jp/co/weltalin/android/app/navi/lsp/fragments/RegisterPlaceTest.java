package jp.co.weltalin.android.app.navi.lsp.fragments;

import static jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.databinding.FragmentRegisterPlaceSearchBinding;
import jp.co.weltalin.android.app.map.offline.OfflineMapActivity;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.models.Place;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import okhttp3.HttpUrl;

/**
 * Registering home and work: a place searched by name centres the map, and the place under its centre, looked up by
 * its coordinates, is kept under its address; a place without an address is refused. A suggestion's add button puts
 * it in the field and the suggestion searches its place. Home from the top card's button and from the settings' home
 * row, work from the offline-map hub. The map row of the home search opens the map, whose panel lies at its bottom.
 * Taps are a finger's.
 */
@RunWith(AppRunner.class)
public class RegisterPlaceTest {

    private static final String SEARCH = "/cache/lsp/v2/search";
    private static final String POI = "/lsp/v2/poi";
    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
        server.answer(SEARCH, "{\"results\":[{\"gid\":\"g7\",\"name\":\"Sky Tower\",\"coordinates\":{\"lat\":\"35.66\",\"lon\":\"139.75\"},\"modules\":[]}]}");
        server.answer("/V1/localsuggest", "{\"ResultSet\":{\"Results\":{\"Result\":[{\"title\":\"Sky Tower\",\"type\":\"query\"}]}}}");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    private static void answerPlaceAt(String address) {
        server.answer(POI, "{\"result\":{\"gid\":\"a1\",\"name\":\"Shiba 1\"," + (address == null ? "" : "\"address\":\"" + address + "\",")
                + "\"coordinates\":{\"lat\":\"35.66\",\"lon\":\"139.75\"},\"modules\":[]}}");
    }

    /** A finger on the top card's register-home button; the user searches "Sky Tower" and decides on the map. */
    private static MainActivity decideHome() throws InterruptedException {
        return decide(openHomeRegistration());
    }

    /** The home search screen, opened by a finger on the top card's register-home button. */
    private static MainActivity openHomeRegistration() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity activity = LocalLspServer.startMapScreen(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).get();
        String register = activity.getString(R.string.place_setting_home_register);
        tap(activity, LocalLspServer.await("no register-home button", () -> LocalLspServer.shownText(activity.getWindow().getDecorView(), register)));
        LocalLspServer.onTop(activity, PlaceRegisterFragment.class);
        return activity;
    }

    private static MainActivity decide(MainActivity activity) throws InterruptedException {
        EditText input = LocalLspServer.await("no search", () -> activity.findViewById(R.id.search_input));
        input.setText("Sky Tower");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Sky Tower", server.take(SEARCH).getRequestUrl().queryParameter("query"));
        String decide = activity.getString(R.string.place_select_decide);
        tap(activity, LocalLspServer.await("no map to decide on", () -> LocalLspServer.shownText(activity.getWindow().getDecorView(), decide)));
        HttpUrl asked = server.take(POI).getRequestUrl();
        assertEquals(35.66, Double.parseDouble(asked.queryParameter("lat")), 1e-6);
        assertEquals(139.75, Double.parseDouble(asked.queryParameter("lon")), 1e-6);
        return activity;
    }

    @Test
    public void homeDecidedOnTheMapIsKeptUnderItsAddress() throws Exception {
        answerPlaceAt("1-1 Shiba, Minato");
        MainActivity activity = decideHome();
        Place home = LocalLspServer.await("home not kept", () -> (Place) StorageManager.readUserValue(StorageKeys.Search.HOME));
        assertEquals("1-1 Shiba, Minato", home.getName());
        TextView offer = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.offline_map_introduction_dialog_message), offer.getText().toString());
    }

    @Test
    public void mapRowOpensThePlaceSelection() throws Exception {
        MainActivity activity = openHomeRegistration();
        String map = activity.getString(R.string.start_goal_on_the_map);
        tap(activity, LocalLspServer.await("no map row", () -> LocalLspServer.shownText(activity.getWindow().getDecorView(), map)));
        View select = LocalLspServer.onTop(activity, PlaceSelectFragment.class).requireView();
        // its panel (cancel, the hint, decide) lies at the bottom, not over the toolbar
        assertEquals(LocalLspServer.at(select).bottom, LocalLspServer.at(select.findViewById(R.id.select_fragment_bottom_area)).bottom);
    }

    @Test
    public void suggestionByFingerFillsTheFieldAndSearchesItsPlace() throws Exception {
        MainActivity activity = openHomeRegistration();
        EditText input = LocalLspServer.await("no search", () -> activity.findViewById(R.id.search_input));
        tap(activity, input); // a finger on the field; the keyboard types into it
        input.onCreateInputConnection(new EditorInfo()).commitText("sky", 1);
        View list = activity.findViewById(R.id.search_suggest_list);
        View row = (View) LocalLspServer.await("no suggestion", () -> LocalLspServer.shownText(list, "Sky Tower")).getParent().getParent();
        tap(activity, row.findViewById(R.id.searchSuggestAddingInputImageView)); // its add button
        assertEquals("Sky Tower", input.getText().toString());
        tap(activity, LocalLspServer.await("no suggestion", () -> LocalLspServer.shownText(list, "Sky Tower")));
        assertEquals("Sky Tower", server.take(SEARCH).getRequestUrl().queryParameter("query"));
        LocalLspServer.onTop(activity, PlaceSelectFragment.class);
    }

    @Test
    public void placeWithoutAnAddressIsRefused() throws Exception {
        answerPlaceAt(null);
        MainActivity activity = decideHome();
        String refused = activity.getString(R.string.common_message_saving_place_error, PlaceType.HOME.getName() + " ");
        LocalLspServer.await("no refusal", () -> refused.equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertNull(StorageManager.readUserValue(StorageKeys.Search.HOME));
    }

    @Test
    public void homeRegisteredFromTheSettingsShowsInItsRow() throws Exception {
        answerPlaceAt("3-3 Ginza, Chuo");
        Context context = RuntimeEnvironment.getApplication();
        MainActivity activity = LocalLspServer.startMapScreen(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).get();
        tap(activity, activity.findViewById(R.id.tab_setting));
        String places = activity.getString(R.string.fragment_place_setting);
        tap(activity, LocalLspServer.await("no place settings row", () -> LocalLspServer.shownText(activity.getWindow().getDecorView(), places)));
        View settings = LocalLspServer.onTop(activity, PlaceManagerFragment.class).requireView();
        String noHome = activity.getString(R.string.fragment_place_setting_no_home);
        tap(activity, (View) LocalLspServer.await("no home row", () -> LocalLspServer.shownText(settings, noHome)).getParent());

        decide(activity);
        assertEquals("3-3 Ginza, Chuo", LocalLspServer.await("home not kept", () -> (Place) StorageManager.readUserValue(StorageKeys.Search.HOME)).getName());
        LocalLspServer.await("not back on the settings", () -> LocalLspServer.shownText(settings, "3-3 Ginza, Chuo"));
    }

    @Test
    public void workRegisteredFromTheOfflineHub() throws Exception {
        answerPlaceAt("2-2 Marunouchi, Chiyoda");
        MainActivity activity = LocalLspServer.openMapScreen();
        Intent intent = new Intent(activity, OfflineMapActivity.class)
                .putExtra("extras", new OfflineMapActivity.OfflineMapArguments(OfflineMapActivity.From.TOP));
        OfflineMapActivity hubScreen = Robolectric.buildActivity(OfflineMapActivity.class, intent).setup().get();
        View hub = hubScreen.getWindow().getDecorView();
        tap(hubScreen, (View) LocalLspServer.await("no work tab", () -> LocalLspServer.shownText(hub, PlaceType.WORK.getName())).getParent());
        tap(hubScreen, LocalLspServer.await("no register-work button", () -> LocalLspServer.shownText(hub, PlaceType.WORK.getString())));

        View search = (View) LocalLspServer.<View>await("no search", () -> hub.findViewById(R.id.location_pointer_icon)).getParent();
        assertNotNull(LocalLspServer.shownText(search, activity.getString(R.string.start_goal_on_the_map))); // the map row's title
        EditText input = ((FragmentRegisterPlaceSearchBinding) DataBindingUtil.getBinding(search)).searchInput;
        input.setText("Sky Tower");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Sky Tower", server.take(SEARCH).getRequestUrl().queryParameter("query"));
        String register = activity.getString(R.string.common_dialog_label_register);
        tap(hubScreen, LocalLspServer.await("no map to register on", () -> LocalLspServer.shownText(hub, register)));

        assertEquals("35.66", server.take(POI).getRequestUrl().queryParameter("lat"));
        Place work = LocalLspServer.await("work not kept", () -> (Place) StorageManager.readUserValue(StorageKeys.Search.WORK));
        assertEquals("2-2 Marunouchi, Chiyoda", work.getName());
        assertTrue(LocalLspServer.await("not back on the hub", () -> LocalLspServer.shownText(hub, "2-2 Marunouchi, Chiyoda")).isShown());
    }
}
