/*
 * Shows the history screen, which holds a login guide and a container with a
 * ReviewHistoryDetailFragment as a child. initLoginView sets which of the two is visible:
 * onActivityCreated calls it once, and it runs again on each emission of the login status subject.
 * That subscription is made in onViewCreated and released in onDestroy. Toolbar navigation and the
 * back key both return to the upload-photo screen when it exists, and otherwise finish. A result
 * with REQUEST_CODE reloads the child list.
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
import jp.co.weltalin.android.app.navi.lsp.fragments.UploadPhotoFragment
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import rx.Subscription

class ReviewHistoryFragment : BaseFragment() {
    companion object {
        private const val REQUEST_CODE = 1001

        @JvmStatic
        fun open(activity: MainActivity) {
            activity.openOuterFragment(ReviewHistoryFragment())
        }
    }

    private var loginSubscription: Subscription? = null
    private var fragment: ReviewHistoryDetailFragment? = null

    /**
     * The empty body means this screen does nothing when the base class calls this hook.
     */
    override fun onUltPageCount() {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_review_history, container, false);
    }

    /**
     * ボタン押下イベント等の設定
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarToActionBar(R.id.toolbar_layout, R.string.review_history_text, view, true)
        view.findViewById<Toolbar>(ViewIds.toolbar_review_history).setNavigationOnClickListener {
            back()
        }

        // ログイン状態の購読登録
        loginSubscription?.unsubscribe()
        // The unsubscribe just above keeps a single subscription when the view is recreated; the
        // emitted Boolean is ignored and the state is read again through isLoggedIn.
        loginSubscription = YConnectModel.getInstance().getLoginStatusSubject().subscribe { _: Boolean? ->
            initLoginView()
        }

        // 履歴フラグメントを表示
        fragment = ReviewHistoryDetailFragment.getInstance()
        // replace swaps out any earlier child instead of stacking, and the field keeps the newest
        // child for reload and the login click.
        childFragmentManager.beginTransaction().replace(R.id.layoutContainer, fragment!!)
            .commit()
    }

    override fun onForeground() {
        super.onForeground()
        // Focus and the key listener are set again on each return to the foreground, so the back
        // key reaches this view.
        view?.setFocusableInTouchMode(true)
        view?.requestFocus()
        //キーイベントの設定
        view?.setOnKeyListener(keyEventListener)
    }

    override fun onDestroy() {
        loginSubscription?.unsubscribe()
        super.onDestroy()
    }

    private fun back() {
        // Looks up the tag by the full class name; if no such fragment exists, or the back call
        // does not return true, finish() runs.
        if (mainActivity?.supportFragmentManager?.findFragmentByTag(UploadPhotoFragment::class.java.name) != null) {
            if (mainActivity?.backOuterFragment(UploadPhotoFragment::class.java, true) == true) {
                return
            }
        }
        finish()
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initLoginView()
    }


    /*
     * REQUEST_CODE の画面から戻った際に履歴を再読み込みする
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Other request codes are ignored, and a null child means nothing reloads.
            REQUEST_CODE -> fragment?.reload()
            else -> {
            }
        }
    }

    //ログイン誘導画面の設定
    private fun initLoginView() {
        // The view lookups are null-safe, so a call made while no view exists changes nothing.
        if (YConnectModel.getInstance().isLoggedIn(context)) {
            view?.findViewById<LinearLayout>(ViewIds.layout_login_guide)?.visibility = View.GONE
            view?.findViewById<FrameLayout>(ViewIds.layout_history_container)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<LinearLayout>(ViewIds.layout_login_guide)?.visibility = View.VISIBLE
            view?.findViewById<FrameLayout>(ViewIds.layout_history_container)?.visibility = View.GONE

            // Set again on each logged-out pass, replacing the earlier listener; the child logs
            // the click before the login activity starts.
            view?.findViewById<TextView>(ViewIds.text_login)?.setOnClickListener {
                fragment?.sendLoginClickEvent()
                YConnectModel.getInstance().startLoginActivity(activity)
            }
        }
    }

    //キーイベントの設定
    private val keyEventListener = View.OnKeyListener { _, i, keyEvent ->
        if (i == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_UP) {
            back()
            // As on the post-complete screen, only the back-key release is consumed.
            true
        } else {
            false
        }
    }
}
