/*
 * Screen for choosing the app's night mode: follow system, light or dark, one radio button each.
 * The current mode is read from a view model scoped to the activity, and that mode decides which
 * button starts checked. A click on a button writes the matching AppCompatDelegate mode back to
 * the same view model and applies it app-wide. Setup runs in onActivityCreated, after onCreateView
 * has inflated the layout, because every lookup needs view to be non-null.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.AppDarkThemeViewModel
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.app.navi.lsp.R as LspR

class DarkThemeSettingFragment : BaseFragment(), View.OnClickListener {

    /**
     * Scoped to the activity, so other fragments of the same activity see the same darkThemeMode;
     * lazy resolution happens on first use, and activity!! throws if the fragment is detached
     * then.
     */
    private val appDarkThemeViewModel: AppDarkThemeViewModel by lazy {
        ViewModelProviders.of(activity!!).get(AppDarkThemeViewModel::class.java)
    }

    companion object {
        @JvmStatic
        fun open(activity: MainActivity) {
            // Each call builds a new instance and hands it to the activity to show.
            activity.openOuterFragment(DarkThemeSettingFragment())
        }
    }

    override fun getHierarchyId(): SpaceId {
        return SpaceId.DarkThemeSetting
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs here rather than in onCreateView because initializeViews dereferences view with !!,
        // which is only set once onCreateView has returned.
        initializeViews()
    }

    private fun initializeViews() {
        setToolbarToActionBar(R.id.toolbar_layout, R.string.fragment_dark_theme_setting, view)
        ScreenUtils.setStatusBarMargin(activity, view, R.id.toolbar_layout)
        view!!.findViewById<RadioButton>(LspR.id.dark_theme_follow_system).setOnClickListener(this)
        view!!.findViewById<RadioButton>(LspR.id.dark_theme_light).setOnClickListener(this)
        view!!.findViewById<RadioButton>(LspR.id.dark_theme_dark).setOnClickListener(this)

        setupRadioButtonColor()
        // Checking a button through RadioGroup.check does not fire its click listener, so the
        // initial state is not written back to the view model.
        setupRadioButtonStatus()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dark_theme_setting, container, false)
    }

    private fun setupRadioButtonColor() {
        // With no context the buttons keep their default tint.
        context?.let {
            // ColorStateList uses the first matching state set: an unchecked button matches the
            // negated state_checked entry and gets common_primary_icon, a checked one gets
            // primary_blue.
            val states = arrayOf(
                intArrayOf(-android.R.attr.state_checked), // unchecked
                intArrayOf(android.R.attr.state_checked)       // checked
            )
            val unselectedColor = ContextCompat.getColor(it, R.color.common_primary_icon)
            val selectedButtonColor =  ContextCompat.getColor(it, R.color.primary_blue)
            val colors = intArrayOf(unselectedColor, selectedButtonColor)
            val colorStateList = ColorStateList(states, colors)
            view!!.findViewById<RadioButton>(LspR.id.dark_theme_follow_system).buttonTintList = colorStateList
            view!!.findViewById<RadioButton>(LspR.id.dark_theme_light).buttonTintList = colorStateList
            view!!.findViewById<RadioButton>(LspR.id.dark_theme_dark).buttonTintList = colorStateList
        }
    }

    private fun setupRadioButtonStatus() {
        // A null value or any other mode matches no branch, so no button is checked.
        when (appDarkThemeViewModel.darkThemeMode.value) {
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> view!!.findViewById<RadioGroup>(LspR.id.dark_theme_radio_group).check(view!!.findViewById<RadioButton>(LspR.id.dark_theme_follow_system).id)
            AppCompatDelegate.MODE_NIGHT_NO -> view!!.findViewById<RadioGroup>(LspR.id.dark_theme_radio_group).check(view!!.findViewById<RadioButton>(LspR.id.dark_theme_light).id)
            AppCompatDelegate.MODE_NIGHT_YES -> view!!.findViewById<RadioGroup>(LspR.id.dark_theme_radio_group).check(view!!.findViewById<RadioButton>(LspR.id.dark_theme_dark).id)
        }
    }

    override fun onClick(v: View) {
        if (v is RadioButton) {
            // Only the button that ends up selected drives a change.
            if (!v.isChecked) {
                return
            }
            // Ids are compared with the looked-up buttons' ids; an unknown id falls back to
            // following the system.
            val mode = when (v.id) {
                view!!.findViewById<RadioButton>(LspR.id.dark_theme_follow_system).id -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                view!!.findViewById<RadioButton>(LspR.id.dark_theme_light).id -> AppCompatDelegate.MODE_NIGHT_NO
                view!!.findViewById<RadioButton>(LspR.id.dark_theme_dark).id -> AppCompatDelegate.MODE_NIGHT_YES
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
            // The shared view model is updated before the global mode is applied, which may
            // recreate the activity.
            appDarkThemeViewModel.darkThemeMode.setValue(mode)
            // DarkModeの変更通知
            AppCompatDelegate.setDefaultNightMode(mode)
        }
    }

    override fun getPageViewParam(): PageViewParam? {
        // This screen supplies no page-view parameters.
        return null
    }
}
