package jp.co.weltalin.android.app.navi.lsp.ult

import java.util.Date
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment

/**
 * Holds the visible ratio of a space and the time it was last updated.
 */
class ViewTracker(
    private val spaceId: SpaceId,
    private val fragment: BaseFragment
) {

    /**
     * Holds the construction time until the first setRatio.
     */
    private var lastUpdated = Date()

    private var ratio: Double = 0.0

    /**
     * Every ratio update also sets lastUpdated to the current time.
     */
    fun setRatio(ratio: Double) {
        this.ratio = ratio
        lastUpdated = Date()
    }

    companion object
}
