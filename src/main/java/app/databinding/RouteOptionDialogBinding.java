package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.navi.lsp.views.FilterCheckBox;
import jp.co.weltalin.android.apps.map.R;

/**
 * Binding of dialog_fragment_route_option. It has no binding expressions of its own; it finds the
 * views of its base.
 */
public class RouteOptionDialogBinding extends FilterMenuBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.close_button, 1);
        sViewsWithIds.put(R.id.detail_button_layout, 2);
        sViewsWithIds.put(R.id.title_text, 3);
        sViewsWithIds.put(R.id.research_button, 4);
        sViewsWithIds.put(R.id.clear_icon, 5);
        sViewsWithIds.put(R.id.close_icon, 6);
        sViewsWithIds.put(R.id.car_option_layout, 7);
        sViewsWithIds.put(R.id.transit_option_layout, 8);
        sViewsWithIds.put(R.id.sort_row, 9);
        sViewsWithIds.put(R.id.etc_switch, 10);
        sViewsWithIds.put(R.id.etc_layout, 11);
        sViewsWithIds.put(R.id.check_box_first, 12);
        sViewsWithIds.put(R.id.check_box_second, 13);
        sViewsWithIds.put(R.id.check_box_third, 14);
        sViewsWithIds.put(R.id.check_box_fourth, 15);
        sViewsWithIds.put(R.id.check_box_fifth, 16);
        sViewsWithIds.put(R.id.train_only_option_layout, 17);
        sViewsWithIds.put(R.id.row_first, 18);
        sViewsWithIds.put(R.id.row_second, 19);
        sViewsWithIds.put(R.id.row_third, 20);
        sViewsWithIds.put(R.id.row_fourth, 21);
        sViewsWithIds.put(R.id.row_fifth, 22);
        sViewsWithIds.put(R.id.row_sixth, 23);
        sViewsWithIds.put(R.id.detail_button, 24);
        sViewsWithIds.put(R.id.row_seventh, 25);
        sViewsWithIds.put(R.id.finish_button, 26);
        sViewsWithIds.put(R.id.row_eighth, 27);
        sViewsWithIds.put(R.id.label_third, 28);
        sViewsWithIds.put(R.id.row_ninth, 29);
        sViewsWithIds.put(R.id.label_fourth, 30);
        sViewsWithIds.put(R.id.option_list_layout, 31);
        sViewsWithIds.put(R.id.option_detail_layout, 32);
        sViewsWithIds.put(R.id.row_eleventh, 33);
        sViewsWithIds.put(R.id.detail_close_button, 34);
        sViewsWithIds.put(R.id.toolbar, 35);
        sViewsWithIds.put(R.id.title_label, 36);
    }

    @NonNull
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1;

    public RouteOptionDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }

    private RouteOptionDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageButton) bindings[1]
            , (LinearLayout) bindings[2]
            , (TextView) bindings[3]
            , (Button) bindings[4]
            , (ImageView) bindings[5]
            , (ImageView) bindings[6]
            , (LinearLayout) bindings[7]
            , (LinearLayout) bindings[8]
            , (RelativeLayout) bindings[9]
            , (SwitchCompat) bindings[10]
            , (RelativeLayout) bindings[11]
            , (FilterCheckBox) bindings[12]
            , (FilterCheckBox) bindings[13]
            , (FilterCheckBox) bindings[14]
            , (FilterCheckBox) bindings[15]
            , (FilterCheckBox) bindings[16]
            , (LinearLayout) bindings[17]
            , (RelativeLayout) bindings[18]
            , (RelativeLayout) bindings[19]
            , (RelativeLayout) bindings[20]
            , (RelativeLayout) bindings[21]
            , (RelativeLayout) bindings[22]
            , (RelativeLayout) bindings[23]
            , (TextView) bindings[24]
            , (RelativeLayout) bindings[25]
            , (TextView) bindings[26]
            , (RelativeLayout) bindings[27]
            , (TextView) bindings[28]
            , (RelativeLayout) bindings[29]
            , (TextView) bindings[30]
            , (ScrollView) bindings[31]
            , (RelativeLayout) bindings[32]
            , (RelativeLayout) bindings[33]
            , (ImageButton) bindings[34]
            , (Toolbar) bindings[35]
            , (TextView) bindings[36]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
