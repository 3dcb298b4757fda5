/*
 * A full-screen view that fetches a VAST document, parses it and plays the first media file muted
 * on a SurfaceView, with progress tracking and a countdown. setup stores the config and lifecycle,
 * load fetches on one background thread, and the parsed model is posted to the main thread, where
 * the tracker is built. onLoaded fires when both the model and a MediaPlayer exist; the player is
 * created once a valid surface appears, and whichever of the two arrives second triggers the call.
 * play sets the data source and prepares asynchronously, preparation starts playback, and
 * completion returns to idle controls. Pausing the lifecycle or destroying the surface releases
 * the player and clears the model and tracker.
 */
package com.mapbox.promoted.pmv.player

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.debug.DebugUtil
import app.mapapi.ApiClient
import app.ad.tracker.TrackingListener
import app.ad.tracker.VideoAdTracker
import app.util2.currentSeconds
import app.util2.durationSeconds
import app.util2.formatSeconds
import app.util2.isSafePlaying
import app.util2.safePrepare
import app.util2.safePrepareAsync
import app.util2.safeRelease
import app.util2.safeReset
import app.util2.safeStart
import app.util2.safeStop
import app.util2.setSafeDataSource
import com.mapbox.promoted.R
import com.mapbox.promoted.pmv.model.VastModel
import com.mapbox.promoted.pmv.tracker.PMVVideoProgress
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import pmv.PmvListener
import pmv.PmvLoadCallback
import pmv.PMVPlayerConfig
import vast.VastParser

class PMVPlayer @JvmOverloads constructor(
    context: Context, attrs : AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    /**
     * This block is declared before the properties, so the layout is inflated before the
     * findViewById initializers below run, because Kotlin runs initializers in declaration order.
     */
    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.mbx_ads_mbp_vast_player, this, true)
    }

    companion object

    private val vastParser = VastParser()
    private val api: ApiClient by lazy { ApiClient() }
    /**
     * A single thread runs each VAST fetch in order. It is shut down on ON_DESTROY, after which
     * loadVast returns without fetching.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * lazyOf wraps a Handler that already exists, so it is built at construction; it carries fetch
     * results back to the main thread.
     */
    private val mainHandler: Handler by lazyOf(Handler(Looper.getMainLooper()))

    private val surfaceView: SurfaceView = findViewById<SurfaceView>(R.id.mbx_ads_mbp_vast_surface_view)
        .apply {
            holder.addCallback(surfaceCallback())
        }
    private val playButton: ImageButton = findViewById<ImageButton>(R.id.mbx_ads_mbp_vast_play_button)
        .apply {
            setOnClickListener { onPlayButtonClick(this) }
        }
    private val watermarkView: TextView = findViewById(R.id.mbx_ads_mbp_vast_water_mark)
    private val currentTimeView: TextView = findViewById(R.id.mbx_ads_mbp_vast_current_time)
    private val overlayView: View = findViewById<View>(R.id.mbx_ads_mbp_vast_video_overlay)
        .apply {
            setOnClickListener { onOverlayClick(this) }
        }

    /**
     * setup must assign this before load, play or the arrival of the model, because initTracker
     * and showPlayingControls read it and an unset lateinit throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var config: PMVPlayerConfig

    private var loadCallback: PmvLoadCallback? = null
    private var playbackCallback: PmvListener? = null
    private var progressListener: TrackingListener? = null

    private var mediaPlayer: MediaPlayer? = null
    private var vastModel: VastModel? = null

    private var progressTracker: VideoAdTracker? = null
    private var handler: Handler? = null
    private var progressRunnable: Runnable? = null

    private fun onVastModelReady(vastModel: VastModel) {
        initTracker(vastModel)
        currentTimeView.text = context.getString(R.string.mbx_ads_mbp_vast_time_placeholder)
        val ready = mediaPlayer != null
        if (ready) loadCallback?.onLoaded()
    }

    private fun hideControls() {
        overlayView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        overlayView.isEnabled = false
        playButton.visibility = View.GONE
        watermarkView.visibility = View.GONE
        currentTimeView.visibility = View.GONE
    }

    private fun onPlayButtonClick(view: View) {
        mediaPlayer?.safePrepare()
    }

    private fun onOverlayClick(view: View) {
        // A tap reports a resume only while the player is playing; hideControls disables the
        // overlay so taps stop.
        mediaPlayer?.let { player ->
            if (player.isSafePlaying()) playbackCallback?.onPlayerResume()
        }
    }

    private fun playVideo() {
        DebugUtil.recordValue("MBX: playVideo called")
        // Takes the first media file of the first creative of the first ad. A missing level at any
        // point gives null, and the listener is told the player paused instead of playing.
        val url = vastModel?.ads?.firstOrNull()?.creatives?.firstOrNull()?.linear?.files?.mediaFiles?.firstOrNull()?.url
        if (url == null) {
            playbackCallback?.onPlayerPause()
            return
        }
        // Does nothing when no surface has created a player yet or release has cleared it.
        mediaPlayer?.run {
            setAudioAttributes(AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build())
            setOnCompletionListener { onCompletion(it) }
            setOnPreparedListener { onPrepared(it) }
            setOnErrorListener { mediaPlayer, what, extra -> onError(mediaPlayer, what, extra) }
            setSafeDataSource(url.toString())
            setVolume(0f, 0f)
            // Preparation finishes asynchronously: onPrepared then starts playback, and a failure
            // reaches onError.
            safePrepareAsync()
        }
    }

    private fun onPrepared(player: MediaPlayer) {
        startPlaying()
    }

    private fun onCompletion(player: MediaPlayer) {
        stopPlaying()
    }

    private fun onError(player: MediaPlayer, what: Int, extra: Int): Boolean {
        playbackCallback?.onPlayerPause()
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        DebugUtil.recordValue("MBX onPause")
        // onResume restores nothing: the player only comes back through surfaceCreated, and the
        // model only through another load.
        release()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        DebugUtil.recordValue("MBX onResume")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // After shutdown, loadVast sees isShutdown and skips the fetch, while a fetch already
        // queued still runs.
        executor.shutdown()
    }

    private fun release() {
        DebugUtil.recordValue("MBX release clean")
        // This must run before handler and progressRunnable are cleared below, since the removal
        // needs both.
        cancelProgressUpdates()
        hideControls()
        loadCallback?.onRelease()
        // Stop, reset, then release. vastModel and progressTracker are cleared too, so a new load
        // is needed before playing again.
        mediaPlayer?.run {
            safeStop()
            safeReset()
            safeRelease()
        }
        mediaPlayer = null
        progressTracker = null
        vastModel = null
        progressRunnable = null
        handler = null
    }

    private fun adjustAspectRatio() {
        val player = mediaPlayer ?: return
        val videoWidth = player.videoWidth
        val videoHeight = player.videoHeight
        val aspectRatio = videoWidth.toFloat() / videoHeight

        val thisHeight = height
        val thisWidth = width
        val viewAspectRatio = thisWidth.toFloat() / thisHeight

        surfaceView.layoutParams = surfaceView.layoutParams.apply {
            // Example: a 1920x1080 video (1.78) in a 1000x1000 view (1.0) is wider, so the surface
            // becomes 1000 wide and 562 high. A narrower video fills the height instead.
            if (aspectRatio > viewAspectRatio) {
                width = thisWidth
                height = (thisWidth.toFloat() / aspectRatio).toInt()
            } else {
                width = (aspectRatio * thisHeight.toFloat()).toInt()
                height = thisHeight
            }
        }
    }

    private fun startPlaying() {
        DebugUtil.recordValue("MBX: startPlaying called")
        // A new main-thread handler is made on each start; progress ticks are posted to it and
        // cancelled through it.
        handler = Handler(context.mainLooper)
        adjustAspectRatio()
        mediaPlayer?.safeStart()

        // The tracker gets the player and the main looper to follow playback progress.
        progressTracker?.startProgressTracking(mediaPlayer, context.mainLooper)
        playbackCallback?.onPlayerResume()

        startProgressUpdates()
        showPlayingControls()
    }

    /**
     * Ticks once a second and shows the remaining seconds. For example, duration 30 and position
     * 12 show 18, formatted by formatSeconds. The loop ends once mediaPlayer is null.
     */
    private fun startProgressUpdates() {
        // Each tick reposts this same instance, which is why cancelProgressUpdates can stop the
        // loop by removing the stored reference.
        progressRunnable = object : Runnable {
            override fun run() {
                val player = mediaPlayer ?: return
                val totalTime = player.durationSeconds()
                val fwdTime = player.currentSeconds()
                val remainTime = totalTime - fwdTime
                DebugUtil.recordValue("Capo: restOfTime: $remainTime")
                currentTimeView.text = remainTime.formatSeconds()
                handler?.postDelayed(this, 1000)
            }
        }
        handler?.postDelayed(progressRunnable!!, 1000)
    }

    private fun stopPlaying() {
        DebugUtil.recordValue("MBX: stopPlaying called")
        showIdleControls()
        cancelProgressUpdates()
        mediaPlayer?.safeStop()
        // The tracker is told the ad is complete before the listener hears that the player is
        // ready again.
        progressTracker?.dispatchProgress(PMVVideoProgress.Complete)
        playbackCallback?.onPlayerReady()
    }

    /**
     * Nothing is removed unless both a runnable and a handler are set.
     */
    private fun cancelProgressUpdates() {
        progressRunnable?.let {
            handler?.removeCallbacks(it)
        }
    }

    private fun surfaceCallback(): SurfaceHolder.Callback = object: SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            DebugUtil.recordValue("MBX: surfaceCreated")
            // A null surface returns early, and an invalid one is ignored; in both cases
            // mediaPlayer stays null, so play does nothing.
            val surfaceValid = holder.surface?.isValid ?: return
            if (surfaceValid) {
                // Each valid surface creation makes a new player bound to this holder, and
                // surfaceDestroyed releases it through release.
                mediaPlayer = MediaPlayer().also {
                    it.setDisplay(holder)
                }
                // onLoaded fires here only when the model arrived first; otherwise
                // onVastModelReady fires it once the model lands.
                if (vastModel != null) loadCallback?.onLoaded()
            }
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            DebugUtil.recordValue("MBX: surfaceDestroyed")
            release()
        }
    }

    private fun showPlayingControls() {
        animateOverlayFade()
        playButton.visibility = View.GONE
        // The watermark appears only when the config asks for it; the play button and countdown
        // follow the playing state either way.
        if (config.needsWaterMark) {
            watermarkView.visibility = View.VISIBLE
        }
        currentTimeView.visibility = View.VISIBLE
    }

    private fun showIdleControls() {
        // The countdown view stays visible but is reset to the placeholder text.
        overlayView.setBackgroundColor(ContextCompat.getColor(context, R.color.mbx_ads_mbp_vast_overlay_background))
        playButton.visibility = View.VISIBLE
        watermarkView.visibility = View.GONE
        currentTimeView.text = context.getString(R.string.mbx_ads_mbp_vast_time_placeholder)
    }

    private fun animateOverlayFade() {
        val colorFrom = ContextCompat.getColor(context, android.R.color.black)
        val colorTo = ContextCompat.getColor(context, android.R.color.transparent)
        // Fades the overlay from black to transparent over 250 ms, setting the interpolated ARGB
        // color on each frame.
        val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo).apply {
            duration = 250
            addUpdateListener { animator ->
                overlayView.setBackgroundColor(animator.animatedValue as Int)
            }
        }
        colorAnimation.start()
    }

    private fun initTracker(vastModel: VastModel) {
        // The tracker is built from the model and the config token, and it reports to the listener
        // given to setup.
        progressTracker = VideoAdTracker(vastModel, config.token).apply {
            listener = progressListener
        }
    }

    private fun loadVast() {
        if (executor.isShutdown) return
        executor.execute {
            fetchVastModel()
        }
    }

    private fun fetchVastModel() {
        try {
            val result = api.fetchConfig(config)
            // A failure is rethrown so the catch reports onLoadError; a failure that carries no
            // exception becomes a generic Throwable.
            if (result.isFailure) throw result.exceptionOrNull() ?: Throwable("vast api unknown")
            val xmlStream = result.getOrThrow()
            val newModel = vastParser.parse(xmlStream.inputStream())
            // A null parse result ends quietly, with neither onLoaded nor onLoadError.
            if (newModel != null) {
                // Written on the main thread, where surfaceCreated and playVideo read it.
                // Tracker setup and view updates run on the main thread
                mainHandler.post {
                    vastModel = newModel
                    onVastModelReady(newModel)
                }
            }
        } catch (e: Throwable) {
            DebugUtil.logThrowable(e)
            // This runs on the executor thread, so onLoadError is not delivered on the main
            // thread.
            loadCallback?.onLoadError()
        }
    }

    /**
     * Registering with the lifecycle ties ON_PAUSE to release and ON_DESTROY to executor shutdown.
     * A null lifecycle skips both.
     */
    fun setup(config: PMVPlayerConfig, lifecycle: Lifecycle?, progressListener: TrackingListener?) {
        this.config = config
        this.progressListener = progressListener
        lifecycle?.addObserver(this)
        watermarkView.visibility = if (config.needsWaterMark) View.VISIBLE else View.GONE
    }

    /**
     * onLoaded arrives later on the main thread, while onLoadError arrives on the executor thread.
     */
    fun load(callback: PmvLoadCallback) {
        this.loadCallback = callback
        loadVast()
    }

    /**
     * Playback needs a model with a media URL and a player from the surface. Without a URL the
     * listener gets a pause; without a player nothing happens.
     */
    fun play(callback: PmvListener) {
        this.playbackCallback = callback
        playVideo()
    }
}
