/*
 * Measures an app launch that arrives through an intent. When that intent carries both a scheme
 * and data, it also handles the intent as a deep link the next time the activity resumes.
 * logImport logs push-open and import events, then registers this object as a lifecycle observer.
 * onResume removes it at once, so each registration dispatches at most once. Dispatch first checks
 * for the category URL from resources, then parses the URI, asks for confirmation when a route is
 * pending or the favorite editor is on top, and finally applies the map style and posts a
 * SchemeEvent to the activity-scoped SchemeViewModel.
 */
package jp.co.weltalin.android.app.navi.lsp.intent

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import scheme.SchemeViewModel
import jp.co.weltalin.android.app.navi.lsp.activities.AppLaunchDispatcher
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.ClosedPlaceStartSetEventStorage
import jp.co.weltalin.android.app.navi.lsp.fragments.BrowserFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.CommonDialogFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.FavoriteItemEditorFragment
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.SchemeParameter
import jp.co.weltalin.android.app.navi.lsp.notification.NotificationUtil
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerParameter
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import schemeevent.SchemeEvent

/**
 * logImport measures the intent; onResume dispatches its deep link.
 */
internal class IntentManager(
    private val activity: MainActivity,
    private val intent: Intent,
    private val isResetFragment: Boolean,
    private val appLaunchDispatcher: AppLaunchDispatcher
) : DefaultLifecycleObserver {

    /**
     * Taken at construction and read by onResume, while logImport rereads intent.scheme and intent.data.
     */
    private val scheme = intent.scheme
    private val data = intent.data
    /**
     * Created on the first remote-push log and reused for later calls on this same instance.
     */
    private var customLogger: CustomLoggerManager? = null

    /**
     * NOTIFICATION_TYPE.name is the extra key that logImport reads to detect taps on the update
     * notification.
     */
    enum class ArgumentsKey {
        NOTIFICATION_TYPE
    }

    override fun onResume(owner: LifecycleOwner) {
        // Removed before any early return below, so the link is handled once per registration;
        // only another logImport call registers the observer again.
        activity.lifecycle.removeObserver(this)

        // DeepLink
        val uri = data
            ?: return
        // Shadows the field with a non-null local so that handleScheme receives a String.
        val scheme = scheme
            ?: return

        // ルルブカテゴリページのURL対応
        if (handleRurubuCategory()) {
            // A matching category URL opens the browser and skips scheme parsing and the
            // confirmation dialogs entirely.
            return
        }

        // インテントを解析する
        val parameter = SchemeUriParser.parse(uri) { _ ->
            // スキーム不正
            val errorDialog = CommonDialogFragment.createDialogOfTypeWithListeners(
                CommonDialogFragment.DialogType.SCHEME_VERSION_ERROR,
                {
                    // Runs only when the user accepts the scheme error dialog; it calls openMarket
                    // with the app's own package name.
                    val launcher = IntentLauncher(activity)
                    launcher.openMarket("jp.co.weltalin.android.apps.map")
                },
                null
            )
            errorDialog.showAllowingStateLoss(activity.supportFragmentManager)
        }

        // A null result means parsing failed. For the "geo" scheme the link is dropped silently,
        // while any other scheme logs a trace first.
        if (parameter == null) {
            // 無効なスキームの場合
            if ("geo" != scheme) {
                AppLogger2.logTrace("The intent schema is invalid")
            }
            return
        }

        // ダイアログの設定
        val confirmTitleId: Int
        val confirmMessageId: Int
        val confirmNoId: Int
        // The pending-route check comes first, so when a route is pending and the favorite editor
        // is also on top, the navigation dialog texts are used.
        when {
            // ナビ中であれば確認が必要
            RouteSearchManager.getInstance().isPendingRoute -> {
                confirmTitleId = R.string.intent_navigation_confirm_title
                confirmMessageId = R.string.intent_navigation_confirm_message
                confirmNoId = R.string.intent_navigation_confirm_no
            }

            // お気に入り編集トップのみ確認が必要
            isFavoriteEditorOnTop() -> {
                confirmTitleId = R.string.intent_fav_editor_confirm_title
                confirmMessageId = R.string.intent_fav_editor_confirm_message
                confirmNoId = R.string.intent_fav_editor_confirm_no
            }

            else -> {
                // Zero means that no confirmation is needed; only confirmMessageId is tested
                // below.
                confirmTitleId = 0
                confirmMessageId = 0
                confirmNoId = 0
            }
        }

        // With confirmation, handleScheme runs only from the open button's callback; the negative
        // listener is null, so declining drops the link.
        if (confirmMessageId != 0) {
            val errorDialog = CommonDialogFragment.createDialog(
                activity.getString(confirmTitleId),
                activity.getString(confirmMessageId),
                activity.getString(R.string.common_dialog_label_open),
                activity.getString(confirmNoId),
                { handleScheme(scheme, parameter) },
                null
            )
            errorDialog.showAllowingStateLoss(activity.supportFragmentManager)
        } else {
            handleScheme(scheme, parameter)
        }
    }

    /**
     * ルルブカテゴリページのURL判定
     */
    private fun handleRurubuCategory(): Boolean {
        val intentUri = data
            ?: return false
        // The reference URL is read from a string resource on every call and parsed each time.
        val rurubuCategoryUri = Uri.parse(activity.getString(R.string.rurubu_category_url))

        // ホストとオーソリティが同一か比較する
        val isSameHost = intentUri.host == rurubuCategoryUri.host &&
            intentUri.authority == rurubuCategoryUri.authority

        // パスが前方一致するか判定
        val isSamePath = rurubuCategoryUri.path?.let {
            // This is a plain string prefix test: with a reference path "/a", the intent paths
            // "/a/b" and "/ab" both match. A null path on either side yields false.
            intentUri.path?.startsWith(it) == true
        } ?: false

        return if (isSameHost && isSamePath) {
            BrowserFragment.openRurubuCategory(activity)
            true
        } else {
            false
        }
    }

    private fun handleScheme(schemeName: String, parameter: SchemeParameter) {
        // The constructor flag decides whether all foreground UI is cleared before the link is
        // applied.
        if (isResetFragment) {
            // スキームを受け取ったときは前面表示のUIを全て取り払う
            closeOuterFragments()
        }
        // スキームアクションを行う
        SchemePresenter.applyMapStyle(activity, parameter)

        // SchemeViewModelへ送信
        val vm = ViewModelProviders.of(activity).get(
            SchemeViewModel::class.java
        )
        // The view model is scoped to the activity, so every component that observes schemeEvent
        // receives this link.
        vm.schemeEvent.value = SchemeEvent(schemeName, parameter)
        // クローズ済み店舗でのタブ通知を受け取っている場合のみ以下の実装を行う
        if (intent.getBooleanExtra("key_tab_notification", false)) {
            // Only intents whose key_tab_notification extra is true record the first-open time and
            // the fbkpsh tap event.
            ClosedPlaceStartSetEventStorage.markFirstOpenClosedPlaceNotificationTime()
            // クローズ済み店舗開始日設定機能でプッシュ通知からタブ開いた時に計測
            CustomLoggerManager.getMapTopCustomLogger()
                .logEvent(
                    "fbkpsh",
                    hashMapOf(Pair("type", "tap"))
                )
        }
    }

    private fun closeOuterFragments() {
        // The order is: tidy the navi fragments, cancel the start guide, then close every outer
        // fragment.
        activity.naviFragmentManager.tidyAll()

        // スキーム起動ガイドをキャンセルする
        activity.didCancelStartGuideByScheme()

        // 前面表示中のUIを全て閉じる
        activity.backOuterFragmentAll(false, false)
    }

    /**
     * お気に入り編集が最前面に表示されているか
     */
    private fun isFavoriteEditorOnTop(): Boolean =
        activity.sameAsLastFragmentOnTopView(FavoriteItemEditorFragment::class.java)

    /**
     * プッシュ通知経由の場合はリモートからきた通知である旨をログへ残す
     */
    private fun sendRemoteLogIfNeeded() {
        // Only intents whose from_remote extra is true are logged as push opens.
        if (!intent.getBooleanExtra("from_remote", false)) return

        if (customLogger == null) {
            customLogger = CustomLoggerManager(object : CustomLoggerParameter {
                override fun getHierarchyId(): SpaceId = SpaceId.Push
                override fun getPageViewParam(): PageViewParam? = null
            })
        }

        customLogger?.logPushEvent(intent, "push_open")
    }

    /**
     * インテント経由の起動を計測し、スキームがあればライフサイクルの監視を登録する
     */
    fun logImport() {
        // The push-open log runs before the scheme check, so it is sent even for intents with no
        // scheme.
        sendRemoteLogIfNeeded()

        if (scheme == null) {
            AppLogger2.logInfo("The intent schema is null.")
            return
        }
        // Deferred is true only once: it needs the deeplink flag, a deferred first launch and the
        // license not yet shown. Setting shown to true makes every later call yield false.
        val isDeferred =
            if (AppLaunchDispatcher.hasDeeplinkFlag(intent.data) &&
                appLaunchDispatcher.isFirstLaunchDeferred() &&
                !appLaunchDispatcher.isTelemetryLicenseShown()
            ) {
                appLaunchDispatcher.setTelemetryLicenseShown(true)
                true
            } else {
                false
            }
        intent.data?.let {
            val params = arrayOf(
                it.host,
                // getQueryParameterは例外を送出することがあるため、
                // Result型でラップし、例外が発生した場合は空文字に置き換えを行う
                runCatching {
                    // A thrown exception becomes "" while a missing parameter yields null; the
                    // next lines map both to "".
                    it.getQueryParameter("client")
                }.getOrElse { "" },
                it.path,
                it.query
            )
            // The indices follow the array order: host, client, path, query.
            val host = params[0]
            val action = params[1] ?: ""
            val path = params[2]

            // Shadows the scheme field; an empty scheme returns here, with no import event and no
            // observer registration.
            val scheme = intent.scheme.takeUnless { it.isNullOrEmpty() } ?: return

            val isWebToAppStr = if (intent.categories?.contains(Intent.CATEGORY_BROWSABLE) == true) {
                "1"
            } else {
                "0"
            }
            // urlscm is the sanitized data string, or "" when dataString is null.
            val urlscmStr =
                intent.dataString?.let { LocationUriSanitizer.sanitize(it) }.orEmpty()

            val prms =
                hashMapOf(
                    Pair("scheme", scheme),
                    Pair("domain", host ?: ""),
                    Pair("deferred", if (isDeferred) "on" else "off"),
                    Pair("webtoapp", isWebToAppStr),
                    Pair("urlscm", urlscmStr)
                )

            // client, path and query are added only when they are non-empty, so a missing key
            // means the value was absent.
            if (action.isNotEmpty()) {
                prms["client"] = action
            }
            if (!path.isNullOrEmpty()) {
                prms["path"] = path
            }
            if (!it.query.isNullOrEmpty()) {
                prms["query"] = it.query.orEmpty()
            }

            CustomLoggerManager.getTownMapCustomLogger()
                .logEvent("import", prms)
            // Compared with NotificationUtil.Type.UPDATE by equality, so any other notification
            // type or a missing extra logs nothing more.
            val extra = intent.getSerializableExtra(ArgumentsKey.NOTIFICATION_TYPE.name)
            // アップデート通知のタップを計測
            if (extra == NotificationUtil.Type.UPDATE) {
                CustomLoggerManager.getTownMapCustomLogger()
                    .logEvent(
                        "updpsh",
                        hashMapOf(Pair("utype", "tap"))
                    )
            }
        } ?: return
        // The let block yields non-null Unit, so the elvis above returns only when intent.data is
        // null. This line then requires the captured data field that onResume uses.
        data ?: return
        // After this, the next onResume dispatches the link and removes the observer.
        activity.lifecycle.addObserver(this)
    }
}
