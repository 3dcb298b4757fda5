package jp.co.weltalin.android.transit.ytransit_sdk.route.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.transit.ytransit_sdk.api.YTLocationTrainTrip;
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTLocationTrainTripData;
import jp.co.weltalin.android.transit.ytransit_sdk.route.listener.RealtimeModuleAnimationListener;
import jp.co.weltalin.android.transit.ytransit_sdk.util.YTransitSDKManager;

/** The live train row of a transit detail: the train's position from the server is shown and the realtime icon (a GIF) plays. */
@RunWith(AppRunner.class)
public class RealtimeTrainRowTest {

    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /** The train's position as the server answers it, with the section state the train manager gives a running train. */
    private static YTLocationTrainTripData.Location.Entity position(int delayMin) throws Exception {
        server.answer("/v2/location/train/trip", "{\"location\":{\"header\":{\"updateFrequencySec\":30},\"entities\":"
                + "[{\"tripId\":\"t1\",\"tripStatus\":\"2\",\"tripUpdate\":{\"delayMin\":" + delayMin + "}}]}}");
        YTLocationTrainTripData.Location.Entity train = new YTLocationTrainTrip().getLocation("t1").execute().body().location.entities.get(0);
        train.setStatusPattern(YTLocationTrainTripData.StatusPattern.D_1);
        return train;
    }

    @Test
    public void trainPositionIsShownAndTheRealtimeIconPlays() throws Exception {
        YTransitSDKManager.initialize("test-app", false, RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RouteDetailRealtimeModuleView module = new RouteDetailRealtimeModuleView(activity);
        activity.setContentView(module);
        List<Object> events = new ArrayList<>();

        module.notifyTrain(position(0), false, events::add);
        View row = module.getBinding().detailRealtimeTrain;
        LocalLspServer.await("no on-time row", () -> LocalLspServer.shownText(row, activity.getString(R.string.yt_route_detail_location_train_ontime_text)));
        assertEquals(activity.getString(R.string.yt_route_detail_location_train_status_departed_section_running),
                module.getBinding().detailRealtimeTrain.getBinding().ytDetailRealtimeTrainStatusText.getText().toString());
        LocalLspServer.await("the realtime icon did not play", () -> events.stream()
                .filter(e -> e instanceof RealtimeModuleAnimationListener.OnAnimationStart).findFirst().orElse(null));
        assertTrue(module.getBinding().detailRealtimeTrain.getBinding().ytDetailRealtimeTrainIcon.getDrawable() instanceof GifDrawable);
    }
}
