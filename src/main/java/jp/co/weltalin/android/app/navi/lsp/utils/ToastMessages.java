/*
 * Shows short toasts from string resources through the application context, so callers need no
 * Activity, plus one server-error dialog that needs a FragmentActivity for its fragment manager.
 * Each toast method resolves its string through ResourceUtils and goes through showToast.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication;
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType;
import jp.co.weltalin.android.app.navi.lsp.fragments.CommonDialogFragment;
import jp.co.weltalin.android.apps.map.R;

public final class ToastMessages {

    public static void showLocationRequestError() {
        String message = ResourceUtils.getString(R.string.common_message_location_request_permissions_error);
        showToast(message);
    }

    public static void showServerErrorDialog(FragmentActivity activity) {
        // Built as a CommonDialogFragment and shown on the activity's support fragment manager, so
        // it follows fragment lifecycle rules instead of being a toast.
        CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.COMMON_SERVER_ERROR)
                .show(activity.getSupportFragmentManager());
    }

    public static void showToast(String message) {
        // The application context lets the toast outlive the calling screen; Toast.makeText must
        // run on a thread with a Looper, normally the main thread.
        Context context = MainApplication.getInstance().getApplicationContext();
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showGooglePlayLocationError() {
        String message = ResourceUtils.getString(R.string.common_message_google_play_services_location_error);
        showToast(message);
    }

    public static void showLocationDisabledToast() {
        String message = ResourceUtils.getString(R.string.location_disabled_error);
        showToast(message);
    }

    public static void showAppFinishMessage() {
        String message = ResourceUtils.getString(R.string.backkey_app_finish);
        showToast(message);
    }

    public static void showSavingPlaceError(PlaceType placeType) {
        // With a place type, its name plus a trailing space goes into the format: a name "Home"
        // becomes the argument "Home ". With null, the string is used without formatting.
        String message = placeType != null
                ? ResourceUtils.getFormattedString(R.string.common_message_saving_place_error, placeType.getName() + " ")
                : ResourceUtils.getString(R.string.common_message_saving_place_error);
        showToast(message);
    }

    public static void showSavingPlaceSuccess(PlaceType placeType) {
        // Same choice as showSavingPlaceError, using the success string.
        String message = placeType != null
                ? ResourceUtils.getFormattedString(R.string.common_message_saving_Place_success, placeType.getName() + " ")
                : ResourceUtils.getString(R.string.common_message_saving_Place_success);
        showToast(message);
    }

    public static void showNotationTapError() {
        String message = ResourceUtils.getString(R.string.common_message_notation_tap_error);
        showToast(message);
    }

    public static void showGoalEmptyMessage() {
        String message = ResourceUtils.getString(R.string.common_message_notice_goal_is_empty);
        showToast(message);
    }

    public static void showLocationPermissionRequired() {
        String message = ResourceUtils.getString(R.string.common_message_require_location_permission_message);
        showToast(message);
    }

}
