/*
 * Runs one FIDO credential registration, from fetching a registration PendingIntent to reporting
 * the outcome. On a fresh start, onCreate reads the service URL and result mode from the intent,
 * attaches observers to the view model's two event streams, and asks the view model for a
 * PendingIntent. That PendingIntent is launched with request code 100. Its result goes to the view
 * model's register call, and the Uri that comes back is passed to AuthRedirectHandler together
 * with this activity. Every outcome ends in handleServiceUrl or handleError, and
 * handleActivityResult decides whether the caller gets a LoginResult or a login is started.
 */
package jp.co.weltalin.yconnect.sso.fido

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import logging.Logger2
import appinfo.AppInfoUtil
import jp.co.weltalin.yconnect.YJLoginManager
import jp.co.weltalin.yconnect.sso.AuthRedirectHandler
import jp.co.weltalin.yconnect.sso.LoadingDialogHelper
import jp.co.weltalin.yconnect.sso.LoginBaseActivity
import jp.co.weltalin.yconnect.sso.LoginResult
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail
import jp.co.weltalin.yconnect.sso.YJLoginException
import livedata.event.EventObserver
import livedata.event.Resource

internal class FidoRegisterActivity : LoginBaseActivity() {
    /**
     * Stays null when the activity is recreated from saved state, because onCreate returns before
     * creating it; forwardActivityResult checks for that case.
     */
    private var viewModel: FidoRegisterViewModel? = null
    private var loadingIndicator: LoadingDialogHelper? = null
    /**
     * Kept across recreation through onSaveInstanceState and restored in onCreate.
     */
    private var serviceUrl: String? = null
    /**
     * When true, outcomes are returned to the caller through LoginResult; when false, a login flow
     * is started instead.
     */
    private var handleActivityResult = false
    private val loginManager: YJLoginManager = YJLoginManager.getInstance()

    companion object {
        private val LOG_TAG = FidoRegisterActivity::class.java.simpleName

        fun createIntent(
            context: Context,
            serviceUrl: String?,
            isHandleActivityResult: Boolean
        ): Intent {
            // These extra keys must match the keys read in onCreate and the keys written in
            // onSaveInstanceState.
            return Intent(context, FidoRegisterActivity::class.java)
                .putExtra("service_url", serviceUrl)
                .putExtra("is_handle_activity_result", isHandleActivityResult)
        }
    }

    private fun handleError(error: Throwable) {
        // Only the invalid-state registration error resets the shared FIDO log to 0L before the
        // error is routed.
        if (error is FidoRegisterException && error.isRegisterInvalidState()) {
            FidoUtil.updateAndShareFidoLog(applicationContext, 0L)
        }
        if (handleActivityResult) {
            LoginResult.handleError(this@FidoRegisterActivity, error)
        } else {
            // Without a caller waiting for a result, an error falls back to starting a login.
            startLogin(true, false)
        }
    }

    private fun handleServiceUrl(serviceUrl: String?) {
        if (handleActivityResult) {
            LoginResult.handleSuccess(this@FidoRegisterActivity, serviceUrl)
        } else {
            startLoginWithServiceUrl(true, true, serviceUrl)
        }
    }

    private fun startRedirect(uri: Uri) {
        // The "none" argument and loginType are passed through as they are, and this activity
        // serves as both arguments to the handler.
        AuthRedirectHandler(this@FidoRegisterActivity, this@FidoRegisterActivity, "none", loginType).handle(uri)
    }

    private fun launchPendingIntent(pendingIntent: PendingIntent) {
        // Request code 100 must match the check in onActivityResult and the finishActivity(100)
        // call in onCreate.
        startIntentSenderForResult(pendingIntent.intentSender, 100, null, 0, 0, 0)
    }

    private fun forwardActivityResult(resultCode: Int, data: Intent?) {
        Logger2.i(LOG_TAG, "The result was returned from FIDO API")

        // The view model is null only after a recreation, so the FIDO result is then reported as
        // LIFECYCLE_ERROR rather than registered.
        if (viewModel != null) {
            // Throws if clientId is null.
            viewModel!!.register(loginManager.clientId!!, AppInfoUtil.getVersionName(applicationContext), resultCode, data)
        } else {
            val error = FidoRegisterException(FidoRegisterError.LIFECYCLE_ERROR)
            Logger2.e(LOG_TAG, error.message)
            handleError(error)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            forwardActivityResult(resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation, the flags are restored, the activity this instance started with code 100
        // is finished, and onCreate returns without a view model, so any later FIDO result ends in
        // LIFECYCLE_ERROR.
        if (savedInstanceState != null) {
            serviceUrl = savedInstanceState.getString("service_url")
            handleActivityResult = savedInstanceState.getBoolean("is_handle_activity_result")
            finishActivity(100)
            return
        }
        viewModel = ViewModelProvider(this).get(FidoRegisterViewModel::class.java)
        loadingIndicator = LoadingDialogHelper(this, LOG_TAG)
        serviceUrl = intent.getStringExtra("service_url")
        handleActivityResult = intent.getBooleanExtra("is_handle_activity_result", false)

        // A Loading event shows the dialog; Success dismisses it and launches the FIDO UI; Error
        // logs the failure, dismisses the dialog and routes the error.
        viewModel!!.registerPendingIntent.observe(this, EventObserver { resource: Resource<PendingIntent> ->
            if (resource is Resource.Loading) {
                loadingIndicator?.show()
            } else if (resource is Resource.Success) {
                loadingIndicator?.dismiss()
                launchPendingIntent((resource as Resource.Success<PendingIntent>).data)
            } else if (resource is Resource.Error) {
                Logger2.e(LOG_TAG, (resource as Resource.Error<PendingIntent>).error.message)
                loadingIndicator?.dismiss()
                handleError((resource as Resource.Error<PendingIntent>).error)
            }
        })

        viewModel!!.registerUri.observe(this, EventObserver { resource: Resource<Uri> ->
            if (resource is Resource.Loading) {
                loadingIndicator?.show()
            } else if (resource is Resource.Success) {
                // The dialog stays visible on success; it is dismissed later by the onLogin
                // callbacks or by hideLoading.
                startRedirect((resource as Resource.Success<Uri>).data)
            } else if (resource is Resource.Error) {
                Logger2.e(LOG_TAG, (resource as Resource.Error<Uri>).error.message)
                loadingIndicator?.dismiss()
                handleError((resource as Resource.Error<Uri>).error)
            }
        })
        // This call comes last, after both observers are attached.
        viewModel!!.fetchRegisterPendingIntent(applicationContext, loginManager.getIdToken(this@FidoRegisterActivity), AppInfoUtil.getVersionName(this@FidoRegisterActivity), loginManager.clientId!!, serviceUrl)
    }

    /**
     * A cancel resets the FIDO log and is reported as a success with a null service URL.
     */
    override fun onLoginCancel() {
        loadingIndicator?.dismiss()
        FidoUtil.updateAndShareFidoLog(applicationContext, 0L)
        handleServiceUrl(null)
    }

    override fun onLoginError(e: YJLoginException) {
        loadingIndicator?.dismiss()
        handleError(e)
    }

    override fun onLoginSuccess(serviceUrl: String) {
        loadingIndicator?.dismiss()
        FidoUtil.updateAndShareFidoLog(applicationContext, 0L)
        handleServiceUrl(serviceUrl)
    }

    /**
     * Saves the two fields that the early-return branch in onCreate reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("service_url", serviceUrl)
        outState.putBoolean("is_handle_activity_result", handleActivityResult)
    }

    override val loginType: SSOLoginTypeDetail
        get() = SSOLoginTypeDetail.FIDO

    override fun hideLoading() {
        loadingIndicator?.dismiss()
    }
}
