/*
 * Drives a dialog's submit area through four button states, each mapped to four LiveData values a
 * view can observe. Construction starts in the initial state. postLottery moves to loading, then
 * to enabled on success, or to disabled on error or when offline. The pending request is
 * unsubscribed when the ViewModel is cleared.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import android.view.View
import androidx.annotation.NonNull
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData
import jp.co.weltalin.android.app.navi.lsp.models.ReviewCommentModel
import jp.co.weltalin.android.app.navi.lsp.utils.NetworkUtils
import rx.Subscription

class ReviewPostCampaignDialogViewModel : AndroidViewModel(MainApplication.getInstance()) {
    private enum class ButtonStatus {
        INIT, ENABLE, DISABLE, LOADING
    }

    private var reviewComment = ReviewCommentModel(getApplication())
    /**
     * Holds the latest lottery request so onCleared can stop its callbacks.
     */
    private var lottery: Subscription? = null
    val enabled = DistinctMutableLiveData<Boolean>()
    val submitVisibility = DistinctMutableLiveData<Int>()
    val disabledMessageVisibility = DistinctMutableLiveData<Int>()
    val loading = DistinctMutableLiveData<Boolean>()

    /**
     * Sets all four values on every call, so each state fully defines the view. INIT and LOADING
     * hide the submit view with INVISIBLE, which keeps its layout space, and only DISABLE shows
     * the disabled message.
     */
    private fun applyStatus(buttonStatus: ButtonStatus) {
        when (buttonStatus) {
            ButtonStatus.INIT -> {
                enabled.setValue(false)
                submitVisibility.setValue(View.INVISIBLE)
                disabledMessageVisibility.setValue(View.GONE)
                loading.setValue(false)
            }
            ButtonStatus.ENABLE -> {
                enabled.setValue(true)
                submitVisibility.setValue(View.VISIBLE)
                disabledMessageVisibility.setValue(View.GONE)
                loading.setValue(false)
            }
            ButtonStatus.DISABLE -> {
                enabled.setValue(false)
                submitVisibility.setValue(View.VISIBLE)
                disabledMessageVisibility.setValue(View.VISIBLE)
                loading.setValue(false)
            }
            ButtonStatus.LOADING -> {
                enabled.setValue(false)
                submitVisibility.setValue(View.INVISIBLE)
                disabledMessageVisibility.setValue(View.GONE)
                loading.setValue(true)
            }
        }
    }

    init {
        applyStatus(ButtonStatus.INIT)
    }

    internal fun postLottery(campaignType: CampaignUrlPresenter.CampaignType, totalStayDays: Int) {
        // When offline, skips the request and shows the disabled state at once.
        if (!NetworkUtils.isConnected()) {
            applyStatus(ButtonStatus.DISABLE)
            return
        }
        // Only CATEGORY selects the review part; every other campaign type gets the map part.
        val reviewPart = if (campaignType === CampaignUrlPresenter.CampaignType.CATEGORY) "review202301" else "map202301"
        applyStatus(ButtonStatus.LOADING)
        // Success moves to ENABLE and any error to DISABLE; the returned Subscription is kept for
        // cleanup.
        lottery = reviewComment.postLottery(reviewPart, totalStayDays).subscribe(
            { applyStatus(ButtonStatus.ENABLE) },
            { applyStatus(ButtonStatus.DISABLE) },
        )
    }

    override fun onCleared() {
        lottery?.unsubscribe()
        lottery = null
        super.onCleared()
    }

    companion object

    class Factory : ViewModelProvider.Factory {
        @NonNull
        override fun <T : ViewModel> create(@NonNull modelClass: Class<T>): T {
            // Ignores modelClass and always builds this ViewModel, so the cast only holds when
            // this type is requested.
            return ReviewPostCampaignDialogViewModel() as T
        }
    }
}
