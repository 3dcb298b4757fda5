/*
 * Event callback, fired when a parent ViewPager receives focus.
 */
package jp.co.weltalin.android.app.navi.lsp.views.listeners;

import java.util.EventListener;

public interface ParentViewPagerFocusListener extends EventListener {
    void onParentViewPagerFocus();
}
