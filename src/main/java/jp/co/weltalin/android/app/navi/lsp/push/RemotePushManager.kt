/*
 * Registers the device with the push platform and keeps the ALL and TARGET topic subscriptions in
 * step with local storage. register initializes the shared PushManager and swaps the device-id
 * subscription. initialize migrates old flags, then subscribes any default topic still marked
 * unsubscribed, and changeSubflag handles explicit changes. Both subscription paths wrap
 * PushManager.changeTopic in a lazy Completable and write the per-topic flags only after the
 * platform reports success.
 */
package jp.co.weltalin.android.app.navi.lsp.push

import android.content.Context
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys
import jp.co.weltalin.android.app.navi.lsp.consts.UniqueIdProvider
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.OtherAuthSubscription
import jp.co.weltalin.android.app.navi.lsp.notification.NotificationUtil
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.pushpf.PushConfig
import jp.co.weltalin.pushpf.PushManager
import jp.co.weltalin.pushpf.register.PushPreferences
import jp.co.weltalin.pushpf.util.PushException
import rx.Completable
import rx.CompletableEmitter

object RemotePushManager {
    /**
     * This is the set assumed to have been in effect when no old set is given, and
     * rollbackSubscription uses it on the default-subscription path.
     */
    private val DEFAULT_TOPIC_ID_TYPES: Set<TopicIdType> = setOf(TopicIdType.ALL, TopicIdType.TARGET)
    private var pushClient: PushManager = PushManager.getInstance()

    interface SubscriptionListener {
        fun onSuccess(topicIdTypeSet: Set<TopicIdType>, subflag: Boolean)
        fun onFailure(topicIdTypeSet: Set<TopicIdType>, e: PushException)
    }

    /**
     * The result is empty whenever push is disabled, so subscribeDefaultTopics sends nothing.
     * Otherwise it holds each of ALL and TARGET whose stored flag is false.
     */
    private fun collectUnsubscribedTopics(): Set<TopicIdType> {
        val res = mutableSetOf<TopicIdType>()

        val pushEnabled = isPushEnabled()

        if (pushEnabled && !TopicIdType.ALL.isSubscribed) {
            res.add(TopicIdType.ALL)
        }
        if (pushEnabled && !TopicIdType.TARGET.isSubscribed) {
            res.add(TopicIdType.TARGET)
        }
        return res
    }

    private fun isPushEnabled(): Boolean {
        val isNotificationEnabled = NotificationUtil.isAllNotificationEnabled()
        // An absent PUSH setting counts as off, so both the system notification switch and the
        // in-app setting must be on.
        val isPushSettingEnabled = StorageManager.read(StorageKeys.Setting.PUSH) ?: false
        return isNotificationEnabled && isPushSettingEnabled
    }

    private fun getConsumerUri(): String {
        val context: Context = MainApplication.getInstance().applicationContext
        return PushPreferences.getConsumerUri(context)
    }

    @JvmStatic
    fun register() {
        val context: Context = MainApplication.getInstance().getApplicationContext()
        val config = PushConfig()
        PushSetting.getDefaultType().let { topSettingType ->
            config.userId = topSettingType.appId
            config.appId = topSettingType.prodId
        }
        config.authType = PushConfig.AuthType.OTHER_AUTH
        config.coloType = PushConfig.ColoType.FIRST
        pushClient.initialize(context, config)

        // 結果待たずに新規IDで既存IDを置き換え
        pushClient.unsubscribe("uuid")
        val uuid = UniqueIdProvider.uniqueId
        pushClient.subscribe(uuid)
        AppLogger2.logDebug("GCM RegistrationId : ${getConsumerUri()}")
    }

    /**
     * 保存済みの購読状況をOtherAuthSubscriptionへ移行する
     */
    private fun migrateSubscriptionStatus() {
        // The copy runs only once: the old single SUBSCRIBED flag, with absence read as false, is
        // applied to both topics. IS_MIGRATED is then written true on every call.
        if (!StorageManager.readValue(OtherAuthSubscription.IS_MIGRATED)) {
            val subscribed = StorageManager.read(StorageKeys.OtherAuthSubscriptionStatus.SUBSCRIBED) == true
            TopicIdType.ALL.isSubscribed = subscribed
            TopicIdType.TARGET.isSubscribed = subscribed
        }
        StorageManager.write(OtherAuthSubscription.IS_MIGRATED, true)
    }

    private fun subscribeDefaultTopics() {
        val unsubscribedTopicIdTypeSet = collectUnsubscribedTopics()
        if (unsubscribedTopicIdTypeSet.isEmpty()) {
            return
        }
        // A null old set makes the old topic string "%" and makes rollbackSubscription start from
        // DEFAULT_TOPIC_ID_TYPES, and subflag true subscribes the collected topics.
        createSubscriptionSingle(null, unsubscribedTopicIdTypeSet, true)
                .subscribe(
                        {
                            AppLogger2.logDebug("登録成功 ${unsubscribedTopicIdTypeSet.joinToString { it.topicId }}")
                            AppLogger2.logError("登録成功")
                        }, { e ->
                    AppLogger2.logTrace("登録失敗 ${unsubscribedTopicIdTypeSet.joinToString { it.topicId }}")
                    AppLogger2.logError("登録失敗")
                }
                )
    }

    @JvmStatic
    fun initialize() {
        // Migration runs first so collectUnsubscribedTopics sees the carried-over flags instead of
        // requesting topics already subscribed under the old key again.
        migrateSubscriptionStatus()
        subscribeDefaultTopics()
    }

    /**
     * 購読状態を変更し、結果をlistenerへ通知する
     */
    @JvmStatic
    fun changeSubflag(topicIdTypeSet: Set<TopicIdType>, subflag: Boolean, listener: SubscriptionListener?) {
        val logMessage = "topicIdSet=${topicIdTypeSet.map { it.topicId }}, subflag=$subflag"
        // The same set is passed as old and new, so only the listed topics change. For example,
        // {TARGET} with false sends "TARGET" as both old and new, and on success stores TARGET as
        // unsubscribed.
        createSubscriptionSingle(topicIdTypeSet, topicIdTypeSet, subflag)
                .subscribe({
                    AppLogger2.logDebug("購読登録成功 $logMessage")
                    listener?.onSuccess(topicIdTypeSet, subflag)
                }, { e ->
                    AppLogger2.logTrace("購読登録失敗 $logMessage")
                    AppLogger2.logThrowable(e)
                    listener?.onFailure(topicIdTypeSet, e as PushException)
                })
    }

    private fun createSubscriptionSingle(oldTopicIdTypeSet: Set<TopicIdType>?, newTopicIdTypeSet: Set<TopicIdType>, subflag: Boolean): Completable {
        // Ids are de-duplicated and comma-joined; for example, {ALL, TARGET} gives "ALL_3,TARGET"
        // when the stored ALL id is ALL_3.
        val oldTopicId = oldTopicIdTypeSet?.map { it.topicId }?.toSet()?.joinToString(",") ?: "%"
        val newTopicId = newTopicIdTypeSet.map { it.topicId }.toSet().joinToString(",")
        // Nothing is sent until the Completable is subscribed, and each subscription sends its own
        // request.
        return Completable.fromEmitter {
            requestSubscriptionChange(subflag, oldTopicId, newTopicId, it)
        }.doOnCompleted {
            rollbackSubscription(oldTopicIdTypeSet, newTopicIdTypeSet, subflag)
        }
    }

    private fun rollbackSubscription(oldTopicIdTypeSet: Set<TopicIdType>?, newTopicIdTypeSet: Set<TopicIdType>, subflag: Boolean) {
        // Each topic in the before set but not in the new set is marked unsubscribed, then each
        // new topic takes subflag. For example, old null, new {ALL, TARGET} and subflag true mark
        // both as subscribed.
        val beforeTopicIdSet = oldTopicIdTypeSet ?: DEFAULT_TOPIC_ID_TYPES

        beforeTopicIdSet
                .filterNot { newTopicIdTypeSet.contains(it) }
                .forEach { it.isSubscribed = false }
        newTopicIdTypeSet.forEach { it.isSubscribed = subflag }
    }

    /**
     * push_pf にリクエストを行う
     */
    private fun requestSubscriptionChange(subflag: Boolean, oldTopicId: String, newTopicId: String, emitter: CompletableEmitter) {
        pushClient.changeTopic(subflag, null, oldTopicId, newTopicId) { pushException -> notifyResult(emitter, pushException) }
    }

    /**
     * リクエスト結果からRXモデルへ通知する
     */
    private fun notifyResult(emitter: CompletableEmitter, pushException: PushException?) {
        if (pushException != null) {
            emitter.onError(pushException)
        } else {
            emitter.onCompleted()
        }
    }
}
