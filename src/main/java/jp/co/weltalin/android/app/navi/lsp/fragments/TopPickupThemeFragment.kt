/*
 * Builds the top screen's pickup-theme rows by starting a theme config download; when the download
 * reports success, the config goes to TopPickupThemeViewModel, and its rows LiveData rebuilds one
 * horizontal RecyclerView per row. Both view models are activity-scoped, so their state outlives
 * this fragment's view. Each rows emission clears the root view, adds rows that have at least one
 * theme and sends a view beacon per row. Tapping a theme with an id opens it and logs a click.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import jp.co.weltalin.android.app.navi.lsp.intent.schemeui.MassThemeOpenInvoker
import jp.co.weltalin.android.app.navi.lsp.pickuptheme.ThemeConfigFileViewModel
import jp.co.weltalin.android.app.navi.lsp.pickuptheme.TopPickupChildTheme
import jp.co.weltalin.android.app.navi.lsp.pickuptheme.TopPickupThemeAdapter
import jp.co.weltalin.android.app.navi.lsp.pickuptheme.TopPickupThemeViewModel
import jp.co.weltalin.android.app.navi.lsp.review.HorizontalRecyclerViewDecoration
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData
import jp.co.weltalin.android.apps.map.R

/**
 * トップ画面にRecyclerViewでテーマ群を表示する
 */
class TopPickupThemeFragment : BaseFragment() {
    private lateinit var topPickupThemeViewModel: TopPickupThemeViewModel
    private lateinit var themeConfigFileViewModel: ThemeConfigFileViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_top_pickup_theme, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory requires no-arg constructors, and the activity owner shares the
        // instances with other fragments of that activity.
        topPickupThemeViewModel = ViewModelProvider(
            requireActivity(),
            ViewModelProvider.NewInstanceFactory()
        ).get(TopPickupThemeViewModel::class.java)

        themeConfigFileViewModel = ViewModelProvider(
            requireActivity(),
            ViewModelProvider.NewInstanceFactory()
        ).get(ThemeConfigFileViewModel::class.java)

        // 子テーマリストの更新イベント
        topPickupThemeViewModel.rows.observe(
            viewLifecycleOwner,
            Observer { rows ->
                (view as? ViewGroup)?.run {
                    // The whole root is cleared first, so each emission replaces all rows rather
                    // than appending to them.
                    removeAllViews()
                    rows?.filterNotNull()?.forEach { row ->
                        addPickUpThemeRow(this, row.title, row.themeMapList.toMutableList(), row.isLargeFirstTheme)
                    }
                }
                // Beacons are sent for every non-null row, including rows with empty theme lists
                // that addPickUpThemeRow skips; an empty list gives an empty beacon list.
                rows?.filterNotNull()?.forEach { row ->
                    sendViewBeacon(row.themeMapList.toMutableList())
                }
            }
        )

        // 設定ファイルのダウンロード成功イベント
        themeConfigFileViewModel.successLiveData.observe(
            viewLifecycleOwner,
            Observer { refresh ->
                if (refresh) {
                    // If the success flag arrives before any config value exists, nothing is
                    // loaded for that emission.
                    val config = themeConfigFileViewModel.configLiveData.value ?: return@Observer
                    topPickupThemeViewModel.loadThemeChildData(config)
                }
            }
        )

        // 設定ファイルのダウンロード開始
        val url = WebApi.toLocalServer(resources.getString(R.string.theme_config_url))
        // This runs on every view creation, so returning to the fragment downloads the config
        // again; both observers are already registered when the load starts.
        themeConfigFileViewModel.loadConfigFile(url)
    }

    /**
     *  上位取得し加工したテーマ群の配列からRowのViewを作成
     *
     * @param parentView     各行のViewGroup
     * @param title          テーマ群のタイトル
     * @param themeList      テーマ群のリスト
     * @param firstThemeLarge 最初のViewを大きく表示するか
     */
    private fun addPickUpThemeRow(
        parentView: ViewGroup,
        title: String,
        themeList: MutableList<TopPickupChildTheme>,
        firstThemeLarge: Boolean
    ) {
        // An empty row adds no view, not even its title.
        if (themeList.isEmpty()) return
        val rowContainer = LayoutInflater.from(context)
            .inflate(R.layout.top_pickup_theme_row, parentView, false)
        // The row is inflated with attachToRoot false so it gets its layout params from the
        // parent, and is then added by hand.
        parentView.addView(rowContainer)

        rowContainer.findViewById<TextView>(R.id.title).text = title

        val recyclerView = rowContainer.findViewById<RecyclerView>(R.id.recyclerView)
        val linearLayoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(
            HorizontalRecyclerViewDecoration(
                requireContext().resources.getDimensionPixelSize(
                    R.dimen.top_pickup_theme_other_margin
                )
            )
        )
        // Horizontal orientation makes each row scroll sideways; the decoration above receives the
        // margin dimension already converted to pixels.
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter =
            TopPickupThemeAdapter(
                themeList,
                firstThemeLarge,
                object : TopPickupThemeAdapter.ItemClickListener {
                    override fun onItemClick(item: TopPickupChildTheme, position: Int) {
                        // A click is dropped when no main activity is attached, and items without
                        // an id do nothing.
                        if (mainActivity == null) return
                        if (item.id != null) {
                            MassThemeOpenInvoker.open(mainActivity!!, null, item.id, "toppickup")
                            // Positions are logged 1-based: the item at adapter position 0 is
                            // logged as 1.
                            CustomLoggerManager.getMapTopCustomLogger(mainActivity).logClick(
                                "pickup",
                                "item",
                                position + 1,
                                hashMapOf("type" to item.id)
                            )
                        }
                    }
                }
            )
    }

    /**
     * 表示したテーマからpvカウント表示ビーコンを送信する
     * @param dataList テーマの配列
     */
    private fun sendViewBeacon(dataList: MutableList<TopPickupChildTheme>) {
        // Each theme becomes its own OptionLinkData with one PosData, numbered from 1 in list
        // order, so three themes yield positions 1, 2 and 3; a null id is sent as an empty type
        // string.
        val linkDataList = dataList.mapIndexed { index, data ->
            OptionLinkData(
                "pickup",
                "item",
                listOf(
                    OptionLinkData.PosData(
                        index + 1,
                        mapOf("type" to (data.id ?: ""))
                    )
                )
            )
        }
        CustomLoggerManager.getMapTopCustomLogger(mainActivity).logViewWithLinkData(linkDataList)
    }
}
