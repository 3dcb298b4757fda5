/*
 * Shows an update prompt with a title and message from an UpdateDialogEntity and two buttons whose
 * callbacks are the listeners passed to newInstance. The listeners travel as Serializable
 * arguments and are read back in onCreateDialog, and the dialog dismisses itself whenever its host
 * pauses.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.info.UpdateDialogEntity;
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils;
import jp.co.weltalin.android.apps.map.R;

public class UpdateDialogFragment extends BaseDialogFragment {

    public enum ArgumentsKey {
        TITLE,
        MESSAGE,
        LISTENER,
        POSITIVE_BUTTON_LISTENER,
        NEGATIVE_BUTTON_LISTENER,
    }

    private void onPositiveButton(DialogInterface dialogInterface, int i) {
        if (positiveButtonListener != null) {
            positiveButtonListener.onDialogPositiveButtonClicked();
        }
    }

    private void onNegativeButton(DialogInterface dialogInterface, int i) {
        if (negativeButtonListener != null) negativeButtonListener.onDialogNegativeButtonClicked();
    }

    /**
     * Everything goes into the arguments Bundle, so onCreateDialog can rebuild title, message and
     * listeners from it; the listener types must therefore be serializable, and either may be
     * null.
     */
    public static UpdateDialogFragment newInstance(UpdateDialogEntity entity, PositiveButtonListener pbl, NegativeButtonListener nbl) {
        UpdateDialogFragment dialogFragment = new UpdateDialogFragment();
        Bundle args = new Bundle();
        args.putString(ArgumentsKey.TITLE.name(), entity.getTitle());
        args.putString(ArgumentsKey.MESSAGE.name(), entity.getText());
        args.putSerializable(ArgumentsKey.POSITIVE_BUTTON_LISTENER.name(), pbl);
        args.putSerializable(ArgumentsKey.NEGATIVE_BUTTON_LISTENER.name(), nbl);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString(ArgumentsKey.TITLE.name());
        String message = getArguments().getString(ArgumentsKey.MESSAGE.name());
        String okButtonLabel = ResourceUtils.getString(R.string.common_dialog_label_store);
        String cancelButtonLabel = ResourceUtils.getString(R.string.common_dialog_label_cancel);
        // Restored into the inherited listener fields that onPositiveButton and onNegativeButton
        // read; with a null listener its button only closes the dialog.
        positiveButtonListener = (PositiveButtonListener) getArguments().getSerializable(ArgumentsKey.POSITIVE_BUTTON_LISTENER.name());
        negativeButtonListener = (NegativeButtonListener) getArguments().getSerializable(ArgumentsKey.NEGATIVE_BUTTON_LISTENER.name());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(okButtonLabel, (dialogInterface, i) -> onPositiveButton(dialogInterface, i))
                .setNegativeButton(cancelButtonLabel, (dialogInterface, i) -> onNegativeButton(dialogInterface, i));

        return builder.create();
    }

    @Override
    public void onPause() {
        // Dismissing before super means the dialog does not survive a pause, so it is not shown
        // again when the screen resumes.
        dismiss();
        super.onPause();
    }
}
