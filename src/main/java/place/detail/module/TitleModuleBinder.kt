package place.detail.module

import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ModuleEntity
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils
import jp.co.weltalin.android.app.navi.lsp.views.adapters.eventdetail.Title001Holder

class TitleModuleBinder {

	fun bind(holder: Title001Holder, entity: ModuleEntity) {
		val contents = entity.contents

		ViewUtils.setTextOrGone(holder.eventTitle, contents.title)

		ViewUtils.setTextOrGone(holder.eventGenre, contents.genre)

		ViewUtils.setTextOrGone(holder.eventCopyright, contents.copyright)

		// Without a header label eventStatus is hidden; its style is set only when one exists.
		ViewUtils.setTextOrGone(holder.eventStatus, contents.headerLabel?.text)
		contents.headerLabel?.let { ViewUtils.applyTextStyle(holder.eventStatus, it.style) }
	}
}
