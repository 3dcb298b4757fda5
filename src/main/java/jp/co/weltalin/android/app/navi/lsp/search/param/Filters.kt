/*
 * Holds one search's parameters as a mutable map of query strings. Typed properties read that map
 * directly and write through putParam, which drops null or empty values and notifies
 * filtersListener only on a real change. The property, gc, 0 and research entries are moved out of
 * the map into fields at construction, and toQueryMap puts them back when building a request.
 * Checkable filters are parsed lazily from the comma-separated "filter" entry, while OPEN and
 * RESERVATION live under their own keys.
 */
package jp.co.weltalin.android.app.navi.lsp.search.param

import jp.co.weltalin.android.app.navi.lsp.consts.NearMeType
import jp.co.weltalin.android.app.navi.lsp.consts.SearchReservationType
import jp.co.weltalin.android.app.navi.lsp.consts.SearchSortType
import jp.co.weltalin.android.app.navi.lsp.search.MapViewport
import app.poimap.BoundsCalculator

/**
 * Default arguments are evaluated before init removes their keys. isFirstSearch defaults to true
 * when research is "1" or gc is null or empty.
 */
data class Filters internal constructor(private val queries: MutableMap<String, String?>,
        val displayText: String? = null,
        var property: String? = queries["property"],
        var gc: String? = queries["gc"],
        var gp: String? = queries["0"],
        var isFirstSearch: Boolean = queries["research"] == "1" || gc.isNullOrEmpty(),
        var suggestGid: Boolean = false,
        var nearMeType: NearMeType? = null,
        var querySuggestKeyword: String? = null) : Cloneable {

    fun interface FiltersChangeListener {
        fun onFiltersChanged(filters: Filters)
    }

    // These properties are only used internally
    private var distance: Double = 0.0
    /**
     * Computed once from gid and suggestGid at construction; later calls to the gid setter or
     * setGidWithSuggest do not update it.
     */
    val hasGid = !suggestGid && !gid.isNullOrEmpty()

    /**
     * Parsed on first use and kept as the working set from then on. Unknown keys are dropped and
     * duplicates collapse; for example, "lunch,coupon,foo,lunch" becomes {LUNCH, COUPON}.
     */
    private val lazyFilters: MutableSet<CheckableFilter> by lazy {
        val parsedFilters = mutableSetOf<CheckableFilter>()
        queries["filter"]?.let { filterQuery ->
            filterQuery.split(",").forEach {
                CheckableFilter.fromKey(it)?.also { checkable -> parsedFilters.add(checkable) }
            }
        }
        return@lazy parsedFilters
    }

    var searchWord: String? = null
    var filtersListener: FiltersChangeListener? = null

    var query: String?
        get() = queries["query"]
        set(query) = putParam("query", query)
    val displayTextOrQuery get() = displayText ?: query
    var uid: String?
        get() = queries["uid"]
        set(uid) = putParam("uid", uid)
    var ac: String?
        get() = queries["ac"]
        set(ac) = putParam("ac", ac)
    var az: String?
        get() = queries["az"]
        set(az) = putParam("az", az)
    var cid: String?
        get() = queries["cid"]
        set(cid) = putParam("cid", cid)
    /**
     * Writing gid through this setter always clears suggestGid.
     */
    var gid: String?
        get() = queries["gid"]
        set(gid) = setGidWithSuggest(gid, false)
    var mode: SearchMode?
        get() = SearchMode.fromValue(queries["mode"])
        set(mode) = putParam("mode", mode?.value)
    var price: MinMaxRange?
        get() = MinMaxRange.parse(queries["price"])
        set(price) = putParam("price", if ((price != null && price.isBounded)) price.toString() else null)
    var sort: SearchSortType
        get() = SearchSortType.fromType(queries["sort"]) ?: sortOrDefault()
        set(sort) = putParam("sort", sort.sortType)

    /**
     * Set for a search started from the search history.
     */
    var isFromHistory = false

    /**
     * A non-numeric value reads as null.
     */
    private var resultCount: Int?
        get() = queries["results"]?.toIntOrNull()
        set(count) {
            putParam("results", count?.toString())
        }

    init {
        queries.remove("property")
        queries.remove("gc")
        queries.remove("0")
        queries.remove("research")

        // Keeps a mode already in the map if fromValue parses it, and otherwise stores DEFAULT. No
        // notification can fire here because filtersListener is still null.
        this.mode = mode ?: SearchMode.DEFAULT
        // Overwrites any incoming results value, including in clones, so every Filters starts at
        // 40.
        this.resultCount = 40
        // Without a geo point the search always counts as a first search
        if (this.gp.isNullOrEmpty()) {
            this.isFirstSearch = true
        }
    }

    /**
     * A null or empty bbox reads as null. distance is kept outside the map, so clone has to copy
     * it by hand.
     */
    var boundingBox: MapViewport?
        get() = bbox?.takeUnless { it.isEmpty() }?.let {
            MapViewport(distance, BoundsCalculator.parseBoundingBox(it))
        }
        set(boundingBox) {
            bbox = boundingBox?.toBoundsString()
            distance = boundingBox?.getZoom() ?: 0.0
        }

    private var bbox: String?
        get() = queries["bbox"]
        set(bbox) {
            putParam("bbox", bbox)
        }

    private fun sortOrDefault(): SearchSortType {
        return if (this.mode == SearchMode.PICKUP_QUERY && query.isNullOrEmpty().not()) {
            DEFAULT_SORT
        } else {
            DEFAULT_SORT
        }
    }

    fun setResults(results: String?) {
        putParam("results", results)
    }

    /**
     * Works on a copy, so the returned map never changes this object. sort is filled in when it is
     * absent, and bbox is dropped whenever a gid is present.
     */
    fun toQueryMap(): Map<String, String?> {
        return queries.toMutableMap().also {
            gc?.let { geoCode -> it["gc"] = geoCode }

            property?.let { property -> it["property"] = property }

            if (!gp.isNullOrEmpty()) {
                it["0"] = gp
            }

            if (isFirstSearch) {
                it["research"] = "1"
            }

            if (!it.containsKey("sort")) {
                it["sort"] = sortOrDefault().sortType
            }

            if (!gid.isNullOrEmpty()) {
                it.remove("bbox")
            }

            ac.takeUnless { a -> a.isNullOrEmpty() }?.let { a -> it["ac"] = a }
            az.takeUnless { a -> a.isNullOrEmpty() }?.let { a -> it["az"] = a }
            cid.takeUnless { a -> a.isNullOrEmpty() }?.let { a -> it["cid"] = a }
            uid.takeUnless { a -> a.isNullOrEmpty() }?.let { a -> it["uid"] = a }
        }
    }

    val isBboxEmpty: Boolean get() = bbox.isNullOrEmpty()

    fun getFilter(key: CheckableFilter): Boolean {
        return when (key) {
            CheckableFilter.OPEN -> isOpenNow()
            CheckableFilter.RESERVATION -> isReservable()
            else -> lazyFilters.contains(key)
        }
    }

    /**
     * Each single-valued entry counts once. The filter entry counts once for each parsed filter,
     * and cid, sort, bbox and gid are excluded. For example, with mode, results, query, sort and
     * filter="lunch,coupon": 5 − 3 = 2, minus 1 for sort = 1, plus (2 − 1) = 2.
     */
    fun countQueryParams(): Int {
        var count = queries.size - 3
        if (queries.containsKey("cid")) {
            count -= 1
        }
        if (queries.containsKey("sort")) {
            count -= 1
        }
        if (this.bbox != null) {
            count -= 1
        }
        if (this.gid != null) {
            count -= 1
        }
        if (lazyFilters.isNotEmpty()) {
            count += lazyFilters.size - 1
        }
        return count
    }

    fun hasQueryParams(): Boolean = countQueryParams() > 0

    /**
     * Returns false and sends no notification when the filter is already in the requested state.
     * Clearing the last checkable filter joins to an empty string, which removes the filter key.
     */
    fun setFilter(key: CheckableFilter, value: Boolean): Boolean {
        if (getFilter(key) == value) return false
        when (key) {
            CheckableFilter.OPEN -> setOpen(value)
            CheckableFilter.RESERVATION -> setReservation(value)
            else -> {
                if (value) {
                    lazyFilters.add(key)
                } else {
                    lazyFilters.remove(key)
                }
                putParam("filter", lazyFilters.joinToString(separator = ","))
            }
        }
        return true
    }

    /**
     * Returns true when query is null or does not contain "paypay" in any case; for example,
     * "PayPay ramen" returns false.
     */
    fun isFilterExcludePayPay(): Boolean {
        val query = query
        return query?.contains(CheckableFilter.PAYPAY.key, ignoreCase = true) != true
    }

    fun toggleFilter(key: CheckableFilter) {
        setFilter(key, !getFilter(key))
    }

    /**
     * putParam notifies before suggestGid is updated, so a listener sees the previous suggestGid.
     */
    fun setGidWithSuggest(gid: String?, suggest: Boolean) {
        putParam("gid", gid)
        suggestGid = suggest
    }

    fun setOpen(open: Boolean) {
        putParam("open", if (open) "now" else null)
    }

    fun isOpenNow(): Boolean = queries["open"] == "now"

    fun setReservation(isReservable: Boolean) {
        putParam("reservation",
                if (isReservable) SearchReservationType.RESERVABLE.reserveType else null)
    }

    fun isReservable(): Boolean {
        return SearchReservationType.fromReserveType(queries["reservation"]) == SearchReservationType.RESERVABLE
    }

    /**
     * Both null and empty values remove the key.
     */
    private fun putParam(key: String, value: String?) {
        if (queries[key] == value) return
        if (value.isNullOrEmpty()) {
            queries.remove(key)
        } else {
            queries[key] = value
        }
        filtersListener?.onFiltersChanged(this)
    }

    /**
     * property, gc, gp and isFirstSearch are passed explicitly because they are no longer in the
     * map. filtersListener, searchWord, isFromHistory and querySuggestKeyword are not copied, and
     * the new object's init runs again.
     */
    public override fun clone(): Filters {
        return Filters(LinkedHashMap(queries), displayText, property, gc, gp,
                isFirstSearch, suggestGid, nearMeType).also {
            it.distance = this.distance
        }
    }

    /**
     * Each setter notifies on its own, so the listener can fire several times.
     */
    fun reset(isBusy: Boolean = false) {
        this.setOpen(false)
        this.setReservation(false)
        this.price = null
        lazyFilters.clear()
        // Clear filter from queries
        putParam("filter", null)

        if (isBusy) {
            this.isFirstSearch = true
            this.property = null
            this.gc = null
            this.gp = null
            this.boundingBox = null
            // Removing sort directly bypasses putParam, so this step sends no notification; only
            // the boundingBox reset above goes through putParam.
            queries.remove("sort")
        }
    }

    companion object {
        private val DEFAULT_SORT = SearchSortType.DEFAULT
    }
}
