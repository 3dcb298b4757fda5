/*
 * Compound view of a label and a CheckBox, where tapping the row toggles the box and the label
 * takes the active color while checked. The attribute-based constructors read the label and
 * initial state before init inflates the layout and applies them. Every check change, from a tap
 * or from setChecked, goes through onCheckChanged, which recolors the label and then notifies the
 * registered listener.
 */
package jp.co.weltalin.android.app.navi.lsp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import jp.co.weltalin.android.apps.map.R;

public class FilterCheckBox extends LinearLayout {

    /**
     * Holds a color resource id, resolved through ContextCompat each time it is applied.
     */
    private final int activeColor = R.color.primary_blue;

    private LinearLayout container;
    private TextView textView;
    private CheckBox checkBox;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private String text = "";
    private boolean checked;
    private int defaultTextColor;

    public FilterCheckBox(Context context) {
        super(context);
        // This constructor skips readAttributes, so the label starts as "" and the box starts
        // unchecked.
        init(context);
    }

    public FilterCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        init(context);
    }

    public FilterCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = inflate(context, R.layout.search_result_filter_checkbox, this);
        container = view.findViewById(R.id.search_result_filter_checkbox_container);
        textView = view.findViewById(R.id.search_result_filter_checkbox_text);
        checkBox = view.findViewById(R.id.search_result_filter_checkbox_check);

        // Captured before any active color is applied, so unchecking restores the layout's
        // original text color.
        defaultTextColor = textView.getCurrentTextColor();

        container.setOnClickListener(this::onContainerClick);
        // The initial state is set before the change listener is attached, so it doesn't notify;
        // the label color is set directly below instead.
        if (checked) {
            checkBox.setChecked(checked);
        }
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChanged(context, buttonView, isChecked));
        textView.setText(text);
        updateTextColor(context, checkBox.isChecked());
    }

    private void onContainerClick(View v) {
        checkBox.toggle();
    }

    private void onCheckChanged(Context context, CompoundButton buttonView, boolean isChecked) {
        updateTextColor(context, isChecked);
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(buttonView, isChecked);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, jp.co.weltalin.android.app.navi.lsp.R.styleable.FilterCheckBox, 0, 0);
        try {
            // getString yields null when the attribute is absent, replacing the "" default.
            text = ta.getString(jp.co.weltalin.android.app.navi.lsp.R.styleable.FilterCheckBox_filterText);
            checked = ta.getBoolean(jp.co.weltalin.android.app.navi.lsp.R.styleable.FilterCheckBox_filterChecked, false);
        } finally {
            ta.recycle();
        }
    }

    private void updateTextColor(Context context, boolean checked) {
        if (checked) {
            textView.setTextColor(ContextCompat.getColor(context, activeColor));
        } else {
            textView.setTextColor(defaultTextColor);
        }
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    /**
     * Returns the stored label, which setText keeps in step with the TextView.
     */
    public String getText() {
        return text;
    }

    /**
     * As with any CompoundButton, the change listener fires only when the state actually changes.
     */
    public void setChecked(boolean value) {
        checkBox.setChecked(value);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public void setText(String value) {
        text = value;
        textView.setText(value);
        invalidate();
        requestLayout();
    }
}
