/*
 * Abstract holder for a summary layout exposing three text views, a container and a nested
 * CommonToolbarBinding; the constructor only stores each argument in its field.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SummaryBinding extends ViewDataBinding {
    public final TextView firstText;
    public final TextView secondText;
    public final TextView thirdText;
    /**
     * Holds the binding of an included layout rather than a view.
     */
    public final CommonToolbarBinding section;
    public final LinearLayout container;
    protected SummaryBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView firstText, TextView secondText, TextView thirdText, CommonToolbarBinding section, LinearLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.section = section;
        this.container = container;
    }
}
