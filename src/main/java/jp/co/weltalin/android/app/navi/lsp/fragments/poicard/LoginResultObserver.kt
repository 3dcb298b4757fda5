/*
 * Updates the favorite state of the currently shown card after each non-null login result,
 * touching only cards already marked favorite. The value passed is true only when the result's
 * request code is in the listed set, this presenter is on top of the back stack, and its detail
 * container is hidden.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.poicard

import androidx.lifecycle.Observer
import app.result.LoginResult
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.PoiCardBottomSheetPresenter

class LoginResultObserver(private val presenter: PoiCardBottomSheetPresenter) : Observer<LoginResult?> {

    override fun onChanged(loginResult: LoginResult?) {
        loginResult ?: return
        presenter.currentCardView
            ?.takeIf { it.isFavorite }
            ?.setFavoriteState(isRetryableError(loginResult))
    }

    private fun isRetryableError(loginResult: LoginResult): Boolean {
        val retryableErrorCodes = arrayOf(
                500,
                503
        )
        val isRetryableError = retryableErrorCodes.any { it == loginResult.requestCode }

        return isRetryableError && presenter.isTopOfBackStack && !presenter.detailPresenter.isContainerVisible
    }

}
