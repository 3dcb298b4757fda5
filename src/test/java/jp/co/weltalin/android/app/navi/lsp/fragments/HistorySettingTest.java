package jp.co.weltalin.android.app.navi.lsp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.net.URLDecoder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import okhttp3.mockwebserver.RecordedRequest;

/** Deleting the histories from the history settings: once confirmed, the history API deletes every kind but the areas. */
@RunWith(AppRunner.class)
public class HistorySettingTest {

    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void confirmedDeleteAsksTheServerToDeleteTheMapHistories() throws Exception {
        server.answer("/lsp/v2/history/delete", "{\"status\":\"ok\"}");
        MainActivity activity = LocalLspServer.openMapScreen();
        HistorySettingFragment.open(activity); // the settings' history row
        LocalLspServer.<View>await("no history settings", () -> activity.findViewById(R.id.text_view)).performClick();
        AlertDialog confirm = (AlertDialog) LocalLspServer.await("no confirmation", ShadowDialog::getLatestDialog);
        assertEquals(activity.getString(R.string.history_delete_dialog_map_message),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        RecordedRequest delete = server.take("/lsp/v2/history/delete");
        String form = URLDecoder.decode(delete.getBody().readUtf8(), "UTF-8");
        assertEquals("POST", delete.getMethod());
        assertTrue(form, form.contains("tag=search,nearme,route,nearme_genre,nearme_chain,place_detail,event_detail"));
        assertFalse(form, form.contains("area"));
    }
}
