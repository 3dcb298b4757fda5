/*
 * Declares the single Retrofit GET endpoint that returns public key data as a deferred HTTP
 * response.
 */
package jp.co.weltalin.android.haas.storevisit.polygon.data

import jp.co.weltalin.android.haas.storevisit.polygon.model.PublicKeyData
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET

internal interface PublicKeyApiProtocol {

    /**
     * The leading slash resolves the path from the host root, ignoring any path in the base URL.
     */
    @GET("/pubkey.json")
    fun getKeyAsync(): Deferred<Response<PublicKeyData>>
}
