package place.detail.module

import android.view.View
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ModuleEntity
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils
import jp.co.weltalin.android.app.navi.lsp.views.adapters.eventdetail.Title001Holder

class TitleModuleBinder {

	fun bind(holder: Title001Holder, entity: ModuleEntity) {
		val contents = entity.contents

		ViewUtils.setTextOrGone(holder.eventTitle, contents.title)

		ViewUtils.setTextOrGone(holder.eventGenre, contents.genre)

		ViewUtils.setTextOrGone(holder.eventCopyright, contents.copyright)

		// Status text and style are set only when a header label exists. Otherwise eventStatus
		// is hidden.
		if (contents.headerLabel != null) {
			ViewUtils.setTextOrGone(holder.eventStatus, contents.headerLabel.text)

			ViewUtils.applyTextStyle(holder.eventStatus, contents.headerLabel.style)
		} else {
			holder.eventStatus.visibility = View.GONE
		}
	}
}
