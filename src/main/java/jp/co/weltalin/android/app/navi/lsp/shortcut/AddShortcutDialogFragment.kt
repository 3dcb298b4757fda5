/*
 * Shows a title-less confirmation dialog that, on OK, asks the launcher to pin a home-route
 * shortcut firing a custom intent action, and on cancel just closes. Both outcomes are logged
 * under "home_shortcut" with a "dialog" value of "ok" or "cancel"; the cancel button goes through
 * dialog cancellation, so it shares the onCancel logging with back presses.
 */
package jp.co.weltalin.android.app.navi.lsp.shortcut

import android.app.Dialog
import android.app.PendingIntent
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

import jp.co.weltalin.android.app.navi.lsp.fragments.BaseDialogFragment
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.apps.map.R

/**
 * ホームをホームのショートカットに追加するかの確認ダイアログ
 */
class AddShortcutDialogFragment : BaseDialogFragment() {
    /** 「ホームのショートカットを追加」ボタンを処理 */
    private fun onHomeShortcutClicked(view: View) {
        context?.apply {
            // ショートカットを追加する
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {
                val pi = ShortcutInfoCompat.Builder(this, getString(R.string.shortcut_id_show_way_the_home))
                    .setIntent(
                        Intent(getString(R.string.intent_action_show_way_the_home))
                    )
                    .setIcon(IconCompat.createWithResource(this, R.drawable.ic_home_shortcut))
                    .setShortLabel( getString(R.string.go_home_shortcut_title) )
                    .build()
                // The result intent is wrapped in an immutable broadcast PendingIntent so the
                // system can send it back once the pin succeeds; recent Android versions require
                // an explicit mutability flag here.
                val resultIntent = ShortcutManagerCompat.createShortcutResultIntent(this, pi)
                val pendingIntent: PendingIntent = PendingIntent.getBroadcast(
                    this, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE
                )
                ShortcutManagerCompat.requestPinShortcut(this, pi, pendingIntent.intentSender)
            }
        }
        // Dismiss is not cancel, so onCancel does not fire and only the "ok" event is logged.
        dismiss()
        CustomLoggerManager.getMapTopCustomLogger().logEvent("home_shortcut", hashMapOf("dialog" to "ok"))
    }

    /** キャンセルボタン処理 */
    private fun onCancelShortcutClicked(view: View) {
        dialog?.cancel()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        CustomLoggerManager.getMapTopCustomLogger().logEvent("home_shortcut", hashMapOf("dialog" to "cancel"))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            // requestFeature has to run before the dialog gets its content, which is why the title
            // is removed here rather than after inflation.
            requestFeature(Window.FEATURE_NO_TITLE)
            // Throws if the fragment is not attached to a context.
            setBackgroundDrawable(ContextCompat.getDrawable(this@AddShortcutDialogFragment.context!!, R.drawable.add_short_dialog_bg))
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.add_shortcut_dialog, container)
        view.findViewById<TextView>(jp.co.weltalin.android.app.navi.lsp.R.id.shortcut_add_button).setOnClickListener {
            onHomeShortcutClicked(it)
        }
        view.findViewById<TextView>(jp.co.weltalin.android.app.navi.lsp.R.id.shortcut_cancel_button).setOnClickListener {
            onCancelShortcutClicked(it)
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
