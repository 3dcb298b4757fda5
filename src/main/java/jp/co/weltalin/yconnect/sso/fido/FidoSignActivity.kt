/*
 * Runs the FIDO signing step of a login and finishes with a service URL or an error. On first
 * creation it obtains FidoSignViewModel, observes signPendingIntentData and signUriData, then
 * calls getSignPendingIntent. A successful PendingIntent is launched with request code 100, and
 * its result goes back to the ViewModel's sign. A successful Uri is handed to AuthRedirectHandler,
 * and onSignSuccess, onSignCanceled and onLoginError finish the activity. The three extras are
 * saved and restored across recreation, but a recreated instance gets no ViewModel or observers,
 * so a late FIDO result becomes LIFECYCLE_ERROR.
 */
package jp.co.weltalin.yconnect.sso.fido

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import appinfo.AppInfoUtil
import jp.co.weltalin.yconnect.YJLoginManager
import jp.co.weltalin.yconnect.sso.AuthRedirectHandler
import jp.co.weltalin.yconnect.sso.ErrorDialogFragment
import jp.co.weltalin.yconnect.sso.LoadingDialogHelper
import jp.co.weltalin.yconnect.sso.LoginBaseActivity
import jp.co.weltalin.yconnect.sso.LoginResult
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail
import jp.co.weltalin.yconnect.sso.YJLoginException
import livedata.event.EventObserver
import livedata.event.Resource
import util.Logger2
import app.security.SystemTime

/**
 * ログイン時にFIDO認証を行うための画面です。
 * isHandleActivityResultがTrueの場合はLoginResultにRedirect URLを添えて返却します。
 */
internal class FidoSignActivity : LoginBaseActivity(), ErrorDialogFragment.ErrorDialogListener {
    /**
     * Set only on a fresh onCreate and stays null after recreation from saved state, which
     * handleFidoResult turns into LIFECYCLE_ERROR.
     */
    private var viewModel: FidoSignViewModel? = null
    /**
     * Also null after recreation, so showLoading and the dismiss calls do nothing then.
     */
    private var progressHandler: LoadingDialogHelper? = null
    private var serviceUrl: String? = null
    /**
     * When true, outcomes go through LoginResult.sendResult/sendError; otherwise through
     * finishWithUrl/finishWithError.
     */
    private var isHandleActivityResult = false
    private val yjLoginManager = YJLoginManager.getInstance()
    /**
     * "login" is also the fallback when the extra or the saved value is missing.
     */
    private var prompt: String = "login"
    companion object {
        private val TAG = FidoSignActivity::class.java.simpleName

        /**
         * The extra keys must match the ones read in onCreate and written in onSaveInstanceState.
         */
        fun createIntent(
            context: Context,
            serviceUrl: String?,
            isHandleActivityResult: Boolean = false,
            prompt: String = "login"
        ): Intent {
            return Intent(context, FidoSignActivity::class.java).also {
                it.putExtra("service_url", serviceUrl)
                it.putExtra("is_handle_activity_result", isHandleActivityResult)
                it.putExtra("prompt", prompt)
            }
        }
    }

    private fun openServiceUri(uri: Uri) {
        // FIDO login type detail is passed so the handler treats the redirect as a FIDO login.
        val redirectHandler = AuthRedirectHandler(this, this, "none", getLoginTypeDetail())
        redirectHandler.handleRedirect(uri)
    }

    private fun handleError(e: Throwable) {
        // Only a not-allowed sign failure stores the current time in the FIDO log; success and
        // cancel store 0L instead.
        if (e is FidoSignException && e.isSignNotAllowedError()) {
            FidoUtil.updateAndShareFidoLog(applicationContext, SystemTime.getTime())
        }
        if (isHandleActivityResult) {
            LoginResult.sendError(this, e)
        } else {
            finishWithError(true, false)
        }
    }

    private fun finishWithServiceUrl(serviceUrl: String?) {
        if (isHandleActivityResult) {
            LoginResult.sendResult(this, serviceUrl)
        } else {
            finishWithUrl(true, true, serviceUrl)
        }
    }

    private fun handleFidoResult(resultCode: Int, intent: Intent?) {
        Logger2.debug(TAG, "The result was returned from FIDO API")
        // The non-null branch delegates to sign and returns, so the lines after the if run only
        // when viewModel is null.
        val error = if (viewModel != null) {
            val id = viewModel!!
            // Throws if the manager holds no client id.
            val clientId = yjLoginManager.clientId!!
            val appId = AppInfoUtil.getAppId(applicationContext)
            id.sign(clientId, appId, resultCode, intent)
            return
        } else {
            FidoSignException(FidoSignError.LIFECYCLE_ERROR)
        }
        Logger2.error(TAG, error.message)
        handleError(error)
    }

    private fun startPendingIntent(intent: PendingIntent) {
        // Request code 100 must match the check in onActivityResult and finishActivity(100) in
        // onCreate.
        startIntentSenderForResult(intent.getIntentSender(), 100, null, 0, 0, 0)
    }

    override fun showLoading() {
        if (progressHandler != null) {
            progressHandler!!.show()
        }
    }

    override fun onSignSuccess(serviceUrl: String) {
        progressHandler?.dismiss()
        // Success and cancel both reset the FIDO log value to 0L.
        FidoUtil.updateAndShareFidoLog(applicationContext, 0L)
        finishWithServiceUrl(serviceUrl)
    }

    override fun onSignCanceled() {
        progressHandler?.dismiss()
        FidoUtil.updateAndShareFidoLog(applicationContext, 0L)
        // A cancel finishes the same way as success, but with a null service URL.
        finishWithServiceUrl(null)
    }

    override fun onLoginError(e: YJLoginException) {
        progressHandler?.dismiss()
        handleError(e)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only the FIDO request is routed here; other codes reach only the superclass.
        if (requestCode == 100) {
            handleFidoResult(resultCode, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation only the three values are restored, and finishActivity(100) closes any
        // FIDO UI still open under code 100.
        if (savedInstanceState != null) {
            serviceUrl = savedInstanceState.getString("service_url")
            isHandleActivityResult = savedInstanceState.getBoolean("is_handle_activity_result")
            prompt = savedInstanceState.getString("prompt") ?: "login"
            finishActivity(100)
        } else {
            // Scoped to this activity, so the ViewModel outlives configuration changes of this
            // instance only while it is kept.
            viewModel = ViewModelProvider(this).get(FidoSignViewModel::class.java)
            progressHandler = LoadingDialogHelper(this, TAG)
            serviceUrl = intent.getStringExtra("service_url")
            isHandleActivityResult = intent.getBooleanExtra("is_handle_activity_result", false)
            prompt = intent.getStringExtra("prompt") ?: "login"

            // The observers are attached before getSignPendingIntent is called, so its Loading and
            // result events are all delivered.
            val viewModel = this.viewModel!!
            // Observers are registered before getSignPendingIntent, so its Loading state is
            // seen.
            viewModel.signPendingIntentData.observe(
                this,
                EventObserver { data: Resource<PendingIntent> ->
                    when (data) {
                        is Resource.Loading -> {
                            progressHandler?.show()
                        }
                        is Resource.Success -> {
                            progressHandler?.dismiss()
                            // The sign result comes back through onActivityResult with code 100
                            // and then goes to handleFidoResult.
                            startPendingIntent(data.data)
                        }
                        is Resource.Error -> {
                            Logger2.error(TAG, data.error.message)
                            progressHandler?.dismiss()
                            handleError(data.error)
                        }
                    }
                })
            viewModel.signUriData.observe(
                this,
                EventObserver { data: Resource<Uri> ->
                    when (data) {
                        is Resource.Loading -> {
                            progressHandler?.show()
                        }
                        is Resource.Success -> {
                            // Passed to openServiceUri, where AuthRedirectHandler continues the
                            // login flow.
                            openServiceUri(data.data)
                        }
                        is Resource.Error -> {
                            Logger2.error(TAG, data.error.message)
                            progressHandler?.dismiss()
                            handleError(data.error)
                        }
                    }
                })
            val idToken = yjLoginManager.getIdToken(applicationContext)
            val appId = AppInfoUtil.getAppId(applicationContext)
            // Throws if the manager holds no client id, before any FIDO request is made.
            val clientId = yjLoginManager.clientId!!

            // Starts the flow, and its outcome arrives through signPendingIntentData.
            viewModel.getSignPendingIntent(applicationContext, idToken, appId, clientId, serviceUrl)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keys match createIntent, so a restored instance reads the same values as a fresh one.
        outState.putString("service_url", serviceUrl)
        outState.putBoolean("is_handle_activity_result", isHandleActivityResult)
        outState.putString("prompt", prompt)
    }

    /**
     * The same value is also handed to AuthRedirectHandler in openServiceUri.
     */
    override fun getLoginTypeDetail() = SSOLoginTypeDetail.FIDO
}
