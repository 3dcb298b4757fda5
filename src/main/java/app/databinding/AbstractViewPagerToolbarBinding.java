/*
 * Base binding for a layout that pairs a Toolbar and its title TextView with a LoopViewPager. The
 * constructor stores the three views a concrete subclass has found, after ViewDataBinding setup.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.imbryk.viewPager.LoopViewPager;

public abstract class AbstractViewPagerToolbarBinding extends ViewDataBinding {

    @NonNull
    public final LoopViewPager pager;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView titleText;

    protected AbstractViewPagerToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LoopViewPager pager
        , Toolbar toolbar
        , TextView titleText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pager = pager;
        this.toolbar = toolbar;
        this.titleText = titleText;
    }

}
