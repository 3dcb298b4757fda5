package jp.co.weltalin.android.app.navi.lsp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks used before starting voice input.
 */
public final class PermissionUtils {

    public static final int REQUEST_CODE_RECORD_AUDIO = 1;

    private PermissionUtils() {
    }

    /**
     * Returns true when RECORD_AUDIO is already granted. Otherwise asks for it and returns false;
     * a null activity is never granted.
     */
    public static boolean checkRecordAudioPermission(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_RECORD_AUDIO);
        return false;
    }
}
