/*
 * Store-visit selection rule: an app qualifies when its storeVisitEnabled option is 1.
 */
package jp.co.weltalin.android.haas.domain

import jp.co.weltalin.android.haas.model.AppStatus
import jp.co.weltalin.android.haas.model.FeatureAppsPriority

internal open class StoreVisitSelector : JobAppSelector.Selector {
    override fun isEnabled(app: AppStatus) = app.options.storeVisitEnabled == 1

    /**
     * Ignores all and passes the three groups through unchanged, in the order fine, coarse,
     * in-use.
     */
    override fun select(
        all: List<AppStatus>,
        anyTimeFine: List<AppStatus>,
        anyTimeCoarse: List<AppStatus>,
        onlyInUse: List<AppStatus>
    ) = FeatureAppsPriority(anyTimeFine, anyTimeCoarse, onlyInUse)
}
