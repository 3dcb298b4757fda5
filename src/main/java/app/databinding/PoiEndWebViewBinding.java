/*
 * Typed view holder for a web page screen. It holds a coordinator layout with an overlay, a
 * footer, a title text, the PoiEndWebView and an included status bar spacer binding. The
 * constructor stores each of these once in a final field.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.navi.lsp.views.PoiEndWebView;
import jp.co.weltalin.android.app.navi.lsp.views.WebViewFooter;

public abstract class PoiEndWebViewBinding extends ViewDataBinding {
  public final CoordinatorLayout coordinator;

  public final View overlay;

  public final WebViewFooter footer;

  public final TextView titleText;

  public final PoiEndWebView poiWebView;

  /**
   * This is the binding of an included layout, so its views are reached through it.
   */
  public final StatusBarSpaceBinding placeholder;

  protected PoiEndWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoordinatorLayout coordinator, View overlay, WebViewFooter footer, TextView titleText,
      PoiEndWebView webView, StatusBarSpaceBinding placeholder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coordinator = coordinator;
    this.overlay = overlay;
    this.footer = footer;
    this.titleText = titleText;
    // The webView parameter is kept as poiWebView.
    this.poiWebView = webView;
    this.placeholder = placeholder;
  }
}
