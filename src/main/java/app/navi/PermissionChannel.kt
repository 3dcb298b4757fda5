package app.navi

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec

/** Answers the Flutter screens whether a permission (its manifest name) is granted. */
class PermissionChannel(messenger: BinaryMessenger, private val context: Context) {
    init {
        BasicMessageChannel<Any?>(messenger, "jp.co.weltalin.YNaviApp/permission", StandardMessageCodec())
            .setMessageHandler { message, reply ->
                val permission = message as? String
                reply.reply(permission != null &&
                    ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)
            }
    }
}
