/*
 * Builds a generic alert dialog from strings and Serializable listeners packed into the fragment
 * arguments by static factories. The preset DialogType entries supply resource ids, which are
 * resolved to strings when the dialog is created. onCreateDialog unpacks the Bundle, stores the
 * listeners in the inherited fields and builds an AlertDialog whose buttons call them; onCancel
 * notifies the cancel listener. The dialog dismisses itself on every pause. The two-argument show
 * only proceeds when the map fragment is found and its MainActivity is not stopped.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/**
 * 汎用ダイアログ用のフラグメント
 */
public class CommonDialogFragment extends BaseDialogFragment {

    /**
     * Each constant's name() is used as a Bundle key, so renaming a constant changes the key used
     * by both the factories and onCreateDialog.
     */
    public enum ArgumentsKey {
        TITLE,
        MESSAGE,
        POSITIVE_BUTTON_LABEL,
        NEGATIVE_BUTTON_LABEL,
        POSITIVE_BUTTON_LISTENER,
        NEGATIVE_BUTTON_LISTENER,
        CANCEL_LISTENER
    }

    /**
     * Fixed resource ids for each preset dialog, in the order title, message, positive label,
     * negative label. A 0 marks a slot with no resource; it is still passed to
     * ResourceUtils.getStringOrNull like any other id.
     */
    public enum DialogType {
        COMMON_SERVER_ERROR(
                R.string.common_server_error_title,
                R.string.common_error_message,
                R.string.common_dialog_label_ok,
                0
        ),
        COMMON_NETWORK_ERROR(
                R.string.common_network_error_title,
                R.string.common_error_message,
                R.string.common_dialog_label_ok,
                0
        ),
        HISTORY_MAP_DELETE(
                R.string.common_dialog_title_confirm,
                R.string.history_delete_dialog_map_message,
                R.string.common_dialog_label_delete,
                R.string.common_dialog_label_cancel
        ),
        HISTORY_HOME_DELETE(
                R.string.common_dialog_title_confirm,
                R.string.history_delete_dialog_home_message,
                R.string.common_dialog_label_delete,
                R.string.common_dialog_label_cancel
        ),
        HISTORY_WORK_DELETE(
                R.string.common_dialog_title_confirm,
                R.string.history_delete_dialog_work_message,
                R.string.common_dialog_label_delete,
                R.string.common_dialog_label_cancel
        ),
        HISTORY_OFFLINE_DELETE(
                R.string.common_dialog_title_confirm,
                R.string.history_delete_dialog_place_message,
                R.string.common_dialog_label_delete,
                R.string.common_dialog_label_cancel
        ),
        /**
         * Shares its message with HISTORY_OFFLINE_DELETE and differs only in the positive label.
         */
        HISTORY_OFFLINE_REPLACE(
                R.string.common_dialog_title_confirm,
                R.string.history_delete_dialog_place_message,
                R.string.common_dialog_label_change,
                R.string.common_dialog_label_cancel
        ),
        SCHEME_VERSION_ERROR(
                R.string.common_dialog_title_update,
                R.string.scheme_version_dialog_message,
                R.string.common_dialog_label_store,
                R.string.common_dialog_label_later
        ),
        COMMON_SEARCH_ERROR(
                R.string.common_dialog_search_error_title,
                R.string.common_dialog_search_error_message,
                R.string.common_dialog_label_close,
                0
        ),
        LOCATION_ERROR(
                R.string.common_location_error_title,
                R.string.common_location_error_message,
                R.string.common_dialog_label_ok,
                0
        ),
        NAVI_APP_DL_WARNING(
                R.string.route_search_navi_dialog_title,
                R.string.route_search_navi_dialog_message,
                R.string.common_dialog_label_ok,
                R.string.common_dialog_label_cancel
        ),
        NAVI_WRAPPER_UNSATISFIED_LINK_ERROR(
                R.string.navi_engine_fragment_unsatisfied_link_error_title,
                R.string.navi_engine_fragment_unsatisfied_link_error_message,
                R.string.common_dialog_label_ok,
                0
        ),
        COMMON_NOTIFICATIONSETTING_ERROR(
                R.string.common_notificationsetting_title,
                R.string.common_notificationsetting_message,
                R.string.common_notificationsetting_ok,
                0
        ),
        SEARCH_HISTORY_DELETE(
                0,
                R.string.search_history_delete_message,
                R.string.common_dialog_label_ok,
                R.string.common_dialog_label_cancel
        ),
        SEARCH_HISTORY_AFTER_DELETED(
                0,
                R.string.search_history_after_deleted_message,
                R.string.common_dialog_label_ok,
                0
        ),
        SORT_SEARCH_NO_MATCH(
                0,
                R.string.sort_search_no_match_message,
                R.string.common_dialog_label_ok,
                0
        ),
        FILTER_SEARCH_NO_MATCH(
                0,
                R.string.filter_search_no_match_message,
                R.string.common_dialog_label_ok,
                0
        ),
        /**
         * These five location-setting entries share a message and an OK label and differ only in
         * their title.
         */
        DEPARTURE_LOCATION_SETTING_ON_MAP_ERROR(
                R.string.departure_location_setting_on_map_error,
                R.string.common_location_setting_on_map_error,
                R.string.common_dialog_label_ok,
                0),
        DESTINATION_LOCATION_SETTING_ON_MAP_ERROR(
                R.string.destination_location_setting_on_map_error,
                R.string.common_location_setting_on_map_error,
                R.string.common_dialog_label_ok,
                0),
        VIA_LOCATION_SETTING_ON_MAP_ERROR(
                R.string.via_location_setting_on_map_error,
                R.string.common_location_setting_on_map_error,
                R.string.common_dialog_label_ok,
                0),
        HOME_LOCATION_SETTING_ON_MAP_ERROR(
                R.string.home_location_setting_on_map_error,
                R.string.common_location_setting_on_map_error,
                R.string.common_dialog_label_ok,
                0),
        WORK_LOCATION_SETTING_ON_MAP_ERROR(
                R.string.work_location_setting_on_map_error,
                R.string.common_location_setting_on_map_error,
                R.string.common_dialog_label_ok,
                0),
        /**
         * Uses the common_dialog_empty resource for the title instead of 0, unlike the entries
         * with no title id.
         */
        HOME_LOCATION_NOT_REGISTERED(
                R.string.common_dialog_empty,
                R.string.home_location_not_registered_dialog_message,
                R.string.common_dialog_label_register,
                R.string.common_dialog_label_cancel
        ),
        WORK_LOCATION_NOT_REGISTERED(
                R.string.common_dialog_empty,
                R.string.work_location_not_registered_dialog_message,
                R.string.common_dialog_label_register,
                R.string.common_dialog_label_cancel
        ),
        ROUTE_DETAIL_NO_TRANSIT_TYPE_ERROR(
                R.string.route_detail_no_transit_type_title,
                R.string.route_detail_no_transit_type_message,
                R.string.common_dialog_label_ok,
                0),
        OFFLINE_MAP_REMOVE(
                0,
                R.string.offline_map_remove_dialog_message,
                R.string.offline_map_remove_dialog_positive_label,
                R.string.offline_map_remove_dialog_negative_label
        ),
        OFFLINE_MAP_CELLULAR(
                R.string.offline_map_cellular_dialog_title,
                R.string.offline_map_cellular_dialog_message,
                R.string.offline_map_cellular_dialog_positive_label,
                R.string.offline_map_cellular_dialog_negative_label
        ),
        OFFLINE_MAP_CANCELLED(
                R.string.offline_map_cancelled_dialog_title,
                R.string.offline_map_cancelled_dialog_message,
                R.string.offline_map_cancelled_dialog_positive_label,
                R.string.offline_map_cancelled_dialog_negative_label
        ),
        OFFLINE_MAP_INTRODUCTION(
                R.string.offline_map_introduction_dialog_title,
                R.string.offline_map_introduction_dialog_message,
                R.string.offline_map_introduction_dialog_positive_label,
                R.string.offline_map_introduction_dialog_negative_label
        ),
        OFFLINE_MAP_NOT_DOWNLOADED(
                R.string.offline_map_not_downloaded_dialog_title,
                R.string.offline_map_not_downloaded_dialog_message,
                R.string.common_dialog_label_ok,
                0
        ),
        TRANSIT_START_WALK_ERROR(
                R.string.walk_navi_start_navi_error_message_title,
                R.string.common_error_message,
                R.string.common_dialog_label_ok,
                0
        );

        /**
         * Read directly by the createDialogOfType factories, which resolve each id through
         * ResourceUtils.getStringOrNull.
         */
        public final int title;
        public final int message;
        public final int positiveLabel;
        public final int negativeLabel;

        DialogType(final int title, final int message, final int positiveLabel, final int negativeLabel) {
            this.title = title;
            this.message = message;
            this.positiveLabel = positiveLabel;
            this.negativeLabel = negativeLabel;
        }
    }

    /**
     * Same as createDialogWithCancel with no cancel listener.
     */
    @NonNull
    public static CommonDialogFragment createDialog(
            String title, String message, String positiveLabel, String negativeLabel,
            @Nullable BaseDialogFragment.PositiveButtonListener positiveButtonListener, @Nullable BaseDialogFragment.NegativeButtonListener negativeButtonListener
    ) {
        return createDialogWithCancel(title, message, positiveLabel, negativeLabel, positiveButtonListener, negativeButtonListener, null);
    }

    /**
     * All the other factories funnel into this one. Null labels and listeners are stored as null
     * entries, and onCreateDialog reads them back as null.
     */
    @NonNull
    public static CommonDialogFragment createDialogWithCancel(
            String title, String message, String positiveLabel, String negativeLabel, @Nullable BaseDialogFragment.PositiveButtonListener positiveButtonListener, @Nullable BaseDialogFragment.NegativeButtonListener negativeButtonListener, @Nullable BaseDialogFragment.CancelListener cancelListener
    ) {
        CommonDialogFragment dialog = new CommonDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ArgumentsKey.TITLE.name(), title);
        arguments.putString(ArgumentsKey.MESSAGE.name(), message);
        arguments.putString(ArgumentsKey.POSITIVE_BUTTON_LABEL.name(), positiveLabel);
        arguments.putString(ArgumentsKey.NEGATIVE_BUTTON_LABEL.name(), negativeLabel);
        // Listeners go into the Bundle as Serializable objects, so anything a listener captures
        // must also be serializable when the arguments are saved.
        arguments.putSerializable(ArgumentsKey.POSITIVE_BUTTON_LISTENER.name(), positiveButtonListener);
        arguments.putSerializable(ArgumentsKey.NEGATIVE_BUTTON_LISTENER.name(), negativeButtonListener);
        arguments.putSerializable(ArgumentsKey.CANCEL_LISTENER.name(), cancelListener);
        dialog.setArguments(arguments);
        return dialog;
    }

    @NonNull
    public static CommonDialogFragment createDialogWithPositive(
            String title, String message, String positiveLabel, @Nullable BaseDialogFragment.PositiveButtonListener positiveButtonListener
    ) {
        // Passing a null negative label leaves the negative button out, because AlertDialog shows
        // no button with empty text.
        return createDialogWithCancel(title, message, positiveLabel, null, positiveButtonListener, null, null);
    }

    @NonNull
    public static CommonDialogFragment createDialogOfType(final DialogType dialogType) {
        // With no listeners, both buttons only dismiss the dialog.
        return createDialogOfTypeWithListeners(dialogType, null, null);
    }

    @NonNull
    public static CommonDialogFragment createDialogOfTypeWithListeners(
            final DialogType dialogType,
            final @Nullable PositiveButtonListener positiveButtonListener,
            final @Nullable NegativeButtonListener negativeButtonListener
    ) {
        // Resource ids are turned into strings here, at creation time, so the Bundle holds text
        // and not ids.
        return createDialogWithCancel(
                ResourceUtils.getStringOrNull(dialogType.title),
                ResourceUtils.getStringOrNull(dialogType.message),
                ResourceUtils.getStringOrNull(dialogType.positiveLabel),
                ResourceUtils.getStringOrNull(dialogType.negativeLabel),
                positiveButtonListener,
                negativeButtonListener, null);
    }

    @NonNull
    public static CommonDialogFragment createDialogOfTypeWithCancel(
            final DialogType dialogType,
            final @Nullable PositiveButtonListener positiveButtonListener,
            final @Nullable NegativeButtonListener negativeButtonListener,
            final @Nullable CancelListener cancelListener
    ) {
        // Identical to createDialogOfTypeWithListeners except that the cancel listener is passed
        // through instead of null.
        return createDialogWithCancel(
                ResourceUtils.getStringOrNull(dialogType.title),
                ResourceUtils.getStringOrNull(dialogType.message),
                ResourceUtils.getStringOrNull(dialogType.positiveLabel),
                ResourceUtils.getStringOrNull(dialogType.negativeLabel),
                positiveButtonListener,
                negativeButtonListener,
                cancelListener);
    }

    /**
     * The listener field is null unless a factory supplied one, in which case the click only
     * dismisses.
     */
    private void onPositiveClicked(DialogInterface dialog, int whichButton) {
        if (positiveButtonListener != null) {
            positiveButtonListener.onDialogPositiveButtonClicked();
        }
    }

    private void onNegativeClicked(DialogInterface dialog, int whichButton) {
        if (negativeButtonListener != null) {
            negativeButtonListener.onDialogNegativeButtonClicked();
        }
    }

    /**
     * Runs on back press or an outside touch, not on button clicks, so a cancel listener never
     * fires from the positive or negative button. super runs first so DialogFragment's own cancel
     * handling is done before notifying.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (cancelListener != null) {
            cancelListener.onDialogCanceled();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // getArguments() must have been set by a factory; a bare new CommonDialogFragment() would
        // fail here.
        String title = getArguments().getString(ArgumentsKey.TITLE.name());
        String message = getArguments().getString(ArgumentsKey.MESSAGE.name());
        String positiveLabel = getArguments().getString(ArgumentsKey.POSITIVE_BUTTON_LABEL.name());
        String negativeLabel = getArguments().getString(ArgumentsKey.NEGATIVE_BUTTON_LABEL.name());
        // The listener fields are refilled from the arguments each time the dialog is built,
        // overwriting any values set directly on the instance.
        positiveButtonListener = (BaseDialogFragment.PositiveButtonListener) getArguments().getSerializable(ArgumentsKey.POSITIVE_BUTTON_LISTENER.name());
        negativeButtonListener = (BaseDialogFragment.NegativeButtonListener) getArguments().getSerializable(ArgumentsKey.NEGATIVE_BUTTON_LISTENER.name());
        cancelListener = (BaseDialogFragment.CancelListener) getArguments().getSerializable(ArgumentsKey.CANCEL_LISTENER.name());

        // The button lambdas route through the private handlers, which read the fields set just
        // above.
        return new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveLabel, (dialog, which) -> onPositiveClicked(dialog, which))
                .setNegativeButton(negativeLabel, (dialog, which) -> onNegativeClicked(dialog, which))
                .create();
    }

    @Override
    public void onPause() {
        // Dismissing on every pause means no dialog outlives its screen going to the background,
        // and no listener fires after that point.
        dismiss();
        super.onPause();
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Finds the map fragment in the given manager at R.id.fragment_map; without it the dialog
        // is silently not shown.
        MapViewFragment mapFragment = (MapViewFragment) fragmentManager.findFragmentById(R.id.fragment_map);
        if (mapFragment == null) {
            return;
        }

        MainActivity mainActivity = mapFragment.getMainActivity();
        if (mainActivity == null) {
            return;
        }

        // A stopped activity also skips showing without any signal to the caller.
        if (mainActivity.isStopped()) {
            return;
        }

        super.show(fragmentManager, tag);
    }
}
