package app.area

import androidx.fragment.app.FragmentManager
import jp.co.weltalin.android.yrequiredcondition.config.AvailableAreaCheckConfiguration

/**
 * エリア判定のアラートダイアログを表示させるクラスのインターフェース
 */
internal interface AreaAlertDisplayer {
    /**
     * エリア判定のアラートダイアログを表示させる
     */
    fun show(manager: FragmentManager, config: AvailableAreaCheckConfiguration.AlertConfig)
}
