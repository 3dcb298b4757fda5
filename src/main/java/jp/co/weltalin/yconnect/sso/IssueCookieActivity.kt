/*
 * Runs the cookie-issuing request through IssueCookieViewModel and turns its result events into UI
 * and an activity result. On Loading it adds a progress dialog, and on Success it dismisses the
 * dialog and finishes with RESULT_OK. On Error it dismisses the dialog, logs the message, forwards
 * the IssueCookieError to the login manager's notification when the failure is an
 * IssueCookieException, and finishes. The request starts only on a fresh creation, so a recreated
 * activity observes the same view model without issuing again.
 */
package jp.co.weltalin.yconnect.sso

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import jp.co.weltalin.yconnect.YJLoginManager
import livedata.event.EventObserver
import livedata.event.Resource
import app.security.Logger2

internal class IssueCookieActivity : FragmentActivity() {

    private val loginManager: YJLoginManager = YJLoginManager.getInstance()

    private lateinit var viewModel: IssueCookieViewModel

    // ダイアログが表示されている場合にnullは入りません
    private var dialogFragment: ProgressDialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to this activity, so the view model and its result survive configuration changes.
        viewModel = ViewModelProvider(this).get(IssueCookieViewModel::class.java)

        viewModel.result.observe(
            this,
            EventObserver { resource ->
            when (resource) {
                is Resource.Loading<*> -> {
                    dialogFragment = ProgressDialogFragment.newInstance().apply {
                        arguments = Bundle().apply {
                            putString("Message", "通信中...")
                        }
                        supportFragmentManager.beginTransaction().run {
                            add(this@apply, "jp.co.weltalin.yconnect.sso.IssueCookieActivity.dialog")
                            commit()
                        }
                    }
                }
                is Resource.Success<*> -> {
                    // The safe call covers the case where no Loading event created a dialog before
                    // the result arrived.
                    dialogFragment?.dismissAllowingStateLoss()

                    setResult(RESULT_OK)
                    finish()
                }
                is Resource.Error<*> -> {
                    dialogFragment?.dismissAllowingStateLoss()

                    val throwable = resource.e
                    Logger2.error("IssueCookieActivity", throwable.message)
                    if (throwable is IssueCookieException) {
                        loginManager.notification?.onIssueCookieFailure(throwable.error)
                    }
                    // No result is set on this path, so the caller receives the default canceled
                    // result.
                    finish()
                }
            }
        })

        if (savedInstanceState == null) {
            viewModel.issueCookie()
        }
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, IssueCookieActivity::class.java)
    }
}
