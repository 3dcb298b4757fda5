/*
 * Abstract holder for a list screen: two icon ImageViews, a LinearLayout container and a ListView,
 * each stored once by the constructor as a public final field. It declares no variables and no
 * binding logic.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ListBinding extends ViewDataBinding {
    @NonNull
    public final ImageView iconFirst;
    @NonNull
    public final ImageView iconSecond;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final ListView listView;

    protected ListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView iconFirst
        , ImageView iconSecond
        , LinearLayout container
        , ListView listView
    ) {
        // _localFieldCount tells the base class how many observable fields subclasses may
        // register.
        super(_bindingComponent, _root, _localFieldCount);
        this.iconFirst = iconFirst;
        this.iconSecond = iconSecond;
        this.container = container;
        this.listView = listView;
    }

}
