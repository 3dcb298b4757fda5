/*
 * Holds the app.info and config entities in change-tracking LiveData holders and fetches them in
 * coroutines on a main-thread scope. update fetches app.info on the IO dispatcher. Because the
 * object observes its own app.info holder forever, each delivered value triggers updateConfig,
 * which builds the config URL from the stored app.info. Each holder also republishes values
 * through an Rx subject.
 */
package jp.co.weltalin.android.app.navi.lsp.models

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import api.service.AppInfoService
import api.service.ConfigService
import appinfo.getAppInfoUrl
import jp.co.weltalin.android.app.navi.lsp.consts.ApiKeys
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import jp.co.weltalin.android.app.navi.lsp.livedata.CallLiveData
import jp.co.weltalin.android.app.navi.lsp.models.api.ApiRequestor
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ConfigEntity
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rx.subjects.BehaviorSubject

/**
 * App関連のデータ入出力を担当
 */
object AppInfoModel : CoroutineScope, Observer<AppInfoEntity?> {

  /**
   * Read and written only inside coroutines launched on Main, so the check and the set in update
   * cannot interleave.
   */
  @JvmStatic
  var isUpdating: Boolean = false

  private val job = Job()

  override val coroutineContext: CoroutineContext = Dispatchers.Main + job

  @JvmStatic
  fun buildAppInfoUrl(appInfo: WebApi.AppInfo): String {
    return this.appInfo.getAppInfoUrl(
      appInfo
    )
  }

  /**
   * app.info を保持する LiveData
   */
  private val appInfoData = ChangeAwareLiveData<AppInfoEntity?>(true).also {
    // This permanent self-registration is what chains a config fetch after every app.info
    // delivery; see onChanged.
    it.observeForever(this)
  }

  @JvmStatic
  val appInfo: AppInfoEntity?
    get() = getAppInfoData().getValue()

  @JvmStatic
  fun getAppInfoStream(): BehaviorSubject<AppInfoEntity?> {
    return getAppInfoData().subject
  }

  /**
   * app.info を保持する LiveData
   */
  @JvmStatic
  fun getAppInfoData(): ChangeAwareLiveData<AppInfoEntity?> {
    return appInfoData
  }

  /**
   * config を保持する LiveData
   */
  private val configData = ChangeAwareLiveData<ConfigEntity?>(false)

  /**
   * configを保持する LiveData
   */
  @JvmStatic
  fun getConfigData(): ChangeAwareLiveData<ConfigEntity?> {
    return configData
  }

  /**
   * app.info があることを期待する呼び出し元向け
   */
  @JvmStatic
  fun ensureAppInfo() {
    if (appInfo == null) {
      update(null, null, null)
    }
  }


  @JvmStatic
  @JvmOverloads
  fun update(
    lifecycleOwner: LifecycleOwner?,
    onSuccess: Observer<AppInfoEntity?>?,
    onFailure: Observer<Throwable>? = null
  ) {
    launch(Dispatchers.Main) {
      // A call made while another is running is dropped, and its callbacks are never invoked.
      if (isUpdating) return@launch
      isUpdating = true

      getAppInfoData().cancelPendingCall()

      // In local-definition mode nothing is fetched. updateValue is called instead of the
      // overridden setValue, so lastUpdated and the subject are left unchanged.
      if (WebApi.getDirection() == WebApi.Direction.LOCAL_DEFINITION) {
        getAppInfoData().updateValue(null)
        // Callbacks run only for an owner that is at least STARTED, so a null owner, as passed by
        // ensureAppInfo, gets no report.
        if (lifecycleOwner?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) == true) {
          onSuccess?.onChanged(appInfoData.getValue())
        }
        // The early return skips the final reset, so without this line every later update would be
        // refused.
        isUpdating = false
        return@launch
      }

      try {
        withContext(Dispatchers.IO) {

          val service = ApiRequestor.createService(AppInfoService::class.java)

          // call の組み立てはここまで
          val call =
            service.fetchAppInfo(WebApi.getAppInfoUrl(), "1", "local", ApiKeys.clientId)

          appInfoData.request(call)
        }
        if (lifecycleOwner?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) == true) {
          onSuccess?.onChanged(appInfoData.getValue())
        }
      } catch (e: Throwable) {
        // Failures clear the stored entity and are not rethrown, so the reset below still runs.
        AppLogger2.logThrowable(e)
        appInfoData.setValue(null)
        if (lifecycleOwner?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) == true) {
          onFailure?.onChanged(e)
        }
      }
      isUpdating = false
    }
  }

  @JvmStatic
  fun updateConfig(onFinish: Observer<Throwable?>? = null) {
    launch(Dispatchers.Main) {
      try {
        withContext(Dispatchers.IO) {
        // IO スレッド
          val service = ApiRequestor.createService(ConfigService::class.java)
          // The config URL is derived from the currently stored app.info, so config depends on
          // app.info being fetched first.
          val call =
            service.get(
              appInfo.getAppInfoUrl(
                WebApi.AppInfo.CONFIG
              )
            )
          configData.request(call)
        }
        // Main に戻る
        AppLogger.recordMessage("ConfigS_entity_got")
        // Unlike update, onFinish is not lifecycle-gated: null means success and a throwable means
        // failure.
        onFinish?.onChanged(null)
      } catch (e: Throwable) {
        AppLogger2.logThrowable(e)
        configData.setValue(null)
        onFinish?.onChanged(e)
      }
    }
  }

  /**
   * app.info が取れたら config を取る
   */
  override fun onChanged(entity: AppInfoEntity?) {
    updateConfig()
  }

  /**
   * データが変わるときだけ subject で流す LiveData
   */
  class ChangeAwareLiveData<T>(private val changeOnly: Boolean) : CallLiveData<T>() {

    val subject = BehaviorSubject.create<T?>()
    /**
     * Moves only for non-null values, so clearing to null keeps the time of the last real value.
     */
    var lastUpdated = 0L
      private set

    override fun setValue(data: T) {
      if (data != null) {
        lastUpdated = System.currentTimeMillis()
      }
      // changeOnly is handed to updateValue, and the subject emits only when that call returns
      // true.
      if (updateValue(data, changeOnly)) {
        subject.onNext(data)
      }
    }
  }

}
