package app.navi

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec

/** Opens a link for the Flutter screens (a message with the URL) and answers whether it opened. */
class LauncherChannel(messenger: BinaryMessenger, private val context: Context) {
    init {
        BasicMessageChannel<Any?>(messenger, "jp.co.weltalin.YNaviApp/launcher", StandardMessageCodec())
            .setMessageHandler { message, reply ->
                val url = message as? String
                var opened = false
                if (url != null) {
                    try {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        opened = true
                    } catch (e: ActivityNotFoundException) {
                        opened = false
                    }
                }
                reply.reply(opened)
            }
    }
}
