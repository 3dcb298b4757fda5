/*
 * Shows a list of ThemeMassPoiFeature rows using one item layout. On each bind the holder first
 * hides the optional parts, then turns on only the sections whose fields are present: thumbnails,
 * recommend label, comment with a "more" button, heading, labels, status and sub info. Holders are
 * recycled, so every section is either set or hidden again on each bind. Item and switch-button
 * taps pass the row's current adapter position to the listener that was set when the row was
 * bound.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.views.LabelViewFactory
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemeMassPoiFeature
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils
import jp.co.weltalin.android.app.navi.lsp.views.RoundCornerImageView
import jp.co.weltalin.android.apps.map.R

class ThemeMassSpotListAdapter(val context: Context, val list: List<ThemeMassPoiFeature>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is read on each bind and captured by that row's click lambdas. Replacing it affects a
     * row only after that row is bound again.
     */
    var listener: ThemeMassSpotListener? = null
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * A holder of any other type is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ThemeMassSpotListViewHolder)?.bind(list[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_item_theme_spot_list, parent, false)
        return ThemeMassSpotListViewHolder(view)
    }

    interface ThemeMassSpotListener {
        fun onItemCLick(position: Int)
        fun onSwitchButtonClick(position: Int)
    }

    class ThemeMassSpotListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Holds the layout's initial maxLines, read once per holder. Each bind restores it,
         * because the "more" button sets maxLines to Int.MAX_VALUE on a holder that may later be
         * recycled.
         */
        private val commentMaxLines = itemView.findViewById<TextView>(ViewIds.commentText)?.maxLines
        /**
         * Holds the layout's default status colors so a row without statusColor drops the color
         * left by the previous feature.
         */
        private val defaultStatusColors = itemView.findViewById<TextView>(ViewIds.statusText)?.textColors

        fun bind(feature: ThemeMassPoiFeature, listener: ThemeMassSpotListener?) {
            // All thumbnail views start hidden, and the branches below show only the ones this
            // feature's URLs need.
            itemView.findViewById<LinearLayout>(ViewIds.thumbnailLayout)?.visibility = View.GONE
            itemView.findViewById<RoundCornerImageView>(ViewIds.thumbnailImageMain)?.visibility = View.GONE
            itemView.findViewById<RoundCornerImageView>(ViewIds.thumbnailImageSubSingle)?.visibility = View.GONE
            itemView.findViewById<RoundCornerImageView>(ViewIds.thumbnailImageSubFirst)?.visibility = View.GONE
            itemView.findViewById<RoundCornerImageView>(ViewIds.thumbnailImageSubSecond)?.visibility = View.GONE

            // おすすめフラグ付与
            if (null == feature.recommendFlag || feature.recommendFlag != 1) {
                itemView.findViewById<TextView>(ViewIds.recommendLabel)?.visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(ViewIds.recommendLabel)?.visibility = View.VISIBLE
            }

            // thumbnailImageUrl is a comma-separated list of URLs. An empty first entry, as in
            // ",b.jpg", leaves every thumbnail hidden.
            feature.thumbnailImageUrl?.let { url ->
                val imageUrlArr = url.split(",")
                if (imageUrlArr.isNotEmpty()) {
                    if (imageUrlArr.first().isNotEmpty()) {
                        itemView.findViewById<LinearLayout>(ViewIds.thumbnailLayout)?.visibility = View.VISIBLE
                        itemView.findViewById<RoundCornerImageView>(ViewIds.thumbnailImageMain)?.visibility = View.VISIBLE
                        itemView.findViewById<RoundCornerImageView>(ViewIds.thumbnailImageMain).layoutParams.height =
                                itemView.context.resources.getDimensionPixelSize(R.dimen.theme_mass_spot_list_single_image_height)
                        // One URL gives the main image at single height. Two URLs add
                        // thumbnailImageSubSingle and switch the main image to normal height.
                        // Three or more show SubFirst and SubSecond at single height. With
                        // "a,b,c,d", a is the main image, b is SubFirst and c is SubSecond, and d
                        // is not shown.
                        if (imageUrlArr.size == 1) {
                            itemView.findViewById<RoundCornerImageView>(ViewIds.thumbnailImageMain).layoutParams.height =
                                    itemView.context.resources.getDimensionPixelSize(R.dimen.theme_mass_spot_list_single_image_height)
                        }
                        if (imageUrlArr.size == 2) {
                            itemView.findViewById<RoundCornerImageView>(ViewIds.thumbnailImageSubSingle)?.visibility = View.VISIBLE
                            ViewUtils.loadImageWithPlaceholder(itemView.context, itemView.findViewById(ViewIds.thumbnailImageSubSingle), imageUrlArr[1])
                            itemView.findViewById<RoundCornerImageView>(ViewIds.thumbnailImageMain).layoutParams.height =
                                    itemView.context.resources.getDimensionPixelSize(R.dimen.theme_mass_spot_list_normal_image_height)
                        }
                        if (imageUrlArr.size >= 3) {
                            itemView.findViewById<RoundCornerImageView>(ViewIds.thumbnailImageMain).layoutParams.height =
                                    itemView.context.resources.getDimensionPixelSize(R.dimen.theme_mass_spot_list_single_image_height)
                            itemView.findViewById<RoundCornerImageView>(ViewIds.thumbnailImageSubFirst)?.visibility = View.VISIBLE
                            itemView.findViewById<RoundCornerImageView>(ViewIds.thumbnailImageSubSecond)?.visibility = View.VISIBLE
                            ViewUtils.loadImageWithPlaceholder(itemView.context, itemView.findViewById(ViewIds.thumbnailImageSubSecond), imageUrlArr[2])
                            ViewUtils.loadImageWithPlaceholder(itemView.context, itemView.findViewById(ViewIds.thumbnailImageSubFirst), imageUrlArr[1])
                        }
                        // The main image is loaded last. Its width and height are the view's last
                        // laid-out size, not the layoutParams height set just above.
                        ViewUtils.loadImageFixedSize(itemView.context, itemView.findViewById(ViewIds.thumbnailImageMain), imageUrlArr.first(),
                                itemView.findViewById<RoundCornerImageView>(ViewIds.thumbnailImageMain).width, itemView.findViewById<RoundCornerImageView>(ViewIds.thumbnailImageMain).height)
                    }
                }
            }

            itemView.findViewById<TextView>(ViewIds.spotName)?.text = feature.name

            // コメント
            if (null == feature.comment || feature.comment.isEmpty()) {
                // A null or empty comment hides the whole comment section.
                itemView.findViewById<LinearLayout>(ViewIds.commentLayout)?.visibility = View.GONE
            } else {
                itemView.findViewById<LinearLayout>(ViewIds.commentLayout)?.visibility = View.VISIBLE
                itemView.findViewById<TextView>(ViewIds.commentText)?.let { featureComment ->
                    featureComment.text = feature.comment
                    commentMaxLines?.let { featureComment.maxLines = it }
                    // The check is posted so it runs after the new text is laid out. A null layout
                    // counts as no ellipsis. When the last visible line is ellipsized, the "more"
                    // button appears, and tapping it removes the line limit and hides the button.
                    featureComment.post {
                        if ((featureComment.layout?.getEllipsisCount(featureComment.lineCount - 1) ?: 0) > 0) {
                            itemView.findViewById<TextView>(ViewIds.commentMoreButton).visibility = View.VISIBLE
                            itemView.findViewById<TextView>(ViewIds.commentMoreButton).setOnClickListener {
                                featureComment.maxLines = Int.MAX_VALUE
                                itemView.findViewById<TextView>(ViewIds.commentMoreButton).visibility = View.GONE
                            }
                        } else {
                            itemView.findViewById<TextView>(ViewIds.commentMoreButton).visibility = View.GONE
                        }
                    }
                }
            }

            // 見出し
            if (null == feature.headingInfo || feature.headingInfo.isEmpty()) {
                itemView.findViewById<LinearLayout>(ViewIds.headingLayout)?.visibility = View.GONE
            } else {
                val sp = feature.headingInfo.split(":")
                if (sp.size >= 2) {
                    itemView.findViewById<TextView>(ViewIds.headingTitle)?.text = sp[0] + "："
                    itemView.findViewById<TextView>(ViewIds.headingText)?.text = sp[1]
                    itemView.findViewById<LinearLayout>(ViewIds.headingLayout)?.visibility = View.VISIBLE
                } else {
                    itemView.findViewById<LinearLayout>(ViewIds.headingLayout)?.visibility = View.GONE
                }
            }

            // ラベル
            if (null == feature.labelInfo || feature.labelInfo.isEmpty() || null == feature.labelColor || feature.labelColor.isEmpty()) {
                itemView.findViewById<LinearLayout>(ViewIds.labelLayout)?.visibility = View.GONE
            } else {
                itemView.findViewById<LinearLayout>(ViewIds.labelLayout)?.visibility = View.VISIBLE
                // Clears labels left by a previously bound feature before adding this feature's
                // labels.
                itemView.findViewById<LinearLayout>(ViewIds.labelLayout)?.removeAllViews()

                val labels = LabelViewFactory.createLabelViews(feature.labelInfo, feature.labelColor, itemView.context)
                labels.forEach { label ->
                    itemView.findViewById<LinearLayout>(ViewIds.labelLayout)?.addView(label)
                }
            }

            // ステータス
            if (null == feature.statusInfo || feature.statusInfo.isEmpty()) {
                itemView.findViewById<TextView>(ViewIds.statusText)?.visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(ViewIds.statusText)?.text = feature.statusInfo
                // statusColor is accepted with or without a leading "#". For example, "FF0000"
                // becomes "#FF0000" before parsing.
                if (!feature.statusColor.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(ViewIds.statusText)?.setTextColor(
                        Color.parseColor(if (feature.statusColor.startsWith("#")) feature.statusColor else "#" + feature.statusColor))
                } else {
                    defaultStatusColors?.let { itemView.findViewById<TextView>(ViewIds.statusText)?.setTextColor(it) }
                }

                itemView.findViewById<TextView>(ViewIds.statusText)?.visibility = View.VISIBLE
            }

            // 施設小情報
            if (null == feature.subInfo || feature.subInfo.isEmpty()) {
                itemView.findViewById<TextView>(ViewIds.subInfoText)?.visibility = View.GONE
            } else {
                // Prefixed with the "・" bullet.
                itemView.findViewById<TextView>(ViewIds.subInfoText)?.text = "・" + feature.subInfo
                itemView.findViewById<TextView>(ViewIds.subInfoText)?.visibility = View.VISIBLE
            }

            // 表示切替
            itemView.findViewById<ImageView>(ViewIds.switchButton).setOnClickListener {
                // adapterPosition is read at tap time, so it reflects moves made since the bind.
                listener?.onSwitchButtonClick(adapterPosition)
            }
            // アイテムクリック
            itemView.setOnClickListener {
                // This uses the same tap-time position as the switch button.
                listener?.onItemCLick(adapterPosition)
            }
        }
    }
}
