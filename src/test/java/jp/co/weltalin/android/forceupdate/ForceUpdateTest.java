package jp.co.weltalin.android.forceupdate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.forceupdate.exception.ForceUpdateException;
import jp.co.weltalin.android.forceupdate.vo.Result;
import jp.co.weltalin.android.forceupdate.vo.UpdateInfo;
import jp.co.weltalin.android.yrequiredcondition.areachecker.AreaType;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Force update at start: the app registers with its notice URL and gets the first entry shown to its version. */
@RunWith(AppRunner.class)
public class ForceUpdateTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Result<UpdateInfo> check(MockResponse response) throws Exception {
        server.enqueue(response);
        Application application = RuntimeEnvironment.getApplication();
        ForceUpdate forceUpdate = ForceUpdate.getInstance();
        awaitResult(forceUpdate); // the start's own check (ForceUpdater) ends first
        forceUpdate.initWithDefaults(application, server.url("/update.json").toString(), null);
        forceUpdate.register(application);
        return awaitResult(forceUpdate);
    }

    private static Result<UpdateInfo> awaitResult(ForceUpdate forceUpdate) throws InterruptedException {
        Result<UpdateInfo> result = forceUpdate.getResult().getValue();
        for (int i = 0; i < 200 && result != null && result.getState() == Result.State.LOADING; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            result = forceUpdate.getResult().getValue();
        }
        return result;
    }

    @Test
    public void firstEntryForThisVersionIsTheUpdate() throws Exception {
        Result<UpdateInfo> result = check(new MockResponse().setBody("["
                + "{\"id\":\"old\",\"title\":\"For old versions\",\"displayCondition\":{\"app\":{\"min\":2147483000}}},"
                + "{\"id\":\"now\",\"title\":\"Please update\",\"message\":\"m\",\"displayCondition\":{\"app\":{\"max\":2147483000}}},"
                + "{\"id\":\"late\",\"title\":\"Second match\"}]"));
        assertEquals(Result.State.SUCCESS, result.getState());
        assertEquals("Please update", result.getValue().getTitle());
        assertEquals(1, result.getValue().getButtons().size());
        assertEquals("/update.json", server.takeRequest().getPath());
    }

    @Test
    public void noEntryForThisVersionIsNoMatch() throws Exception {
        Result<UpdateInfo> result = check(new MockResponse().setBody(
                "[{\"id\":\"old\",\"title\":\"t\",\"displayCondition\":{\"app\":{\"min\":2147483000}}}]"));
        assertEquals(Result.State.FAILED, result.getState());
        assertEquals(ForceUpdateException.Code.NO_MATCH, result.getError().getCode());
    }

    @Test
    public void serverErrorFailsTheCheck() throws Exception {
        Result<UpdateInfo> result = check(new MockResponse().setResponseCode(503));
        assertEquals(Result.State.FAILED, result.getState());
        assertEquals(ForceUpdateException.Code.NETWORK, result.getError().getCode());
    }

    /** An error answer from the GDPR area keeps that area, which the out-of-area dialog waits for. */
    @Test
    public void outOfAreaErrorKeepsItsArea() throws Exception {
        Result<UpdateInfo> result = check(new MockResponse().setResponseCode(403).addHeader("X-Available-Area", "1"));
        assertEquals(ForceUpdateException.Code.NETWORK, result.getError().getCode());
        assertEquals(AreaType.GDPR, result.getError().getAreaType());
    }
}
