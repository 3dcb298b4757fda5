/*
 * Joins an event's time entries, separated by the line_feed string resource, and sets the joined
 * text on the holder's eventTime view through ViewUtils.setTextOrGone.
 */
package place.detail.module

import android.content.Context
import android.text.TextUtils

import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ModuleEntity
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils
import jp.co.weltalin.android.app.navi.lsp.views.adapters.eventdetail.Time001Holder
import jp.co.weltalin.android.apps.map.R

class TimeModuleBinder(private val context: Context) {
	fun bind(holder: Time001Holder, entity: ModuleEntity) {
		val contents = entity.contents

		val lineString = context.getString(R.string.line_feed)

		val s = TextUtils.join(lineString, contents.time)

		ViewUtils.setTextOrGone(holder.eventTime, s)
	}
}
