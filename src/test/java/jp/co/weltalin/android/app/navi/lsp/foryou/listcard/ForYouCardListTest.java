package jp.co.weltalin.android.app.navi.lsp.foryou.listcard;

import static jp.co.weltalin.android.app.navi.lsp.foryou.ForYouCardType.CRIME;
import static jp.co.weltalin.android.app.navi.lsp.foryou.ForYouCardType.RAIN;
import static jp.co.weltalin.android.app.navi.lsp.foryou.ForYouCardType.RESTAURANT;
import static jp.co.weltalin.android.app.navi.lsp.foryou.ForYouCardType.ROUTE_HOME;
import static jp.co.weltalin.android.app.navi.lsp.foryou.ForYouCardType.ROUTE_OFFICE;
import static jp.co.weltalin.android.app.navi.lsp.foryou.ForYouCardType.SPOT;
import static jp.co.weltalin.android.app.navi.lsp.foryou.ForYouCardType.THEME;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.foryou.ForYouCardType;
import jp.co.weltalin.android.app.navi.lsp.fragments.MapAntiCrimeLayerFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.SearchResultGridFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.maplayers.MapRainLayerFragment;
import jp.co.weltalin.android.app.navi.lsp.models.Place;
import jp.co.weltalin.android.app.navi.lsp.models.RegisteredPlaceModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/**
 * For-you cards of the top card: the cards of the place the map shows are listed, each shows what its API answers,
 * and a tap on a card opens its screen. The screen is wide enough for all cards, so the list's first scroll to its
 * end and back takes no card out of the window while its fragment is still being added (under this host's frame
 * timing that happened at times and failed the add).
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "w1800dp")
public class ForYouCardListTest {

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
    public void cardsShowTheAnswersAndEachTapOpensItsScreen() throws Exception {
        server.answer("/cache/reverse/v1/reverse-geocoder", "{\"Feature\":[{\"Property\":{\"Address\":\"Marunouchi 1\","
                + "\"AddressElement\":[{\"Name\":\"Marunouchi\",\"Level\":\"oaza\"}]}}]}");
        server.answer("/cache/lsp/v2/search", "{\"results\":[{\"gid\":\"g1\",\"name\":\"Corner Cafe\","
                + "\"coordinates\":{\"lat\":0.001,\"lon\":0.001},\"modules\":[]},{\"gid\":\"g2\",\"name\":\"Corner Cafe\","
                + "\"coordinates\":{\"lat\":0.002,\"lon\":0.002},\"modules\":[]}]}");
        server.answer("/cache/lsp/v1/thememaps", "{\"themeMaps\":[{\"themeMapId\":\"tm1\",\"name\":\"Night views\"}]}");
        RegisteredPlaceModel.savePlace(StorageKeys.Search.HOME,
                new Place.Builder().setName("home").setLatLng(new Coordinates(35.6895, 139.6917)).build());
        MainActivity activity = LocalLspServer.openMapScreen();

        RecyclerView list = activity.findViewById(R.id.forYouCards);
        List<ForYouCardType> cards = LocalLspServer.await("no cards", () -> {
            List<ForYouCardType> listed = ((ListAdapter<ForYouCardType, ?>) list.getAdapter()).getCurrentList();
            return listed.isEmpty() ? null : listed;
        });
        assertEquals(EnumSet.complementOf(EnumSet.of(ROUTE_OFFICE)), EnumSet.copyOf(cards)); // away from home, no office
        Map<ForYouCardType, String> shows = Map.of(SPOT, "Corner Cafe", RESTAURANT, "Corner Cafe", THEME, "Night views");
        Map<ForYouCardType, Class<?>> opens = Map.of(SPOT, SearchResultGridFragment.class, RESTAURANT,
                SearchResultGridFragment.class, RAIN, MapRainLayerFragment.class, CRIME, MapAntiCrimeLayerFragment.class,
                ROUTE_HOME, RouteFragment.class);
        for (int i = 0; i < cards.size(); i++) {
            ForYouCardType type = cards.get(i);
            int position = i;
            View card = LocalLspServer.await(type + " shows no content", () -> { // a card's content is a slider of items
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
                ViewGroup content = holder == null ? null : holder.itemView.findViewById(R.id.cardContent);
                return content != null && content.getChildCount() > 0 && ((ViewGroup) content.getChildAt(0)).getChildCount() > 0
                        ? ((ViewGroup) holder.itemView).getChildAt(0) : null;
            });
            if (shows.containsKey(type)) {
                LocalLspServer.await(type + " shows no answer", () -> LocalLspServer.shownText(card, shows.get(type)));
            }
            card.performClick();
            if (type == THEME) {
                server.take("/cache/lsp/v1/thememaps/tm1"); // the theme map that its screen opens with
                continue;
            }
            LocalLspServer.await(type + " opens no screen",
                    () -> opens.get(type).isInstance(activity.getLastFragmentOfManager()) ? type : null);
            activity.backOuterFragmentAll(false, false);
        }
    }
}
