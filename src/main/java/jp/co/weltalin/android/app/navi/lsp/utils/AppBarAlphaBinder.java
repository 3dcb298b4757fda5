/*
 * Keeps a view hidden while an AppBarLayout is expanded and fades it in once the bar has
 * collapsed, by reacting to the bar's offset changes through AppBarStateChangeListener.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import android.animation.ObjectAnimator;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

import jp.co.weltalin.android.app.navi.lsp.views.listeners.AppBarStateChangeListener;

public class AppBarAlphaBinder {
    public static void bindAlpha(final AppBarLayout appBarLayout, final View target){
        // 初期状態は非表示
        target.setAlpha(0F);

        appBarLayout.findViewById(android.R.id.home);

        // Only STARTED_EXPANDING and ENDED_COLLAPSING change the alpha; every other state leaves
        // the view as it is.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener(){
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                switch (state){
                    case STARTED_EXPANDING:
                        ObjectAnimator.ofFloat(target,"alpha", 0).start();
                        break;
                    case ENDED_COLLAPSING:
                        ObjectAnimator.ofFloat(target,"alpha", 1).start();
                        break;
                }
            }
        });
    }
}
