/*
 * Opens the selected theme map when the view model's event fires. In init it registers on
 * viewModel.event for the fragment's view lifecycle, so it must be built after the view exists. It
 * ignores null events, logs a click, and then resolves currentPosition to a themeMapId via
 * getThemeMaps.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.theme

import androidx.lifecycle.Observer
import jp.co.weltalin.android.app.navi.lsp.intent.schemeui.MassThemeOpenInvoker
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.apps.mic.maps.MainActivity

/**
 * テーマCardのクリックを監視し、選択中のテーママップを開きます。
 */
class ThemeSelectionObserver(
    private val fragment: ForYouThemeFragment,
    private val viewModel: ForYouThemeViewModel,
) : Observer<Int?> {

    init {
        viewModel.event.observe(fragment.viewLifecycleOwner, this)
    }

    private fun selectedThemeMapId(): String? {
        // Returns null when there is no position or the index is out of range, e.g. position 3
        // with only 2 maps.
        val index = viewModel.currentPosition.value ?: return null
        return viewModel.getThemeMaps().getOrNull(index)?.themeMapId
    }

    override fun onChanged(t: Int?) {
        t ?: return
        openThemeMap()
    }

    fun openThemeMap() {
        // Does nothing when the fragment is not attached to a MainActivity.
        val mainActivity = fragment.activity as? MainActivity ?: return
        CustomLoggerManager.getMapTopCustomLogger(mainActivity).logClick(
            "foryou",
            "theme",
            0,
        )
        // The click has already been logged even when no id resolves and nothing opens.
        selectedThemeMapId()?.let { themeMapId ->
            MassThemeOpenInvoker.open(
                mainActivity,
                null,
                themeMapId,
                "top-foryou",
            )
        }
    }
}
