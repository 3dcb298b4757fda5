/*
 * Sets up the ForceUpdate SDK and turns its area check into tracking consent. setUp initializes
 * the SDK and registers it with the application. reRegisterCallbacks installs one shared lifecycle
 * callback that observes the SDK result for every FragmentActivity created. When a result carries
 * an area type, Adjust, Crashlytics collection and the activity's LoadingViewModel loading flag
 * all get one consent value: false for GDPR, true otherwise.
 */
package jp.co.weltalin.android.app.navi.lsp.forceupdate

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.adjust.sdk.Adjust
import com.google.firebase.crashlytics.FirebaseCrashlytics
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LoadingViewModel
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.forceupdate.ForceUpdate
import jp.co.weltalin.android.forceupdate.vo.Result
import jp.co.weltalin.android.yrequiredcondition.areachecker.AreaType

class ForceUpdater {
    companion object {
        /**
         * One shared instance, so reRegisterCallbacks can remove it and add it again; each
         * observer is bound to its activity's lifecycle.
         */
        private val registerCheckCallback = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                (activity as? FragmentActivity)?.let { fragmentActivity ->
                    ForceUpdate.getInstance().result.observe(fragmentActivity, Observer { result ->
                        val areaType = when(result.state) {
                            // A loading result carries no area, so consent is left as it is until
                            // the check finishes.
                            Result.State.LOADING -> null
                            Result.State.SUCCESS -> result.value?.areaType
                            // A failed check can still report an area type, and it is applied just
                            // like a success.
                            Result.State.FAILED -> result.error?.areaType
                        }
                        applyTrackingConsent(fragmentActivity, areaType)
                    })
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                // Do nothing
            }

            override fun onActivityPaused(activity: Activity) {
                // Do nothing
            }

            override fun onActivityResumed(activity: Activity) {
                // Do nothing
            }

            override fun onActivitySaveInstanceState(act: Activity, state: Bundle) {
                // Do nothing
            }

            override fun onActivityStarted(activity: Activity) {
                // Do nothing
            }

            override fun onActivityStopped(activity: Activity) {
                // Do nothing
            }
        }

        /**
         * A null area type changes nothing. For example, GDPR gives consentAccepted false, which
         * disables Adjust and Crashlytics collection and sets loading to false.
         */
        private fun applyTrackingConsent(activity: FragmentActivity, areaType: AreaType?) {
            areaType?.let {
                val consentAccepted = areaType != AreaType.GDPR
                Adjust.setEnabled(consentAccepted)
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(consentAccepted)
                // The same flag goes to the activity-scoped LoadingViewModel through loading.
                ViewModelProviders.of(activity).get(LoadingViewModel::class.java)
                    .loading
                    .setValue(consentAccepted)
            }
        }

        @JvmStatic
        fun setUp(application: MainApplication) {
            // The SDK endpoint comes from the force_update_sdk string, passed through
            // WebApi.toLocalServer.
            val url = WebApi.toLocalServer(application.getString(R.string.force_update_sdk))
            ForceUpdate.getInstance().initWithDefaults(application, url, null)
            ForceUpdate.getInstance().register(application)
        }

        @JvmStatic
        fun reRegisterCallbacks(application: MainApplication) {
            // Unregistering first keeps the callback from being registered twice when this is
            // called again.
            application.unregisterActivityLifecycleCallbacks(registerCheckCallback)
            application.registerActivityLifecycleCallbacks(registerCheckCallback)
        }

    }
}
