package notification

import androidx.annotation.StringRes

/**
 * A notification channel of the app: its id, a short name (shown as the notification's sub
 * text), the title resource, whether it belongs to the app's channel group, and its importance.
 */
data class NotificationChannel2(
    val id: String,
    val name: String,
    @StringRes val titleRes: Int,
    val groupId: Boolean,
    val importance: Int
)
