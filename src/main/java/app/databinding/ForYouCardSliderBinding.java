/*
 * Abstract data binding for the slider card layout, holding its three text views and a ContentItem
 * view model. Callers get an instance through inflate, which inflates
 * item_for_you_card_slider_content. A subclass must supply setViewModel; getViewModel only returns
 * the protected field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.foryou.model.ContentItem;
import jp.co.weltalin.android.apps.map.R;

public abstract class ForYouCardSliderBinding extends ViewDataBinding {

    public final TextView detailText;

    public final TextView subtitleText;

    public final TextView titleText;

    protected ContentItem viewModel;

    /**
     * The argument order differs from the field order: the first text view becomes titleText, the
     * second subtitleText and the third detailText.
     */
    protected ForYouCardSliderBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView textView, TextView textView2, TextView textView3) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = textView;
        this.subtitleText = textView2;
        this.detailText = textView3;
    }

    public static ForYouCardSliderBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        // Delegates to the four-argument form, passing the default binding component.
        return inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ForYouCardSliderBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot, Object component) {
        return (ForYouCardSliderBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.item_for_you_card_slider_content, viewGroup, attachToRoot, component);
    }

    public abstract void setViewModel(ContentItem contentItem);

    public ContentItem getViewModel() {
        return viewModel;
    }
}
