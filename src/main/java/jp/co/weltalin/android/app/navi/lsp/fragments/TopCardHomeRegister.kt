/*
 * Shows or hides a home-registration button depending on whether the activity-scoped
 * RegisteredPlaceViewModel holds a home place, and logs view and click events for it.
 * initRegisterHomeButton must be called once the fragment's view lifecycle exists, since it
 * observes with viewLifecycleOwner. Each null emission shows the button and logs a view, and each
 * non-null one hides it. The click listener is present only while the button is visible.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.view.View
import androidx.lifecycle.ViewModelProvider
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData
import jp.co.weltalin.android.app.navi.lsp.viewmodels.RegisteredPlaceViewModel

internal class TopCardHomeRegister(
    private val baseFragment: BaseFragment,
    private val registerHome: View,
    private val customLoggerManager: CustomLoggerManager
) {
    fun initRegisterHomeButton() {
        // The model is fetched with the activity as owner, so the home value is shared with other
        // fragments of that activity.
        ViewModelProvider(baseFragment.requireActivity(), ViewModelProvider.NewInstanceFactory()).get(
            RegisteredPlaceViewModel::class.java
        ).home
            .observe(baseFragment.viewLifecycleOwner) { data ->
                if (data !== null) {
                    hideButton()
                } else {
                    showButton()
                    // The view is logged on every null emission, even when the button was already
                    // visible.
                    logButtonView()
                }
            }
    }

    private fun logButtonView() {
        customLoggerManager.logViewWithLinkData(
            arrayListOf(
                OptionLinkData(
                    "topcreg",
                    "homereg",
                    listOf(OptionLinkData.PosData(0, HashMap<String, String>()))
                )
            )
        )
    }

    private fun hideButton() {
        // Only a VISIBLE button is switched, so repeated non-null emissions change nothing.
        if (registerHome.visibility == View.VISIBLE) {
            registerHome.visibility = View.GONE
            registerHome.setOnClickListener(null)
        }
    }

    private fun showButton() {
        // The listener is attached only on a GONE-to-VISIBLE switch, so it is set once per switch
        // rather than once per emission.
        if (registerHome.visibility == View.GONE) {
            registerHome.visibility = View.VISIBLE
            registerHome.setOnClickListener {
                PlaceRegisterFragment.open(baseFragment.mainActivity, PlaceType.HOME, "backToTop")
                logButtonClick()
            }
        }
    }

    private fun logButtonClick() {
        customLoggerManager.logClick(
            "topcreg",
            "homereg",
            0
        )
    }
}
