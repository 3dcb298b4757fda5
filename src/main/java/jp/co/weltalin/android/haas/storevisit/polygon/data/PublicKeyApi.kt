/*
 * Fetches the public key data by building a Retrofit client for a fixed base URL and calling the
 * endpoint declared in PublicKeyApiProtocol.
 */
package jp.co.weltalin.android.haas.storevisit.polygon.data

import jp.co.weltalin.android.haas.core.util.ApiBuilder
import jp.co.weltalin.android.haas.storevisit.polygon.model.PublicKeyData
import kotlinx.coroutines.Deferred
import retrofit2.Response

internal object PublicKeyApi : PublicKeyApiProtocol {

    private const val URL = "https://pubkey.storage.example/"

    override fun getKeyAsync(): Deferred<Response<PublicKeyData>> {
        return ApiBuilder.build(URL).create(PublicKeyApiProtocol::class.java).getKeyAsync()
    }
}
