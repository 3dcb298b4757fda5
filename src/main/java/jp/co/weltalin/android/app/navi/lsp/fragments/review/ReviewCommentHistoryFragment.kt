/*
 * Hosts the review comment history list as a child fragment and switches between two layout
 * sections depending on whether the user is signed in. onViewCreated sets up the toolbar,
 * subscribes to login status changes, and creates the child together with the
 * ReviewCommentHistoryUlt logger that wraps it. onActivityCreated then applies the first login
 * state, and onDestroy drops the subscription. Back presses come from the toolbar button or, once
 * onForeground focuses the root view, from the key listener.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.review

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.ReviewPostFragment
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel
import jp.co.weltalin.android.app.navi.lsp.review.ReviewCommentHistoryUlt
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import rx.Subscription

class ReviewCommentHistoryFragment : BaseFragment() {
    /**
     * Kept so onActivityResult can ask it to reload; null until onViewCreated runs.
     */
    private var fragment: ReviewCommentHistoryDetailFragment? = null
    private var loginSubscription: Subscription? = null
    private var ult: ReviewCommentHistoryUlt? = null

    companion object {
        private const val REQUEST_CODE = 1001

        @JvmStatic
        fun open(activity: MainActivity) {
            activity.openOuterFragment(ReviewCommentHistoryFragment())
        }
    }

    /**
     * Consumes only the ACTION_UP of the back key, so one press finishes once; the ACTION_DOWN and
     * all other keys return false. Unlike back(), this path skips the header log and the
     * ReviewPostFragment check.
     */
    private val keyEventListener = View.OnKeyListener { _, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            finish()
            true
        } else {
            false
        }
    }

    override fun getHierarchyId(): SpaceId = SpaceId.ListPostHistoryReview

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 1001 reload the child list.
        if (requestCode == REQUEST_CODE) {
            fragment?.reload()
        }
    }

    private fun back() {
        ult?.logHeaderBack()
        // If backOuterFragment reports true for ReviewPostFragment, navigation is left to it;
        // otherwise this fragment finishes.
        if (mainActivity?.backOuterFragment(ReviewPostFragment::class.java, true) == true) {
            return
        }
        finish()
    }

    /**
     * Runs from onActivityCreated and again on every loginStatusSubject emission, so it must be
     * safe to repeat; c4 and L3 always get opposite visibility.
     */
    private fun initLoginView() {
        val isLogin = YConnectModel.getInstance().isLoggedIn(context)
        if (isLogin) {
            view?.findViewById<LinearLayout>(ViewIds.c4)?.visibility = View.GONE
            view?.findViewById<FrameLayout>(ViewIds.L3)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<LinearLayout>(ViewIds.c4)?.visibility = View.VISIBLE
            view?.findViewById<FrameLayout>(ViewIds.L3)?.visibility = View.GONE
            // Set only in the signed-out branch; a later call replaces this listener rather than
            // adding a second one.
            view?.findViewById<TextView>(ViewIds.F)?.setOnClickListener { _ ->
                ult?.logLogin()
                YConnectModel.getInstance().startLoginActivity(activity)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_review_comment_history, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarToActionBar(R.id.toolbar_layout, R.string.review_comment_history_text, view, true)
        view.findViewById<Toolbar>(ViewIds.X9).setNavigationOnClickListener { back() }

        loginSubscription = YConnectModel.getInstance().loginStatusSubject.subscribe { initLoginView() }

        this.fragment = ReviewCommentHistoryDetailFragment.getInstance()
        this.childFragmentManager.beginTransaction().replace(R.id.layoutContainer, this.fragment!!).commit()
        // ult is null until this line, so its callers use safe calls.
        this.ult = fragment?.let { ReviewCommentHistoryUlt(it) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initLoginView()
    }

    override fun onDestroy() {
        loginSubscription?.unsubscribe()
        super.onDestroy()
    }

    override fun onForeground() {
        super.onForeground()
        // The root view must be focusable and focused for keyEventListener to receive key events.
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
        view?.setOnKeyListener(keyEventListener)
    }

}
