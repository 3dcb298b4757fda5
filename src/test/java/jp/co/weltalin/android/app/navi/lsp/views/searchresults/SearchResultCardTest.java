package jp.co.weltalin.android.app.navi.lsp.views.searchresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import com.google.android.material.chip.ChipGroup;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import jalronex.MarkerViewModel;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.fragments.ContainerFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.PlaceDetailFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.PoiCardFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.SearchFilterDialogFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.SearchFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.SearchResultFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.SearchResultGridFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.SearchSortDialogFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewAppealTest;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiSearcherViewModel;
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.CommonBottomSheetBehavior;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import okhttp3.HttpUrl;

/**
 * The keyword search's results, by finger: a tapped row of the grid opens the place card on that place, up to the
 * place detail, which stays; the grid's リスト shows the list with its rows in the window; the card's リスト goes back
 * to the same list, not searched again; back from the place detail shows the card again, whose back goes to the
 * list; the back key on the list opened by the grid's リスト first collapses it with the same results, and the
 * next one closes the search to the map; the sort and
 * filter chips of the server's control bar open their sheets, whose choices search again; after the user leaves the
 * app and comes back, the zero view's 再検索 searches anew and the chips follow its control bar; the results' sheet rests
 * where the search puts it, on the lower half of the window once the device turns, and stays where a finger drags
 * it; once the map is dragged, the search-this-area button
 * shows and searches the map's new area.
 */
@RunWith(AppRunner.class)
public class SearchResultCardTest {

    private static final String SEARCH = "/cache/lsp/v2/search";
    private static final String POI = "/lsp/v2/poi";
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
        server.answer(SEARCH, "{\"@attributes\":{\"onematch\":false},\"control\":{\"bar\":[{\"id\":\"sort\"},{\"id\":\"filter\"}]},"
                + "\"results\":[{\"gid\":\"g1\",\"name\":\"Ramen One\",\"coordinates\":{\"lat\":35.68,\"lon\":139.76},\"modules\":[]},"
                + "{\"gid\":\"g2\",\"name\":\"Ramen Two\",\"coordinates\":{\"lat\":35.69,\"lon\":139.77},\"modules\":[]}]}");
        place("g2", "Ramen Two");
    }

    /** The server's next place detail. */
    private static void place(String gid, String name) {
        server.answer(POI, "{\"result\":{\"gid\":\"" + gid + "\",\"name\":\"" + name + "\",\"type\":\"gourmet\","
                + "\"coordinates\":{\"lat\":35.68,\"lon\":139.76},\"modules\":[{\"type\":\"title001\",\"contents\":{\"title\":\"" + name + "\"}}]}}");
    }

    /** The row that shows the place's name, once shown: the view that takes its tap. */
    private static View row(View screen, String name) throws InterruptedException {
        View row = LocalLspServer.await("no row of " + name, () -> LocalLspServer.shownText(screen, name));
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        return row;
    }

    /** The first search's request. */
    private static HttpUrl searched;

    /** The map screen's search bar, "ramen" typed and searched; the listed places. */
    private static MainActivity searchRamen() throws Exception {
        return searchRamen(LocalLspServer.openMapScreen());
    }

    private static MainActivity searchRamen(MainActivity activity) throws Exception {
        SearchFragment.open(activity, "");
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = activity.findViewById(R.id.search_input);
        input.setText("ramen");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        searched = server.take(SEARCH).getRequestUrl();
        View screen = activity.getWindow().getDecorView();
        LocalLspServer.await("the places are not listed", () -> LocalLspServer.shownText(screen, "Ramen Two"));
        return activity;
    }

    private static <T extends Fragment> T shown(MainActivity activity, Class<T> type) throws InterruptedException {
        return LocalLspServer.await(type.getSimpleName() + " is not shown", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isResumed()) return type.cast(f);
            }
            return null;
        });
    }

    @Test
    public void tappedRowOpensThePlaceCardOnThatPlaceAndBackStepsToTheList() throws Exception {
        MainActivity activity = searchRamen();
        LocalLspServer.tap(activity, row(activity.getWindow().getDecorView(), "Ramen Two")); // the grid hands the card the expanded sheet (3): it opens up to the place detail

        PoiCardFragment card = shown(activity, PoiCardFragment.class);
        assertEquals("g2", server.take(POI).getRequestUrl().queryParameter("gid")); // the card's detail
        LocalLspServer.await("the card does not show the place", () -> LocalLspServer.shownText(card.requireView(), "Ramen Two"));
        assertEquals(1, ((ViewPager) card.requireView().findViewById(R.id.cardPager)).getCurrentItem());
        Fragment detail = LocalLspServer.await("no place detail", () -> card.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PlaceDetailFragment && f.isResumed()).findFirst().orElse(null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the detail has loaded, and stays
        assertTrue(detail.isAdded());

        // the detail's back shows the card again at its peek; the card's back goes to the same list
        LocalLspServer.tap(activity, LocalLspServer.find(detail.requireView().findViewById(R.id.toolbar_layout), ImageButton.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the card settles at its peek
        assertEquals(Integer.valueOf(CommonBottomSheetBehavior.STATE_COLLAPSED), card.getBottomSheetState());
        assertEquals(1f, card.requireView().findViewById(R.id.cardPager).getAlpha(), 0f); // the place's card shows
        LocalLspServer.tap(activity, card.requireView().findViewById(R.id.back));
        View list = LocalLspServer.onTop(activity, SearchResultFragment.class).requireView();
        LocalLspServer.await("the list is not back", () -> LocalLspServer.shownText(list, "Ramen One"));
        assertEquals(0, server.count(SEARCH));
    }

    /** The device's back key, down and up through the activity's window; the sheet settles. */
    private static void back(MainActivity activity) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        activity.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void backKeyCollapsesTheListWithTheSameResultsAndTheNextClosesTheSearch() throws Exception {
        MainActivity activity = searchRamen();
        LocalLspServer.tap(activity, shown(activity, SearchResultGridFragment.class).requireView().findViewById(R.id.list_container));
        View list = LocalLspServer.onTop(activity, SearchResultFragment.class).requireView();
        CommonBottomSheetBehavior<View> sheet = CommonBottomSheetBehavior.from(list.findViewById(R.id.resultView));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(CommonBottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        Rect first = LocalLspServer.at(LocalLspServer.await("no row", () -> LocalLspServer.shownText(list, "Ramen One")));
        assertTrue(first + " is off the window", first.top >= 0 && first.bottom <= activity.getWindow().getDecorView().getHeight());

        back(activity);
        assertEquals(CommonBottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        place("g1", "Ramen One"); // the first row's place detail
        LocalLspServer.tap(activity, row(list, "Ramen One")); // the same results: the row opens that place's card, on screen
        View card = shown(activity, PoiCardFragment.class).requireView();
        LocalLspServer.await("the card does not show the place in the window", () -> { // once its details arrive
            TextView place = LocalLspServer.shownText(card, "Ramen One");
            return place != null && LocalLspServer.at(place).bottom <= activity.getWindow().getDecorView().getHeight() ? place : null;
        });
        assertEquals(0, server.count(SEARCH));

        back(activity); // the place detail, then the card, step back to the list
        back(activity);
        LocalLspServer.onTop(activity, SearchResultFragment.class);
        back(activity);
        PoiSearcherViewModel searcher = new ViewModelProvider(activity).get(PoiSearcherViewModel.class);
        LocalLspServer.await("the search is not closed to the map", () -> activity.getLastFragmentOfManager() instanceof ContainerFragment
                && searcher.getFiltersLiveData().getValue() == null ? searcher : null);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void turnedDeviceRestsTheSheetOnTheLowerHalfOfItsNewWindow() throws Exception {
        MainActivity activity = searchRamen();
        RuntimeEnvironment.setQualifiers("+land");
        MainActivity turned = ReviewAppealTest.turn(activity); // as turning the device does
        View sheet = shown(turned, SearchResultGridFragment.class).requireView().findViewById(R.id.filter_container);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the sheet settles at its peek
        int top = LocalLspServer.at(sheet).top, height = turned.getWindow().getDecorView().getHeight();
        assertTrue(top + " of " + height, top >= height / 2); // the map shows above it
    }

    @Test
    public void cardsListGoesBackToTheSameList() throws Exception {
        MainActivity activity = searchRamen();
        LocalLspServer.tap(activity, shown(activity, SearchResultGridFragment.class).requireView().findViewById(R.id.map_container)); // the card at its peek
        LocalLspServer.tap(activity, shown(activity, PoiCardFragment.class).requireView().findViewById(R.id.goToList));

        View list = LocalLspServer.onTop(activity, SearchResultFragment.class).requireView();
        TextView first = LocalLspServer.await("the list is not back", () -> LocalLspServer.shownText(list, "Ramen One"));
        assertTrue(LocalLspServer.at(first).bottom <= activity.getWindow().getDecorView().getHeight()); // on screen
        assertEquals(0, server.count(SEARCH)); // the same results, not searched again
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void afterTheCardsPhotosARowOpensThatRowsPlace() throws Exception {
        MainActivity activity = searchRamen();
        LocalLspServer.tap(activity, shown(activity, SearchResultGridFragment.class).requireView().findViewById(R.id.list_container));
        View screen = LocalLspServer.onTop(activity, SearchResultFragment.class).requireView();
        MarkerViewModel markers = new ViewModelProvider(activity).get(MarkerViewModel.class);
        // a list row's card; its 写真 opens the grid over the list, and the next card's 写真 goes back to the grid under it
        for (String gid : new String[] {"g2", "g1", "g2"}) {
            String name = gid.equals("g1") ? "Ramen One" : "Ramen Two";
            place(gid, name);
            View row = row(screen, name);
            server.count(POI); // the earlier card's requests go
            LocalLspServer.tap(activity, row); // opens the card up to the place detail

            PoiCardFragment card = LocalLspServer.onTop(activity, PoiCardFragment.class);
            assertEquals(gid, server.take(POI).getRequestUrl().queryParameter("gid"));
            LocalLspServer.await("the card does not show " + name, () -> LocalLspServer.shownText(card.requireView(), name));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(gid.equals("g1") ? 0 : 1, ((ViewPager) card.requireView().findViewById(R.id.cardPager)).getCurrentItem());
            assertEquals(gid, markers.getSelectedMarker().getValue().getId());
            assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PoiCardFragment).count());
            Fragment detail = LocalLspServer.await("no place detail", () -> card.getChildFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof PlaceDetailFragment && f.isResumed()).findFirst().orElse(null));
            LocalLspServer.tap(activity, LocalLspServer.find(detail.requireView().findViewById(R.id.toolbar_layout), ImageButton.class));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the card at its peek, 写真 in reach
            LocalLspServer.tap(activity, card.requireView().findViewById(R.id.goToGrid));
            screen = LocalLspServer.onTop(activity, SearchResultGridFragment.class).requireView();
        }
        assertEquals(0, server.count(SEARCH)); // the same results, not searched again
    }

    @Test
    public void hotelWithThreePricesShowsItsCardAndItsRow() throws Exception {
        server.answer(SEARCH, "{\"results\":[{\"gid\":\"g1\",\"name\":\"Hotel One\",\"type\":\"hotel\",\"coordinates\":{\"lat\":35.68,\"lon\":139.76},"
                + "\"modules\":[],\"budgetprices\":[{\"price\":\"5000\"},{\"price\":\"8000\"},{\"price\":\"12000\"}]},"
                + "{\"gid\":\"g2\",\"name\":\"Ramen Two\",\"coordinates\":{\"lat\":35.69,\"lon\":139.77},\"modules\":[]}]}");
        MainActivity activity = searchRamen();
        LocalLspServer.tap(activity, shown(activity, SearchResultGridFragment.class).requireView().findViewById(R.id.map_container)); // the card at its peek
        View card = shown(activity, PoiCardFragment.class).requireView();
        LocalLspServer.await("the card does not show the hotel", () -> LocalLspServer.shownText(card, "Hotel One"));

        LocalLspServer.tap(activity, card.findViewById(R.id.goToList));
        View list = LocalLspServer.onTop(activity, SearchResultFragment.class).requireView();
        LocalLspServer.await("the row shows no price", () -> LocalLspServer.shownText(list, "8000"));
    }

    @Test
    public void rowOfAPlaceWithNoImageListShowsItsName() throws Exception {
        server.answer(SEARCH, "{\"results\":[{\"gid\":\"g1\",\"name\":\"Ramen One\",\"coordinates\":{\"lat\":35.68,\"lon\":139.76},"
                + "\"modules\":[],\"images\":null},"
                + "{\"gid\":\"g2\",\"name\":\"Ramen Two\",\"coordinates\":{\"lat\":35.69,\"lon\":139.77},\"modules\":[]}]}");
        MainActivity activity = searchRamen();
        LocalLspServer.tap(activity, shown(activity, SearchResultGridFragment.class).requireView().findViewById(R.id.list_container));
        View list = LocalLspServer.onTop(activity, SearchResultFragment.class).requireView();
        LocalLspServer.await("the row shows no name", () -> LocalLspServer.shownText(list, "Ramen One"));
    }

    @Test
    public void sortAndFilterSheetsSearchAgain() throws Exception {
        MainActivity activity = searchRamen();
        ChipGroup bar = shown(activity, SearchResultGridFragment.class).requireView().findViewById(R.id.filtersGroup);
        LocalLspServer.await("no control bar", () -> bar.getChildCount() == 2 ? bar : null);

        LocalLspServer.tap(activity, bar.getChildAt(0));
        SearchSortDialogFragment sort = shown(activity, SearchSortDialogFragment.class);
        ListView orders = sort.requireView().findViewById(R.id.search_result_sort);
        LocalLspServer.tap(sort.requireDialog(), LocalLspServer.await("no sort orders", () -> orders.getChildAt(1)));
        HttpUrl sorted = server.take(SEARCH).getRequestUrl();
        assertEquals("-review", sorted.queryParameter("sort"));
        assertEquals("ramen", sorted.queryParameter("query"));

        LocalLspServer.tap(activity, LocalLspServer.await("the bar is gone", () -> bar.getChildCount() == 2 ? bar : null).getChildAt(1));
        SearchFilterDialogFragment filter = shown(activity, SearchFilterDialogFragment.class);
        LocalLspServer.tap(filter.requireDialog(), filter.requireView().findViewById(R.id.filter_lunch));
        LocalLspServer.tap(filter.requireDialog(), filter.requireView().findViewById(R.id.filter_submit_button));
        HttpUrl filtered = server.take(SEARCH).getRequestUrl();
        assertEquals("lunch", filtered.queryParameter("filter"));
        assertEquals("-review", filtered.queryParameter("sort"));
        assertTrue(filter.isRemoving() || !filter.isAdded());
    }

    @Test
    public void chipsFollowTheNextSearchAfterTheUserLeavesAndComesBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup(); // as openMapScreen
        LocalLspServer.online();
        MainActivity activity = searchRamen(app.get());
        View grid = shown(activity, SearchResultGridFragment.class).requireView(), button = grid.findViewById(R.id.count_text);
        ChipGroup bar = grid.findViewById(R.id.filtersGroup);
        LocalLspServer.await("no control bar", () -> bar.getChildCount() == 2 ? bar : null);
        app.pause().stop(); // home button
        app.restart().resume(); // back to the app

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the camera fits the places
        Rect rest = LocalLspServer.at(grid.findViewById(R.id.filter_container));
        LocalLspServer.drag(activity, rest.centerX(), rest.top - 60, rest.centerX() - 120, rest.top - 60); // the map above the sheet
        server.answer(SEARCH, "{\"results\":[]}");
        LocalLspServer.tap(activity, LocalLspServer.await("no search-this-area", () -> button.isShown() && button.getAlpha() == 1f ? button : null));
        server.take(SEARCH);
        server.answer(SEARCH, "{\"@attributes\":{\"onematch\":false},\"control\":{\"bar\":[{\"id\":\"sort\"}]},"
                + "\"results\":[{\"gid\":\"g1\",\"name\":\"Ramen One\",\"coordinates\":{\"lat\":35.68,\"lon\":139.76},\"modules\":[]},"
                + "{\"gid\":\"g2\",\"name\":\"Ramen Two\",\"coordinates\":{\"lat\":35.69,\"lon\":139.77},\"modules\":[]}]}");
        LocalLspServer.tap(activity, LocalLspServer.await("no research hint", () -> LocalLspServer.shownText(grid, "この範囲で再検索")));
        server.take(SEARCH); // a new search, with the server's new control bar
        LocalLspServer.await("the chips are the last search's", () -> bar.getChildCount() == 1 ? bar : null);
    }

    @Test
    public void sheetStaysWhereAFingerPutsItAndSearchThisAreaShowsOnceTheMapIsDragged() throws Exception {
        MainActivity activity = searchRamen();
        View grid = shown(activity, SearchResultGridFragment.class).requireView();
        View sheet = grid.findViewById(R.id.filter_container), button = grid.findViewById(R.id.count_text);
        CommonBottomSheetBehavior<View> behavior = CommonBottomSheetBehavior.from(sheet);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the camera fits the places
        assertEquals(CommonBottomSheetBehavior.STATE_COLLAPSED, behavior.getState()); // at its peek, as the search put it
        assertFalse(button.isShown());

        Rect rest = LocalLspServer.at(sheet);
        LocalLspServer.drag(activity, rest.centerX(), rest.top - 60, rest.centerX() - 120, rest.top - 60); // the map above the sheet
        LocalLspServer.await("the button does not show", () -> button.isShown() && button.getAlpha() == 1f ? button : null);
        LocalLspServer.tap(activity, button);
        HttpUrl again = server.take(SEARCH).getRequestUrl();
        assertEquals("ramen", again.queryParameter("query"));
        assertNotEquals(searched.queryParameter("bbox"), again.queryParameter("bbox")); // the map's new area
        PoiSearcherViewModel searcher = new ViewModelProvider(activity).get(PoiSearcherViewModel.class);
        LocalLspServer.await("the area is not searched", () -> Boolean.FALSE.equals(searcher.getLoadingState().getValue()) ? searcher : null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Rect low = LocalLspServer.at(sheet); // the sheet dragged up from its sub peek stays up
        LocalLspServer.drag(activity, low.centerX(), low.top + 20, low.centerX(), low.top - 180);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int up = LocalLspServer.at(sheet).top;
        assertTrue(up < low.top);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(up, LocalLspServer.at(sheet).top);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void cardsSearchThisAreaWithNoPlacesShowsItsZeroViewInTheWindowAndItsWebSearch() throws Exception {
        MainActivity activity = searchRamen();
        LocalLspServer.tap(activity, shown(activity, SearchResultGridFragment.class).requireView().findViewById(R.id.map_container)); // the card at its peek
        View card = shown(activity, PoiCardFragment.class).requireView(), button = card.findViewById(R.id.researchLayoutView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Rect rest = LocalLspServer.at(card.findViewById(R.id.bottomSheetView));
        LocalLspServer.drag(activity, rest.centerX(), rest.top - 60, rest.centerX() - 120, rest.top - 60); // the map above the card
        server.answer(SEARCH, "{\"results\":[]}");
        LocalLspServer.tap(activity, LocalLspServer.await("the button does not show", () -> button.isShown() ? button : null));
        server.take(SEARCH);

        TextView message = LocalLspServer.await("no zero view", () -> LocalLspServer.shownText(card, "この範囲では見つかりませんでした"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the card settles at its peek
        TextView web = LocalLspServer.shownText(card, "ウェブで検索");
        int bottom = activity.getWindow().getDecorView().getHeight();
        for (View shown : new View[] {message, web}) assertTrue(LocalLspServer.at(shown) + " is off the window", LocalLspServer.at(shown).bottom <= bottom);
        LocalLspServer.tap(activity, web);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("ramen", search.getData().getQueryParameter("p"));
    }

}
