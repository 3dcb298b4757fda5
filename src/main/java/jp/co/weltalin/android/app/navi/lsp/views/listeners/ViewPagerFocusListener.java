/*
 * Event callback, fired when a ViewPager gains focus.
 */
package jp.co.weltalin.android.app.navi.lsp.views.listeners;

import java.util.EventListener;

public interface ViewPagerFocusListener extends EventListener {
    void onViewPagerFocus();
}
