/*
 * Wraps the review-comment web API as RxJava Observables: it lists your own or others' reviews,
 * checks the state before posting, posts, edits and deletes reviews, draws a lottery and registers
 * evidence. Every method follows the same path. appInfo() emits app info, getAppInfoUrl turns it
 * into a URL with the REVIEW_LIST_V3 key, and flatMap passes that URL to a ReviewCommentApi
 * service built by ApiRequestor. Most calls send a Bearer header from getAccessToken(context),
 * while getPoiComments sends an app ID header built from ApiKeys.clientId. No request runs until
 * the returned Observable is subscribed.
 */
package jp.co.weltalin.android.app.navi.lsp.models

import android.content.Context

import rx.android.schedulers.AndroidSchedulers

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import jp.co.weltalin.android.app.navi.lsp.consts.ApiKeys
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import jp.co.weltalin.android.app.navi.lsp.models.api.ApiRequestor
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.CommentEntity
import jp.co.weltalin.android.app.navi.lsp.review.CommentPostResponse
import jp.co.weltalin.android.app.navi.lsp.review.PhotoUploadException
import jp.co.weltalin.android.app.navi.lsp.review.ReviewCommentsEntity
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostRequestEntity
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPrepareEntity
import jp.co.weltalin.android.haas.util.getAccessToken

import okhttp3.ResponseBody

import rx.Observable

import rx.schedulers.Schedulers

import api.service.ReviewCommentApi

/**
 * The context is kept only so the access token can be read each time a request is built.
 */
class ReviewCommentModel(val context: Context) : BaseModel() {

    /**
     * 自分の履歴取得
     */
    fun getCommentHistory(
        start: Int,
        results: Int
    ): Observable<ReviewCommentsEntity> {
        // Unlike most methods below, this one applies no subscribeOn or observeOn, so the work
        // runs on the thread that subscribes and the caller chooses the schedulers.
        return appInfo()
            .map({ getAppInfoUrl(it, WebApi.AppInfo.REVIEW_LIST_V3) })
            .flatMap {
                // The token is read inside flatMap, so it reflects the login state when appInfo
                // emits, not when this method was called.
                ApiRequestor.createServiceWithGson(ReviewCommentApi::class.java).run {
                    this.getCommentHistory(
                        it,
                        "Bearer ${getAccessToken(context)}",
                        start,
                        results
                    )
                }
            }
    }

    /**
     * 他人の情報取得
     */
    fun getCommentsAuth(
        start: Int,
        results: Int,
        gid: String?
    ): Observable<ReviewCommentsEntity> {
        // A null or empty gid completes at once with no items and no request, so subscribers get
        // onCompleted without any onNext.
        if (gid.isNullOrEmpty()) return Observable.empty()
        return appInfo()
            .map({ getAppInfoUrl(it, WebApi.AppInfo.REVIEW_LIST_V3) })
            .flatMap {
                ApiRequestor.createServiceWithGson(ReviewCommentApi::class.java).run {
                    // This is the same API method as the own-history call, but with the gid and
                    // the "poi" type appended and user authentication still applied.
                    this.getCommentHistory(
                        it,
                        "Bearer ${getAccessToken(context)}",
                        start,
                        results,
                        gid,
                        "poi"
                    )
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * POIの口コミ取得（AppIDで認証）
     */
    fun getPoiComments(
        start: Int,
        results: Int,
        gid: String?
    ): Observable<ReviewCommentsEntity> {
        if (gid.isNullOrEmpty()) return Observable.empty()
        return appInfo()
            .map({ getAppInfoUrl(it, WebApi.AppInfo.REVIEW_LIST_V3) })
            .flatMap {
                ApiRequestor.createServiceWithGson(ReviewCommentApi::class.java).run {
                    // No access token is read here; the request is authorised by the app ID header
                    // alone.
                    this.getPoiComments(
                        it,
                        "Yahoo AppID: ${ApiKeys.clientId}",
                        start,
                        results,
                        gid,
                        "poi"
                    )
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * レビュー投稿前の状態を確認
     */
    fun getReviewPrepare(gid: String): Observable<ReviewPrepareEntity> {
        // subscribeOn sits right after appInfo and the URL is resolved inside flatMap rather than
        // in a separate map step; the subscription still runs on the IO scheduler.
        return appInfo()
            .subscribeOn(Schedulers.io())
            .flatMap {
                ApiRequestor.createServiceWithGson(ReviewCommentApi::class.java).run {
                    this.getReviewPrepare(
                        getAppInfoUrl(it, WebApi.AppInfo.REVIEW_LIST_V3),
                        "Bearer ${getAccessToken(context)}",
                        gid
                    )
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 口コミ投稿
     */
    fun postComment(entity: ReviewPostRequestEntity): Observable<CommentPostResponse> {
        return appInfo()
            .map({ getAppInfoUrl(it, WebApi.AppInfo.REVIEW_LIST_V3) })
            .flatMap { url ->
                ApiRequestor.createServiceWithGson(ReviewCommentApi::class.java).run {
                    val auth = "Bearer ${getAccessToken(context)}"

                    val jsonObject = JsonObject().apply {
                        // A null content is sent as an empty string, so the content field is
                        // always present in the body.
                        addProperty("content", entity.content ?: "")
                        addProperty("rating", entity.rating)
                        // keywordIds is left out when it is null or empty. Otherwise blank ids are
                        // dropped, so ["a", "", "b"] becomes ["a", "b"], while [""] still adds an
                        // empty array.
                        entity.keywordIds?.let {
                            if (it.isNotEmpty()) {
                                val jsonArray = JsonArray()
                                for (id in it) {
                                    if (id.isNotEmpty()) {
                                        jsonArray.add(id)
                                    }
                                }
                                add("keywordIds", jsonArray)
                            }
                        }
                        // imageIds follows the same rule as keywordIds: it is omitted when null or
                        // empty, and blank entries are skipped.
                        entity.imageIds?.let {
                            if (it.isNotEmpty()) {
                                val jsonArray = JsonArray()
                                for (id in it) {
                                    if (id.isNotEmpty()) {
                                        jsonArray.add(id)
                                    }
                                }
                                add("imageIds", jsonArray)
                            }
                        }
                    }
                    this.postComment(
                        url,
                        auth,
                        jsonObject,
                        entity.gid
                    )
                }
            }
            .map {
                // A response without a kuchikomiId becomes a PhotoUploadException. Throwing inside
                // map makes RxJava end the stream with onError instead of emitting the response.
                if (it.kuchikomiId.isNullOrEmpty()) {
                    throw PhotoUploadException()
                } else {
                    it
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 抽選
     */
    fun postLottery(
        campaignId: String,
        lotteryCount: Int
    ): Observable<ResponseBody> {
        return appInfo()
            .map({ getAppInfoUrl(it, WebApi.AppInfo.REVIEW_LIST_V3) })
            .flatMap {
                ApiRequestor.createServiceWithGson(ReviewCommentApi::class.java).run {
                    val auth = "Bearer ${getAccessToken(context)}"
                    val jsonObject = JsonObject().apply {
                        // The campaignId argument is sent under the campaignPath key, and
                        // lotteryCount goes under count.
                        addProperty("campaignPath", campaignId)
                        addProperty("count", lotteryCount)
                    }
                    this.postLottery(
                        it, auth, jsonObject
                    )
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * エビデンスの登録
     */
    fun putEvidence(): Observable<ResponseBody> {
        return appInfo()
            .map({ getAppInfoUrl(it, WebApi.AppInfo.REVIEW_LIST_V3) })
            .flatMap {
                ApiRequestor.createServiceWithGson(ReviewCommentApi::class.java).run {
                    // Only the URL and the Bearer header are sent; the caller supplies no body or
                    // parameters.
                    this.evidence(
                        it, "Bearer ${getAccessToken(context)}"
                    )
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 履歴の削除
     */
    fun deleteCommentHistory(kuchikomiId: String): Observable<CommentEntity> {
        // Like getCommentHistory, this applies no schedulers, so the subscribing thread decides
        // where the request runs and where the result is delivered.
        return appInfo()
            .map({ getAppInfoUrl(it, WebApi.AppInfo.REVIEW_LIST_V3) })
            .flatMap {
                ApiRequestor.createServiceWithGson(ReviewCommentApi::class.java).run {
                    this.delete(
                        it, "Bearer ${getAccessToken(context)}", kuchikomiId
                    )
                }
            }
    }

    /**
     * 履歴編集
     */
    fun editComment(entity: ReviewPostRequestEntity): Observable<CommentPostResponse> {
        return appInfo()
            .map({ getAppInfoUrl(it, WebApi.AppInfo.REVIEW_LIST_V3) })
            .flatMap { url ->
                ApiRequestor.createServiceWithGson(ReviewCommentApi::class.java).run {
                    val auth = "Bearer ${getAccessToken(context)}"
                    // The review to edit is identified by entity.kuchikomiId, which is passed to
                    // the API separately from the JSON body.
                    val kuchikomiId = entity.kuchikomiId
                    val jsonObject = JsonObject().apply {
                        addProperty("content", entity.content ?: "")
                        // Unlike postComment, rating is converted to Double here, so a rating of 4
                        // is written as 4.0.
                        addProperty("rating", entity.rating.toDouble())
                        // Images to add go under imageIdsForAdd rather than imageIds, and
                        // keywordIds are not sent on edit. Blank ids are dropped as in
                        // postComment.
                        entity.imageIds?.let {
                            if (it.isNotEmpty()) {
                                val jsonArray = JsonArray()
                                for (id in it) {
                                    if (id.isNotEmpty()) {
                                        jsonArray.add(id)
                                    }
                                }
                                add("imageIdsForAdd", jsonArray)
                            }
                        }
                        // Images to remove are filtered the same way and left out when the list is
                        // null or empty.
                        entity.imageIdsForRemove?.let {
                            if (it.isNotEmpty()) {
                                val jsonArray = JsonArray()
                                for (id in it) {
                                    if (id.isNotEmpty()) {
                                        jsonArray.add(id)
                                    }
                                }
                                add("imageIdsForRemove", jsonArray)
                            }
                        }
                    }
                    this.edit(
                        url,
                        auth,
                        kuchikomiId,
                        jsonObject
                    )
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
