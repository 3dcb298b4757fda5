/*
 * Shows the top theme map list through a TopCardThemeListPresenter and swaps in a network error
 * view with a retry text when offline. Config arrives from ConfigModel's observable, which is
 * subscribed in onStart and unsubscribed in onStop. Only the first non-null config per view is
 * handed to the presenter. The presenter and the shown config are cleared in onDestroyView, so a
 * recreated view builds a new presenter and shows a config again.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ConfigEntity
import jp.co.weltalin.android.app.navi.lsp.topcard.TopCardThemeListPresenter
import jp.co.weltalin.android.app.navi.lsp.utils.NetworkUtils
import jp.co.weltalin.android.apps.map.R
import rx.Subscription

class TopThemeMapListFragment : BaseFragment() {
    private var topCardThemeListPresenter: TopCardThemeListPresenter? = null
    /**
     * Kept so that onStop can unsubscribe; it is replaced on each onStart.
     */
    private var configSubscription: Subscription? = null

    /** 一度取得して表示した config データ */
    private var configEntity: ConfigEntity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val myFragmentView: View? = inflater.inflate(R.layout.fragment_top_theme_map_list, container, false)
        return myFragmentView
    }

    override fun onForeground() {
        super.onForeground()
        initNetWorkErrorView()
    }

    private fun initNetWorkErrorView() {
        // ネットワーク状態によってエラー表示を切り替える
        if (NetworkUtils.isConnected()) {
            requireView().findViewById<View>(jp.co.weltalin.android.app.navi.lsp.R.id.networkErrorView).visibility = View.GONE
        } else {
            // コンテナが非表示のときだけエラーを表示する
            if (requireView().findViewById<View>(jp.co.weltalin.android.app.navi.lsp.R.id.container).visibility != View.GONE) {
                return
            }
            val layoutGoneText = requireView().findViewById<View>(jp.co.weltalin.android.app.navi.lsp.R.id.networkErrorView)
            layoutGoneText.visibility = View.VISIBLE
            requireView().findViewById<View>(jp.co.weltalin.android.app.navi.lsp.R.id.container).visibility = View.GONE
            requireView().findViewById<View>(jp.co.weltalin.android.app.navi.lsp.R.id.networkErrorView)
                .findViewById<TextView>(jp.co.weltalin.android.app.navi.lsp.R.id.retryText).setOnClickListener {
                v ->
                if (NetworkUtils.isConnected()) {
                    // ネットワーク接続に復旧したなら再読み込みする
                    AppInfoModel.updateConfig()
                    initNetWorkErrorView()
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Creates the presenter only once per fragment view, even if onActivityCreated runs
        // again.
        if (topCardThemeListPresenter == null && view != null) {
            val topCardThemeListPresenter = TopCardThemeListPresenter(
                requireView().findViewById(jp.co.weltalin.android.app.navi.lsp.R.id.container),
                this
            )
            this.topCardThemeListPresenter = topCardThemeListPresenter
        }
    }

    override fun onStart() {
        super.onStart()
        // Subscribing in onStart and unsubscribing in onStop limits config callbacks to the
        // started state.
        val configSubscription = ConfigModel.getInstance().configObservable
            .subscribe { this.onConfigChanged(it) }
        this.configSubscription = configSubscription
    }

    override fun onStop() {
        super.onStop()
        if (configSubscription != null) {
            if (!configSubscription!!.isUnsubscribed) {
                configSubscription!!.unsubscribe()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter and shown config belong to the destroyed view.
        topCardThemeListPresenter = null
        configEntity = null
    }

    private fun onConfigChanged(configEntity: ConfigEntity?) {
        // Only the first non-null config is shown; later changes are ignored for the life of this
        // view.
        if (this.configEntity != null) {
            return  // 既に一度データを表示済み
        }
        if (configEntity == null) {
            return  // データなし
        }
        this.configEntity = configEntity
        // The config is stored even when no presenter exists yet, and that still blocks later
        // configs for this view.
        topCardThemeListPresenter?.showThemes(configEntity)

        // The error view is rechecked after the themes are handed over, so the current
        // connectivity is reflected.
        initNetWorkErrorView()
    }

    /**
     * NearMeを非表示にさせたときにテーマリストをずらす
     */
    fun setNearMeContainerLayoutInvisibleRate(invisibleRate: Double) {
        // This does nothing before the presenter exists or after the view has been destroyed.
        topCardThemeListPresenter?.applyBannerFraction(invisibleRate)
    }
}
