/*
 * Abstract holder of the views of a filter menu screen: a toolbar and header, option sections, a
 * sort row, a switch row, five filter check boxes and a run of rows. A subclass passes every view
 * once through the constructor, and the final fields stay fixed after that. No variables or
 * inflate helpers are declared here.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.navi.lsp.views.FilterCheckBox;

public abstract class FilterMenuBinding extends ViewDataBinding {

    /**
     * Field names differ from the constructor parameter names, so the assignments in the
     * constructor decide which view each field holds.
     */
    public final ImageButton closeButton;
    public final Button researchButton;
    public final ImageButton detailCloseButton;
    public final ImageView clearIcon;
    public final ImageView closeIcon;
    public final ScrollView optionListLayout;
    public final TextView titleText;
    public final Toolbar toolbar;
    public final LinearLayout carOptionLayout;
    public final LinearLayout transitOptionLayout;
    public final LinearLayout detailButtonLayout;
    public final RelativeLayout sortRow;
    public final SwitchCompat etcSwitch;
    public final RelativeLayout etcLayout;
    /**
     * The five check boxes keep the same names on both sides of the constructor.
     */
    public final FilterCheckBox checkBoxFirst;
    public final FilterCheckBox checkBoxSecond;
    public final FilterCheckBox checkBoxThird;
    public final FilterCheckBox checkBoxFourth;
    public final FilterCheckBox checkBoxFifth;
    public final LinearLayout trainOnlyOptionLayout;
    public final RelativeLayout rowFirst;
    public final TextView detailButton;
    public final RelativeLayout rowSecond;
    public final TextView finishButton;
    public final RelativeLayout rowThird;
    public final TextView labelThird;
    public final RelativeLayout rowFourth;
    public final TextView labelFourth;
    public final RelativeLayout rowFifth;
    /**
     * No field is called rowTenth; that argument is stored in optionDetailLayout below.
     */
    public final RelativeLayout rowSixth;
    public final RelativeLayout rowSeventh;
    public final RelativeLayout rowEighth;
    public final RelativeLayout rowNinth;
    public final RelativeLayout optionDetailLayout;
    public final RelativeLayout rowEleventh;
    public final TextView titleLabel;

    /**
     * A subclass must pass the views in exactly this parameter order, which differs from the field
     * order; two same-typed views given in swapped positions still compile and land in the wrong
     * fields.
     */
    protected FilterMenuBinding(
        Object _bindingComponent,
        View _root,
        int _localFieldCount,
        ImageButton backButton,
        LinearLayout headerLayout,
        TextView titleText,
        Button resetButton,
        ImageView clearIcon,
        ImageView closeIcon,
        LinearLayout typeLayout,
        LinearLayout sortLayout,
        RelativeLayout sortRow,
        SwitchCompat switchView,
        RelativeLayout switchRow,
        FilterCheckBox checkBoxFirst,
        FilterCheckBox checkBoxSecond,
        FilterCheckBox checkBoxThird,
        FilterCheckBox checkBoxFourth,
        FilterCheckBox checkBoxFifth,
        LinearLayout checkBoxLayout,
        RelativeLayout rowFirst,
        RelativeLayout rowSecond,
        RelativeLayout rowThird,
        RelativeLayout rowFourth,
        RelativeLayout rowFifth,
        RelativeLayout rowSixth,
        TextView labelFirst,
        RelativeLayout rowSeventh,
        TextView labelSecond,
        RelativeLayout rowEighth,
        TextView labelThird,
        RelativeLayout rowNinth,
        TextView labelFourth,
        ScrollView scrollView,
        RelativeLayout rowTenth,
        RelativeLayout rowEleventh,
        ImageButton helpButton,
        Toolbar toolbar,
        TextView titleLabel
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        // backButton becomes closeButton, headerLayout becomes detailButtonLayout and resetButton
        // becomes researchButton.
        this.closeButton = backButton;
        this.detailButtonLayout = headerLayout;
        this.titleText = titleText;
        this.researchButton = resetButton;
        this.clearIcon = clearIcon;
        this.closeIcon = closeIcon;
        // The type and sort layouts are stored as the car and transit option layouts.
        this.carOptionLayout = typeLayout;
        this.transitOptionLayout = sortLayout;
        this.sortRow = sortRow;
        // switchView and switchRow are stored as the etc switch and its row.
        this.etcSwitch = switchView;
        this.etcLayout = switchRow;
        this.checkBoxFirst = checkBoxFirst;
        this.checkBoxSecond = checkBoxSecond;
        this.checkBoxThird = checkBoxThird;
        this.checkBoxFourth = checkBoxFourth;
        this.checkBoxFifth = checkBoxFifth;
        // checkBoxLayout is stored as trainOnlyOptionLayout.
        this.trainOnlyOptionLayout = checkBoxLayout;
        this.rowFirst = rowFirst;
        this.rowSecond = rowSecond;
        this.rowThird = rowThird;
        this.rowFourth = rowFourth;
        this.rowFifth = rowFifth;
        this.rowSixth = rowSixth;
        // labelFirst and labelSecond, both TextViews, are stored as detailButton and finishButton.
        this.detailButton = labelFirst;
        this.rowSeventh = rowSeventh;
        this.finishButton = labelSecond;
        this.rowEighth = rowEighth;
        this.labelThird = labelThird;
        this.rowNinth = rowNinth;
        this.labelFourth = labelFourth;
        // The ScrollView argument becomes optionListLayout, rowTenth becomes optionDetailLayout
        // and helpButton becomes detailCloseButton.
        this.optionListLayout = scrollView;
        this.optionDetailLayout = rowTenth;
        this.rowEleventh = rowEleventh;
        this.detailCloseButton = helpButton;
        this.toolbar = toolbar;
        this.titleLabel = titleLabel;
    }

}
