package jp.co.weltalin.android.haas.service

import android.annotation.SuppressLint
import android.app.Service
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.IBinder
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.haas.HaasJobScheduler
import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.core.util.isLocationEnabled
import jp.co.weltalin.android.haas.data.SdkPreferences
import jp.co.weltalin.android.haas.domain.CheckForceStopUseCase
import jp.co.weltalin.android.haas.domain.CheckLocationOptInUseCase
import jp.co.weltalin.android.haas.location.data.repository.LastLocationRepository
import jp.co.weltalin.android.haas.location.data.repository.LocationRepository
import jp.co.weltalin.android.haas.location.data.repository.SensorEventRepository
import jp.co.weltalin.android.haas.location.data.sensor.PressureModelImpl
import jp.co.weltalin.android.haas.location.util.HaasSaveStatusType
import jp.co.weltalin.android.haas.location.util.HaasSdkHaasState
import jp.co.weltalin.android.haas.model.FeatureType
import jp.co.weltalin.android.haas.storevisit.common.data.sensor.ActRecognitionModelImpl
import jp.co.weltalin.android.haas.storevisit.common.data.sensor.BleModelImpl
import jp.co.weltalin.android.haas.storevisit.common.model.SerializeSensorData
import jp.co.weltalin.android.haas.storevisit.common.util.HaasSdkSvState
import jp.co.weltalin.android.haas.storevisit.common.util.SvSaveStatusType
import jp.co.weltalin.android.haas.storevisit.common.util.SvPolygonStatusType
import jp.co.weltalin.android.haas.storevisit.logging.data.repository.LocalPointDataSource
import jp.co.weltalin.android.haas.storevisit.polygon.data.PoiResultRepository
import jp.co.weltalin.android.haas.storevisit.polygon.data.PoiShapeRepository
import jp.co.weltalin.android.haas.storevisit.polygon.data.PredictionRepository
import jp.co.weltalin.android.haas.storevisit.polygon.data.SdkPreferences as PolygonPreferences
import jp.co.weltalin.android.haas.storevisit.polygon.model.GpsData
import jp.co.weltalin.android.haas.storevisit.polygon.model.MeshCoord
import jp.co.weltalin.android.haas.util.HaasSdkState
import jp.co.weltalin.android.haas.util.ServiceType
import jp.co.weltalin.android.haas.util.getAccessToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume

/**
 * Base of the SDK's foreground-time services: work runs once per start in the service's scope,
 * which ends when the service is destroyed (the launch triggers stop it when the app goes to the
 * background). Work runs only while the feature is not force-stopped and the user opted in.
 */
internal abstract class HaasBackgroundService(private val feature: FeatureType) : Service() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var running = false
    protected abstract val state: HaasSdkState

    protected abstract suspend fun work()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!running) {
            running = true
            scope.launch {
                try {
                    val stopped = CheckForceStopUseCase(applicationContext, state).execute(feature)
                    if (!stopped && CheckLocationOptInUseCase(applicationContext, state).execute(Unit)) {
                        work()
                    }
                } catch (t: Throwable) {
                    SdkLog.warn(javaClass.simpleName, SdkLog.LOG_LAUNCH_FAILED, t)
                } finally {
                    running = false
                    stopSelf()
                }
            }
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}

/**
 * Collects the locations around the user for a while, stores them encrypted and sends what is
 * stored; with sensor collection on, also the battery temperature and the air pressure.
 */
internal class SaveLocationBackgroundService : HaasBackgroundService(FeatureType.HAAS) {
    override val state by lazy { HaasSdkHaasState(HaasJobScheduler.stateListener) }

    override suspend fun work() {
        val context: Context = applicationContext
        val preferences = SdkPreferences(context)
        if (preferences.isHaasEnabled == 1 && isLocationEnabled(context)) {
            val repository = LocationRepository(context, state)
            repository.getData { locations ->
                repository.addData(locations)
                state.changeStatus(HaasSaveStatusType.EventSaved)
            }
            repository.postLegacyData(repository.getLocalData())
            repository.deleteAllData()
            val accessToken = getAccessToken(context)
            val serviceKey = preferences.serviceKey
            if (accessToken != null && serviceKey != null) {
                repository.deleteBySent(repository.postData(repository.getLocalSecuredData(), serviceKey, accessToken))
            }
            repository.deleteExpiredCache()
        }
        if (preferences.isSensorEnabled == 1) {
            val sensors = SensorEventRepository(context, state)
            sensors.getBatteryTemperature { sensors.addData(it) }
            sensors.getPressure { sensors.addData(it) }
            val data = sensors.getAllData()
            if (data.isNotEmpty() && sensors.postData(data)) {
                sensors.completed(data.map { it.id })
            }
            sensors.cleanOldData()
        }
    }
}

/**
 * While the app is in the foreground, stores a measurement of the surroundings (Wi-Fi and BLE
 * scans, last location, sensors) once a minute for the store-visit logging.
 */
internal class SavePointBackgroundService : HaasBackgroundService(FeatureType.SV) {
    override val state by lazy { HaasSdkSvState(ServiceType.SavePointService, HaasJobScheduler.stateListener) }

    @SuppressLint("MissingPermission")
    private suspend fun lastLocation(context: Context): LocationResult? = suspendCancellableCoroutine { cont ->
        try {
            LocationServices.getFusedLocationProviderClient(context).lastLocation
                .addOnCompleteListener { task ->
                    val location = if (task.isSuccessful) task.result else null
                    cont.resume(location?.let { LocationResult.create(listOf(it)) })
                }
        } catch (e: Exception) {
            cont.resume(null)
        }
    }

    /** The air pressure now, or null without a pressure sensor or reading within two seconds. */
    private suspend fun pressure(context: Context): Float? = withTimeoutOrNull(PRESSURE_TIMEOUT) {
        val model = PressureModelImpl(context)
        val channel = withContext(Dispatchers.Main) { model.registerReceiver() }
        try {
            channel.receiveCatching().getOrNull()?.pressure
        } finally {
            model.unregisterReceiver()
        }
    }

    @SuppressLint("MissingPermission")
    override suspend fun work() {
        val context: Context = applicationContext
        val dataSource = LocalPointDataSource(context)
        val activity = ActRecognitionModelImpl(context)
        val ble = BleModelImpl(context)
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        try {
            activity.registerReceiver()
            val scope = CoroutineScope(coroutineContext)
            ble.setScope(scope)
            val bleChannel = ble.registerReceiver()
            while (scope.isActive) {
                @Suppress("DEPRECATION")
                val wifi = runCatching { wifiManager?.scanResults }.getOrNull()
                val bleResults = bleChannel.tryReceive().getOrNull()
                dataSource.addData(wifi, bleResults, lastLocation(context), SerializeSensorData(press = pressure(context)), System.currentTimeMillis())
                state.changeStatus(SvSaveStatusType.EventSaved)
                delay(MEASURE_INTERVAL)
            }
        } finally {
            ble.unregisterReceiver()
            activity.unregisterReceiver()
        }
    }

    private companion object {
        val MEASURE_INTERVAL = TimeUnit.MINUTES.toMillis(1)
        val PRESSURE_TIMEOUT = TimeUnit.SECONDS.toMillis(2)
    }
}

/**
 * Sends the user's last location once a day (the location of the app's users as a whole); it needs
 * no location opt-in.
 */
internal class UserBasicInfoJobService : JobService() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onStartJob(params: JobParameters?): Boolean {
        scope.launch {
            try {
                val serviceKey = SdkPreferences(applicationContext).serviceKey
                val repository = LastLocationRepository(applicationContext)
                val location = if (isLocationEnabled(applicationContext)) repository.getLocation() else null
                if (location != null && serviceKey != null) {
                    repository.sendData(location, serviceKey)
                }
            } catch (t: Throwable) {
                SdkLog.warn(TAG, SdkLog.LOG_REQUEST_FAILED, t)
            } finally {
                jobFinished(params, false)
            }
        }
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        scope.cancel()
        return false
    }

    private companion object {
        const val TAG = "UserBasicInfoJobService"
    }
}

/**
 * Predicts, from the last location and the POI shapes of its mesh, which POI the user is in, and
 * sends the prediction encrypted with the server's public key. A location already predicted (the
 * same to about 100 m) is not predicted again.
 */
internal class PredictPolygonBackgroundService : HaasBackgroundService(FeatureType.SV) {
    override val state by lazy { HaasSdkSvState(ServiceType.PredictPolygonService, HaasJobScheduler.stateListener) }

    @SuppressLint("MissingPermission")
    override suspend fun work() {
        val context: Context = applicationContext
        val location = LastLocationRepository(context).getLocation() ?: return
        val gps = GpsData(location.latitude, location.longitude, location.accuracy, location.time)
        val preferences = PolygonPreferences(context)
        val last = preferences.lastGps
        if (last != null && last.lat == Math.round(gps.lat * 1000) * 0.001 && last.lng == Math.round(gps.lng * 1000) * 0.001) {
            return
        }
        val shapes = PoiShapeRepository(context).getData(MeshCoord.of(gps.lat, gps.lng)) ?: return
        val result = PredictionRepository(state).predict(gps, shapes) ?: return
        preferences.lastGps = gps
        state.changeStatus(SvPolygonStatusType.EventPredicted)
        val results = PoiResultRepository(context)
        if (results.needUpdateCertificate()) {
            results.getCertificate()?.let { results.saveCertificate(it) }
        }
        val encrypted = results.encrypt(result) ?: return
        if (results.sendData(encrypted)) {
            state.changeStatus(SvPolygonStatusType.EventSent)
        }
    }
}
