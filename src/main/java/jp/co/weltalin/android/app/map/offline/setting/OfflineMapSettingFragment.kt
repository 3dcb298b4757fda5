/*
 * Shows the offline map setting screen from a data-bound layout backed by
 * OfflineMapSettingViewModel, logs a page view once the view exists, navigates up on a back
 * request and saves every auto-download value it observes.
 */
package jp.co.weltalin.android.app.map.offline.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.databinding.OfflineMapSettingBinding

class OfflineMapSettingFragment : Fragment() {

    private var _binding: OfflineMapSettingBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; the !! throws outside that window.
     */
    private val binding: OfflineMapSettingBinding get() = _binding!!
    private val viewModel by viewModels<OfflineMapSettingViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = OfflineMapSettingBinding.inflate(inflater, container, false).apply {
            // Lets the layout's LiveData expressions follow this fragment's view lifecycle.
            lifecycleOwner = this@OfflineMapSettingFragment.viewLifecycleOwner
            setViewModel(this@OfflineMapSettingFragment.viewModel)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        OfflineMapSettingUlt.getUlt().sendViewLog()
        viewModel.distinctAutoDownloadState.observe(this.viewLifecycleOwner) { shouldBack ->
            if (shouldBack == true) {
                findNavController().navigateUp()
            }
        }
        // LiveData hands its current value to a new observer, so the stored flag is written back
        // once each time the view is created, then again on every later change.
        viewModel.autoDownloadState.observe(this.viewLifecycleOwner) {
            viewModel.setAutoDownloadEnabled(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
