package jp.co.weltalin.android.app.navi.lsp.intent;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/** A link that asks for a newer app than this one (its v=, against the manifest's version name) offers the update. */
@RunWith(AppRunner.class)
public class LinkVersionTest {

    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /** A user who has been through the start guide (links wait until it is done, or the first launch's deferred link). */
    @Before
    public void setUp() {
        LocalLspServer.startAppInfo();
        StorageManager.write(StorageKeys.Guide.FINISH_START_GUIDE, true);
        StorageManager.write(StorageKeys.DeferredDeelplink.START_FIRST_TIME, false);
    }

    @After
    public void tearDown() {
        StorageManager.remove(StorageKeys.Guide.FINISH_START_GUIDE);
        StorageManager.remove(StorageKeys.DeferredDeelplink.START_FIRST_TIME);
    }

    @Test
    public void linkForANewerVersionShowsTheUpdateDialog() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("yjmap://search?query=x&v=99.0.0"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();

        Dialog dialog = LocalLspServer.await("no update dialog", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) return ((DialogFragment) f).getDialog();
            }
            return null;
        });
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.scheme_version_dialog_message), message.getText().toString());
    }
}
