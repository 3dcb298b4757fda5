/*
 * Base binding for a route shortcut form. It exposes text views for the route's name, departure,
 * arrival, duration and summary, plus an EditText for entering a name. It also holds three
 * RadioButtons with a RadioGroup, hint and error texts, and the nested binding of an included
 * toolbar. The bindable RouteShortcutViewModel is set through an abstract setter that each
 * concrete subclass implements.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.navi.lsp.viewmodels.RouteShortcutViewModel;

public abstract class AbstractRouteShortcutBinding extends ViewDataBinding {

    @NonNull
    public final View viewDivider;

    @NonNull
    public final TextView textName;

    @NonNull
    public final TextView textDeparture;

    @NonNull
    public final TextView textArrival;

    @NonNull
    public final TextView textDuration;

    @NonNull
    public final TextView textSummary;

    @NonNull
    public final EditText editRouteName;

    @NonNull
    public final TextView textHint;

    /**
     * The three RadioButtons are separate fields next to groupRouteType; nothing in this class
     * links them to the group.
     */
    @NonNull
    public final RadioButton radioRouteFirst;

    @NonNull
    public final RadioButton radioRouteSecond;

    @NonNull
    public final RadioButton radioRouteThird;

    @NonNull
    public final RadioGroup groupRouteType;

    @NonNull
    public final TextView textError;

    /**
     * headerBinding is itself a binding, so toolbar views are reached through its fields rather
     * than here.
     */
    @NonNull
    public final ToolbarBinding headerBinding;

    @Bindable
    protected RouteShortcutViewModel viewModel;

    /**
     * Fourteen positional arguments, seven of them TextViews, so a subclass that swaps two
     * same-typed views still compiles but shows text in the wrong place.
     */
    protected AbstractRouteShortcutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View viewDivider
        , TextView textName
        , TextView textDeparture
        , TextView textArrival
        , TextView textDuration
        , TextView textSummary
        , EditText editRouteName
        , TextView textHint
        , RadioButton radioRouteFirst
        , RadioButton radioRouteSecond
        , RadioButton radioRouteThird
        , RadioGroup groupRouteType
        , TextView textError
        , ToolbarBinding headerBinding
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.viewDivider = viewDivider;
        this.textName = textName;
        this.textDeparture = textDeparture;
        this.textArrival = textArrival;
        this.textDuration = textDuration;
        this.textSummary = textSummary;
        this.editRouteName = editRouteName;
        this.textHint = textHint;
        this.radioRouteFirst = radioRouteFirst;
        this.radioRouteSecond = radioRouteSecond;
        this.radioRouteThird = radioRouteThird;
        this.groupRouteType = groupRouteType;
        this.textError = textError;
        this.headerBinding = headerBinding;
    }

    public abstract void setViewModel(@Nullable RouteShortcutViewModel viewModel);

}
