package ag

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.yrequiredcondition.config.AvailableAreaCheckConfiguration

/**
 * The alert that the app is not available in the user's area: the title and message of its AlertConfig,
 * an OK button, and a button that opens the config's URL when it has one. With keepDialog the alert cannot
 * be cancelled.
 */
class AreaAlertDialogFragment : DialogFragment() {

    private val config: AvailableAreaCheckConfiguration.AlertConfig?
        get() = arguments?.let {
            if (Build.VERSION.SDK_INT >= 33) {
                it.getParcelable(KEY_CONFIG, AvailableAreaCheckConfiguration.AlertConfig::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable(KEY_CONFIG)
            }
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val config = config
        isCancelable = config?.keepDialog != true
        val builder = AlertDialog.Builder(requireActivity())
            .setTitle(config?.title)
            .setMessage(config?.message)
            .setPositiveButton(android.R.string.ok, null)
        val url = config?.url
        if (!url.isNullOrEmpty()) {
            builder.setNeutralButton(R.string.area_alert_detail) { _, _ ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }
        return builder.create()
    }

    companion object {
        private const val KEY_CONFIG = "config"

        fun newInstance(config: AvailableAreaCheckConfiguration.AlertConfig): AreaAlertDialogFragment =
            AreaAlertDialogFragment().apply {
                arguments = Bundle().apply { putParcelable(KEY_CONFIG, config) }
            }
    }
}
