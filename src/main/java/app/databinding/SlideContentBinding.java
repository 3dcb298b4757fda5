/*
 * Abstract binding whose only exposed view is a RecyclerView named slider. bind attaches it to an
 * already inflated view of fragment_for_you_slide_content rather than inflating one.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.apps.map.R;

public abstract class SlideContentBinding extends ViewDataBinding {

    public final RecyclerView slider;

    protected SlideContentBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.slider = recyclerView2;
    }

    public static SlideContentBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SlideContentBinding bind(View view, Object component) {
        // The cast holds only when the view was inflated from fragment_for_you_slide_content.
        return (SlideContentBinding) ViewDataBinding.bind(component, view, R.layout.fragment_for_you_slide_content);
    }
}
