/*
 * Abstract binding for the main screen layout. It exposes the root RelativeLayout, a fragment
 * container, a coordinator layout and three frames for the content, sheet and bottom areas. It
 * declares no variables or inflate helpers; a subclass passes in the mapped views.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

public abstract class MainLayoutBinding extends ViewDataBinding {

    public final FrameLayout bottomFrame;

    public final FrameLayout contentFrame;

    public final CoordinatorLayout coordinatorLayout;

    public final FragmentContainerView fragmentContainer;

    public final RelativeLayout rootLayout;

    public final FrameLayout sheetFrame;

    /**
     * Parameter order is root, fragment container, coordinator, then the content, sheet and bottom
     * frames. The three frames share a type, so swapping them would still compile.
     */
    protected MainLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout relativeLayout, FragmentContainerView fragmentContainerView, CoordinatorLayout coordinatorLayout2, FrameLayout frameLayout, FrameLayout frameLayout2, FrameLayout frameLayout3) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = relativeLayout;
        this.fragmentContainer = fragmentContainerView;
        this.coordinatorLayout = coordinatorLayout2;
        this.contentFrame = frameLayout;
        this.sheetFrame = frameLayout2;
        this.bottomFrame = frameLayout3;
    }
}
