/*
 * Abstract holder for a screen with a swipe-to-refresh layout, a toolbar with title text and a
 * container, plus a nested RecyclerListBinding. The constructor stores each argument in the field
 * of the same name, and no bound variables are declared.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class SwipeRefreshBinding extends ViewDataBinding {
    public final RelativeLayout container;
    /**
     * Holds an included layout's binding of type RecyclerListBinding rather than a view.
     */
    public final RecyclerListBinding statusBar;
    public final SwipeRefreshLayout swipeRefresh;
    public final Toolbar toolbar;
    public final TextView titleText;
    protected SwipeRefreshBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout container, RecyclerListBinding statusBar, SwipeRefreshLayout swipeRefresh, Toolbar toolbar, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.statusBar = statusBar;
        this.swipeRefresh = swipeRefresh;
        this.toolbar = toolbar;
        this.titleText = titleText;
    }
}
