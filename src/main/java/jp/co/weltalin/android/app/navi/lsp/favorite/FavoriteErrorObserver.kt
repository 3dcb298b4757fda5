/*
 * Handles login-result events for one set of favorite buttons. When a result's isLogin flag is
 * set, it reloads the favorite through the binder and then clears the binder's favorite id. For
 * 500 and 503 codes it first works out whether the fragment, or with checkParentTop its parent, is
 * the top view. When the flag is clear, a 204 result marks the button as not favorite.
 */
package jp.co.weltalin.android.app.navi.lsp.favorite

import androidx.lifecycle.Observer
import java.net.HttpURLConnection
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.views.viewBinder.FavoriteButtonsBinder
import app.result.LoginResult

internal class FavoriteErrorObserver(
        private val fragment: BaseFragment,
        private val favoriteButtonsBinder: FavoriteButtonsBinder,
        private val checkParentTop: Boolean,
        private val id: String?)
    : Observer<LoginResult?> {

    override fun onChanged(result: LoginResult?) {
        if (result == null) return
        if (result.isLogin) {
            handleErrorResponse(result)
        } else {
            handleEmptyResponse(result)
        }
    }

    private fun handleErrorResponse(result: LoginResult) {
        // Results for a binder that cannot register, or whose favoriteId differs from the non-null
        // id given here, are dropped without reloading or clearing.
        if (!favoriteButtonsBinder.canRegister()) return

        // 指定されたIDと一致しない場合は何もしない
        if (id != null && id != favoriteButtonsBinder.favoriteId) return

        // 500/503の場合、フラグメントが一番上にあるかを確認する
        var isTabletLogin = false
        when (result.requestCode) {
            HttpURLConnection.HTTP_UNAVAILABLE, HttpURLConnection.HTTP_INTERNAL_ERROR -> run {
                // With no activity attached the method returns here, so neither loadFavorite nor
                // clearFavoriteId runs and the favorite id stays set.
                val mainActivity = fragment.mainActivity ?: return
                isTabletLogin = mainActivity.sameAsLastFragmentOnTopView(fragment)
                        || checkParentTop && mainActivity.sameAsLastFragmentOnTopView(fragment.parentFragment)
            }
            else -> {
            }
        }
        // For any other code, such as 401, isTabletLogin stays false. The id is cleared only after
        // the reload has been started.
        favoriteButtonsBinder.loadFavorite(isTabletLogin)
        favoriteButtonsBinder.clearFavoriteId()
    }

    private fun handleEmptyResponse(result: LoginResult) {
        if (!favoriteButtonsBinder.isEnabled) return

        // 204 (正常に成功、レスポンスボディなし) なのでFAVOのデータがない
        if (result.requestCode == HttpURLConnection.HTTP_NO_CONTENT) {
            // Only a 204 changes the state here; any other code while logged out leaves the button
            // as it is.
            favoriteButtonsBinder.updateFavoriteState(false)
        }
    }
}
