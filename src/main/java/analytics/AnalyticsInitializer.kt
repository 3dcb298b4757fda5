package analytics

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions

/**
 * Starts the default Firebase app that the analytics connector reports through. The app passes no
 * keys (empty strings): then nothing is started and nothing is reported.
 */
object AnalyticsInitializer {

    @JvmStatic
    fun initialize(context: Context, applicationId: String, apiKey: String, projectId: String) {
        if (applicationId.isEmpty() || apiKey.isEmpty() || projectId.isEmpty()) return
        if (FirebaseApp.getApps(context).isNotEmpty()) return
        val options = FirebaseOptions.Builder()
            .setApplicationId(applicationId)
            .setApiKey(apiKey)
            .setProjectId(projectId)
            .build()
        FirebaseApp.initializeApp(context, options)
    }
}
