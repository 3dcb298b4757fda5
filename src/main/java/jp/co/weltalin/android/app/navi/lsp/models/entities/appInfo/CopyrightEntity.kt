package jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo

import java.io.Serializable

/**
 * データを表す Entity クラス
 *
 */
data class CopyrightEntity(val Type: String?,
                           val Copyright: String?,
                           val MinZlevel: Double?,
                           val MaxZlevel: Double?) : Serializable {

}
