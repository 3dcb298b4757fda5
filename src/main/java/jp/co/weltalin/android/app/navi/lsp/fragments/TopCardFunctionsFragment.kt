/*
 * Builds a grid of function shortcuts for a top card, in two rows of five, from config data, and
 * sizes itself for a bottom sheet. After the activity is created it subscribes to the config
 * stream. Each value goes to initConfigEntity, which builds once per view: it asks
 * ConfigExtrasLoader for the function list, falls back to a bundled JSON asset when that list is
 * null, and hands each entry to addFunctionView. addFunctionView inflates an item, picks its icon
 * and click action by id, and places it in a row by index. Empty slots up to ten become disabled
 * items, and setBottomSheetMeContainerLayoutInvisibleRate sets the root height and the lower-row
 * alpha from a rate.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import layout.GlobalLayoutRegistrar
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import content.ContentItem
import jp.co.weltalin.android.app.map.offline.OfflineMapActivity
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.consts.ConfigJsonType
import jp.co.weltalin.android.app.navi.lsp.fragments.maplayers.MapCrowdLayerFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.maplayers.MapRainLayerFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewTopFragment
import jp.co.weltalin.android.app.navi.lsp.models.ConfigExtrasLoader
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.TopCardFunctionEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ConfigEntity
import jp.co.weltalin.android.app.navi.lsp.topcard.FunctionUltLogger
import jp.co.weltalin.android.app.navi.lsp.utils.AppVersionChecker
import jp.co.weltalin.android.app.navi.lsp.utils.AssetJsonLoader
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.apps.map.R
import rx.Subscription

internal class TopCardFunctionsFragment : BaseFragment() {
    companion object {
        /**
         * Ten slots in total, two rows of NUM_IN_LINE. The filler loop pads up to this count, but
         * addFunctionView does not stop at it, so extra entries land in the lower row.
         */
        private const val MAX_NUM_ICONS = 10
        private const val NUM_IN_LINE = 5
        /**
         * Bottom padding in dp, scaled by rate before conversion. At rate 0.5 it becomes 9 dp
         * after truncation.
         */
        private const val PADDING_BOTTOM = 18
    }

    /**
     * Number of real functions placed by the last build, not counting disabled fillers. It is
     * written only when the loader callback reaches that point, so it keeps the earlier value if a
     * row is missing.
     */
    var viewTotalCount: Int = 0
        private set
    private var subscription: Subscription? = null
    /**
     * A non-null value marks that the grid has been built for the current view. onDestroyView
     * clears it.
     */
    private var configEntity: ConfigEntity? = null

    /**
     * Full height in pixels, taken from 130 dp in onActivityCreated. It is the base for the height
     * sums in setBottomSheetMeContainerLayoutInvisibleRate.
     */
    private var genreTopHeight = 0f

    /**
     * Returns true only when an item was placed. Entries with no version are never shown, and a
     * version that is not a number makes parseInt throw. For example, version "120" with an app
     * version code of 118 is skipped, while "118" or lower is shown.
     */
    private fun addFunctionView(index: Int, topCardFunctionEntity: TopCardFunctionEntity, ultSender: FunctionUltLogger?): Boolean {
        val version: Int? = topCardFunctionEntity.version?.let { Integer.parseInt(it) }
        if (version != null && (version > AppVersionChecker.getVersionCode(context)).not()) {

            // Indices 0 to 4 go to the upper row, and 5 and above to the lower row. A missing row
            // returns false.
            val container: ViewGroup? = if (index < NUM_IN_LINE.toInt()) view?.findViewById(ViewIds.functions_upper_row) else view?.findViewById(ViewIds.functions_lower_row)
            container ?: return false

            val functionView = layoutInflater.inflate(R.layout.functions_grid_item, container, false)
            functionView.findViewById<TextView>(ViewIds.function_title).text = topCardFunctionEntity.title

            // mainActivity がなければ何もしない。
            mainActivity ?: return false

            // An id not listed below leaves the icon unset and the listener null, yet the item is
            // still added and counted.
            var iconId: Int? = null
            val clickListener: View.OnClickListener? = when (topCardFunctionEntity.id) {
                "genre" -> {
                    iconId = R.drawable.icon_genre_twotone_multi_32

                    // Each listener captures index, which the caller passes as the running count,
                    // so the logged position is the item's slot in the grid.
                    View.OnClickListener {
                        GenreListFragment.open(mainActivity!!)
                        ultSender?.logFunctionClick(index, topCardFunctionEntity.id)
                    }
                }
                "rain" -> {
                    iconId = R.drawable.icon_rain_cloud_radar_twotone_multi_32

                    View.OnClickListener {
                        MapRainLayerFragment.open(mainActivity!!, MapRainLayerFragment.From.TOP_BOX)
                        ultSender?.logFunctionClick(index, topCardFunctionEntity.id)
                    }
                }
                "crime" -> {
                    iconId = R.drawable.icon_crime_twotone_multi_32

                    View.OnClickListener {
                        MapAntiCrimeLayerFragment.open(mainActivity!!)
                        ultSender?.logFunctionClick(index, topCardFunctionEntity.id)
                    }
                }
                "favorite" -> {
                    iconId = R.drawable.icon_favorite_twotone_multi_32

                    View.OnClickListener {
                        FavoriteFragment.open(mainActivity)
                        ultSender?.logFunctionClick(index, topCardFunctionEntity.id)
                    }
                }
                "bousai" -> {
                    iconId = R.drawable.icon_disaster_prevention_twotone_multi_32

                    View.OnClickListener {

                        // This entry starts a separate activity with a TOP origin, instead of
                        // opening a fragment through mainActivity.
                        val intent = Intent(context, OfflineMapActivity::class.java)
                        intent.putExtras(OfflineMapActivity.createArguments(OfflineMapActivity.From.TOP))
                        startActivity(intent)
                        ultSender?.logFunctionClick(index, topCardFunctionEntity.id)
                    }
                }
                "review" -> {
                    iconId = R.drawable.icon_review_twotone_multi_32

                    View.OnClickListener {
                        ReviewTopFragment.open(mainActivity!!, ReviewTopFragment.From.TOPFUNC)
                        ultSender?.logFunctionClick(index, topCardFunctionEntity.id)
                    }
                }
                "congestion" -> {
                    iconId = R.drawable.icon_congestion_radar_twotone_multi_32

                    View.OnClickListener {
                        MapCrowdLayerFragment.open(mainActivity!!)
                        ultSender?.logFunctionClick(index, topCardFunctionEntity.id)
                    }
                }
                "thememap" -> {
                    iconId = R.drawable.icon_theme_twotone_multi_32

                    View.OnClickListener {
                        MassThemeMapListFragment.open(mainActivity!!, MassThemeMapListFragment.From.TOPFUNC)
                        ultSender?.logFunctionClick(index, topCardFunctionEntity.id)
                    }
                }
                else -> null
            }

            if (iconId != null) {
                functionView.findViewById<TextView>(ViewIds.function_title).setCompoundDrawablesRelativeWithIntrinsicBounds(0, iconId, 0, 0)
            }

            functionView.setOnClickListener(clickListener)

            val balloonText = topCardFunctionEntity.balloonText
            // The balloon is made visible only for non-empty text. Otherwise it keeps the
            // visibility the layout gives it.
            if (balloonText.isNullOrEmpty().not()) {
                val tvBalloon = functionView.findViewById<TextView>(ViewIds.balloon_text)
                tvBalloon.visibility = View.VISIBLE
                tvBalloon.text = topCardFunctionEntity.balloonText
            }

            // Zero width with weight 1 gives each item an equal share of its row, so a row of five
            // stays evenly spaced.
            val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.weight = 1.0f
            functionView.layoutParams = params

            container.addView(functionView)
            return true
        }

        return false
    }

    /**
     * ローカルに保存した機能順リストを取得する
     */
    private fun getDefaultTopFunctionEntityList(): List<TopCardFunctionEntity>? {
        val list: List<TopCardFunctionEntity>
        // Reads the bundled asset as a JSON array, and Gson turns its string form into entities. A
        // null array from the loader gives null.
        val jsonArray = AssetJsonLoader.loadJsonArray(activity, "default_top_functions_list.json")
        return if (jsonArray == null) {
            null
        } else {
            list = Gson().fromJson(jsonArray.toString(), object : TypeToken<List<TopCardFunctionEntity?>?>() {}.type)
            list
        }
    }

    private fun getUltSender(): FunctionUltLogger? {
        // The cast throws if the parent is some other fragment type. With no parent it yields
        // null, and so does the method.
        val fragment: TopCardFragment? = parentFragment as TopCardFragment?

        fragment?.apply {
            // A new logger is built on each call, wrapping the parent's customLoggerManager.
            return FunctionUltLogger(customLoggerManager)
        }

        return null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.top_card_functions_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        genreTopHeight = ScreenUtils.dpToPxTruncated(130).toFloat()

        // コンフィグの値に依存するためconfigObservableでフック
        subscription = ConfigModel.getInstance().configObservable.subscribe { configEntity: ConfigEntity? ->
            initConfigEntity(configEntity)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The loader callback uses view!!, so config callbacks must stop with the view, and the
        // next view builds its grid from the config again.
        if (subscription != null) {
            subscription?.unsubscribe()
            subscription = null
        }
        configEntity = null
    }

    override fun onUltPageCount() {}

    /**
     * A non-null stored config ends this early, so the grid is built once per view. If a null
     * config arrives, it is stored as null, the loader still runs with it, and the next emission
     * builds again.
     */
    private fun initConfigEntity(configEntity: ConfigEntity?) {
        if (this.configEntity != null) {
            return
        }
        this.configEntity = configEntity

        // The logger is fetched once and shared by every item and by the final view log.
        val ultSender = getUltSender()
        val topCardFunctionEntityList = ArrayList<TopCardFunctionEntity>()

        // This local count shadows the property. It is copied out only after the fillers are
        // added.
        var viewTotalCount = 0
        ConfigExtrasLoader
            .loadExtraList(
                configEntity,
                ConfigJsonType.TOP_CARD_FUNCTIONS,
                "functions",
                object : TypeToken<List<TopCardFunctionEntity?>?>() {}.type,
                { list: List<ContentItem>? ->
                    // データの有無によらず既存viewは一度すべて破棄
                    view!!.findViewById<ViewGroup>(ViewIds.functions_upper_row).removeAllViews()
                    // Clearing both rows first keeps a repeated callback from stacking items on
                    // old ones.
                    view!!.findViewById<ViewGroup>(ViewIds.functions_lower_row).removeAllViews()

                    if (list == null) {
                        // データが無い場合はローカルのjsonの定義に沿って表示する
                        val defaultTopFunctionEntityList = getDefaultTopFunctionEntityList()
                        // In the fallback, the running count is passed as the index, and only
                        // entries that were added are counted.
                        defaultTopFunctionEntityList?.forEach { entity ->
                            if (addFunctionView(viewTotalCount, entity, ultSender)) {
                                topCardFunctionEntityList.add(entity)
                                viewTotalCount++
                            }
                        }
                    } else {
                        // Items that are not TopCardFunctionEntity are skipped without taking a
                        // slot.
                        list.forEachIndexed { index, item ->

                            if (item is TopCardFunctionEntity) {
                                if (addFunctionView(viewTotalCount, item, ultSender)) {
                                    topCardFunctionEntityList.add(item)
                                    viewTotalCount++
                                }
                            }
                        }
                    }

                    // バランスをとるのに足りない分はsetEnableをfalseにして薄くする。
                    for (i in viewTotalCount until MAX_NUM_ICONS) {
                        // With 7 functions placed, i runs from 7 to 9, and three disabled items go
                        // to the lower row, filling it to five. At ten or more, no filler is
                        // added.
                        val container: ViewGroup? = if (i < NUM_IN_LINE.toInt()) view?.findViewById(ViewIds.functions_upper_row) else view?.findViewById(ViewIds.functions_lower_row)
                        // A missing row stops the whole callback, so viewTotalCount, the layout
                        // hook and the view log are all skipped.
                        container ?: return@loadExtraList
                        val functionView = layoutInflater.inflate(R.layout.functions_grid_item, container, false)
                        val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
                        params.weight = 1.0f
                        functionView.layoutParams = params
                        // Fillers are disabled and get no text, icon or listener.
                        functionView.setEnabled(false)
                        container.addView(functionView)
                    }

                    this.viewTotalCount = viewTotalCount

                    // layoutRateを設定
                    val root = requireView()

                    val listener =
                        Runnable {
                            view?.height
                            // Runs with rate 0, so the lower row starts fully transparent and only
                            // the fixed part of the height applies.
                            setBottomSheetMeContainerLayoutInvisibleRate(0.0, viewTotalCount)
                        }

                    GlobalLayoutRegistrar(root, listener)

                    // Logs only the entries that were actually placed, in grid order.
                    ultSender?.logFunctionViews(topCardFunctionEntityList)
                },
            )
    }

    /**
     * レイアウトレートをもとに、自身のレイアウトを更新する。
     *
     * @param rate 0から1
     * @param itemPos 表示している機能の数
     */
    fun setBottomSheetMeContainerLayoutInvisibleRate(rate: Double, itemPos: Int) {
        // Half of genreTopHeight follows rate. The other half is the fixed base used when there
        // are two rows.
        val expandRate = 0.5

        val addHeight: Double =
            if (itemPos <= 5) {
                genreTopHeight *
                    (expandRate * rate)
            } else {
                // With two rows, half of genreTopHeight is always kept. For example, at 390 px the
                // base is 195 px, plus 390 times the expanded share.
                genreTopHeight * expandRate +
                    genreTopHeight * (expandRate * rate)
            }

        // Without a view, nothing is updated.
        val root = view ?: return

        val height = addHeight + ScreenUtils.dpToPxTruncated((PADDING_BOTTOM * rate).toInt())
        // Only a negative rate can make the sum negative, and then the layout is left as it is.
        if (height >= 0) {
            // The lower row fades in with rate, while hidden_view is kept transparent.
            root.findViewById<View>(ViewIds.functions_lower_row).alpha = rate.toFloat()
            root.findViewById<View>(ViewIds.hidden_view).alpha = 0f

            // The root's own height is overwritten, and a new layout pass is requested.
            root.layoutParams.height = height.toInt()
            root.requestLayout()
        }
    }
}
