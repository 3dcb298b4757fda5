/*
 * Binds a filter bottom sheet on a ConstraintLayout root with controls for opening time, price
 * range, smoking, payment and other options, plus cancel, clear and submit buttons. Its 31 ids map
 * one-to-one to slots 1 through 31 of a 32-slot array filled by mapBindings, with the root in slot
 * 0. The constructor casts those slots to the widget types FilterBottomSheetBinding takes and
 * passes them in that class's parameter order. No expressions are bound, so the dirty-flag methods
 * only set, test and clear bit 0x1.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.navi.lsp.views.searchresults.RangeSlider;
import jp.co.weltalin.android.apps.map.R;

public class SearchFilterBinding extends FilterBottomSheetBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each id has its own slot. The highest slot, 31, must stay below the array size of 32 passed
     * to mapBindings, or the lookup would run past the array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.header, 1);
        sViewsWithIds.put(R.id.buttonCancel, 2);
        sViewsWithIds.put(R.id.buttonClear, 3);
        sViewsWithIds.put(R.id.listContainer, 4);
        sViewsWithIds.put(R.id.labelOpenTime, 5);
        sViewsWithIds.put(R.id.filterOpenTime, 6);
        sViewsWithIds.put(R.id.filterOpenAny, 7);
        sViewsWithIds.put(R.id.filterOpenNow, 8);
        sViewsWithIds.put(R.id.labelPrice, 9);
        sViewsWithIds.put(R.id.labelPriceMin, 10);
        sViewsWithIds.put(R.id.labelPriceMax, 11);
        sViewsWithIds.put(R.id.priceRange, 12);
        sViewsWithIds.put(R.id.labelSmoking, 13);
        sViewsWithIds.put(R.id.filterSmokingType, 14);
        sViewsWithIds.put(R.id.filterSmokingAny, 15);
        sViewsWithIds.put(R.id.filterNoSmoking, 16);
        sViewsWithIds.put(R.id.filterSmoking, 17);
        sViewsWithIds.put(R.id.labelPayment, 18);
        sViewsWithIds.put(R.id.filterPayPay, 19);
        sViewsWithIds.put(R.id.filterCard, 20);
        sViewsWithIds.put(R.id.filterCoupon, 21);
        sViewsWithIds.put(R.id.filterParking, 22);
        sViewsWithIds.put(R.id.filterSanitation, 23);
        sViewsWithIds.put(R.id.labelOther, 24);
        sViewsWithIds.put(R.id.filterReservation, 25);
        sViewsWithIds.put(R.id.filterLunch, 26);
        sViewsWithIds.put(R.id.filterGirls, 27);
        sViewsWithIds.put(R.id.filterPrivateRoom, 28);
        sViewsWithIds.put(R.id.filterAllYouCanEat, 29);
        sViewsWithIds.put(R.id.filterAllYouCanDrink, 30);
        sViewsWithIds.put(R.id.buttonSubmit, 31);
    }
    // views
    @NonNull
    private final ConstraintLayout mRoot;

    public SearchFilterBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 32 is root slot 0 plus the 31 mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    private SearchFilterBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows FilterBottomSheetBinding, not slot order: buttonCancel (slot 2)
        // comes first, buttonSubmit (31) third and priceRange (12) last. filterOpenTime (6) and
        // filterSmokingType (14) are cast as RadioGroup, and the open-time and smoking options as
        // RadioButton. A slot paired with the wrong parameter yields the wrong view or a
        // ClassCastException.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[31]
            , (CheckBox) bindings[30]
            , (CheckBox) bindings[29]
            , (CheckBox) bindings[20]
            , (CheckBox) bindings[21]
            , (CheckBox) bindings[27]
            , (CheckBox) bindings[26]
            , (RadioButton) bindings[16]
            , (RadioButton) bindings[7]
            , (RadioButton) bindings[8]
            , (RadioGroup) bindings[6]
            , (CheckBox) bindings[22]
            , (CheckBox) bindings[19]
            , (CheckBox) bindings[28]
            , (CheckBox) bindings[25]
            , (CheckBox) bindings[23]
            , (RadioButton) bindings[17]
            , (RadioButton) bindings[15]
            , (RadioGroup) bindings[14]
            , (LinearLayout) bindings[1]
            , (TextView) bindings[5]
            , (TextView) bindings[24]
            , (TextView) bindings[18]
            , (TextView) bindings[9]
            , (TextView) bindings[11]
            , (TextView) bindings[10]
            , (TextView) bindings[13]
            , (NestedScrollView) bindings[4]
            , (RangeSlider) bindings[12]
            );
        this.mRoot = (ConstraintLayout) bindings[0];
        // Clears the root's binding tag so the view tag stays free for other code.
        this.mRoot.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with bit 0x1 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag bit this binding uses.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so every change callback is declined.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the entire pass, since none of the 31 views has a bound
            // expression.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
