/*
 * Runs car navigation as a started service that keeps guidance going while the app is in the
 * background. Each start intent carries a command string in its "send" extra. The commands start
 * or stop guidance, move it between foreground and background, and start or stop a
 * speed-estimation loop. Position, road class, arrival flag and guidance info come in through
 * Observer updates from NaviEventHub. While in background, a main-thread runnable ends guidance if
 * the car moved under 100 m in 15 minutes. A once-per-second timer feeds sensor and location data
 * into a shared SvmEngine and passes its speed estimate to the navigation wrapper.
 */
package jp.co.weltalin.android.app.carnavi.engine

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.widget.Toast

import androidx.core.app.NotificationCompat

import app.geo.TimeFormatter
import app.navi.guide.IdTable
import app.navi.notify.FlagNotifier
import app.navi.notify.GuidanceInfoNotifier
import app.navi.notify.LocationStateNotifier
import app.svm.LogListener
import svm.RouteResult
import svm.SvmEngine
import app.svm.SvmModel

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Observable
import java.util.Observer
import java.util.Timer
import java.util.TimerTask

import jp.co.weltalin.android.app.carnavi.map.utility.GeoUtils
import jp.co.weltalin.android.app.carnavi.model.LocationModel
import jp.co.weltalin.android.app.navi.lsp.consts.NotificationChannels
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerParameter
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YN_SOUND_ENGINE_TYPE

/**
 * Observer receives hub notifications, SensorEventListener receives accelerometer samples, and the
 * RouteResult and LogListener callbacks let the engine write log lines and save its model through
 * this service.
 */
class OnNaviService : Service(), Observer, SensorEventListener, RouteResult, LogListener {

    companion object {
        /**
         * Kept in the companion so the "keep guidance" announcement is made at most once per
         * navigation, across service instances. start_navi resets it, and arrival sets it so later
         * switches to background stay silent.
         */
        private var keepGuidanceAnnounced: Boolean = false
    }

    /**
     * Set when the idle check ended guidance. bringToForeground reads it to open the activity with
     * stop_service, and finishNavigationIfIdle reads it to skip a second end log.
     */
    private var isStoppedByIdle = false
    /**
     * Holds the last ongoing notification so end_of_midstream can call startForeground with it
     * again before cleanup; it is then cleared.
     */
    private var foregroundNotification: Notification? = null
    private var notificationManager: NotificationManager? = null
    private var useBackgroundVoice: Boolean = false
    private var wakeLock: PowerManager.WakeLock? = null
    private var isArrived = false
    private var naviWrapper: YNNaviWrapper? = null
    private var guidanceData: YNNaviWrapper.GuidanceData? = null
    private var isBackgroundGuidance: Boolean = false
    private var currentPosition: jp.co.weltalin.android.app.carnavi.map.LatLng? = null
    private var lastPosition: jp.co.weltalin.android.app.carnavi.map.LatLng? = null
    private var destinations = arrayListOf<LocationModel>()
    private var totalDistance: Long = 0
    /**
     * Stays -1 until the first guidance info arrives, and that -1 then flows into the "rest" and
     * "mileage" log values.
     */
    private var restDistance: Int = -1
    private var arrivalTime: Long = 0
    private var mapTilt: Long = 0

    /**
     * buildLogParams subtracts this from the current epoch seconds, so it is used as a start time
     * in seconds; -1 means unknown.
     */
    private var tripId: Long = -1
    private var logFileSuffix: String = ""
    /**
     * Only the value 1 is tested: it decides whether locations reach the engine and how the speed
     * estimate is clamped.
     */
    private var currentRoadClass: Int = 0
    /**
     * Bound to the main looper, so the idle check, the delayed announcement and the timer's posted
     * work all run on the main thread.
     */
    val handler: Handler = Handler(Looper.getMainLooper())
    private var sensorManager: SensorManager? = null
    private var vspTimer: Timer? = null
    private var isVspStarted = false
    private var isVspLogEnabled = false
    private var isDestroyed = false
    /**
     * Acts only if the service is still in background mode when it runs. With the recording sound
     * engine it requests a handle with the primary codes; otherwise it speaks the keep-guidance
     * phrase.
     */
    private val keepGuidanceRunnable = Runnable {
        if (isBackgroundGuidance) {
            val navi = naviWrapper
            if (navi != null) {
                val soundEnginetype = navi.currentSoundEngineType()
                if (soundEnginetype === YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_RECORDING) {
                    naviWrapper!!.getSoundEngineHandle(IdTable.primaryCodes)
                } else {
                    naviWrapper!!.speakFreePhrase(resources.getString(R.string.navi_engine_fragment_keep_audio_guidance), 10001, true, null)
                }
            }
        }
    }

    private var spaceId: SpaceId? = SpaceId.DetailCarnavi
    private var isFirstForeground: Boolean = true
    /**
     * phase, firstEventEndId and matchingDistance are filled by update(); -1 means no value
     * received yet.
     */
    private var phase: Int = -1
    private var firstEventEndId: Int = -1
    private var matchingDistance: Double = -1.0
    private val idleCheckRunnable = object : Runnable {
        override fun run() {
            if (this@OnNaviService.isDestroyed) {
                return
            }
            // 直前のチェックから100m未満しか移動していない場合は停止しているとみなす
            if (currentPosition != null && lastPosition != null
                    && GeoUtils.calculateDistance(currentPosition!!, lastPosition!!) < 100) {
                // Marks the stop before any early exit, so a later foreground switch sends the
                // user to stop the service.
                isStoppedByIdle = true
                if (naviWrapper != null) {
                    val soundEnginetype = naviWrapper!!.currentSoundEngineType()
                    if (soundEnginetype === YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_RECORDING) {
                        val result = naviWrapper!!.getSoundEngineHandle(IdTable.secondaryCodes)
                        // With the recording engine, navigation is stopped only when the handle
                        // request returns 0. Otherwise guidance keeps running, but the stopped
                        // notification is still shown.
                        val zZero = result == 0L
                        if (zZero) {
                            stopNavigation()
                        }
                    } else {
                        naviWrapper!!.speakFreePhrase(resources.getString(R.string.navi_engine_fragment_bg_navi_stop), 10001, true, null)
                        stopNavigation()
                    }
                }
                // Posts the non-ongoing notification under id 2 even when no wrapper exists.
                showNotification(false, resources.getString(R.string.navi_engine_fragment_bg_navi_stop))
                // The runnable is not posted again here, so idle checking ends until it is
                // restarted.
                lastPosition = null
            } else {
                // On the first run lastPosition is null, so it only records the position. For
                // example, P is stored at t=0 and compared with the new position at t=15 min.
                lastPosition = currentPosition
                // Removes any pending copy before re-posting, so only one check is ever queued.
                handler.removeCallbacks(this)
                // 15分後に再チェック
                handler.postDelayed(this, 900000)
            }
        }
    }

    class IdleTimerTask internal constructor() : TimerTask() {
        override fun run() {}
    }

    /**
     * Returning null makes this a started-only service; all control goes through onStartCommand.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Appends one line to vsp_log_<suffix>.txt in the app's external "vsp" folder, using
     * Shift-JIS. The file is opened in append mode for each line. startLogging sets the suffix, so
     * each logging session gets its own file. IOExceptions are ignored.
     */
    override fun writeLog(line: String?) {
        val file = getExternalFilesDir("vsp")

        if (file == null) {
            return
        }

        val filename = file.absolutePath + "/vsp_log_" + logFileSuffix + ".txt"

        try {
            // ログ出力
            val writer = BufferedWriter(OutputStreamWriter(FileOutputStream(filename, true), "Shift-JIS"))
            writer.apply {
                append(line ?: "")
                append("\n")
                close()
            }
        } catch (e: IOException) {
            // NOP
        }

    }

    /**
     * Writes the model and its range into two private files that startLoadingModel reads back.
     * MODE_PRIVATE truncates them first, so a null model leaves both files empty.
     */
    override fun storeModel(model: SvmModel?) {
        try {
            var output = openFileOutput("vsp.model", Context.MODE_PRIVATE)
            var writer = BufferedWriter(OutputStreamWriter(output))
            model?.saveModel(writer)
            writer.close()

            output = openFileOutput("vsp.range", Context.MODE_PRIVATE)
            writer = BufferedWriter(OutputStreamWriter(output))
            model?.saveRange(writer)
            writer.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    override fun onCreate() {
        super.onCreate()
        try {
            // If the native library fails to load, naviWrapper stays null and every later use is
            // skipped through null checks.
            naviWrapper = YNNaviWrapper.getInstance(applicationContext, NaviEventHub.getInstance())
        } catch (e: UnsatisfiedLinkError) {
            naviWrapper = null
        }
        isDestroyed = false
        IdleTimerTask().scheduledExecutionTime()
    }

    /**
     * isDestroyed is set first, so an idle check that still runs returns at once.
     * cleanUpNavigation(false) leaves native navigation running.
     */
    override fun onDestroy() {
        isDestroyed = true
        handler.removeCallbacks(idleCheckRunnable)
        if (isVspStarted) stopLogging()
        cleanUpNavigation(false)
        isBackgroundGuidance = false
        super.onDestroy()
    }

    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null) {
            return
        }
        val sensor = event.sensor
        if (sensor != null && sensor.type == Sensor.TYPE_ACCELEROMETER) {
            // Dividing by standard gravity gives values in g; for example, 9.80665 m/s² becomes
            // 1.0.
            val x = (event.values[0] / SensorManager.GRAVITY_EARTH).toDouble()
            val y = (event.values[1] / SensorManager.GRAVITY_EARTH).toDouble()
            val z = (event.values[2] / SensorManager.GRAVITY_EARTH).toDouble()

            val now = System.currentTimeMillis()

            // Timestamps passed to the engine are epoch seconds as doubles, matching estimateSpeed
            // and addLocation.
            ModelHolder.engine.addAcceleration(now / 1000.0, x, y, z)
            if (isVspLogEnabled) {
                // Line layout: time, ACC tag, the time again, then x, y, z.
                writeLog(String.format("%f\tACC\t%f,%f,%f,%f", now.toDouble() / 1000.0, now.toDouble() / 1000.0, x, y, z))
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

    }

    /**
     * Dispatches on the "send" extra; a null intent or an unknown command does nothing.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            val msg: String? = intent.getStringExtra("send")
            if (msg != null) {
                when (msg) {
                    "goto_foreground" -> bringToForeground()
                    "goto_background" -> {
                        val isBicycle = intent.getBooleanExtra("is_bicycle_navi", false)
                        continueNavigationInBackground(isBicycle)
                    }
                    "start_navi" -> {
                        // Allows the keep-guidance announcement again for the new trip.
                        keepGuidanceAnnounced = false
                        // Missing extras give -1, which buildLogParams treats as unknown trip and
                        // which the log turns into angle "0".
                        tripId = intent.getLongExtra("trip_id", -1)
                        totalDistance = intent.getLongExtra("total_distance", -1)
                        val spaceIdExtra = intent.getSerializableExtra("on_navi_space_id")
                        if (spaceIdExtra != null) {
                            spaceId = spaceIdExtra as SpaceId
                        }
                        mapTilt = intent.getLongExtra("map_tilt", -1)
                        val destinationExtras = intent.getParcelableArrayExtra("destination_name")
                        val doUseVoice = intent.getBooleanExtra("background_voice_enabled", false)

                        // The destination list is replaced only when the extra is present;
                        // otherwise the previous destinations stay in the notification text.
                        if (destinationExtras != null) {
                            destinations.clear()
                            for (i in destinationExtras.indices) {
                                destinations.add(destinationExtras[i] as LocationModel)
                            }
                        }
                        startNavigation(doUseVoice)
                    }
                    "end_of_midstream" -> {
                        // Sends the end log unless arrival or the idle stop already did. It then
                        // promotes the service with the saved notification, and cleanup removes it
                        // again.
                        finishNavigationIfIdle()
                        foregroundNotification?.let {
                            startForeground(1, it)
                            foregroundNotification = null
                        }

                        // Native navigation is stopped only if guidance was running in background.
                        cleanUpNavigation(isBackgroundGuidance)
                        resetState()
                    }
                    "stop_navi" -> {
                        cleanUpNavigation(isBackgroundGuidance)
                        resetState()
                    }
                    "check_move_start" -> {
                        // Restarts idle detection from scratch: the first run only records the
                        // position.
                        handler.removeCallbacks(idleCheckRunnable)
                        lastPosition = null
                        handler.post(idleCheckRunnable)
                    }
                    "vsp_start" -> {
                        // Registers the guidance and matching observers so update() supplies road
                        // class, phase and event ids to the speed loop.
                        NaviEventHub.getInstance()?.addGuidanceObserver(this)
                        NaviEventHub.getInstance()?.addMatchingObserver(this)

                        // File logging needs both the debug app and mounted external storage.
                        isVspLogEnabled = DebugAppChecker.instance.isDebugAppInstalled(applicationContext) && isExternalStorageMounted()
                        // The flag is set before loading so a repeated vsp_start does not load the
                        // model twice. startLogging still runs each time, renewing the log suffix
                        // and sensor registration.
                        if (!isVspStarted) {
                            try {
                                isVspStarted = true
                                startLoadingModel()
                            } catch (e: IOException) {
                            }

                        }
                        startLogging()
                    }
                    "vsp_stop" -> stopLogging()
                    "running_activity" -> showRunningActivity()
                }
            }
        }
        // Returns the Service default start mode.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Registers the accelerometer at game rate and starts the once-per-second speed loop; the log
     * file suffix is the start time.
     */
    private fun startLogging() {
        val sdf = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
        logFileSuffix = sdf.format(Date())

        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        val acc = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        if (sensorManager != null) {
            sensorManager!!.registerListener(this, acc, SensorManager.SENSOR_DELAY_GAME)
        }

        // Only one timer may exist; later calls refresh only the suffix and sensor.
        if (vspTimer != null) return

        vspTimer = Timer()
        vspTimer!!.schedule(object : TimerTask() {
            override fun run() {

                // The timer thread posts to the main handler, so the engine and wrapper are only
                // touched on the main thread.
                handler.post {
                    logLocation()
                    val now = System.currentTimeMillis()
                    var speed = ModelHolder.engine.estimateSpeed(now.toDouble() / 1000.0)

                    // 推定速度が0の場合などは微小な速度に補正してナビに渡す
                    val roadClass = currentRoadClass
                    // Clamping: with road class 1 only a zero estimate becomes 0.01. Otherwise,
                    // outside phase 1, speed is forced to 0.01 when firstEventEndId is over 150 or
                    // -1. For example, phase 0 with endId 200 and an estimate of 12.3 sends 0.01,
                    // while endId 100 sends 12.3. In phase 1 only zero is replaced.
                    if (roadClass == 1) {
                        if (speed == 0.0) {
                            speed = 0.01
                        }
                    } else if (phase != 1) {
                        if (firstEventEndId > 150 || firstEventEndId == -1) {
                            speed = 0.01
                        }
                    } else if (speed == 0.0) {
                        speed = 0.01
                    }
                    naviWrapper?.setVehicleSpeed(speed)
                }
            }
        }, 0, 1000)
    }

    /**
     * Sends the end log before cleanup, then shuts down the speed loop.
     */
    private fun stopNavigation() {
        logNavigationEnd()
        cleanUpNavigation(isBackgroundGuidance)
        stopLogging()
    }

    /**
     * Cancels the timer before releasing the engine, so no tick uses a released engine. Guidance
     * and matching observers are dropped too.
     */
    private fun stopLogging() {
        isVspStarted = false
        if (vspTimer != null) {
            vspTimer!!.cancel()
            vspTimer = null
        }
        if (sensorManager != null) {
            sensorManager!!.unregisterListener(this)
            sensorManager = null
        }

        ModelHolder.engine.stop()
        ModelHolder.engine.clear()
        ModelHolder.engine.release()
        if (NaviEventHub.getInstance() != null) {
            NaviEventHub.getInstance()?.removeGuidanceObserver(this)
            NaviEventHub.getInstance()?.removeMatchingObserver(this)
        }
    }

    /**
     * Shows the ongoing notification and enters the foreground. A partial wake lock is held only
     * when background voice is enabled.
     */
    fun startNavigation(useVoice: Boolean) {
        useBackgroundVoice = useVoice
        showNotification(true, null)
        if (useBackgroundVoice) {
            val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
            // Releases any previous lock before creating a new one, so at most one is held.
            wakeLock?.let { if (it.isHeld) it.release() }
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "YMap_carnavi")
            wakeLock?.let {
                if (!it.isHeld) {
                    it.acquire()
                }
            }
        }
        // Registers all four observer kinds; removal is split between cleanUpNavigation and
        // stopLogging.
        if (NaviEventHub.getInstance() != null) {
            NaviEventHub.getInstance()?.addStartObserver(this)
            NaviEventHub.getInstance()?.addGuidanceObserver(this)
            NaviEventHub.getInstance()?.addRouteObserver(this)
            NaviEventHub.getInstance()?.addMatchingObserver(this)
        }
    }

    /**
     * Clears trip state. destinations, restDistance, phase and the VSP state are kept.
     */
    fun resetState() {
        isArrived = false
        arrivalTime = 0
        isBackgroundGuidance = false
        tripId = -1
        currentPosition = null
        totalDistance = 0
        mapTilt = 0
        isFirstForeground = true
        isStoppedByIdle = false
    }

    /**
     * Removes the idle check, the foreground state, the wake lock and both notifications.
     */
    fun cleanUpNavigation(doNativeStop: Boolean) {
        handler.removeCallbacks(idleCheckRunnable)

        stopForeground(Service.STOP_FOREGROUND_REMOVE)

        wakeLock?.let {
            it.release()
            wakeLock = null
        }
        if (doNativeStop && naviWrapper != null) naviWrapper!!.stopNavi()

        // Guidance and matching observers stay registered while the speed loop runs, because that
        // loop still needs their updates.
        if (!isVspStarted) {
            if (NaviEventHub.getInstance() != null) {
                NaviEventHub.getInstance()?.removeGuidanceObserver(this)
                NaviEventHub.getInstance()?.removeMatchingObserver(this)
            }
        }
        if (NaviEventHub.getInstance() != null) {
            NaviEventHub.getInstance()?.removeStartObserver(this)
            NaviEventHub.getInstance()?.removeRouteObserver(this)
        }

        notificationManager?.let {
            it.cancel(1)
            it.cancel(2)
        }
    }

    /**
     * Does nothing after arrival. Otherwise it shows a toast, starts idle checking and shows the
     * ongoing notification.
     */
    fun continueNavigationInBackground(isBicycle: Boolean) {
        if (isArrived) {
            // 到着点にいる
        } else {
            if (!keepGuidanceAnnounced) {
                keepGuidanceAnnounced = true
                // Handler() binds to the calling thread's looper and runs the announcement after
                // 100 ms.
                Handler().postDelayed(keepGuidanceRunnable, 100)
            }

            var text = "音声案内を続けます。\n位置情報を取得できない所では案内されない場合があります。"
            if (isBicycle) {
                text = "案内を続けます"
            }
            // 音声を続けるかのトースト
            Toast.makeText(applicationContext, text, Toast.LENGTH_LONG).show()

            // Must be true for keepGuidanceRunnable to act and for end_of_midstream or stop_navi
            // to stop native navigation.
            isBackgroundGuidance = true
            // Cleared so the first idle check only records a baseline.
            lastPosition = null
            handler.post(idleCheckRunnable)

            showNotification(true, null)
        }
    }

    fun bringToForeground() {
        isBackgroundGuidance = false
        // 停止チェックを解除
        handler.removeCallbacks(idleCheckRunnable)

        // 停止判定で案内を終了していた場合
        if (isStoppedByIdle) {
            // Guidance already ended while idle, so the activity is told to stop the service.
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("send", "stop_service")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            startActivity(intent)
        }
        showNotification(true, null)

        // Observers are registered again only on the first foreground switch of a trip; resetState
        // re-arms this.
        if (isFirstForeground) {
            // フラグ制御
            isFirstForeground = false
            isStoppedByIdle = false

            if (NaviEventHub.getInstance() != null) {
                NaviEventHub.getInstance()?.addStartObserver(this)
                NaviEventHub.getInstance()?.addGuidanceObserver(this)
                NaviEventHub.getInstance()?.addRouteObserver(this)
                NaviEventHub.getInstance()?.addMatchingObserver(this)
            }
        }
    }

    /**
     * Dispatches on the notifier type: location state, arrival flag or guidance info.
     */
    override fun update(observable: Observable?, arg: Any?) {
        if (observable is LocationStateNotifier) {
            currentPosition = observable.position
            phase = observable.phase
            matchingDistance = observable.distance
            currentRoadClass = observable.roadClass
        } else if (observable is FlagNotifier) {
            val notifier = observable as FlagNotifier
            if (notifier.flag) {
                // Only a true flag is stored, so isArrived never goes back to false here.
                isArrived = notifier.flag
                logNavigationEnd()
                keepGuidanceAnnounced = true
            }
        } else if (observable is GuidanceInfoNotifier) {
            val notifier = observable as GuidanceInfoNotifier
            guidanceData = notifier.guidanceInfo
            if (guidanceData != null) {
                // Both values are kept for the end-of-navigation log parameters.
                arrivalTime = guidanceData!!.currentGuidance.facilityType.destinationTime.toLong()
                restDistance = guidanceData!!.currentGuidance.intArrayInfo.destinationDistance
            }

            // Reset on every guidance update, so a guidance update without events leaves -1, which
            // forces 0.01 speed outside phase 1.
            firstEventEndId = -1
            if (guidanceData != null && guidanceData!!.events != null && guidanceData!!.events.size != 0) {
                firstEventEndId = guidanceData!!.events[0].endId
            }
        }
    }

    /**
     * Reopens the main activity as a new task and refreshes the ongoing notification.
     */
    fun showRunningActivity() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("send", "running_activity")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)

        showNotification(true, null)
    }

    /**
     * 到着・停止判定で終了していなければ案内終了ログを送る
     */
    private fun finishNavigationIfIdle() {
        // Skipped in both cases because the end log was already sent on arrival or on the idle
        // stop.
        if (isArrived || isStoppedByIdle) {
            // 到着時は終了時のログを既に送っているはずなので通知しない
        } else {
            logNavigationEnd()
        }
    }

    /**
     * Bicycle navigation uses a different action name, chosen by spaceId.
     */
    private fun logNavigationEnd() {
        val modifiedParam = buildLogParams()
        val action = if ((spaceId === SpaceId.DetailBicycleNavi)) "NaviBicycleEnd" else "NavigationEnd"

        CustomLoggerManager(object : CustomLoggerParameter {
            override fun getHierarchyId(): SpaceId {
                // A null spaceId falls back to None.
                return spaceId ?: SpaceId.None
            }

            override fun getPageViewParam(): PageViewParam? {
                return null
            }
        }).logEvent(action, modifiedParam)
    }

    /**
     * 案内終了ログのパラメータを作成する。
     */
    private fun buildLogParams(): HashMap<String, String> {
        // Example: tripId 1,000,000 and now 1,000,600 give navitime 600. totalDistance 5000 and
        // rest 1200 give mileage 3800. A result of zero or less is logged as "0".
        val modifiedParam = HashMap<String, String>()

        var timespan = (-1).toLong()
        // Current epoch seconds truncated to Int.
        val now = (Date().time / 1000).toInt()
        if ((tripId != -1L)) {
            timespan = now - tripId
        }
        modifiedParam["navitime"] = timespan.toString()
        modifiedParam["arvltime"] = TimeFormatter.formatTimeOffset(arrivalTime)
        modifiedParam["rest"] = restDistance.toString()
        modifiedParam["arrival"] = if (isArrived) "1" else "0"
        val mileage = totalDistance - restDistance

        modifiedParam["mileage"] = if (mileage > 0) mileage.toString() else "0"
        modifiedParam["tripid"] = tripId.toString()
        modifiedParam["angle"] = if ((mapTilt <= 0)) "0" else "1"
        return modifiedParam
    }

    private fun showNotification(isOnGoing: Boolean, text: String?) {
        var text = text

        // Without explicit text, uses the first destination's name, or an empty string.
        if (text == null) {
            if (destinations.size > 0) {
                text = destinations[0].getName()
                if (text == null) {
                    text = ""
                }
            } else {
                text = ""
            }
        }

        val resumeAppMsg = Intent(this, MainActivity::class.java)
        resumeAppMsg.putExtra("send", "running_activity")
        // Separate request codes keep the resume and stop intents distinct. FLAG_UPDATE_CURRENT
        // refreshes their extras.
        val appIntent = PendingIntent.getActivity(this, 10005, resumeAppMsg,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // Pending Intent
        val stopServiceIntent = Intent(this, MainActivity::class.java)
        stopServiceIntent.putExtra("send", "stop_service")
        val serviceIntent = PendingIntent.getActivity(this, 10006, stopServiceIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val largeIcon = BitmapFactory.decodeResource(this.resources, R.mipmap.n_app_comn_icn)

        val builder = NotificationCompat.Builder(this, NotificationChannels.carNaviChannel.id)

        // Tapping the ongoing notification resumes the app; tapping the stopped one asks the
        // activity to stop the service.
        builder.setContentIntent(if (isOnGoing) appIntent else serviceIntent)

        // 通知するテキスト
        builder.setContentText(text)

        // 通知アイコン
        builder.setSmallIcon(R.mipmap.n_maps)
        builder.setColor(getColor(R.color.android_notification_icon))
        builder.setLargeIcon(largeIcon)

        builder.setWhen(System.currentTimeMillis())
        builder.setShowWhen(true)
        builder.setOngoing(true)
        builder.addAction(0, "ナビゲーションの終了", serviceIntent)
        // 2 is NotificationCompat.PRIORITY_MAX.
        builder.setPriority(2)

        val notificationStyle = NotificationCompat.BigTextStyle(builder)

        notificationStyle.bigText(text)

        // Stored so cleanUpNavigation can cancel both ids later.
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = notificationStyle.build()

        // The ongoing state uses id 1 and cancels the stopped notification under id 2. It also
        // enters the foreground and saves the notification for end_of_midstream.
        if (isOnGoing) {
            if (notificationManager != null) {
                notificationManager!!.cancel(2)
            }
            if (notificationManager != null) {
                notificationManager!!.notify(1, notification)
            }
            startForeground(1, notification)
            foregroundNotification = notification
        } else {
            // 引数false：案内中表記を外す
            if (notificationManager != null) {
                // The stopped state goes to id 2 without foreground status.
                notificationManager!!.notify(2, notification)
            }
        }
    }

    /**
     * Loads on a separate thread. If either file is missing, the engine gets loadModel(null, null)
     * and still starts.
     */
    @Throws(IOException::class)
    private fun startLoadingModel() {
        val task = Thread {
            try {
                var model_stream = openFileInput("vsp.model")
                var range_stream = openFileInput("vsp.range")
                ModelHolder.engine.loadModel(BufferedReader(InputStreamReader(model_stream, "UTF-8")), BufferedReader(InputStreamReader(range_stream, "UTF-8")))
            } catch (e: IOException) {
                ModelHolder.engine.loadModel(null, null)
            }


            // The log listener is attached only when file logging is enabled; the save listener is
            // always attached, so storeModel can run.
            if (isVspLogEnabled) {
                ModelHolder.engine.setLogListener(this@OnNaviService)
            }
            ModelHolder.engine.setModelSaveListener(this@OnNaviService)
            ModelHolder.engine.start()
        }
        task.start()
    }

    /**
     * Reads the hub's map position and last update time. Without a position it does nothing.
     */
    private fun logLocation() {
        var position: jp.co.weltalin.android.app.carnavi.map.LatLng? = null
        if (NaviEventHub.getInstance() != null) {
            position = NaviEventHub.getInstance()?.getMapData()
        }

        var date: Date? = null
        if (NaviEventHub.getInstance() != null) {
            date = NaviEventHub.getInstance()?.getLastUpdate()
        }

        if (position == null) {
            return
        }

        val now = System.currentTimeMillis()
        val lli: Double
        val llj: Double

        // The location time is 0 when the hub has no last-update date.
        var time = 0L
        if ((date != null)) {
            time = date.time
        }
        val llt = time.toDouble() / 1000.0

        lli = position.latitude
        llj = position.longitude

        // Only road class 1 locations reach the engine, together with the matching distance.
        if (currentRoadClass == 1) {

            ModelHolder.engine.addLocation(now.toDouble() / 1000.0, llt, lli, llj, matchingDistance)

            if (isVspLogEnabled) {
                writeLog(String.format("%f\tLOC\t%f,%f,%f,%d,%f,%d", now.toDouble() / 1000.0, now.toDouble() / 1000.0, lli, llj, 1, matchingDistance, phase))
            }
        } else if (isVspLogEnabled) {
            // Other road classes are only logged, with flag 0 and distance -1.
            writeLog(String.format("%f\tLOC\t%f,%f,%f,%d,%d,%d", now.toDouble() / 1000.0, now.toDouble() / 1000.0, lli, llj, 0, -1, phase))
        }
    }

    /**
     * Compares against the literal value of Environment.MEDIA_MOUNTED.
     */
    private fun isExternalStorageMounted(): Boolean =
            "mounted" == Environment.getExternalStorageState()

    /**
     * A single engine for the whole process, shared by every service instance and kept across
     * them.
     */
    object ModelHolder {
        val engine: SvmEngine = SvmEngine()
    }
}
