/*
 * Base ViewHolder for place detail modules. bind stores the activity, fragment, entities, ult and
 * logger in protected fields and only then calls doBind. This order lets subclasses use those
 * fields from doBind and from callbacks set up there.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ModuleEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.PlaceDetailEntity
import jp.co.weltalin.android.app.navi.lsp.placedetail.PlaceDetailUlt
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.apps.mic.maps.MainActivity

/**
 * 施設詳細画面で利用されるViewHolderの抽象クラス。
 * @property activity 呼び出し先Activity。
 * @property fragment 呼び出し先Fragment。
 * @property entity 施設詳細情報をマッピングするオブジェクト。
 * @property moduleEntity [ModuleEntity]。
 * @property ult 施設詳細画面のUlt。
 */
abstract class ModuleHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * These fields are null until the first bind and are overwritten on every later bind, so a
     * recycled holder refers to its latest item.
     */
    protected var activity: MainActivity? = null
    protected var fragment: BaseFragment? = null
    protected var entity: PlaceDetailEntity? = null
    protected var moduleEntity: ModuleEntity? = null
    protected var ult: PlaceDetailUlt? = null
    protected var customLoggerManager: CustomLoggerManager? = null

    fun bind(
        activity: MainActivity,
        fragment: BaseFragment,
        entity: PlaceDetailEntity,
        moduleEntity: ModuleEntity,
        ult: PlaceDetailUlt,
        customLoggerManager: CustomLoggerManager
    ) {
        this.activity = activity
        this.fragment = fragment
        this.entity = entity
        this.moduleEntity = moduleEntity
        this.ult = ult
        this.customLoggerManager = customLoggerManager
        doBind(entity, moduleEntity)
    }

    /**
     * bind calls this after every field has been assigned; subclasses fill their views here.
     */
    protected abstract fun doBind(entity: PlaceDetailEntity, moduleEntity: ModuleEntity)
}
