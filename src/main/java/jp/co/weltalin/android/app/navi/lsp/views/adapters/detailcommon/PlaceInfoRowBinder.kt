/*
 * Fills an information module's holder with one inflated view per supported row entity, choosing
 * the inner layout by the row's type. bind clears the holder and walks the rows in order. Address,
 * price, open, location and notification rows become icon-and-text elements. Information rows
 * become a title with newline-joined values, URL rows become host-name links, tel rows become dial
 * links, and event rows become a single link. Station rows and unknown types add no row view of
 * their own. The tag block is inserted at most once per binder instance: at the first station row,
 * or after all rows if there is none. The stationRowAdded field tracks this and is never reset.
 * Taps open the browser, the dialer or a URI and record clicks through customLoggerManager.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.flexbox.FlexboxLayout

import app.detail.click.DetailClickTracker

import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.BrowserFragment
import jp.co.weltalin.android.app.navi.lsp.intent.IntentLauncher
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ContentsEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ModuleEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.RowEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.TagEntity
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

import org.apache.commons.lang.StringUtils

/**
 * 場所詳細のインフォメーションモジュールの行Viewを生成する
 */
class PlaceInfoRowBinder(
    private val mainActivity: MainActivity,
    private val context: Context,
    private val fragment: BaseFragment,
    private val ult: DetailClickTracker,
    private val customLoggerManager: CustomLoggerManager,
    private val placeResultType: PlaceResultType,
    private val titleContentsEntity: ContentsEntity?,
    private val tagContentsEntity: ContentsEntity?,
    private val shareUrl: String?,
) {

    /**
     * Set on the first station row or by bind's fallback and never cleared, so a second bind on
     * the same binder adds no tag block.
     */
    private var stationRowAdded = false

    /**
     * Appends the tag block to the holder's infoLinearLayout, so where it appears depends on the
     * call site: between rows at the first station row, or after the last row. Nothing is added
     * when tagContentsEntity is null.
     */
    private fun addTagItem(holder: Info001Holder) {

        val contents = tagContentsEntity ?: return
        val rowList = contents.tags
        val infoTagItemView = View.inflate(context, R.layout.detail_common_module_info_001_item_feature, null)
        val flexboxLayout = infoTagItemView.findViewById<FlexboxLayout>(R.id.tag_item_flexBox_layout)

        flexboxLayout.removeAllViews()
        // For parking results, this list can come back empty even when tags exist; in that case
        // the block is never attached.
        val tagTextList = buildTagTexts(rowList)

        // 出すものがなければ追加しない
        if (tagTextList.isEmpty()) return

        for (tagText in tagTextList) {
            val tagView = View.inflate(context, R.layout.poi_list_tags_view, null) as TextView
            tagView.text = tagText
            flexboxLayout.addView(tagView)
        }
        holder.infoLinearLayout.addView(infoTagItemView)
    }

    /**
     * ラベルに表示するテキストを作成
     * 駐車場の場合は満車、混雑、空車のタグ以外を出す
     * その他は全部出す
     *
     * @param tagEntityList タグ情報リスト
     */
    private fun buildTagTexts(tagEntityList: List<TagEntity>): List<String> {
        val cong = context.getString(R.string.fragment_place_full)
        val block = context.getString(R.string.fragment_place_congestion)
        val noCong = context.getString(R.string.fragment_place_empty)

        // For parking, tags whose text exactly equals one of the three localized
        // full/congested/empty strings are dropped. For example, tags [full, 24h] yield [24h].
        // Other result types keep every tag text in its original order.
        return when (placeResultType == PlaceResultType.PARKING) {
            // 駐車場は満車、混雑、空車以外を表示する
            true -> {
                tagEntityList.filter { it.text != cong && it.text != block && it.text != noCong }.map { it.text }
            }
            else -> {
                tagEntityList.map { it.text }
            }
        }
    }

    /**
     * インフォメーション行追加
     *
     * @param rowEntity Entity
     * @param itemLinearLayout LinearLayout
     */
    private fun addInformationRow(rowEntity: RowEntity, itemLinearLayout: LinearLayout) {

        val infoView = View.inflate(context, R.layout.detail_common_module_info_001_item_infomation, null)
        val titleTextView = infoView.findViewById<TextView>(R.id.poi_item_title)
        val valueTextView = infoView.findViewById<TextView>(R.id.poi_item_text)
        // A null row title is handed to setTextOrGone; the value text comes from the row's values
        // and does not depend on the title.
        ViewUtils.setTextOrGone(titleTextView, rowEntity.title?.text)
        val valueTexts = mutableListOf<String>()
        for (valueEntity in rowEntity.values) {
            valueEntity.text?.let { valueTexts.add(it) }
        }
        // Values with null text are skipped and the rest are joined one per line. An empty join
        // becomes null before it is passed to setTextOrInvisible.
        ViewUtils.setTextOrInvisible(valueTextView, valueTexts.joinToString("\n").ifEmpty { null })
        itemLinearLayout.addView(infoView)
    }

    /**
     * エレメント行追加
     *
     * @param rowEntity Entity
     * @param flexboxLayout FlexboxLayout
     * @param itemLinearLayout LinearLayout
     */
    private fun addElementRows(rowEntity: RowEntity, flexboxLayout: FlexboxLayout, itemLinearLayout: LinearLayout) {
        for (valueEntity in rowEntity.values) {
            val infoView = View.inflate(context, R.layout.detail_common_module_info_001_item_element, null)
            val valueTextView = infoView.findViewById<TextView>(R.id.poi_item_text)
            val valueImageView = infoView.findViewById<ImageView>(R.id.poi_item_image)
            // The flexbox is hidden once per value, so a row with no values leaves it as inflated
            // and adds no element views.
            flexboxLayout.visibility = View.GONE
            ViewUtils.setTextOrInvisible(valueTextView, valueEntity.text)
            val icon = valueEntity.icon;
            // The icon is set only when its name is non-blank; otherwise the image keeps whatever
            // the layout defines.
            if (icon != null && StringUtils.isNotBlank(icon.name)) {
                ResourceUtils.setDrawableByName(valueImageView, icon.name)
            }

            itemLinearLayout.addView(infoView)

        }
    }

    /**
     * エベント行追加
     *
     * @param rowEntity Entity
     * @param itemLinearLayout LinearLayout
     * @return エベント情報が存在する場合はtrue
     */
    private fun addEventRow(rowEntity: RowEntity, itemLinearLayout: LinearLayout): Boolean {
        // Only the first value is used. The method returns false without adding a view when there
        // are no values or the first value has no urltext, and bind then drops the whole row.
        if (rowEntity.values.isEmpty()) {
            return false
        }
        val valueEntity = rowEntity.values[0]
        val tempUrlText = valueEntity.urltext ?: return false

        val infoView = View.inflate(context, R.layout.detail_common_module_info_001_item_event, null)
        // These ids come from the lsp module's R class, unlike the other lookups in this file.
        val valueTextView = infoView.findViewById<TextView>(jp.co.weltalin.android.app.navi.lsp.R.id.event_item_text)
        valueTextView.text = valueEntity.text
        val tempUrlTextView = infoView.findViewById<TextView>(jp.co.weltalin.android.app.navi.lsp.R.id.event_item_url_text)
        tempUrlTextView.text = tempUrlText
        // The browser opens only when a URL is present, but the click is logged either way.
        tempUrlTextView.setOnClickListener {
            valueEntity.url?.let { BrowserFragment.open(mainActivity, it) }
            // URL遷移タップを送信
            customLoggerManager.logClick("inf", "tcktdtl", 0)
        }

        itemLinearLayout.addView(infoView)

        return true

    }

    /**
     * 電話の行追加
     *
     * @param rowEntity Entity
     * @param itemLinearLayout LinearLayout
     */
    private fun addTelRows(rowEntity: RowEntity, itemLinearLayout: LinearLayout) {
        for (valueEntity in rowEntity.values) {
            val infoView = View.inflate(context, R.layout.detail_common_module_info_001_item_url, null)
            val valueTextView = infoView.findViewById<TextView>(R.id.poi_item_text)
            val valueImageView = infoView.findViewById<ImageView>(R.id.poi_item_image)
            val phoneNumber = valueEntity.text
            // With a null number the text keeps its layout default and gets no click listener, yet
            // the row is still added.
            if (phoneNumber != null) {
                ViewUtils.setTextOrInvisible(valueTextView, phoneNumber)
                valueTextView.setOnClickListener {
                    // Starts the dialer with the shown number, then calls ult.prepare with the
                    // logger.
                    IntentLauncher(context).dialPhone(phoneNumber)
                    ult.prepare(customLoggerManager)
                }
            }
            val icon = valueEntity.icon;
            if (icon != null && StringUtils.isNotBlank(icon.name)) {
                ResourceUtils.setDrawableByName(valueImageView, icon.name)
            }

            itemLinearLayout.addView(infoView)
        }
    }

    /**
     * URL行追加
     *
     * @param rowEntity Entity
     * @param itemLinearLayout LinearLayout
     */
    private fun addUrlRows(rowEntity: RowEntity, itemLinearLayout: LinearLayout) {
        for (valueEntity in rowEntity.values) {
            val infoView = View.inflate(context, R.layout.detail_common_module_info_001_item_url, null)
            val valueTextView = infoView.findViewById<TextView>(R.id.poi_item_text)
            val valueImageView = infoView.findViewById<ImageView>(R.id.poi_item_image)
            // Shows only the host part of the URL. A null text leaves the view at its layout
            // default.
            valueEntity.text?.let {
                // URLのホスト名で表示
                val urlHost = Uri.parse(it).host
                ViewUtils.setTextOrInvisible(valueTextView, urlHost)
            }

            // The listener is attached even when the text is null, and it passes the raw text, not
            // the displayed host, to openUri.
            valueTextView.setOnClickListener {
                IntentLauncher(mainActivity).openUri(valueEntity.text)

                // URL遷移タップを送信
                customLoggerManager.logClick("inf", "offclurl", 0)
            }
            val icon = valueEntity.icon;
            if (icon != null && StringUtils.isNotBlank(icon.name)) {
                ResourceUtils.setDrawableByName(valueImageView, icon.name)
            }

            itemLinearLayout.addView(infoView)
        }

    }

    /**
     * 駅情報かどうかを判断
     *
     * @param rowEntity Entity
     *
     * @return 駅情報かどうか
     */
    private fun isStationRow(rowEntity: RowEntity): Boolean {
        // True only for the first station row this binder sees, because stationRowAdded is set
        // right after the first match.
        return (!stationRowAdded && PlaceRowType.STATION.type == rowEntity.type)
    }

    /**
     * ModuleEntityからViewを生成する
     *
     * @param moduleEntity mddule
     * @param info001Holder 各Viewを更新するViewHolder
     */
    fun bind(info001Holder: Info001Holder, moduleEntity: ModuleEntity) {
        val rowEntities = moduleEntity.contents.rows
        // Clears old rows so that rebinding a recycled holder does not stack views.
        info001Holder.infoLinearLayout.removeAllViews()
        for (rowEntity in rowEntities) {

            val infoView = View.inflate(context, R.layout.detail_common_module_info_001_item, null)
            val contentItemDesc = infoView.findViewById<TextView>(R.id.poi_item_text)
            val contentItemImage = infoView.findViewById<ImageView>(R.id.poi_item_image)
            val contentItemBorder = infoView.findViewById<View>(R.id.item_border)
            val itemLinearLayout = infoView.findViewById<LinearLayout>(R.id.poi_item_values)
            val flexboxLayout = infoView.findViewById<FlexboxLayout>(R.id.place_item_flexBox_layout)

            // The description view in the row wrapper is hidden for every row; row content goes
            // into itemLinearLayout instead.
            contentItemDesc.visibility = View.GONE

            val title = rowEntity.title
            if (title != null) {
                val icon = title.icon;
                if (icon != null && StringUtils.isNotBlank(icon.name)) {
                    ResourceUtils.setDrawableByName(contentItemImage, icon.name)
                }
            }

            // This must run before the station check below, because that check skips the rest of
            // the loop body for station rows.
            if (isStationRow(rowEntity)) {
                stationRowAdded = true
                addTagItem(info001Holder)
            }

            // Station rows never add a row view; their only effect is to trigger the tag block.
            if (PlaceRowType.STATION.type == rowEntity.type) {
                continue
            }

            if (PlaceRowType.ADDRESS.type == rowEntity.type ||
                PlaceRowType.PRICE.type == rowEntity.type ||
                PlaceRowType.OPEN.type == rowEntity.type ||
                PlaceRowType.LOCATION.type == rowEntity.type ||
                PlaceRowType.NOTIFICATION.type == rowEntity.type
            ) {
                // エレメントの場合
                addElementRows(rowEntity, flexboxLayout, itemLinearLayout)

            } else if (PlaceRowType.INFORMATION.type == rowEntity.type) {
                // Information rows hide the title icon even if it was set above.
                contentItemImage.visibility = View.GONE
                addInformationRow(rowEntity, itemLinearLayout)

            } else if (PlaceRowType.URL.type == rowEntity.type) {
                addUrlRows(rowEntity, itemLinearLayout)

            } else if (PlaceRowType.TEL.type == rowEntity.type) {
                addTelRows(rowEntity, itemLinearLayout)

            } else if (PlaceRowType.EVENT.type == rowEntity.type) {
                // Event rows without a link are skipped entirely, with no view and no border.
                if (!addEventRow(rowEntity, itemLinearLayout)) {
                    continue
                }

            } else {
                // Unknown row types are dropped.
                continue
            }

            info001Holder.infoLinearLayout.addView(infoView)
            // The border is shown only on rows that were actually added.
            contentItemBorder.visibility = View.VISIBLE

        }
        // When no station row was found, the tag block goes after all rows instead.
        if (!stationRowAdded) {
            // 該当データなかったケースはタグ情報を表示
            stationRowAdded = true
            addTagItem(info001Holder)
        }
    }
}
