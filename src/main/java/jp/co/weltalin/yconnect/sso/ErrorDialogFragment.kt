/*
 * Shows an alert dialog built from an ErrorDialogConfig and reports button clicks and cancellation
 * to the hosting context. show() stores the config in the fragment arguments as a Parcelable and
 * adds the fragment by tag. onCreate reads the config back and throws if it is absent.
 * onCreateDialog builds the title, the message, the positive button and an optional negative
 * button from it. onAttach keeps the host as a weakly held ErrorDialogListener, or falls back to a
 * listener whose default methods do nothing.
 */
package jp.co.weltalin.yconnect.sso

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.lang.ref.WeakReference

class ErrorDialogFragment : DialogFragment() {
    /**
     * A weak reference, so get() can return null; every callback therefore goes through a safe
     * call.
     */
    private lateinit var listener: WeakReference<ErrorDialogListener>

    lateinit var errorDialogConfig: ErrorDialogConfig

    override fun onAttach(context: Context) {
        super.onAttach(context)

        runCatching {
            listener = WeakReference(context as ErrorDialogFragment.ErrorDialogListener)
        }.onFailure {
            // The host does not implement the listener, so dialog events are ignored
            listener = WeakReference(object : ErrorDialogListener {})
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener.get()?.onDialogCancelled(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The key must match the one used in show(). A fragment that has no such argument throws
        // here.
        errorDialogConfig = arguments?.getParcelable("ERROR_DIALOG_CONFIG_KEY")
            ?: throw IllegalStateException("ErrorDialogConfig can not be null")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = activity?.let { activity ->
        val builder = AlertDialog.Builder(activity)
            .setTitle(errorDialogConfig.title)
            .setMessage(errorDialogConfig.message)
            .setPositiveButton(errorDialogConfig.positiveButtonText) { _, _ ->
                listener.get()?.onPositiveButtonClick(this)
                // Dismisses even if the host's state has already been saved, so a late click does
                // not fail the dismissal.
                dismissAllowingStateLoss()
            }

        // When negativeButtonText is null, the dialog shows only the positive button.
        errorDialogConfig.negativeButtonText?.let {
            builder.setNegativeButton(it) { _, _ ->
                listener.get()?.onNegativeButtonClick(this)
                dismissAllowingStateLoss()
            }
        }

        builder.create()
    } ?: throw IllegalStateException("Activity can be null")

    /**
     * Every method has an empty default body, so a host overrides only the events it cares about.
     */
    interface ErrorDialogListener {
        fun onPositiveButtonClick(errorDialogFragment: ErrorDialogFragment) {
        }

        fun onNegativeButtonClick(errorDialogFragment: ErrorDialogFragment) {
        }

        fun onDialogCancelled(errorDialogFragment: ErrorDialogFragment) {
        }
    }

    /**
     * requestCode is parceled with the rest but never read in this class. Listeners receive the
     * fragment and can reach it through errorDialogConfig.
     */
    data class ErrorDialogConfig(
            val requestCode: Int,
            val message: String,
            val title: String? = null,
            val positiveButtonText: String = "OK",
            val negativeButtonText: String? = null
    ) : Parcelable {
        override fun describeContents(): Int = 0

        /**
         * Fields are written in the same order createFromParcel reads them. title and
         * negativeButtonText may be written as null.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(requestCode)
            parcel.writeString(message)
            parcel.writeString(title)
            parcel.writeString(positiveButtonText)
            parcel.writeString(negativeButtonText)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ErrorDialogConfig> =
                    object : Parcelable.Creator<ErrorDialogConfig> {
                        // message and positiveButtonText are non-null constructor parameters, so
                        // their reads are asserted with !!.
                        override fun createFromParcel(parcelIn: Parcel): ErrorDialogConfig = ErrorDialogConfig(
                                parcelIn.readInt(), parcelIn.readString()!!,
                                parcelIn.readString(), parcelIn.readString()!!, parcelIn.readString()
                        )

                        override fun newArray(size: Int): Array<ErrorDialogConfig?> {
                            return arrayOfNulls(size)
                        }
                    }
        }
    }

    companion object {
        fun show(
                fragmentManager: FragmentManager,
                tag: String,
                errorDialogConfig: ErrorDialogConfig
        ) {
            val errorDialogFragment = ErrorDialogFragment()
            val args = Bundle()
            args.putParcelable("ERROR_DIALOG_CONFIG_KEY", errorDialogConfig)
            errorDialogFragment.arguments = args

            // commit() schedules the add rather than running it at once, so the dialog appears on
            // a later pass of the fragment manager.
            fragmentManager.beginTransaction().run {
                add(errorDialogFragment, tag)
                commit()
            }
        }
    }
}
