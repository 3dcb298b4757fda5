/*
 * Abstract holder for a title TextView and two LinearLayouts, a content area and a footer area,
 * each set once by the subclass constructor. CloseBarBinding2 fills them with its close view, its
 * close-button area and its text area, in that order.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TextLayoutsBinding extends ViewDataBinding {

    public final TextView titleText;
    public final LinearLayout contentLayout;
    public final LinearLayout footerLayout;
    protected TextLayoutsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView titleText
        , LinearLayout contentLayout
        , LinearLayout footerLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
    }

}
