package jp.co.weltalin.android.app.navi.lsp.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.utils.PermissionUtils;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.yjvoice.YJVORecognizer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Voice search: the search screen's microphone, once the user allowed it, hears the words (what the recognizer stand-in
 * is given) and puts them in the search bar; the language-understanding API reads them, and its answer is searched;
 * where it fails, the spoken words are.
 */
@RunWith(AppRunner.class)
public class VoiceSearchTest {

    private static final String NLU = "/nlu.external";
    private static final String SEARCH = "/cache/lsp/v2/search";
    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
        server.answer(SEARCH, "{\"results\":[{\"gid\":\"g1\",\"name\":\"Ramen One\",\"modules\":[]},"
                + "{\"gid\":\"g2\",\"name\":\"Ramen Two\",\"modules\":[]}]}");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /** Opens voice search as the map's mic or a voicesearch link does; the user allows the microphone and speaks. */
    private static MainActivity speak(String words) throws InterruptedException {
        MainActivity activity = LocalLspServer.openMapScreen();
        SearchFragment.openVoiceSearch(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(PermissionUtils.REQUEST_CODE_RECORD_AUDIO,
                new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_GRANTED});
        YJVORecognizer.giveSpeech(words, words);
        activity.findViewById(R.id.search_option_btn).performClick();
        EditText input = activity.findViewById(R.id.search_input);
        LocalLspServer.await("the words are not in the search bar", () -> words.equals(input.getText().toString()) ? true : null);
        return activity;
    }

    @Test
    public void spokenWordsGoThroughTheNluToTheSearch() throws Exception {
        server.answer(NLU, "{\"RESULT\":{\"INTEXT\":\"ramen\",\"METHOD\":\"SEARCH\",\"STATUS\":\"OK\",\"VAR_INTEXT_TIMESTAMP\":\"0\","
                + "\"WEB_API_MODE\":\"0\",\"UID\":\"u\",\"PARAM_QUERY\":\"ramen\"}}");
        MainActivity activity = speak("ramen nearby");
        RecordedRequest nlu = server.take(NLU);
        assertEquals("ramen nearby", JsonParser.parseString(nlu.getBody().readUtf8()).getAsJsonObject().get("intext").getAsString());
        assertEquals("ramen", server.take(SEARCH).getRequestUrl().queryParameter("query"));
        LocalLspServer.await("no results", () -> LocalLspServer.shownText(activity.getWindow().getDecorView(), "Ramen Two"));
    }

    @Test
    public void failedNluSearchesTheSpokenWords() throws Exception {
        server.answer(NLU, new MockResponse().setResponseCode(503));
        MainActivity activity = speak("soba");
        server.take(NLU);
        assertEquals("soba", server.take(SEARCH).getRequestUrl().queryParameter("query"));
        LocalLspServer.await("no results", () -> LocalLspServer.shownText(activity.getWindow().getDecorView(), "Ramen Two"));
    }
}
