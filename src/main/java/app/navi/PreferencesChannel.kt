package app.navi

import android.content.Context
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec

/**
 * Settings that the Flutter screens keep: a message {"key": k} answers the stored text (or null),
 * {"key": k, "value": v} stores v and answers true.
 */
class PreferencesChannel(messenger: BinaryMessenger, context: Context) {
    private val preferences = context.getSharedPreferences("flutter_preferences", Context.MODE_PRIVATE)

    init {
        BasicMessageChannel<Any?>(messenger, "jp.co.weltalin.YNaviApp/preferences", StandardMessageCodec())
            .setMessageHandler { message, reply ->
                val request = message as? Map<*, *>
                val key = request?.get("key") as? String
                when {
                    key == null -> reply.reply(null)
                    request.containsKey("value") -> {
                        preferences.edit().putString(key, request["value"]?.toString()).apply()
                        reply.reply(true)
                    }
                    else -> reply.reply(preferences.getString(key, null))
                }
            }
    }
}
