package jp.co.weltalin.android.haas.core.data.sensor

import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import jp.co.weltalin.android.haas.core.util.SdkLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch

/**
 * Location updates as a channel: registerReceiver starts them, unregisterReceiver stops them and
 * closes the channel.
 */
interface GpsModel {
    fun setScope(scope: CoroutineScope)

    fun registerReceiver(): ReceiveChannel<LocationResult>?

    fun unregisterReceiver()
}

class GpsModelImpl(
    private val context: Context,
    private val request: LocationRequest
) : LocationCallback(), GpsModel {
    private var scope: CoroutineScope? = null
    private var channel: Channel<LocationResult>? = null
    private val client by lazy { LocationServices.getFusedLocationProviderClient(context) }

    override fun setScope(scope: CoroutineScope) {
        this.scope = scope
    }

    @SuppressLint("MissingPermission")
    override fun registerReceiver(): ReceiveChannel<LocationResult>? {
        val ch = Channel<LocationResult>(Channel.UNLIMITED)
        channel = ch
        return try {
            client.requestLocationUpdates(request, this, Looper.getMainLooper())
            ch
        } catch (e: Exception) {
            SdkLog.warn(TAG, "sensor error.", e)
            ch.close()
            null
        }
    }

    override fun onLocationResult(result: LocationResult) {
        val ch = channel ?: return
        scope?.launch { runCatching { ch.send(result) } }
    }

    override fun unregisterReceiver() {
        runCatching { client.removeLocationUpdates(this) }
        channel?.close()
    }

    private companion object {
        const val TAG = "GpsModelImpl"
    }
}
