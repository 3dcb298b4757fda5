package tracking

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.adjust.sdk.Adjust

/**
 * Reports the app's sessions and the links that open it to the Adjust SDK that AppTracker starts:
 * every activity's resume and pause mark the session (as the SDK needs them from the app), and an
 * activity created from an intent that carries a link reports that link. While the SDK is not
 * started (no app token), it only logs the session calls.
 */
class DeepLinkHandler(private val application: Application) : Application.ActivityLifecycleCallbacks {

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // A recreated activity carries the link it was first opened with, so only a fresh start
        // reports it.
        if (savedInstanceState == null) {
            activity.intent?.data?.let { Adjust.appWillOpenUrl(it, application) }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        Adjust.onResume()
    }

    override fun onActivityPaused(activity: Activity) {
        Adjust.onPause()
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    companion object {
        /**
         * Reports the link of an intent that reaches an activity that is already running
         * (onNewIntent); a fresh start is reported by onActivityCreated.
         */
        @JvmStatic
        fun handle(intent: Intent, context: Context) {
            intent.data?.let { Adjust.appWillOpenUrl(it, context) }
        }
    }
}
