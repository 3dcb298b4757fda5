package jp.co.weltalin.android.transit.ytransit_sdk.api.retrofit

import jp.co.weltalin.android.transit.ytransit_sdk.api.ApiConstant
import jp.co.weltalin.android.transit.ytransit_sdk.api.YTApiConfig

import nj.f_2
import nj.u_2

import qj.a_2

import sj.k_2

/**
 * Retrofitを使用する際の基本的な設定値
 */
open class RetrofitBase(private val url : String = ApiConstant.apiHost(YTApiConfig.Type.ALL)) {
  /**
   * Each call builds a new client and Retrofit instance, always with testMode false;
   * useGsonConverter false selects k_2.f() instead of a_2.f().
   */
  fun <S> createService(serviceClass: Class<S>, isAuth: Boolean = false, useInterceptor : Boolean = true, baseUrl: String = this.url, useAppId: Boolean = true, useGsonConverter: Boolean = true): S {
    val converterFactory: f_2.a_2 =
        if (useGsonConverter) a_2.f() else k_2.f()
    val retrofit = u_2.b_2().c(baseUrl).b(converterFactory)
        .g(RetrofitClientManager.getClient(testMode = false, isAuth = isAuth, useInterceptor = useInterceptor, useAppId = useAppId)).e()

    return retrofit.b(serviceClass)
  }
}
