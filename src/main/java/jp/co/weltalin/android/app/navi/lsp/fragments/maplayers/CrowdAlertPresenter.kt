/*
 * Shows a dismissible crowd-notice banner driven by remote config. Each config emission runs the
 * setup again. The setup fills the text and link from the CROWD_NOTICE function extras and shows
 * the banner unless the user closed it within the last 24 hours. Closing stores the close time,
 * which later setups compare against, and onDestroy cancels the config subscription.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.maplayers

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import jp.co.weltalin.android.app.navi.lsp.consts.ConfigJsonType
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.Crowd
import jp.co.weltalin.android.app.navi.lsp.fragments.BrowserFragment
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ConfigEntity
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils.ClickGuard
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import java.util.concurrent.TimeUnit

class CrowdAlertPresenter(
    private val activity: MainActivity,
    private val alertLayout: LinearLayout,
    private val alertText: TextView,
    private val alertCloseButton: ImageView
) : DefaultLifecycleObserver {
    private var pendingUrl: String? = null
    /**
     * Subscribes at construction, so the setup may run for every config emission until onDestroy
     * unsubscribes.
     */
    private val subscription = ConfigModel.getInstance().configObservable.subscribe { configEntity ->
        initCrowdAlertLayout(configEntity)
    }

    /**
     * 雑踏レイヤー用のアラート部分を設定します。
     *
     * @param configEntity Config
     */
    private fun initCrowdAlertLayout(configEntity: ConfigEntity?) {
        if (configEntity == null || !ConfigModel.getInstance().isAvailable(configEntity, ConfigJsonType.CROWD_NOTICE, null)) {
            return
        }
        val entity = ConfigModel.findFunctionEntity(configEntity, ConfigJsonType.CROWD_NOTICE) ?: return

        // 前回手動でクローズしてから24時間経過している場合のみアラートを表示する
        val lastManualCloseAt: Long = StorageManager.readValue<Number>(Crowd.ALERT_DATA).toLong()
        // Time since the last manual close decides visibility: a close 23 hours ago gives a diff
        // of 82,800,000 ms, which is below 86,400,000, so the banner is left as it is.
        val currentTimeMillis = System.currentTimeMillis()
        val diff = currentTimeMillis - lastManualCloseAt
        val compareHours = TimeUnit.HOURS.toMillis(COMPARE_HOURS)
        if (diff < compareHours) {
            return
        }
        alertText.text = entity.extras?.get("description") as? String
        // Kept in a field so the click listener reads the URL from the latest setup; a missing or
        // non-string url leaves it null.
        pendingUrl = entity.extras?.get("url") as? String
        alertLayout.visibility = View.VISIBLE
        alertCloseButton.setOnClickListener { v: View? ->
            alertLayout.visibility = View.GONE

            // 手動クローズ時に現在の時間を保存
            StorageManager.write(Crowd.ALERT_DATA, System.currentTimeMillis())
        }
        // Taps open the URL only when one is present, and unlock runs either way.
        ClickListenerUtils.setGuardedClickListener(alertLayout, { v: View?, clickGuard: ClickGuard ->
            if (!pendingUrl.isNullOrEmpty()) {
                BrowserFragment.open(activity, pendingUrl!!)
            }
            clickGuard.unlock()
        })
    }

    private fun cancelSubscription() {
        subscription.unsubscribe()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        cancelSubscription()
    }

    companion object {
        private const val COMPARE_HOURS = 24L
    }
}
