package logging

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Records handled failures with the crash reporter (Firebase Crashlytics) where the app has set
 * it up; without it the failure goes to the log only.
 */
object CrashReporter {
    @JvmStatic
    fun log(throwable: Throwable) {
        try {
            FirebaseCrashlytics.getInstance().recordException(throwable)
        } catch (e: IllegalStateException) {
            Logger.logError("CrashReporter", "crash reporter unavailable", throwable)
        }
    }
}
