/*
 * Shows campaign banners in a RecyclerView, one image per item, and opens a banner's link when it
 * is tapped. onCreateViewHolder inflates the banner item layout and wraps it in
 * NormalItemViewHolder. onBindViewHolder then hands the entity at that position to bindView, which
 * loads the image URL into the g3 view and sets its click handler. The banner list is kept as
 * given, so the item count follows its size.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.app.navi.lsp.R.id.g3
import jp.co.weltalin.android.app.navi.lsp.fragments.BrowserFragment
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.utils.ImageLoader
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

internal class ReviewTopBannerAdapter(
    private val activity: MainActivity,
    private val campaignBannerEntity: List<CampaignBannerEntity>,
    private val ult: ReviewTopUlt,
    private val customLoggerManager: CustomLoggerManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private class NormalItemViewHolder(
        private val activity: MainActivity,
        itemView: View, private val ult: ReviewTopUlt,
        private val customLoggerManager: CustomLoggerManager
    ) : RecyclerView.ViewHolder(itemView) {

        fun bindView(campaignUrlEntity: CampaignBannerEntity) {
            ImageLoader.with(itemView.context)
                .load(Uri.parse(
                    campaignUrlEntity.imageUrl
                )).also {
                    it.into(itemView.findViewById(g3))
                }

            // One tap opens the link in BrowserFragment and also logs a promo/banner click. A null
            // linkUrl becomes an empty string in both places.
            itemView.findViewById<ImageView>(g3).setOnClickListener {
                BrowserFragment.open(activity,
                    campaignUrlEntity.linkUrl ?: ""
                )
                // Logged positions are 1-based, so the first banner (adapterPosition 0) logs 1.
                customLoggerManager.logClick("promo", "banner", adapterPosition + 1, hashMapOf(
                    "m_url" to (campaignUrlEntity.linkUrl ?: "")
                ))
            }
        }
    }

    override fun getItemCount(): Int {
        return campaignBannerEntity.size
    }

    /**
     * The cast holds because onCreateViewHolder creates only NormalItemViewHolder instances.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        (holder as NormalItemViewHolder).bindView(campaignBannerEntity[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return NormalItemViewHolder(activity, activity.layoutInflater.inflate(R.layout.item_review_top_banner, parent, false), ult, customLoggerManager)
    }
}
