/*
 * Wraps the A/B testing SDK. configure sets the environment, client id and user id, then registers
 * the experiment id list; the lambda it passes flips preparedSubject to true. That releases every
 * callback queued through prepare, and loadExperiments passes the same id list back to the SDK.
 */
package jp.co.weltalin.android.app.navi.lsp.miffy

import android.content.Context
import jp.co.weltalin.android.app.navi.lsp.consts.ApiKeys
import jp.co.weltalin.android.app.navi.lsp.consts.UniqueIdProvider
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import jp.co.weltalin.android.mfn.Env
import jp.co.weltalin.android.mfn.d_2
import rx.subjects.BehaviorSubject

/**
 * A/B テストSDK Miffy の機能を提供するラッパー
 * 設定、エクスペリメントステータスの取得を行う
 */
object Miffy {

  /**
   * Starts false and is set true only inside configure's lambda, so prepare callbacks wait until
   * then; a later subscriber sees the held true at once and runs immediately.
   */
  private var preparedSubject: BehaviorSubject<Boolean> = BehaviorSubject.create(false)

  /**
   * 準備ができたときに callback を呼ぶ
   */
  @JvmStatic
  fun prepare(callback: () -> Unit) {
    preparedSubject
      .filter { it }
      .first()
      .toSingle().subscribe {
        callback()
      }
  }

  /**
   * miffy本体のAPI
   * 試験中のエクスペリメントIDを返す
   */
  fun loadExperiments(context: Context): String? {
    val experiments = ExperimentId.values()
    return if (experiments.isNotEmpty()) {
      experiments.map { it.id }.let {
        d_2.b(context, it)
      }
    } else {
      // A null here lets the support link leave out the experiment part.
      null
    }
  }

  /**
   * miffy本体のAPI
   */
  fun configure(context: Context) {
    // ステージング向けの場合は Develop 環境を使う
    if (WebApi.getDirection() == WebApi.Direction.STAGING) {
      d_2.d(true)
      d_2.e(Env.Develop)
    }
    // クライアントID
    d_2.c(ApiKeys.clientId)
    // ユーザーID
    d_2.f(UniqueIdProvider.uniqueId.replace('-', '_'))

    val idList = ExperimentId.values().map { it.id }
    // With no experiment ids, preparedSubject is never set true and prepare callbacks never run.
    if (idList.isNotEmpty()) {
      d_2.g(
        context,
        idList,
      ) {
        preparedSubject.onNext(true)
      }
    }
  }

  // エクスペリメントIDの定数リスト
  enum class ExperimentId(val id: String) {
    CUSTOM_LOGGER("mfn_17432")
  }
}
