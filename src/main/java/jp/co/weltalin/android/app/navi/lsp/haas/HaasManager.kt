/*
 * Starts HaaS throughput measurement in the foreground and registers a HaaS job once as logged
 * out. It registers the job again, with isLogin true, each time the login status subject emits,
 * whatever value it emits. Every registration uses the same launch options, so only the isLogin
 * flag differs. startOneTime forwards directly to HaasNetworkLogging.
 */
package jp.co.weltalin.android.app.navi.lsp.haas

import android.content.Context
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel
import jp.co.weltalin.android.haas.HaasJobScheduler
import jp.co.weltalin.android.haas.HaasNetworkLogging

/**
 * HaaSの制御をするクラス
 */
internal object HaasManager {

    /**
     * 初期化する
     * @param context コンテキスト
     */
    @JvmStatic
    fun init(context: Context) {
        // トラフィック計測
        HaasNetworkLogging.initialize(
            context,
            HaasNetworkLogging.Type.Throughput,
            HaasNetworkLogging.Ground.Foreground
        )

        // ログイン状態を監視する
        YConnectModel.getInstance().getLoginStatusSubject()
            .subscribe { scheduleHaasJob(context, isLogin = true) }

        // スケジュールを登録する
        scheduleHaasJob(context, isLogin = false)
    }

    /**
     * HaaSにジョブを登録する
     */
    private fun scheduleHaasJob(
        context: Context,
        isLogin: Boolean,
    ) {
        val haasJobScheduler = HaasJobScheduler.getInstance(context)

        // All three feature flags are set to 1 and the service key to "apps.map" on every call, so
        // re-registering after a login event changes nothing but isLogin.
        val launchOptions = HaasJobScheduler.LaunchOptions().apply {
            // 店舗訪問判定機能
            storeVisitEnabled = 1
            // HaaS機能
            haasEnabled = 1
            // センサーデータ取得機能
            sensorDataRetrieveEnabled = 1
            // サービスキー
            serviceKey = "apps.map"
        }

        // 登録実行
        haasJobScheduler.schedule(launchOptions, isLogin)
    }

    @JvmStatic
    fun startOneTime(context: Context) {
        HaasNetworkLogging.startOneTime(context)
    }
}
