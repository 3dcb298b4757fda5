/*
 * Shows a non-cancelable alert built from an UpdateInfo passed in the fragment arguments. If the
 * arguments or the UpdateInfo are missing, it shows a fixed error dialog instead. newInstance
 * stores the info under the "update" key and onCreateDialog reads it back from that same key. Up
 * to three buttons from the info become the positive, negative and neutral buttons. Their clicks
 * are wired after the dialog is shown, through ButtonClickListener, which either dismisses the
 * dialog (and may go on to ForceUpdate's area dialog) or opens a URL.
 */
package app.forceupdate.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.forceupdate.ForceUpdate;
import jp.co.weltalin.android.forceupdate.R;
import jp.co.weltalin.android.forceupdate.vo.UpdateInfo;
import jp.co.weltalin.android.yrequiredcondition.areachecker.AreaType;
import logging.LogManager;

/**
 * アップデート促進アラートを表示するDialogFragment
 */
public class UpdateDialogFragment2 extends DialogFragment {

    /**
     * Returned before setCancelable(false) is reached, so this buttonless dialog keeps the default
     * cancelable setting.
     */
    private Dialog createErrorDialog() {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.error_dialog_title))
                .setMessage(getString(R.string.error_dialog_message))
                .create();
    }

    /**
     * UpdateDialogFragmentを生成する
     * @param updateInfo {@link UpdateInfo}
     * @return UpdateDialogFragment
     */
    public static UpdateDialogFragment2 newInstance(UpdateInfo updateInfo) {
        UpdateDialogFragment2 updateDialogFragment = new UpdateDialogFragment2();
        Bundle arguments = new Bundle();
        // The info is kept in the arguments Bundle so the framework can restore it when it
        // recreates the fragment; the key must match the one read in onCreateDialog.
        arguments.putParcelable("update", updateInfo);
        updateDialogFragment.setArguments(arguments);
        return updateDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = this.getArguments();
        if (arguments == null) {
            return createErrorDialog();
        }
        final UpdateInfo updateInfo = arguments.getParcelable("update");
        if (updateInfo == null) {
            return createErrorDialog();
        }

        // A null title or message falls back to the default strings; an empty string is kept as
        // is.
        String title = updateInfo.getTitle();
        if (title == null) {
            title = getString(R.string.default_dialog_title);
        }
        String message = updateInfo.getMessage();
        if (message == null) {
            message = getString(R.string.default_dialog_message);
        }

        // Back presses and outside taps cannot close the dialog, so closing it depends on a button
        // whose type is "dismiss".
        setCancelable(false);

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message);

        // A null list is treated as empty, which gives a dialog with no buttons; entries after the
        // third are ignored.
        List<jp.co.weltalin.android.forceupdate.vo.Button> buttons = updateInfo.getButtons();
        if (buttons == null) {
            buttons = new ArrayList<>();
        }
        final List<jp.co.weltalin.android.forceupdate.vo.Button> buttonList = buttons;
        final AlertDialog dialog;
        if (buttonList.size() > 0) {
            // The builder listener is null on purpose, because a builder listener would close the
            // dialog after every click. The View listeners set in onShow leave closing to
            // ButtonClickListener.
            dialogBuilder.setPositiveButton(buttonList.get(0).getTitle(), null);
        }
        if (buttonList.size() > 1) {
            dialogBuilder.setNegativeButton(buttonList.get(1).getTitle(), null);
        }
        if (buttonList.size() > 2) {
            dialogBuilder.setNeutralButton(buttonList.get(2).getTitle(), null);
        }
        dialog = dialogBuilder.create();
        // getButton only returns the button views once the dialog has been shown, so the listeners
        // are attached here. Each list index must map to the same button slot as when the buttons
        // were added above.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                final AreaType type = updateInfo.getAreaType();
                if (dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null
                        && buttonList.size() > 0) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                            new ButtonClickListener(buttonList.get(0), type));
                }
                if (dialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null
                        && buttonList.size() > 1) {
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(
                            new ButtonClickListener(buttonList.get(1), type));
                }
                if (dialog.getButton(AlertDialog.BUTTON_NEUTRAL) != null
                        && buttonList.size() > 2) {
                    dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(
                            new ButtonClickListener(buttonList.get(2), type));
                }
            }
        });

        return dialog;
    }

    /**
     * アップデート促進アラートのボタンに設定されるOnClickListener
     */
    private class ButtonClickListener implements View.OnClickListener {
        private final jp.co.weltalin.android.forceupdate.vo.Button button;
        private final AreaType areaType;

        /**
         * Constructor
         * @param button ボタンの種類。「dismiss」の場合はアラートを閉じる。「link」の場合は指定したURLに遷移する
         * @param areaType エリア種別
         */
        ButtonClickListener(jp.co.weltalin.android.forceupdate.vo.Button button, AreaType areaType) {
            this.button = button;
            this.areaType = areaType;
        }

        @Override
        public void onClick(View view) {
            // A dismiss button closes the dialog first. For the GDPR area type it then asks
            // ForceUpdate to show the area dialog on the activity's fragment manager, which is
            // skipped when the fragment is no longer attached.
            if ("dismiss".equals(button.getType())) {
                dismiss();
                if (areaType == AreaType.GDPR) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        // エリアハンドリング処理
                        ForceUpdate.getInstance().showAreaDialog(activity.getSupportFragmentManager());
                    }
                }
            } else if ("link".equals(button.getType()) && button.getUrl() != null) {
                // A link button opens its URL with ACTION_VIEW. A link with a null URL, or any
                // other button type, does nothing and leaves the dialog open.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(button.getUrl()));
                try {
                    getActivity().startActivity(intent);

                } catch (Exception e) {
                    // Failures such as having no activity to handle the URL are logged. In strict
                    // mode the exception is rethrown; otherwise the click ends quietly.
                    LogManager.getLogger().logError(e.getMessage(), e);
                    if (ForceUpdate.getInstance().isStrictMode()) {
                        throw e;
                    }
                }
            }
        }
    }
}
