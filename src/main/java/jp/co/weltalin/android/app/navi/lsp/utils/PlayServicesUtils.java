/*
 * Checks whether Google Play services is available and shows the library's error dialog. If the
 * user cancels that dialog, a toast is shown.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Play Services 関連のユーティリティ。
 */
public class PlayServicesUtils {

    /**
     * Play Services が利用可能かチェックします。
     *
     * @param context Context
     * @return 利用可能の場合 true
     */
    public static boolean isPlayServicesAvailable(final Context context) {
        final GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
        final int result = instance.isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS counts as unavailable, including statuses the user could
        // resolve.
        return (result == ConnectionResult.SUCCESS);
    }

    /**
     * Play Services のエラーダイアログを表示します。
     * ダイアログがキャンセルされたときの処理は {@link #onErrorDialogDismissed(DialogInterface)} 参照。
     *
     * @param activity Activity
     */
    public static void showPlayServicesErrorDialog(final Activity activity) {
        final GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
        final int result = instance.isGooglePlayServicesAvailable(activity);
        // 101 is the request code the dialog uses when it starts a resolution. The method
        // reference is passed as the cancel listener.
        final Dialog dialog = instance.getErrorDialog(activity, result, 101, PlayServicesUtils::onErrorDialogDismissed);
        // The library returns no dialog for some statuses, and in that case nothing is shown.
        if (dialog != null) {
            dialog.show();
        }
    }

    private static void onErrorDialogDismissed(DialogInterface dialog) {
        ToastMessages.showGooglePlayLocationError();
    }
}
