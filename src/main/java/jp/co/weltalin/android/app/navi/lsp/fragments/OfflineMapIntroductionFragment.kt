/*
 * Shows a one-time offline map introduction dialog with a close bar that dismisses it. As soon as
 * the view is created, it stores a flag so the dialog is not requested again.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import app.databinding.AbstractCloseBarBinding

import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.OfflineMapIntroduction
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.apps.map.R

class OfflineMapIntroductionFragment: BaseDialogFragment() {

    private var binding: AbstractCloseBarBinding? = null
    /**
     * Throws if it is read outside the span from onCreateView to onDestroyView, when binding is
     * null.
     */
    private val requiredBinding
        get() = binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_offline_map_introduction, container, false)
        return requiredBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding keeps this dialog from holding the destroyed view hierarchy.
        binding = null
    }

    override fun onStart() {
        // ダイアログに外枠がつくので消す
        dialog?.window?.setBackgroundDrawable(null)
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // アプリを再起動しても表示させないようにする
        StorageManager.write(OfflineMapIntroduction.NEED_SHOW_DIALOG, false)
        // The flag is written before any user action, so only opening the dialog counts as having
        // shown it.
        requiredBinding.closeText.setOnClickListener { dismiss() }
    }
}
