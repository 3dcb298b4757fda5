package app.place.detail

import android.content.Context

import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.CopyrightEntity
import jp.co.weltalin.android.apps.map.R

object CopyrightChecker {

    /**
     * Yahoo!ロコのコピーライトかどうかをチェック
     * @param context コンテキスト
     * @return Yahoo!ロコのコピーライトの場合true
     */
    @JvmStatic
    fun CopyrightEntity.isYahooLocoCopyright(context: Context): Boolean {
        // The comparison is exact and uses the string as resolved for the context's current
        // configuration. A null name gives false.
        return context.resources.getString(R.string.cp_name_yahoo_loco) == this.name
    }
}
