/*
 * Holder for modules with nothing to fill in: the base bind still stores its references, and
 * doBind leaves the view as inflated.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail.holders

import android.view.View
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ModuleEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.PlaceDetailEntity

class EmptyHolder(view: View) : ModuleHolder(view) {
    override fun doBind(entity: PlaceDetailEntity, moduleEntity: ModuleEntity) {
        // do nothing
    }
}
