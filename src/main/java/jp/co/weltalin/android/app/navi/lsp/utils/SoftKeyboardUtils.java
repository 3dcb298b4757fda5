/*
 * Helpers for the soft keyboard and for search-style EditText fields. bindSearchFieldWithFocus
 * attaches click, text-change, editor-action and focus listeners that forward to a SearchCallback.
 * Before a submit, it hides the keyboard by moving focus to a companion view. Showing the keyboard
 * is posted to the main looper, so it runs after the current UI work.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.commons.lang.StringUtils;

public class SoftKeyboardUtils {

    /**
     * onTextChanged fires after every edit, onSubmit only for non-blank text on enter, search or
     * next, and onClick on taps on the field.
     */
    public interface SearchCallback {
        void onSubmit(Context context, String text);

        void onTextChanged(Context context, String text);

        void onClick(View v);
    }

    /**
     * Hides the keyboard with the view's window token, then gives focus to that same view so the
     * text field loses it. HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
     */
    public static void hideSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        view.requestFocus();
    }

    /**
     * Same as bindSearchFieldWithFocus with focusLost true, so the keyboard also closes when the
     * field loses focus.
     */
    public static void bindSearchField(final EditText editText, final View view, final SearchCallback callback) {
        bindSearchFieldWithFocus(editText, view, true, callback);
    }

    public static void bindSearchFieldWithFocus(final EditText editText, final View view, boolean focusLost, final SearchCallback callback) {

        // The companion view has to accept focus in touch mode, or the requestFocus in
        // hideSoftKeyboard could not take focus from the field.
        view.setFocusableInTouchMode(true);

        final Context context = editText.getContext();

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(v);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();

                // Fires for every change, including programmatic ones such as
                // setTextAndMoveCursorToEnd.
                callback.onTextChanged(context, text);
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                String text = editText.getText().toString();
                // Blank input is consumed: no submit happens and the keyboard stays open.
                if (StringUtils.isBlank(text)) {
                    return true;
                }

                // An enter key event submits whatever the actionId is.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    //キーボードからの決定
                    hideSoftKeyboard(view);

                    callback.onSubmit(context, text);

                    return true;
                }

                // Only the search and next actions submit; any other action is consumed with no
                // effect.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                    case EditorInfo.IME_ACTION_NEXT: {
                        hideSoftKeyboard(view);

                        callback.onSubmit(context, text);
                    }
                    break;
                }

                // Returning true for every action stops the default handling, so next does not
                // move focus to another field.
                return true;
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // With focusLost false, the keyboard stays open when the field loses focus.
                if (!hasFocus && focusLost) {
                    hideSoftKeyboard(view);
                }
            }
        });
    }
    
    public static void setTextAndMoveCursorToEnd(EditText editText, String text) {
    	editText.setText(text);
    	// Moves the cursor to the end: text "abc" gives selection index 3.
    	editText.setSelection(editText.getText().length());
    }

    public static void requestFocusWithKeyboard(final EditText editText) {
        // Posting to the main looper lets this be called from any thread, and defers the request
        // until the current UI work has finished.
        new Handler(Looper.getMainLooper()).post(() -> SoftKeyboardUtils.showSoftKeyboard(editText));
    }

    private static void showSoftKeyboard(EditText editText) {
        if(editText == null) {
            return;
        }
        // The field takes focus first, because the keyboard is requested for that focused view;
        // SHOW_IMPLICIT marks it as not explicitly asked for by the user.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
