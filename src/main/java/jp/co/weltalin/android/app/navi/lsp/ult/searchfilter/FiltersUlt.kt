/*
 * Logs the filter bar, the filter dialog and the sort dialog of a search screen through a
 * CustomLoggerManager. Clicks go out through logClick, with a sec and slk taken from ClickEvent.
 * Changes to filters or sort order become separate fltrsrch or sortsrch events that hold only what
 * changed and are tagged with where they came from. Each filter and sort type maps to a fixed key,
 * and a flag of 1 or 2 marks on or off. Dialog views report their link positions through
 * logViewWithLinkData.
 */
package jp.co.weltalin.android.app.navi.lsp.ult.searchfilter

import jp.co.weltalin.android.app.navi.lsp.consts.SearchSortType
import jp.co.weltalin.android.app.navi.lsp.search.param.CheckableFilter
import jp.co.weltalin.android.app.navi.lsp.search.param.Filters
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData

internal class FiltersUlt(private val logger: CustomLoggerManager) {
    /**
     * The value goes into the from parameter, so an event shows whether it came from the filter
     * bar, the filter dialog or the sort dialog.
     */
    private enum class From(val value: String) {
        FILTER_BAR("pckupbtn"),
        FILTER_DLG("fltrsrch"),
        SORT_DLG("sortsrch"),
    }

    companion object {
        private fun sortKey(type: SearchSortType): String {
            return when (type) {
                SearchSortType.DEFAULT -> "shybrida"
                SearchSortType.REVIEW -> "sreviewd"
                SearchSortType.GEO -> "sgeoa"
            }
        }

        fun filterKey(filter: CheckableFilter): String {
            return when (filter) {
                CheckableFilter.LUNCH -> "flunch"
                CheckableFilter.COUPON -> "fcoupon"
                CheckableFilter.PARKING -> "fparking"
                CheckableFilter.SMOKING -> "fsmok"
                CheckableFilter.NO_SMOKING -> "fnsmok"
                CheckableFilter.SANITATION -> "fsntry"
                CheckableFilter.CREDIT_CARD -> "fcard"
                CheckableFilter.PRIVATE -> "fprivate"
                CheckableFilter.GIRLS -> "fgirls"
                CheckableFilter.ALL_YOU_CAN_EAT -> "fayceat"
                CheckableFilter.ALL_YOU_CAN_DRINK -> "faycdrnk"
                CheckableFilter.OPEN -> "fopen"
                CheckableFilter.RESERVATION -> "frsrv"
                CheckableFilter.PAYPAY -> "fpaypay"
            }
        }

        /**
         * A flag of 1 means the filter is now on and 2 means it is now off; logClick and
         * logFilterSubmit use it for a filter's new state.
         */
        private fun toFlag(checked: Boolean): String {
            return if (checked) "1" else "2"
        }

        fun actionParams(filter: CheckableFilter): HashMap<String, String> {
            return hashMapOf(
                "action" to filterKey(filter)
            )
        }
    }


    /**
     * Adds the from value to the caller's map, overwriting any from key already there, and sends
     * the map as a fltrsrch event.
     */
    private fun logFilterFrom(spaceId: SpaceId, from: From, map: HashMap<String, String>) {
        map["from"] = from.value
        logger.logEvent("fltrsrch", map)
    }

    enum class Sec(val value: String) {
        FILTER_BAR("spprtmdl"),
        FILTER_DLG_HEADER("fltrhed"),
        FILTER_DLG_FOOTER("fltrsrch"),
        SORT_DLG_BACKGROUND("bckgarea"),
        SORT_DLG_HEADER("sorthed"),
        SORT_DLG_BODY("sortoptn"),
    }

    /**
     * When action is set, it is logged as the click's action; otherwise logClick uses the filter
     * key, and with neither, no action is sent.
     */
    enum class ClickEvent(val sec: Sec, val slk: String, val action: String? = null) {
        BUTTON_SORT(Sec.FILTER_BAR, "btn", "sortsrch"),
        BUTTON_FILTER(Sec.FILTER_BAR, "btn", "fltrsrch"),
        BUTTON_PICKUP(Sec.FILTER_BAR, "btn"),
        FILTER_CLEAR(Sec.FILTER_DLG_HEADER, "clrbtn"),
        FILTER_CANCEL(Sec.FILTER_DLG_HEADER, "cnclbtn"),
        FILTER_SUBMIT(Sec.FILTER_DLG_FOOTER, "srchbtn"),
        SORT_DLG_BACKGROUND(Sec.SORT_DLG_BACKGROUND, "bckgarea"),
        SORT_CANCEL(Sec.SORT_DLG_HEADER, "cnclbtn"),
        SORT_ITEM(Sec.SORT_DLG_BODY, "sort"),
    }

    /**
     * With no arguments this yields a single position 0 with empty parameters, because the default
     * linkData is built from the default pos.
     */
    private fun buildLinkData(
        clickEvent: ClickEvent,
        pos: Int = 0,
        linkData: List<OptionLinkData.PosData> = listOf(OptionLinkData.PosData(pos, mapOf())),
    ): OptionLinkData {
        return OptionLinkData(clickEvent.sec.value, clickEvent.slk, linkData)
    }

    fun logClick(
        spaceId: SpaceId,
        btn: ClickEvent,
        pos: Int = 0,
        filter: CheckableFilter? = null,
        checked: Boolean = false
    ) {
        // The button's own action wins over the filter key, so BUTTON_FILTER always logs fltrsrch,
        // while BUTTON_PICKUP with LUNCH logs flunch.
        val logParams = hashMapOf<String, String>()
        (btn.action ?: filter?.let { filterKey(it) })?.let { action ->
            logParams["action"] = action
        }
        logger.logClick(
            sec = btn.sec.value,
            slk = btn.slk,
            pos = pos,
            data = logParams,
        )
        // A filter toggle also sends a fltrsrch event; for example, turning LUNCH on sends
        // flunch=1 with from=pckupbtn.
        if (filter != null) {
            logFilterFrom(spaceId, From.FILTER_BAR, hashMapOf(filterKey(filter) to toFlag(checked)))
        }
    }

    fun logFilterSubmit(spaceId: SpaceId, filters: Filters, current: Filters) {
        logClick(spaceId, ClickEvent.FILTER_SUBMIT)
        val params = hashMapOf<String, String>()
        // Only filters whose state differs from current are added, each with its new flag.
        CheckableFilter.values().forEach { filter ->
            val value = filters.getFilter(filter)
            val currentValue = current.getFilter(filter)
            if (value != currentValue) {
                params[filterKey(filter)] = toFlag(value)
            }
        }
        // Price limits are compared on their own; a limit removed since current, for example a min
        // that goes from 1000 to null, is logged as none.
        filters.price?.min.let {
            if (it != current.price?.min) {
                params["fminprc"] = it?.toString() ?: "none"
            }
        }
        filters.price?.max.let {
            if (it != current.price?.max) {
                params["fmaxprc"] = it?.toString() ?: "none"
            }
        }
        // No filter event is sent when the dialog is submitted with no change, although the submit
        // click above is still logged.
        if (params.isNotEmpty()) {
            logFilterFrom(spaceId, From.FILTER_DLG, params)
        }
    }

    fun logSortChange(spaceId: SpaceId, sort: SearchSortType, current: SearchSortType) {
        // Returning on equal sorts keeps both keys from naming the same type, where the later 2
        // would overwrite the 1.
        if (sort == current) {
            return
        }
        // For example, changing from DEFAULT to REVIEW sends from=sortsrch, sreviewd=1 and
        // shybrida=2.
        val params = hashMapOf(
            "from" to From.SORT_DLG.value,
            sortKey(sort) to "1",
            sortKey(current) to "2"
        )
        logger.logEvent("sortsrch", params)
    }

    /**
     * Reports the three dialog buttons as shown, each at position 0.
     */
    fun logFilterView(spaceId: SpaceId) {
        val viewlists = arrayListOf<OptionLinkData>()
        viewlists.add(buildLinkData(ClickEvent.FILTER_CLEAR))
        viewlists.add(buildLinkData(ClickEvent.FILTER_CANCEL))
        viewlists.add(buildLinkData(ClickEvent.FILTER_SUBMIT))
        logger.logViewWithLinkData(viewlists)
    }

    fun logSortView(spaceId: SpaceId) {
        val viewlists = arrayListOf<OptionLinkData>()
        viewlists.add(buildLinkData(ClickEvent.SORT_DLG_BACKGROUND))
        viewlists.add(buildLinkData(ClickEvent.SORT_CANCEL))
        // The sort options form one link with positions 1 to 3, as many as the three
        // SearchSortType cases that sortKey handles.
        ClickEvent.SORT_ITEM.let { event ->
            viewlists.add(OptionLinkData(
                sec = event.sec.value,
                slk = event.slk,
                posData = listOf(
                    OptionLinkData.PosData(1, mapOf()),
                    OptionLinkData.PosData(2, mapOf()),
                    OptionLinkData.PosData(3, mapOf()),
                )
            ))
        }
        logger.logViewWithLinkData(viewlists)
    }
}
