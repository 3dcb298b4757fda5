/*
 * Shows the tab settings screen. Its layout is bound to a fragment-scoped TabSettingViewModel in
 * onViewCreated, and the binding is released in onDestroyView. The back button is taken over only
 * when the fragment is nested somewhere under a TabContainerFragment; elsewhere back handling
 * stays with the activity.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import app.databinding.SettingTabBinding

import jp.co.weltalin.android.app.map.multitask.controller.TabContainerFragment
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.viewmodels.TabSettingViewModel
import jp.co.weltalin.android.apps.map.R

/**
 * タブ設定画面
 */
class TabSettingFragment : BaseFragment(R.layout.fragment_tab_setting) {

    companion object

    /**
     * ViewModel
     */
    private val viewModel: TabSettingViewModel by viewModels()

    /**
     * データバインディングでセットされたView群
     */
    private var binding: SettingTabBinding? = null

    override fun getHierarchyId(): SpaceId = SpaceId.ConfigurationTab


    override fun getPageViewParam(): PageViewParam? = PageViewParam(
        "タブ設定画面",
        "ConfigurationTab",
        true,
        mapOf(
            "pagetype" to PageParam("configuration", true),
            "conttype" to PageParam("tab", true)
        ),
        listOf(
            LinkData(
                "list",
                true,
                listOf(
                    UltLink("tabover")
                )
            )
        )
    )

    /**
     * Enabled from creation; while registered, every back press calls finish() instead of the
     * activity's default handling.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = finish()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // ハードウェアボタン制御: TabContainerFragment 配下の場合のみ、戻るボタンの制御を行う。
        var f: Fragment? = this
        // Walks up parentFragment links starting from this fragment itself. Example: for this -> X
        // -> TabContainerFragment, the loop breaks on the third step; reaching a fragment with no
        // parent returns without registering.
        while (true) {
            when (f) {
                null -> return
                is TabContainerFragment -> break
                else -> f = f.parentFragment
            }
        }
        // Registered with this fragment as lifecycle owner, so the callback is removed when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the binding does not outlive the view; the next
        // onViewCreated creates a fresh one.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // データバインディング
        SettingTabBinding.bind(view).apply {
            setViewModel(this@TabSettingFragment.viewModel)
            // Needed so LiveData used in the layout's expressions updates the views, bounded by
            // the view's lifecycle rather than the fragment's.
            this.lifecycleOwner = viewLifecycleOwner
        }.also {
            binding = it
        }

        // ツールバー設定
        setToolbarToActionBar(R.id.toolbar_layout, R.string.fragment_mypage_tab_setting, view)
    }

}
