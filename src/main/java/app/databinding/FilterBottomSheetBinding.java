package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.navi.lsp.views.searchresults.RangeSlider;
import jp.co.weltalin.android.apps.map.R;

/**
 * Base of the binding of search_result_filter_bottom_sheet: the filters of a place search (open
 * time, price range, smoking, payment and other conditions) with the cancel, clear and submit
 * buttons.
 */
public abstract class FilterBottomSheetBinding extends ViewDataBinding {
    @NonNull
    public final ImageView cancelButton;
    @NonNull
    public final TextView clearButton;
    @NonNull
    public final TextView submitButton;
    @NonNull
    public final CheckBox allYouCanDrinkCheck;
    @NonNull
    public final CheckBox allYouCanEatCheck;
    @NonNull
    public final CheckBox creditCardCheck;
    @NonNull
    public final CheckBox couponCheck;
    @NonNull
    public final CheckBox girlsCheck;
    @NonNull
    public final CheckBox lunchCheck;
    @NonNull
    public final RadioButton noSmokingCheck;
    @NonNull
    public final RadioButton openUnspecifiedCheck;
    @NonNull
    public final RadioButton openCheck;
    @NonNull
    public final RadioGroup filterOpenTime;
    @NonNull
    public final CheckBox parkingCheck;
    @NonNull
    public final CheckBox paypayCheck;
    @NonNull
    public final CheckBox privateCheck;
    @NonNull
    public final CheckBox reservationCheck;
    @NonNull
    public final CheckBox sanitationCheck;
    @NonNull
    public final RadioButton smokingCheck;
    @NonNull
    public final RadioButton smokingUnspecifiedCheck;
    @NonNull
    public final RadioGroup filterSmokingType;
    @NonNull
    public final LinearLayout header;
    @NonNull
    public final TextView labelOpenTime;
    @NonNull
    public final TextView labelOther;
    @NonNull
    public final TextView labelPayment;
    @NonNull
    public final TextView labelPrice;
    @NonNull
    public final TextView maxPriceText;
    @NonNull
    public final TextView minPriceText;
    @NonNull
    public final TextView labelSmoking;
    @NonNull
    public final NestedScrollView listContainer;
    @NonNull
    public final RangeSlider priceSlider;

    protected FilterBottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView cancelButton,
            TextView clearButton,
            TextView submitButton,
            CheckBox allYouCanDrinkCheck,
            CheckBox allYouCanEatCheck,
            CheckBox creditCardCheck,
            CheckBox couponCheck,
            CheckBox girlsCheck,
            CheckBox lunchCheck,
            RadioButton noSmokingCheck,
            RadioButton openUnspecifiedCheck,
            RadioButton openCheck,
            RadioGroup filterOpenTime,
            CheckBox parkingCheck,
            CheckBox paypayCheck,
            CheckBox privateCheck,
            CheckBox reservationCheck,
            CheckBox sanitationCheck,
            RadioButton smokingCheck,
            RadioButton smokingUnspecifiedCheck,
            RadioGroup filterSmokingType,
            LinearLayout header,
            TextView labelOpenTime,
            TextView labelOther,
            TextView labelPayment,
            TextView labelPrice,
            TextView maxPriceText,
            TextView minPriceText,
            TextView labelSmoking,
            NestedScrollView listContainer,
            RangeSlider priceSlider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelButton = cancelButton;
        this.clearButton = clearButton;
        this.submitButton = submitButton;
        this.allYouCanDrinkCheck = allYouCanDrinkCheck;
        this.allYouCanEatCheck = allYouCanEatCheck;
        this.creditCardCheck = creditCardCheck;
        this.couponCheck = couponCheck;
        this.girlsCheck = girlsCheck;
        this.lunchCheck = lunchCheck;
        this.noSmokingCheck = noSmokingCheck;
        this.openUnspecifiedCheck = openUnspecifiedCheck;
        this.openCheck = openCheck;
        this.filterOpenTime = filterOpenTime;
        this.parkingCheck = parkingCheck;
        this.paypayCheck = paypayCheck;
        this.privateCheck = privateCheck;
        this.reservationCheck = reservationCheck;
        this.sanitationCheck = sanitationCheck;
        this.smokingCheck = smokingCheck;
        this.smokingUnspecifiedCheck = smokingUnspecifiedCheck;
        this.filterSmokingType = filterSmokingType;
        this.header = header;
        this.labelOpenTime = labelOpenTime;
        this.labelOther = labelOther;
        this.labelPayment = labelPayment;
        this.labelPrice = labelPrice;
        this.maxPriceText = maxPriceText;
        this.minPriceText = minPriceText;
        this.labelSmoking = labelSmoking;
        this.listContainer = listContainer;
        this.priceSlider = priceSlider;
    }

    public static FilterBottomSheetBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
