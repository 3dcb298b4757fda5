/*
 * Dialog fragment that shows an introduction layout for the top card, clears the stored flag
 * asking for it to be shown, and closes when its title is tapped.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.databinding.TextBinding
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.TopCardIntroduction
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.apps.map.R

class TopCardIntroductionFragment : BaseDialogFragment() {

    private lateinit var binding: TextBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.dialog_top_card_introduction,
            container,
            false
        )
        return binding.root
    }

    override fun onStart() {
        // A null background drawable removes the window's default dialog background, so only the
        // inflated layout draws.
        dialog?.window?.setBackgroundDrawable(null)
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The flag is written false as soon as the view exists, so the dialog counts as seen even
        // if it is dismissed at once.
        StorageManager.write(TopCardIntroduction.NEED_SHOW_DIALOG, false)
        binding.title.setOnClickListener { dismiss() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
