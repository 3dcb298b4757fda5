/*
 * Fills one reused detail-row holder with action buttons built from a content entity's function
 * list, plus an optional campaign banner and a share button. bind first hides every action and
 * spacer view, then walks the functions by mode and shows, tags and wires the matching row. The
 * last ticket or reserve entity seen is handed to bindGoToBanner, which reuses it as the banner's
 * tag. Click listeners read their data back from the view tag, so each setTag must happen before
 * the listener can fire. The companion handlers take the builder as an argument, log a click
 * through customLoggerManager, and then dial, share or open a URL.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.webkit.URLUtil
import android.widget.TextView
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import app.detail.click.DetailClickTracker
import java.net.MalformedURLException
import java.net.URL
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.BrowserFragment
import jp.co.weltalin.android.app.navi.lsp.gotocampaign.GoToCampaignType
import jp.co.weltalin.android.app.navi.lsp.intent.IntentLauncher
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ContentsEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.FunctionEntity
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ExternalUrlOpener
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

/**
 * Holds the activity, context and loggers that the companion click handlers reach through the
 * builder passed to them; name, when non-null, is put in front of the shared text.
 */
class Function001Builder(
        private val mainActivity: MainActivity,
        private val context: Context,
        private val fragment: BaseFragment,
        private val ult: DetailClickTracker,
        private val customLoggerManager: CustomLoggerManager,
        private val name: String?) {

    /**
     * Hiding everything first matters because RecyclerView reuses holders: without it, a button
     * shown for an earlier item would stay visible for an item that lacks that function.
     */
    fun bind(function001Holder: Function001Holder, contentsEntity: ContentsEntity, goToCampaignType: GoToCampaignType?, shareText: String?) {
        function001Holder.poiTelFunction.setVisibility(View.GONE)
        function001Holder.poiTicketFunction.setVisibility(View.GONE)
        function001Holder.poiReserveFunction.setVisibility(View.GONE)
        function001Holder.poiWebFunction.setVisibility(View.GONE)
        function001Holder.poiShareFunction.setVisibility(View.GONE)
        function001Holder.goToBannerDummy1.setVisibility(View.GONE)
        function001Holder.goToBannerArrow.setVisibility(View.GONE)
        function001Holder.goToBannerDummy2.setVisibility(View.GONE)
        function001Holder.goToBannerDummy3.setVisibility(View.GONE)
        function001Holder.goToBannerContainer.setVisibility(View.GONE)
        function001Holder.goToHelp.setVisibility(View.GONE)

        // This is the ticket or reserve entity that decides whether a campaign banner can appear;
        // with functions [ticket A, reserve B] it ends as B, so the banner opens B's value.
        var functionEntity: FunctionEntity? = null
        for (entity in contentsEntity.functions) {
            // Entities with a null mode are skipped, as are modes other than the four below; a
            // repeated mode rebinds the same row, so the later entity's tag and listener win.
            val mode = entity.mode ?: continue
            when (mode) {
                "tel" -> {
                    // The first spacer is shown only together with the phone row.
                    function001Holder.goToBannerDummy1.setVisibility(View.VISIBLE)
                    function001Holder.poiTelFunction.setVisibility(View.VISIBLE)
                    function001Holder.poiTelFunction.setTag(entity)
                    function001Holder.poiTelFunction.setOnClickListener { view ->
                        onCallClick(this@Function001Builder, view)
                    }
                }
                "ticket" -> {
                    function001Holder.poiTicketFunction.setVisibility(View.VISIBLE)
                    function001Holder.poiTicketFunction.setTag(entity)
                    bindReserveClick(function001Holder.poiTicketFunction, ReserveType.TICKET)
                    functionEntity = entity
                }
                "reserve" -> {
                    functionEntity = entity
                    function001Holder.poiReserveFunction.setVisibility(View.VISIBLE)
                    function001Holder.poiReserveFunction.setTag(entity)

                    var reserveType = ReserveType.RESERVE
                    // The layout label is kept in the tag so a reused holder can show it again.
                    val reserveText = function001Holder.poiReserveFunction.findViewById<TextView>(ViewIds.reserve_text)
                    if (reserveText.tag == null) reserveText.tag = reserveText.text
                    // Resetting to the stored label before the host check stops a row that showed
                    // the delivery label for an earlier item from keeping it when this URL's host
                    // is not listed.
                    reserveText.setText(reserveText.tag as CharSequence)
                    val entityValue = entity.value
                    // 出前サイトのホストなら配達として扱う
                    if (entityValue != null && URLUtil.isValidUrl(entityValue)) {
                        try {
                            val url = URL(entityValue)
                            val host = url.host
                            val hosts = context.resources.getStringArray(R.array.demae_hosts)
                            // Matching is exact string equality on the whole host, so a subdomain
                            // of a listed host does not count.
                            if (hosts.contains(host)) {
                                reserveText.setText(context.getString(R.string.fragment_place_delivery))
                                reserveType = ReserveType.DELIVERY
                            }
                        } catch (e: MalformedURLException) {
                        }
                    }
                    bindReserveClick(function001Holder.poiReserveFunction, reserveType)
                }
                "web" -> {
                    val url = entity.value
                    // A null or empty URL leaves the web row and the second spacer hidden, because
                    // continue skips the rest of this branch.
                    if (url.isNullOrEmpty()) {
                        continue
                    }
                    function001Holder.goToBannerDummy2.setVisibility(View.VISIBLE)
                    function001Holder.poiWebFunction.setVisibility(View.VISIBLE)
                    function001Holder.poiWebFunction.setTag(entity)
                    // The guarded listener gives onWebClick a guard, which it passes on to
                    // ExternalUrlOpener together with the captured url; the url is not read back
                    // from the tag.
                    ClickListenerUtils.setGuardedClickListener(function001Holder.poiWebFunction) { view, guard ->
                        onWebClick(this@Function001Builder, url, view, guard)
                    }
                }
            }
        }

        // This is called after the loop so that it sees the final ticket or reserve entity.
        bindGoToBanner(function001Holder, contentsEntity, functionEntity, goToCampaignType)

        // The share row and the third spacer appear only for non-empty text; the text itself
        // travels in the tag to onShareClick.
        if (!shareText.isNullOrEmpty()) {
            function001Holder.goToBannerDummy3.setVisibility(View.VISIBLE)
            function001Holder.poiShareFunction.setVisibility(View.VISIBLE)
            function001Holder.poiShareFunction.setTag(shareText)
            function001Holder.poiShareFunction.setOnClickListener { view ->
                onShareClick(this@Function001Builder, view)
            }
        }
    }

    /**
     * Shows the campaign banner only when a ticket or reserve entity exists, the campaign type is
     * EAT, TRAVEL or EVENT, gotobanner is non-null, and its title or description is non-empty.
     * Each failed check returns early, leaving the container hidden as bind left it.
     */
    private fun bindGoToBanner(holder: Function001Holder, contentsEntity: ContentsEntity, functionEntity: FunctionEntity?, goToCampaignType: GoToCampaignType?) {
        functionEntity ?: return

        val drawable: Drawable?
        when (goToCampaignType) {
            GoToCampaignType.EAT   -> {
                drawable = ContextCompat.getDrawable(context, R.drawable.goto_eat_poi_banner)
            }
            GoToCampaignType.TRAVEL -> {
                drawable = ContextCompat.getDrawable(context, R.drawable.goto_travel_poi_banner)
            }
            GoToCampaignType.EVENT -> {
                drawable = ContextCompat.getDrawable(context, R.drawable.goto_event_poi_banner)
            }
            else                   -> {
                return
            }
        }

        // The background is set before the text checks, so it is applied even when the banner ends
        // up hidden.
        holder.goToBannerBg.setBackground(drawable)

        // 背景は適用

        // メインのテキストもあればセット
        val gotobanner = contentsEntity.gotobanner
        if (gotobanner == null) {
            return
        }

        var hasGotoMainText = false
        val gotoMainText = gotobanner.title
        if (!gotoMainText.isNullOrEmpty()) {
            holder.gotoMainText.setText(gotobanner.title)
            hasGotoMainText = true
        }

        // サブのテキストもあればセット
        var hasGotoSubText = false
        val gotoSubText = gotobanner.description
        if (!gotoSubText.isNullOrEmpty()) {
            holder.gotoSubText.setText(gotobanner.description)
            hasGotoSubText = true
        }

        // テキストがなければ、バナーを表示しない
        if (!hasGotoSubText && !hasGotoMainText) {
            return
        }

        // The help icon appears only with a non-null gotohelplink url. Because this comes after
        // the text check, it also appears only when the banner itself will show.
        val help = contentsEntity.gotohelplink
        if (help != null) {
            val helpLink = help.url
            if (helpLink != null) {
                val helpView = holder.goToHelp
                helpView.setVisibility(View.VISIBLE)
                helpView.setOnClickListener { view -> onHelpClick(this@Function001Builder, helpLink, view) }
            }
        }

        holder.goToBannerArrow.setVisibility(View.VISIBLE)

        val view = holder.goToBannerContainer
        view.setVisibility(View.VISIBLE)
        // Tagging the banner with functionEntity lets onReserveClick open the same URL as the
        // ticket or reserve row, logged as BANNER instead.
        view.setTag(functionEntity)
        bindReserveClick(view, ReserveType.BANNER)
    }

    /**
     * Every reserve-style click, for the ticket row, the reserve row and the banner, goes through
     * onReserveClick with the type fixed at bind time.
     */
    private fun bindReserveClick(view: View, reserveType: ReserveType) {
        ClickListenerUtils.setGuardedClickListener(view) { v, guard ->
            onReserveClick(reserveType, this, v, guard)
        }
    }

    /**
     * The type chooses only which click is logged; all four open the tagged entity's value in the
     * same way.
     */
    private enum class ReserveType {
        DELIVERY,
        BANNER,
        RESERVE,
        TICKET
    }

    companion object {

        /**
         * The click is logged even when the entity has no value, in which case nothing is dialed.
         */
        private fun onCallClick(builder: Function001Builder, view: View) {
            builder.customLoggerManager.logClick("cnt", "call", 0)
            val tag = view.tag as FunctionEntity
            val tel = tag.value ?: return
            IntentLauncher(builder.context).dialPhone(tel)
        }

        private fun onWebClick(builder: Function001Builder, webPageUrl: String?, view: View, guard: ClickListenerUtils.ClickGuard) {
            builder.customLoggerManager.logClick("cnt", "web", 0)
            ExternalUrlOpener.open(builder.mainActivity, webPageUrl, guard)
        }

        private fun onShareClick(builder: Function001Builder, view: View) {
            builder.customLoggerManager.logClick("cnt", "share", 0)
            // Uses the fragment's mainActivity, not the builder's; if it is null the click is
            // still logged but no chooser opens.
            val activity = builder.fragment.mainActivity ?: return

            val intentBuilder = ShareCompat.IntentBuilder.from(activity)
            val shareText = view.tag as String
            // With name "Cafe" and shareText "Open 9-5" the shared text is "Cafe\nOpen 9-5"; a
            // null name shares the text alone.
            val asd = if (builder.name == null) shareText else builder.name + "\n" + shareText
            intentBuilder.setChooserTitle(R.string.share_title)
            intentBuilder.setText(asd)
            intentBuilder.setType("text/plain")
            intentBuilder.startChooser()
        }

        /**
         * Opens the help link in BrowserFragment before logging, whereas the other handlers log
         * first.
         */
        private fun onHelpClick(builder: Function001Builder, link: String, view: View) {
            BrowserFragment.open(builder.mainActivity, link)
            builder.customLoggerManager.logClick("cnt", "help", 0)
        }

        private fun onReserveClick(reserveType: ReserveType, builder: Function001Builder, view: View, guard: ClickListenerUtils.ClickGuard) {
            when (reserveType) {
                ReserveType.DELIVERY -> {
                    builder.customLoggerManager.logClick("cnt", "order", 0)
                }
                ReserveType.BANNER -> {
                    builder.customLoggerManager.logClick("cnt", "gotobnnr", 0)
                }
                ReserveType.RESERVE -> {
                    builder.customLoggerManager.logClick("cnt", "rsv", 0)
                }
                ReserveType.TICKET -> {
                    builder.customLoggerManager.logClick("cnt", "ticket", 0)
                }
            }
            val tag = view.tag as FunctionEntity
            // Every type, delivery included, uses the same reserve title string for the opened
            // page.
            val title = builder.context.resources.getString(R.string.fragment_place_function_reserve)
            val url = tag.value
            ExternalUrlOpener.open(builder.mainActivity, url, title, guard)
        }
    }

}
