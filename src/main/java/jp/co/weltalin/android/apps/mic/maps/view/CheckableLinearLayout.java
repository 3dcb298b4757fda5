/*
 * Lets a LinearLayout act as a checkable item by keeping a checked flag and adding the platform's
 * state_checked to its drawable state, so state-list drawables on it can change when checked.
 * setChecked and toggle both call refreshDrawableState, which makes onCreateDrawableState run
 * again.
 */
package jp.co.weltalin.android.apps.mic.maps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * 選択可能なLinerLayout
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

    private boolean checked;
    /**
     * チェック時の状態セット
     */
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public CheckableLinearLayout(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param attrs Attribute
     */
    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // The refresh is skipped when the value is unchanged; toggle always refreshes.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        checked = !checked;
        refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so mergeDrawableStates has room for the single checked
        // state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

}
