/*
 * Holds typed references to the views of a browser screen layout. These are a web view with a
 * header, a footer with back, forward and reload buttons, two progress views, an error container,
 * an included toolbar binding and a text view named transitionToPoi. Subclasses find these views
 * and pass them up once through the constructor, and the final fields never change afterwards.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.navi.lsp.utils.DrawableCenterTextView;

public abstract class BrowserBinding extends ViewDataBinding {
    public final ImageView backButton;
    public final FrameLayout browserErrorContainer;
    public final LinearLayout browserFooter;
    public final FrameLayout browserHeader;
    public final WebView browserWebView;
    public final FrameLayout centerProgressBarContainer;
    public final ImageView forwardButton;
    public final ProgressBar progressBar;
    public final ImageView reloadButton;
    public final ToolbarLayoutBinding includedToolbar;
    public final DrawableCenterTextView transitionToPoi;

    /**
     * Hands the binding component, root view and count of observed local fields to
     * ViewDataBinding, then stores each view argument in the field of the same name;
     * includedToolbar is itself the binding of an included layout rather than a view.
     */
    protected BrowserBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView backButton, FrameLayout browserErrorContainer, LinearLayout browserFooter,
            FrameLayout browserHeader, WebView browserWebView,
            FrameLayout centerProgressBarContainer, ImageView forwardButton, ProgressBar progressBar,
            ImageView reloadButton, ToolbarLayoutBinding includedToolbar,
            DrawableCenterTextView transitionToPoi) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.browserErrorContainer = browserErrorContainer;
        this.browserFooter = browserFooter;
        this.browserHeader = browserHeader;
        this.browserWebView = browserWebView;
        this.centerProgressBarContainer = centerProgressBarContainer;
        this.forwardButton = forwardButton;
        this.progressBar = progressBar;
        this.reloadButton = reloadButton;
        this.includedToolbar = includedToolbar;
        this.transitionToPoi = transitionToPoi;
    }
}
