package jp.co.weltalin.android.app.navi.lsp.utils;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

public final class ImageLoader {
    /**
     * Each overload casts the result to ImageRequestManager. The returned manager must be of that
     * class or a ClassCastException follows.
     */
    public static ImageRequestManager with(Context context) {
        return (ImageRequestManager) x1.e_2.t(context);
    }

    public static ImageRequestManager with(View view) {
        return (ImageRequestManager) x1.e_2.u(view);
    }

    public static ImageRequestManager with(FragmentActivity activity) {
        return (ImageRequestManager) x1.e_2.w(activity);
    }
}
