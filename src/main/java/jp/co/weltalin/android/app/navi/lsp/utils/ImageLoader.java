/*
 * Starts Glide requests for a context, view or activity and returns them as ImageRequestManager;
 * the cast throws ClassCastException unless Glide.with hands back that subclass.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class ImageLoader {
    public static ImageRequestManager with(Context context) {
        return (ImageRequestManager) Glide.with(context);
    }

    public static ImageRequestManager with(View view) {
        return (ImageRequestManager) Glide.with(view);
    }

    public static ImageRequestManager with(FragmentActivity activity) {
        return (ImageRequestManager) Glide.with(activity);
    }
}
