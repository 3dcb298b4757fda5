/*
 * Fills a flower module's two text views from the module contents and hides each view when it
 * would be empty. The comment comes straight from srvcomment1. Each value is formatted with its
 * name and value, the results are joined with a separator string, and the joined text is rendered
 * as HTML.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail.holders

import android.text.Html
import android.view.View
import android.widget.TextView
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ModuleEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.PlaceDetailEntity
import jp.co.weltalin.android.apps.map.R

class Flower001Holder(view: View) : ModuleHolder(view) {
    private val labelComment = view.findViewById<TextView>(jp.co.weltalin.android.app.navi.lsp.R.id.labelComment)
    private val labelValues = view.findViewById<TextView>(jp.co.weltalin.android.app.navi.lsp.R.id.labelValues)

    private val context = view.context

    override fun doBind(entity: PlaceDetailEntity, moduleEntity: ModuleEntity) {
        val contents = moduleEntity.contents
        // コメント部分
        labelComment.text = contents?.srvcomment1
        // The visibility check reads the text back from the view, so a null srvcomment1 is handled
        // the same way as an empty one.
        val commentText = labelComment.text
        labelComment.visibility = if (commentText.isNullOrEmpty()) View.GONE else View.VISIBLE
        // 凡例と補足説明
        val valuesHtml = contents?.values?.joinToString(separator = context.getString(R.string.poi_detail_flower_value_separator)) {
            context.getString(R.string.poi_detail_flower_value_format, it.name, it.value)
        }
        // A null contents, null values or an empty values list all produce null or empty text
        // here, and each of these hides the view.
        if (valuesHtml.isNullOrEmpty()) {
            labelValues.visibility = View.GONE
        } else {
            labelValues.visibility = View.VISIBLE
            labelValues.text = Html.fromHtml(valuesHtml, Html.FROM_HTML_MODE_LEGACY)
        }
    }
}
