/*
 * Reads modules and share data from a place detail result, with each lookup tolerating a null
 * result.
 */
package app.place.detail

import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ModuleEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.PlaceDetailEntity
import jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail.PlaceDetailModule

object PlaceDetailExtensions {

    /**
     * 指定したモジュールを取得（基本）
     * @param moduleType モジュールタイプ
     * @return 該当するモジュール
     */
    @JvmStatic
    fun PlaceDetailEntity.findModule(moduleType: PlaceDetailModule): ModuleEntity? {
        // A null result or null module list gives null. When several modules share a type, the
        // first one wins.
        return result?.modules?.firstOrNull { it.type == moduleType.type }
    }

    /**
     * 共有URLを取得
     */
    @JvmStatic
    val PlaceDetailEntity.shareUrl: String?
        get() = result?.share?.url

    /**
     * 共有URLが利用可能かチェック
     */
    @JvmStatic
    fun PlaceDetailEntity.hasShareUrl(): Boolean =
        (result?.share?.url.orEmpty()).isNotEmpty()

    /**
     * コピーライトにラーメンデーターベースのラベルが含まれるかチェック
     */
    @JvmStatic
    fun PlaceDetailEntity.hasDatabaseCopyright(): Boolean {
        val copyrightModule = findModule(PlaceDetailModule.COPYRIGHT)
        return copyrightModule?.contents?.values?.any { entity ->
            entity.label?.text == "\u30e9\u30fc\u30e1\u30f3\u30c7\u30fc\u30bf\u30fc\u30d9\u30fc\u30b9"
        } ?: false

    }
}
