package jp.co.weltalin.android.haas.data

import kotlinx.coroutines.Deferred
import nj.t_2
import tj.f_2
import tj.i_2

/**
 * Opt-in api.
 */
internal interface OptInApiProtocol {

    /**
     * optin状態の取得
     */
    @f_2("optin")
    fun getAsync(
        @i_2("Authorization") accessToken: String
    ): Deferred<t_2<OptinResponse>>
}
