package jp.co.weltalin.android.app.navi.lsp.fragments.transit;

import org.junit.Test;
import org.junit.runner.RunWith;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/** The transit disclaimer (the route detail's notes link) shows its text. */
@RunWith(AppRunner.class)
public class TransitDisclaimerTest {

    @Test
    public void disclaimerShowsItsText() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        TransitDisclaimerFragment.open(activity);
        String text = activity.getString(R.string.route_transit_disclaimer_text);
        LocalLspServer.await("no disclaimer text", () -> LocalLspServer.shownText(activity.getWindow().getDecorView(), text));
    }
}
