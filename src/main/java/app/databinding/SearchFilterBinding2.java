package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;

/**
 * Base of the binding of fragment_address_directory: the address directory with the breadcrumb of
 * the chosen areas, the index bar, the list of areas and the button that selects the area.
 */
public abstract class SearchFilterBinding2 extends ViewDataBinding {
    @NonNull
    public final FlexboxLayout flexboxLayout;
    @NonNull
    public final ListBinding searchHeader;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final ListView listView;
    @NonNull
    public final RelativeLayout headerLayout;
    @NonNull
    public final LinearLayout buttonLayout;
    @NonNull
    public final StatusBarSpaceBinding statusBarSpace;
    @NonNull
    public final Toolbar toolbar;

    protected SearchFilterBinding2(Object _bindingComponent, View _root, int _localFieldCount,
            FlexboxLayout flexboxLayout,
            ListBinding searchHeader,
            TextView titleView,
            FrameLayout contentFrame,
            ListView listView,
            RelativeLayout headerLayout,
            LinearLayout buttonLayout,
            StatusBarSpaceBinding statusBarSpace,
            Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.flexboxLayout = flexboxLayout;
        this.searchHeader = searchHeader;
        this.titleView = titleView;
        this.contentFrame = contentFrame;
        this.listView = listView;
        this.headerLayout = headerLayout;
        this.buttonLayout = buttonLayout;
        this.statusBarSpace = statusBarSpace;
        this.toolbar = toolbar;
    }
}
