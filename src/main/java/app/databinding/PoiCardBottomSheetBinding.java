/*
 * Abstract binding for the POI card layout fragment_poi_card. It holds ten non-null members: nine
 * views plus one included status-bar-space binding. A subclass passes the mapped views into the
 * protected constructor, which only stores them. The static inflate methods create the binding.
 * The three-argument form takes the library's default component and delegates to the deprecated
 * four-argument form, which inflates the layout through inflateInternal.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.navi.lsp.views.SearchBarView2;
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.PoiCardBottomSheetView;
import jp.co.weltalin.android.apps.map.R;

public abstract class PoiCardBottomSheetBinding extends ViewDataBinding  {

    @NonNull
    public final ImageView icon;
    @NonNull
    public final PoiCardBottomSheetView bottomSheetView;
    @NonNull
    public final FrameLayout topContainer;
    @NonNull
    public final FrameLayout bottomContainer;
    @NonNull
    public final CheckedTextView filterCheck;
    @NonNull
    public final View divider;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final SearchBarView2 searchBarView;
    /**
     * This is the binding of an included layout, not a view, so its own views are reached through
     * it.
     */
    @NonNull
    public final StatusBarSpaceBinding toolbarInclude;
    @NonNull
    public final ConstraintLayout rootContainer;

    /**
     * The parameters bottomSheet and searchBar are stored as bottomSheetView and searchBarView.
     * Every other field takes its parameter's name.
     */
    protected PoiCardBottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView icon, PoiCardBottomSheetView bottomSheet, FrameLayout topContainer, FrameLayout bottomContainer, CheckedTextView filterCheck, View divider, TextView titleText, SearchBarView2 searchBar, StatusBarSpaceBinding toolbarInclude, ConstraintLayout rootContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.bottomSheetView = bottomSheet;
        this.topContainer = topContainer;
        this.bottomContainer = bottomContainer;
        this.filterCheck = filterCheck;
        this.divider = divider;
        this.titleText = titleText;
        this.searchBarView = searchBar;
        this.toolbarInclude = toolbarInclude;
        this.rootContainer = rootContainer;
    }

    @NonNull
    public static PoiCardBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // getDefaultComponent returns null when no default component has been set, which is why
        // the overload accepts a nullable component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PoiCardBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout into root and attaches it only when attachToRoot is
        // true, as LayoutInflater does. It then returns the binding created for that layout, and
        // the generic return type gives it this class.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_poi_card, root, attachToRoot, component);
    }
}
