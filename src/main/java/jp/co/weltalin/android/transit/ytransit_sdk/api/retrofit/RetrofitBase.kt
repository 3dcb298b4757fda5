/*
 * Builds Retrofit service proxies from a base URL, a Gson or scalars converter, and an OkHttp
 * client from RetrofitClientManager, configured by the auth, interceptor and app ID flags. The
 * default URL comes from ApiConstant.apiHost for YTApiConfig.Type.ALL, and any call can override
 * it with baseUrl.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.api.retrofit

import jp.co.weltalin.android.transit.ytransit_sdk.api.ApiConstant
import jp.co.weltalin.android.transit.ytransit_sdk.api.YTApiConfig

import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Retrofitを使用する際の基本的な設定値
 */
open class RetrofitBase(private val url : String = ApiConstant.apiHost(YTApiConfig.Type.ALL)) {
  /**
   * Each call builds a new client and Retrofit instance, always with testMode false;
   * useGsonConverter false selects the scalars converter instead of Gson.
   */
  fun <S> createService(serviceClass: Class<S>, isAuth: Boolean = false, useInterceptor : Boolean = true, baseUrl: String = this.url, useAppId: Boolean = true, useGsonConverter: Boolean = true): S {
    val converterFactory: Converter.Factory =
        if (useGsonConverter) GsonConverterFactory.create() else ScalarsConverterFactory.create()
    val retrofit = Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(converterFactory)
        .client(RetrofitClientManager.getClient(testMode = false, isAuth = isAuth, useInterceptor = useInterceptor, useAppId = useAppId)).build()

    // retrofit.create returns a proxy of serviceClass whose methods become HTTP calls that go
    // through this instance's converter and client.
    return retrofit.create(serviceClass)
  }
}
