/*
 * View that, each time it is attached to a window, passes its Activity, its root view and itself
 * to ScreenUtils.setStatusBarHeight.
 */
package jp.co.weltalin.android.app.navi.lsp.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils;

public class StatusBarSpaceView extends View {

    public StatusBarSpaceView(Context context) {
        super(context);
    }

    public StatusBarSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarSpaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void adjustForStatusBar() {
        Context context = getContext();
        // A context that is not itself an Activity, such as a wrapping ContextThemeWrapper, makes
        // this return without doing anything.
        if (!(context instanceof Activity)) {
            return;
        }
        ScreenUtils.setStatusBarHeight((Activity) context, getRootView(), this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        adjustForStatusBar();
    }
}
