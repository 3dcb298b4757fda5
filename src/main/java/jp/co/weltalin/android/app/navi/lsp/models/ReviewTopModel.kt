/*
 * Fetches the review top list. appInfo() is mapped to the UGC_MYPAGE URL, then flatMap calls the
 * logged-in or the guest endpoint of ReviewTopApi. The response is unwrapped to its results list.
 * Upstream work is subscribed on the IO scheduler, and results are delivered on the Android main
 * thread.
 */
package jp.co.weltalin.android.app.navi.lsp.models

import android.content.Context
import api.service.ReviewTopApi
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.consts.ApiKeys
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import jp.co.weltalin.android.app.navi.lsp.models.api.ApiRequestor
import jp.co.weltalin.android.app.navi.lsp.review.ReviewTopEntity
import jp.co.weltalin.android.haas.util.getAccessToken
import rx.android.schedulers.AndroidSchedulers
import rx.Observable
import rx.schedulers.Schedulers

class ReviewTopModel(
        val context: Context
) : BaseModel() {

    companion object

    fun request(): Observable<List<ReviewTopEntity>> {

        val tempUrl = appInfo().map{entity -> getAppInfoUrl(entity, WebApi.AppInfo.UGC_MYPAGE) }

        return tempUrl.flatMap { url ->
                    if (YConnectModel.getInstance().isLoggedIn(context)) {
                        ApiRequestor.createServiceWithGson(ReviewTopApi::class.java).requestLogined(
                                url,
                                "Bearer " + getAccessToken(context),
                                MainApplication.getInstance().eiCookie ?: ""
                        )
                    } else {
                        // The guest call takes the cookie and ApiKeys.clientId in place of a
                        // token.
                        ApiRequestor.createServiceWithGson(ReviewTopApi::class.java).requestNoLogin(
                                url,
                                MainApplication.getInstance().eiCookie ?: "",
                                ApiKeys.clientId
                        )
                    }
        }.map { entity -> entity.results }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
