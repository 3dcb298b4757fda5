/*
 * Abstract holder for a layout exposing a scroll view, message text, top and bottom dividers, a
 * button container with two DrawableCenterTextView buttons, a submit button and another divider.
 * The constructor only stores each view argument in the public final field of the same name.
 * Inflation and rebinding are left to a generated subclass, and no bound variables are declared.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.navi.lsp.utils.DrawableCenterTextView;

public abstract class ScrollableActionBinding extends ViewDataBinding {
    public final DrawableCenterTextView primaryButtonText;
    public final DrawableCenterTextView secondaryButtonText;
    public final LinearLayout buttonContainer;
    public final Button submitButton;
    public final ScrollView scrollView;
    public final View divider;
    public final TextView messageText;
    public final View topDivider;
    public final View bottomDivider;
    /**
     * Arguments must follow this positional order: several share a type, such as View or
     * DrawableCenterTextView, so a swap would still compile but wire the wrong views.
     */
    protected ScrollableActionBinding(Object _bindingComponent, View _root, int _localFieldCount, DrawableCenterTextView primaryButtonText, DrawableCenterTextView secondaryButtonText, LinearLayout buttonContainer, Button submitButton, ScrollView scrollView, View divider, TextView messageText, View topDivider, View bottomDivider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryButtonText = primaryButtonText;
        this.secondaryButtonText = secondaryButtonText;
        this.buttonContainer = buttonContainer;
        this.submitButton = submitButton;
        this.scrollView = scrollView;
        this.divider = divider;
        this.messageText = messageText;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
    }
}
