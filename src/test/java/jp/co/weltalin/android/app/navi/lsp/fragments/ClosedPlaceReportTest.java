package jp.co.weltalin.android.app.navi.lsp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import jp.co.weltalin.android.app.navi.lsp.closedplace.ClosedPlaceData;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.ClosedPlaceStorage;
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle.FromType;
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewAppealTest;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/**
 * Reporting a place as closed while online: the report with its reason goes to the feedback API and the place is kept for
 * the follow-up check. Needs the form's layout as the code looks it up (the toolbar inside report_toolbar_layout, the
 * reasons as radio buttons of report_reason_group).
 */
@RunWith(AppRunner.class)
public class ClosedPlaceReportTest {

    private static final String FEEDBACK = "/lsp/v3/comments/feedback";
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
    public void onlineReportIsSentAndKeptForTheFollowUp() throws Exception {
        server.answer(FEEDBACK, "{\"Result\":{\"Message\":\"ok\",\"Id\":1}}");
        MainActivity activity = LocalLspServer.openMapScreen();
        // as the place detail's report dialog opens the form
        ClosedPlaceReportFragment form = new ClosedPlaceReportFragment();
        Bundle args = new Bundle();
        args.putString("name", "Tower Cafe");
        args.putString("gid", "g42");
        form.setArguments(args);
        activity.openOuterFragment(form);
        LocalLspServer.await("no form", () -> form.isResumed() ? form : null);

        RadioGroup reasons = form.requireView().findViewById(R.id.report_reason_group);
        reasons.getChildAt(0).performClick(); // the first reason: gone
        form.requireView().findViewById(R.id.send_report_button).performClick();
        String sent = server.take(FEEDBACK).getBody().readUtf8();
        assertTrue(sent, sent.contains("\"gid\":\"g42\"") && sent.contains("\"confirm_type\":1"));
        List<? extends ClosedPlaceData> kept = LocalLspServer.await("the place is not kept", () -> {
            List<? extends ClosedPlaceData> stored = StorageManager.readValue(ClosedPlaceStorage.ClosedStorageList);
            return stored.isEmpty() ? null : stored;
        });
        assertEquals("g42", kept.get(0).getGid());
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void turningTheDeviceKeepsTheReportDialog() throws Exception {
        server.answer("/lsp/v2/poi", "{\"result\":{\"gid\":\"g42\",\"name\":\"Tower Cafe\",\"type\":\"gourmet\","
                + "\"supplements\":{\"poiStatus\":0},\"modules\":[{\"type\":\"feedback001\",\"contents\":{\"url\":\"http://127.0.0.1:9/f\"}}]}}");
        MainActivity activity = LocalLspServer.openMapScreen();
        PlaceDetailFragment.open(activity, "g42", FromType.FROM_OTHER);
        LocalLspServer.<View>await("no feedback button", () -> activity.findViewById(R.id.btnFeedback)).performClick();
        Dialog shown = LocalLspServer.await("no report dialog", ShadowDialog::getLatestDialog);

        MainActivity turned = ReviewAppealTest.turn(activity); // as turning the device does
        Dialog dialog = LocalLspServer.await("the report dialog is gone", () -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != shown && latest.isShowing() ? latest : null;
        });
        dialog.findViewById(R.id.closed_place_report_item).performClick();
        assertEquals("g42", LocalLspServer.onTop(turned, ClosedPlaceReportFragment.class).requireArguments().getString("gid"));
    }
}
