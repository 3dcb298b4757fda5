/*
 * Hides the hazard icon for a DEFAULT or null style and shows it for every other style, alongside
 * HazardIconResMapper, which returns 0 for those two.
 */
package jp.co.weltalin.android.app.map.offline.map

import android.view.View
import androidx.arch.core.util.Function
import jp.co.weltalin.android.app.map.offline.OfflineMapStyle

class StyleVisibilityMapper : Function<OfflineMapStyle?, Int> {
    override fun apply(input: OfflineMapStyle?) =
        if (input == OfflineMapStyle.DEFAULT || input == null) {
            View.GONE
        } else {
            View.VISIBLE
        }
}
