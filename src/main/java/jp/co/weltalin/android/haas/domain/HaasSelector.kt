/*
 * Chooses which apps take part in the SDK's features: an app is enabled only when its haasEnabled
 * option is 1, and select passes the three permission lists through unchanged while ignoring all.
 */
package jp.co.weltalin.android.haas.domain

import jp.co.weltalin.android.haas.model.AppStatus
import jp.co.weltalin.android.haas.model.FeatureAppsPriority

/**
 * SDKを仕込んでいるアプリのステータスを出力する(ロケーションを送信するのはisHaasEnabled=1のアプリのみ)
 */
open class HaasSelector : JobAppSelector.Selector {
    override fun select(
        all: List<AppStatus>,
        anyTimeFine: List<AppStatus>,
        anyTimeCoarse: List<AppStatus>,
        onlyInUse: List<AppStatus>
    ): FeatureAppsPriority = FeatureAppsPriority(
        anyTimeFine,
        anyTimeCoarse,
        onlyInUse
    )

    final override fun isEnabled(app: AppStatus): Boolean = app.options.haasEnabled == 1
}
