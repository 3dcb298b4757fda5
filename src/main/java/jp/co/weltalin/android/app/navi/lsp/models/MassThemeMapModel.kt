/*
 * Fetches theme-map listings near a geohash from the mass-theme-maps endpoint and returns them as
 * a Single of MassThemeMapEntities. Both methods first subscribe to appInfo() and build the
 * endpoint URL from its params with getAppInfoUrl. They then make the MassThemeMapApi get call on
 * the io scheduler and deliver the result on the Android main thread. The two methods differ only
 * in their default arguments and in the final boolean flag.
 */
package jp.co.weltalin.android.app.navi.lsp.models

import jp.co.weltalin.android.app.navi.lsp.consts.ApiKeys
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapApi
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntities
import jp.co.weltalin.android.app.navi.lsp.models.api.ApiRequestor
import rx.schedulers.Schedulers
import rx.Single
import rx.android.schedulers.AndroidSchedulers

class MassThemeMapModel: BaseModel() {
    companion object


    /**
     * Callers must pass results, and query may be null. Range defaults to 20 and start to 1. The
     * call sends false as the last get argument, while getRelatedThemeMaps sends true, so both use
     * one endpoint but differ in that flag.
     */
    fun getForYouCardThemeMaps(geohash: String, range: Int = 20, query: String? = null, start: Int = 1, results: Int, sort: String = "distance"): Single<MassThemeMapEntities> {
        // The two subscriptions are nested, and errors from appInfo() and from the HTTP call both
        // go to the same subscriber through onError. The returned Single fails if either step
        // fails, and on success it emits the response unchanged.
        return AsyncRequest<MassThemeMapEntities>()
            .fetch { subscriber ->
                appInfo()
                    .subscribe({ params ->
                                ApiRequestor.createServiceWithGson(MassThemeMapApi::class.java)
                                    .get(getAppInfoUrl(params, WebApi.AppInfo.MASS_THEMEMAPS), ApiKeys.clientId, geohash, range, query, start, results, sort, false)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({ response->
                                                subscriber.onSuccess(response)
                                            }, { error->
                                                subscriber.onError(error)
                                            })
                            }, { error-> subscriber.onError(error) })
            }
    }

    /**
     * Here query is required, range defaults to 80 and results to 8. For example, passing only
     * geohash and query asks for 8 results starting at 1 within range 80, sorted by distance.
     */
    fun getRelatedThemeMaps(geohash: String, range: Int = 80, query: String, start: Int = 1, results: Int = 8, sort: String = "distance"): Single<MassThemeMapEntities> {
        return AsyncRequest<MassThemeMapEntities>()
            .fetch { subscriber ->
                appInfo()
                    .subscribe({ params ->
                                ApiRequestor.createServiceWithGson(MassThemeMapApi::class.java)
                                    .get(getAppInfoUrl(params, WebApi.AppInfo.MASS_THEMEMAPS), ApiKeys.clientId, geohash, range, query, start, results, sort, true)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({ response->
                                                subscriber.onSuccess(response)
                                            }, { error->
                                                subscriber.onError(error)
                                            })
                            }, { error-> subscriber.onError(error) })
            }
    }
}
