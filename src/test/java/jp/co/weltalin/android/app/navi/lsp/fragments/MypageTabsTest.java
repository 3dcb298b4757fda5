package jp.co.weltalin.android.app.navi.lsp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys.StopNotificationTime;
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewTopFragment;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/**
 * The map screen's tabs: settings opens, and its rows open the notification settings (and from there the
 * notification time), the history and the dark theme settings, each under its title; quiet hours refuse a start equal to
 * their end; the review tab, by finger, shows the review and photo history boxes with the counts the review API gives and
 * a place card that opens its place, and after a failed load its error row, whose reload link loads again.
 */
@RunWith(AppRunner.class)
public class MypageTabsTest {

    private static final String REVIEW_TOP = "/lsp/v1/mypage/top";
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

    private static <T extends Fragment> T shown(MainActivity activity, Class<T> type) throws InterruptedException {
        return LocalLspServer.await(type.getSimpleName() + " is not shown", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isResumed()) return type.cast(f);
            }
            return null;
        });
    }

    /** The screen's own title bar (toolbar_layout) is the action bar and shows the title. */
    private static void showsTitle(MainActivity activity, Fragment screen, int title) {
        Toolbar bar = screen.requireView().findViewById(R.id.toolbar_layout);
        assertTrue(bar.isShown());
        assertEquals(activity.getString(title), String.valueOf(activity.getSupportActionBar().getTitle()));
        assertEquals(activity.getString(title), String.valueOf(bar.getTitle()));
    }

    @Test
    public void settingsTabOpensSettingsAndItsRowsScreensUnderTheirTitles() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        activity.findViewById(R.id.tab_setting).performClick();
        View settings = shown(activity, MypageSettingFragment.class).requireView();

        settings.findViewById(R.id.twoColMenuItemNotificationSettingValue).performClick();
        shown(activity, NotificationSettingFragment.class).requireView().findViewById(R.id.notification_time_layout).performClick();
        showsTitle(activity, shown(activity, NotificationTimeSettingFragment.class), R.string.fragment_mypage_notification_setting);
        settings.findViewById(R.id.textHistoryEdit).performClick();
        showsTitle(activity, shown(activity, HistorySettingFragment.class), R.string.fragment_history_setting);
        settings.findViewById(R.id.textDarkTheme).performClick();
        showsTitle(activity, shown(activity, DarkThemeSettingFragment.class), R.string.fragment_dark_theme_setting);
    }

    /** The map screen past the first-run screens, and a finger on its review tab. */
    private static MainActivity reviewTabByFinger() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity activity = LocalLspServer.startMapScreen(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).get();
        LocalLspServer.tap(activity, activity.findViewById(R.id.tab_review));
        return activity;
    }

    @Test
    public void reviewTabShowsEachHistoryBoxWithItsCountAndItsPlaceCardOpensThePlace() throws Exception {
        server.answer(REVIEW_TOP, "{\"results\":[{\"type\":\"history\",\"poi\":[{\"gid\":\"g9\",\"name\":\"Tower Cafe\"}]},"
                + "{\"type\":\"reviewcounts\",\"reviewcounts\":[{\"type\":\"comment\",\"count\":12},{\"type\":\"photo\",\"count\":3}]}]}");
        MainActivity activity = reviewTabByFinger();
        View top = shown(activity, ReviewTopFragment.class).requireView();
        server.take(REVIEW_TOP);

        View comments = top.findViewById(R.id.ll_history_comment);
        View photos = top.findViewById(R.id.ll_history_photo);
        LocalLspServer.await("no counts", () -> LocalLspServer.shownText(comments, "12"));
        assertEquals("3", ((TextView) photos.findViewById(R.id.tv_history_count)).getText().toString());
        assertEquals(activity.getString(R.string.string_review_top_comment_history),
                ((TextView) comments.findViewById(R.id.tv_history_title)).getText().toString());
        assertEquals(activity.getString(R.string.string_review_top_photo_history),
                ((TextView) photos.findViewById(R.id.tv_history_title)).getText().toString());
        LocalLspServer.tap(activity, LocalLspServer.shownText(top, "Tower Cafe")); // the place card
        LocalLspServer.onTop(activity, PlaceDetailFragment.class);
    }

    @Test
    public void quietHoursRefuseAStartEqualToTheirEnd() throws Exception {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication(); // by finger, past the first run
        MainActivity activity = LocalLspServer.startMapScreen(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).get();
        LocalLspServer.tap(activity, activity.findViewById(R.id.tab_setting));
        LocalLspServer.tap(activity, shown(activity, MypageSettingFragment.class).requireView().findViewById(R.id.twoColMenuItemNotificationSettingValue));
        LocalLspServer.tap(activity, shown(activity, NotificationSettingFragment.class).requireView().findViewById(R.id.notification_time_layout));
        View times = shown(activity, NotificationTimeSettingFragment.class).requireView();
        LocalLspServer.tap(activity, times.findViewById(R.id.notification_switch));
        LocalLspServer.tap(activity, times.findViewById(R.id.from_time_text));
        TimePickerDialog picker = (TimePickerDialog) LocalLspServer.await("no time picker", ShadowDialog::getLatestDialog);
        picker.updateTime(7, 0); // the end's time
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AlertDialog refusal = (AlertDialog) LocalLspServer.await("no refusal", () -> ShadowDialog.getLatestDialog() != picker ? ShadowDialog.getLatestDialog() : null);
        assertEquals(activity.getString(R.string.common_notificationsetting_message),
                ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        assertEquals("OK", refusal.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertTrue(picker.isShowing());
        assertEquals("22:00", ((TextView) times.findViewById(R.id.from_time_text)).getText().toString());
        assertEquals(22, NotificationTimeSettingFragment.getSavedTime(StopNotificationTime.FROM_HOUR));
    }

    @Test
    public void reviewTabsFailedLoadShowsItsErrorRowWhoseLinkLoadsAgain() throws Exception {
        MainActivity activity = reviewTabByFinger(); // the review API is not answered
        View top = shown(activity, ReviewTopFragment.class).requireView();
        server.take(REVIEW_TOP);
        View error = top.findViewById(R.id.ll_error);
        LocalLspServer.await("no error row", () -> LocalLspServer.shownText(error, activity.getString(R.string.common_reload_message)));
        LocalLspServer.tap(activity, LocalLspServer.shownText(error, activity.getString(R.string.lsp_data_reload)));
        server.take(REVIEW_TOP);
    }
}
