/*
 * Same screen as OfflineMapSettingFragment but built on BaseFragment, and a back request calls the
 * activity's onBackPressed instead of the navigation controller; nothing happens on back if the
 * fragment has no activity.
 */
package jp.co.weltalin.android.app.map.offline.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.databinding.OfflineMapSettingBinding
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment

class OfflineMapSettingFragmentForMainActivityCompatibility : BaseFragment() {

    companion object

    private var _binding: OfflineMapSettingBinding? = null
    private val binding: OfflineMapSettingBinding get() = _binding!!
    private val viewModel by viewModels<OfflineMapSettingViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = OfflineMapSettingBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = this@OfflineMapSettingFragmentForMainActivityCompatibility.viewLifecycleOwner
            setViewModel(this@OfflineMapSettingFragmentForMainActivityCompatibility.viewModel)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        OfflineMapSettingUlt.getUlt().sendViewLog()
        // Only a true value triggers back; a false value is ignored.
        viewModel.distinctAutoDownloadState.observe(this.viewLifecycleOwner) { shouldBack ->
            if (shouldBack == true) {
                activity?.onBackPressed()
            }
        }
        // The current value is delivered on observe, so the stored flag is rewritten on each view
        // creation as well as on every change.
        viewModel.autoDownloadState.observe(this.viewLifecycleOwner) {
            viewModel.setAutoDownloadEnabled(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Once the binding is cleared on view teardown, the binding getter throws until
        // onCreateView runs again.
        _binding = null
    }
}
