/*
 * Runs an account switch for the yid passed in the launching intent and shows the result. The
 * activity observes SwitchAccountViewModel's result. Loading shows a progress dialog. Success or
 * Error dismisses it, notifies the login manager's notification target and finishes the activity.
 */
package jp.co.weltalin.yconnect.sso

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import jp.co.weltalin.yconnect.YJLoginManager
import livedata.event.EventObserver
import livedata.event.Resource
import app.security.Logger2

/**
 * アカウント切替の通信指示と結果反映をするActivity
 */
class SwitchAccountActivity : FragmentActivity() {

    companion object {
        // DialogFragmentのFragmentManager内のタグ名
        private const val TAG_LOG = "jp.co.weltalin.yconnect.sso.SwitchAccountActivity.dialog"

        const val EXTRA_YID = "EXTRA_YID"
        private const val TAG = "SwitchAccountActivity"
    }

    private lateinit var viewModel: SwitchAccountViewModel

    private var dialog: ProgressDialogFragment? = null

    private val yjLoginManager: YJLoginManager = YJLoginManager.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel survives configuration changes, so a switch already running keeps
        // reporting to the recreated activity.
        viewModel = ViewModelProvider(this).get(SwitchAccountViewModel::class.java)
        viewModel.result.observe(this, EventObserver { result ->
            when (result) {
                is Resource.Loading -> {
                    dialog = ProgressDialogFragment.newInstance()
                    dialog!!.arguments = Bundle().apply {
                        putString("Message", "通信中...")
                    }
                    supportFragmentManager.beginTransaction().apply {
                        add(dialog!!, TAG_LOG)
                        commitAllowingStateLoss()
                    }
                }
                is Resource.Success -> {
                    dialog?.dismissAllowingStateLoss()
                    yjLoginManager.notification?.onSwitchSuccess()
                    finish()

                }
                is Resource.Error -> {
                    // Only a SwitchAccountException reaches onSwitchFailure. Other errors, such as
                    // a missing ID token, are only logged before the activity finishes.
                    dialog?.dismissAllowingStateLoss()
                    val e = result.e
                    Logger2.log(TAG, e.message)
                    (e as? SwitchAccountException)?.let { exception ->
                        yjLoginManager.notification?.onSwitchFailure(exception.error)
                    }
                    finish()
                }
            }
        })
        // Starts the switch only on first creation. After recreation, the existing ViewModel
        // already holds the running or finished request.
        if (savedInstanceState == null) {
            // A missing extra passes null, which the ViewModel reports as an Error.
            val yid = intent.getStringExtra(EXTRA_YID)
            viewModel.switchAccount(yid)
        }
    }
}
