/*
 * Holds typed references to a list row made of two LinearLayouts, an ImageView and three
 * TextViews. A subclass maps these views and passes them, with its observer count, to the
 * constructor, which keeps each one in a final field.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ListItemBinding2 extends ViewDataBinding {

    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final ImageView thumbnail;
    @NonNull
    public final LinearLayout infoLayout;
    @NonNull
    public final TextView detailText;
    @NonNull
    public final TextView summaryText;

    protected ListItemBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout headerLayout, TextView nameText, ImageView thumbnail,
        LinearLayout infoLayout, TextView detailText, TextView summaryText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerLayout = headerLayout;
        this.nameText = nameText;
        this.thumbnail = thumbnail;
        this.infoLayout = infoLayout;
        this.detailText = detailText;
        this.summaryText = summaryText;
    }
}
