/*
 * Base binding for a route search screen. It exposes the add and search buttons, a RecyclerView,
 * four plain Views and the binding of an included status bar header. It also declares a bindable
 * ViaEditViewModel whose setter each concrete subclass implements.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.ViaEditViewModel;

public abstract class AbstractRouteSearchBinding extends ViewDataBinding {

    @NonNull
    public final Button buttonAdd;

    /**
     * A nested binding rather than a view; the header's own views are reached through its fields.
     */
    @NonNull
    public final StatusBarSpaceBinding headerBinding;

    @NonNull
    public final Button buttonSearch;

    @NonNull
    public final View viewDivider;

    @NonNull
    public final View viewSpacer;

    @NonNull
    public final View viewTop;

    @NonNull
    public final View viewBottom;

    @NonNull
    public final RecyclerView routeList;

    @Bindable
    protected ViaEditViewModel viewModel;

    protected AbstractRouteSearchBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button buttonAdd
        , StatusBarSpaceBinding headerBinding
        , Button buttonSearch
        , View viewDivider
        , View viewSpacer
        , View viewTop
        , View viewBottom
        , RecyclerView routeList
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonAdd = buttonAdd;
        this.headerBinding = headerBinding;
        this.buttonSearch = buttonSearch;
        this.viewDivider = viewDivider;
        this.viewSpacer = viewSpacer;
        this.viewTop = viewTop;
        this.viewBottom = viewBottom;
        this.routeList = routeList;
    }

    /**
     * Null is permitted by the annotation, so implementations must cope with a missing model when
     * binding.
     */
    public abstract void setViewModel(@Nullable ViaEditViewModel viewModel);

}
