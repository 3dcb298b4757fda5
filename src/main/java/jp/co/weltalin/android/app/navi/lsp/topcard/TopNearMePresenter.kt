/*
 * Drives the near-me row of the top card, a set of inflated item views inside container: child 0
 * opens routing home, the last child opens the genre list and each child between starts a search
 * for one query item. Construction looks up an activity-scoped TopCardViewModel, observes its
 * keywords with the fragment's view lifecycle and asks it to refresh. Each keyword change rebuilds
 * the query list from remote config, keywords and resource defaults, logs it, and rebinds views
 * only when the list differs. Each child's tag holds its index, which onClick maps back to an
 * action, so items, the child count and the tags must stay in step; ensureItemViews keeps them
 * aligned before any binding.
 */
package jp.co.weltalin.android.app.navi.lsp.topcard

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import jp.co.weltalin.android.app.map.search.SearchResultFragment
import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.consts.ConfigJsonType
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.NearMeListIsNew
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.GenreListFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.PlaceRegisterFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.search.NearMeGenreMap
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel
import jp.co.weltalin.android.app.navi.lsp.models.RegisteredPlaceModel
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace
import jp.co.weltalin.android.app.navi.lsp.models.entities.nearMe.QueryInfo
import jp.co.weltalin.android.app.navi.lsp.models.entities.nearMe.QueryItem
import jp.co.weltalin.android.app.navi.lsp.models.entities.nearMe.SmallItem
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultBundle
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.NearMeFrom
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.app.navi.lsp.viewmodels.topcard.TopCardViewModel
import jp.co.weltalin.android.apps.map.R as MapR
import kotlin.math.min

class TopNearMePresenter(private val fragment: BaseFragment, private val container: ViewGroup) : View.OnClickListener {
    /**
     * Taken from the host activity, so the presenter must be created while the fragment is
     * attached; requireActivity throws otherwise.
     */
    private val layoutInflater: LayoutInflater = fragment.requireActivity().layoutInflater
    private val viewModel: TopCardViewModel
    private val searchItemProvider = NearMeGenreMap(fragment.requireContext())
    /**
     * Fallback genres built on first use from two parallel resource arrays, and the typed array is
     * recycled once the list exists. The count is the smallest of the icon array length, the query
     * array length and genreEntitiesMax: 6 icons, 5 queries and a max of 4 give 4 items. Because
     * it is lazy, it reads genreEntitiesMax after init has loaded it. The query string doubles as
     * the display name, and a missing icon falls back to icn_search.
     */
    private val defaultEntities: List<QueryItem> by lazy {
        val iconArray = fragment.resources.obtainTypedArray(MapR.array.top_nearme_default_icons)
        val queryArray = fragment.resources.getStringArray(MapR.array.top_nearme_default_queries)
        val size = min(iconArray.length(), min(queryArray.size, genreEntitiesMax))
        List(size) { i ->
            QueryInfo(
                queryIcon = iconArray.getResourceId(i, MapR.drawable.icn_search),
                query = queryArray[i],
                displayName = queryArray[i]
            )
        }.also { iconArray.recycle() }
    }

    /**
     * Created on the first log call; the sender's constructor fetches its logger.
     */
    private val ultSenderInstance: TopNearMeUltSender by lazy { TopNearMeUltSender() }

    /**
     * The list currently bound to the views; item i is shown in child i + 1. updateItems compares
     * each new list against it.
     */
    private var items: List<QueryItem> = emptyList()

    /**
     * Read from the live child count, so it only points at the genre slot after ensureItemViews
     * has sized the container.
     */
    private val lastIndex: Int get() = container.childCount - 1

    init {
        // Scoped to the activity rather than the fragment, so this presenter shares the same
        // TopCardViewModel and keywords with anything else in that activity that requests it.
        viewModel = ViewModelProvider(fragment.requireActivity()).get(TopCardViewModel::class.java)

        // Writes the companion value shared by every presenter, and it must run before
        // defaultEntities is first read.
        genreEntitiesMax = fragment.resources.getInteger(MapR.integer.genre_entities_max)

        // The observer ignores the emitted value because buildQueryList reads keywords.value
        // itself. It is tied to the view lifecycle, so it stops when the fragment's view is
        // destroyed.
        viewModel.keywords.observe(fragment.viewLifecycleOwner, Observer { onEntitiesChanged() })

        viewModel.refresh(fragment.requireActivity())
    }

    @SuppressLint("CheckResult")
    private fun onEntitiesChanged() {
        updateItems(buildQueryList())
    }

    /**
     * Child views are reused across lists, so the drawables are cleared first. Without that, a
     * slot could keep an icon from an earlier item or from the home or genre slot. When an item
     * has a colour, the filter is applied to every compound drawable present, which here is only
     * the left one.
     */
    private fun updateQueryViews() {
        items.forEachIndexed { i, item ->
            val view = getItemView(i + 1).findViewById<TextView>(R.id.near_me_item_text)
            view.text = item.query
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            val queryIcon = item.queryIcon
            if (queryIcon != null) {
                view.setCompoundDrawablesWithIntrinsicBounds(queryIcon, 0, 0, 0)

                val colorId = item.queryColor
                if (colorId != null) {
                    for (drawable in view.compoundDrawables) {
                        drawable?.colorFilter =
                            PorterDuffColorFilter(fragment.resources.getColor(colorId), PorterDuff.Mode.SRC_IN)
                    }
                }
            }
        }
    }

    /**
     * ensureItemViews must size the container before any getItemView call. The home and genre
     * slots are then written by index, because updateQueryViews only touches the children between
     * them.
     */
    private fun bindFixedItems() {
        ensureItemViews()
        updateQueryViews()

        getItemView(0).findViewById<TextView>(R.id.near_me_item_text).apply {
            setText(MapR.string.near_me_go_home)
            setCompoundDrawablesRelativeWithIntrinsicBounds(MapR.drawable.icon_home_twotone_24, 0, 0, 0)
        }
        getItemView(lastIndex).findViewById<TextView>(R.id.near_me_item_text).apply {
            setText(MapR.string.near_me_query_genre)
            setCompoundDrawablesRelativeWithIntrinsicBounds(MapR.drawable.while_h_twotone_1color_primary_icon, 0, 0, 0)
        }
    }

    /**
     * Builds up to genre_entities_max items. When remote config has a FIXED_NEARME_GENRES entry
     * with extras, the list is filled in this order: the config's genres for this device class,
     * then viewmodel keywords not already present, then resource defaults not already present.
     * Otherwise only the defaults are used and the keywords are ignored.
     */
    private fun buildQueryList(): List<QueryItem> {
        val keywordsGiven: List<String>? = viewModel.keywords.value

        val entitiesMax = fragment.resources.getInteger(MapR.integer.genre_entities_max)
        val queryItems = ArrayList<QueryItem>(entitiesMax)

        val context: Context = MainApplication.getInstance()
        val config = ConfigModel.findFunctionEntity(ConfigModel.getInstance().configObservable.value, ConfigJsonType.FIXED_NEARME_GENRES)
        // An entry with extras but no genres for this device class still yields an empty list
        // rather than null, so the config branch runs with no fixed genres.
        val fixedTopNearmeGenre = if (config != null && config.extras != null) {
            // The key is chosen by the isTablet resource flag.
            val orientation = if (context.resources.getBoolean(MapR.bool.isTablet)) "tablet" else "smartphone"
            ((config.extras[orientation] as? Map<*, *>)?.get("genres") as? List<*>)
                    ?.mapNotNull {
                        (it as? Map<*, *>)?.get("keyword") as? String
                    }.orEmpty()
        } else {
            null
        }

        // 固定ジャンルを適用
        if (fixedTopNearmeGenre != null) {
            // Fixed keywords that searchItemProvider does not recognise are dropped.
            fixedTopNearmeGenre.mapNotNull { searchItemProvider.getSmallItem(it) }.toCollection(queryItems)

            // 残りの枠を、固定ジャンルと重複しないキーワードで埋める
            val remainCount = entitiesMax - queryItems.size
            // Keywords already present as a query are removed. Keywords the provider does not
            // recognise are wrapped in a SmallItem built from the keyword alone.
            val keywordItems = keywordsGiven.orEmpty()
                    .filterNot { k -> queryItems.any { q -> q.query == k } }
                    .map { searchItemProvider.getSmallItem(it) ?: SmallItem(null, null, it, it) }
            // Example with a max of 4, two fixed genres and keywords a, b and c, where a is
            // already fixed: remainCount is 2 and the keyword list is b and c, so both are added
            // and no room is left for defaults. Fixed genres are not capped, so remainCount can be
            // zero or negative, and then nothing is added here.
            val keywordFillCount = min(remainCount, keywordItems.size)
            if (keywordFillCount > 0) {
                keywordItems.take(keywordFillCount).toCollection(queryItems)
            }

            // まだ空きがあればデフォルトのジャンルで埋める
            val topCardFillCount = min(entitiesMax - queryItems.size, defaultEntities.size)
            if (topCardFillCount > 0) {
                // Defaults are looked up again through searchItemProvider by query, so a default
                // it does not know is skipped here, while the else branch would add it as is.
                val tileItems = defaultEntities.filter {
                    // 追加済みのジャンルを除外
                    !queryItems.any { q -> it.query == q.query }
                }.mapNotNull { searchItemProvider.getSmallItem(it.query) }
                if (tileItems.isNotEmpty()) {
                    tileItems.take(topCardFillCount).toCollection(queryItems)
                }
            }
        } else {
            // Defaults are copied in order, skipping any query already present and returning as
            // soon as genreEntitiesMax items are collected.
            defaultEntities.forEach { i ->
                // 既に登録されてる場合スキップ
                if (queryItems.find { q -> q.query == i.query } != null) {
                    return@forEach
                }

                // 追加
                queryItems.add(i)

                // サイズをチェック
                if (queryItems.size == genreEntitiesMax) {
                    return queryItems
                }
            }
        }
        return queryItems
    }

    private fun getUltSender(): TopNearMeUltSender {
        return ultSenderInstance
    }

    /**
     * Positions follow the tag layout: 0 is home, 1 through items.size are queries, and lastIndex
     * is the genre list.
     */
    private fun getItemView(position: Int): View {
        return container.getChildAt(position)
    }

    @SuppressLint("CheckResult")
    private fun onHomeClick() {
        // The stored flag is read before it is cleared, so the first click after it was set logs
        // isnew as 1 and later clicks log 0.
        val viewed = StorageManager.readValue(NearMeListIsNew.VALUE)
        if (viewed) {
            StorageManager.write(NearMeListIsNew.VALUE, false)
        }

        getUltSender().logHomeClick(viewed)

        // 自宅座標をチェックする
        RegisteredPlaceModel.observePlace(StorageKeys.Search.HOME).subscribe({ place ->
            val mainActivity = fragment.mainActivity ?: return@subscribe
            if (place?.getCoordinates() != null) {
                RouteFragment.open(
                        mainActivity,
                        RoutePlace.from(place),
                        RouteResultBundle.FromType.FROM_OTHER,
                        SpaceId.MapTop.sreenName)
            } else {
                PlaceRegisterFragment.open(mainActivity, PlaceType.HOME, "backToTop")
            }
        }, AppLogger2::logThrowable)
    }

    private fun onQueryClick(position: Int) {
        // サーチを開く
        val queryItem = items[position - 1]

        getUltSender().logGenreClick(queryItem, position)

        val mainActivity = fragment.mainActivity ?: return
        SearchResultFragment.open(mainActivity, queryItem, NearMeFrom.NEAR_ME_HISTORY)
    }

    private fun onGenreClick() {
        // new 表示
        val viewed = StorageManager.readValue(NearMeListIsNew.VALUE)
        if (viewed) {
            StorageManager.write(NearMeListIsNew.VALUE, false)
        }

        getUltSender().logAllIconClick(viewed)

        val mainActivity = fragment.mainActivity ?: return
        GenreListFragment.open(mainActivity)
    }

    /**
     * Keeps the child count at items.size + 2. New children are appended with their index as tag,
     * and surplus children are removed from the end, so every remaining tag still equals its
     * index. Going from 4 items (6 children) to 2 removes children 4 and 5 and leaves tags 0 to 3.
     */
    private fun ensureItemViews() {
        // ホームとジャンルの2つを加える
        val itemsCountRequests = items.size + 2

        while (itemsCountRequests > container.childCount) {
            val view = layoutInflater.inflate(MapR.layout.top_card_near_me_item, container, false)
            view.setOnClickListener(this)
            // onClick reads this tag to choose the action.
            view.tag = container.childCount
            container.addView(view)
        }
        if (itemsCountRequests < container.childCount) {
            container.removeViews(itemsCountRequests, container.childCount - itemsCountRequests)
        }
    }

    private fun updateItems(value: List<QueryItem>) {
        // The view is logged on every update, even when the list is unchanged and no rebind
        // follows.
        getUltSender().logViewItems(value, StorageManager.readValue(NearMeListIsNew.VALUE))

        // List equality compares elements, so a rebuilt list equal to the current one skips
        // rebinding.
        if (this.items == value) return
        this.items = value
        bindFixedItems()
    }

    override fun onClick(v: View) {
        // Home is checked before lastIndex. With no items the container has two children, so tag 1
        // is the genre slot.
        val position = v.tag as Int
        if (position == 0) {
            onHomeClick()
        } else if (position == lastIndex) {
            onGenreClick()
        } else {
            onQueryClick(position)
        }
    }

    companion object {
        /**
         * Shared by all presenters. It is 4 until a presenter's init overwrites it from
         * genre_entities_max, and only this class can set it.
         */
        var genreEntitiesMax = 4
            private set
    }
}
