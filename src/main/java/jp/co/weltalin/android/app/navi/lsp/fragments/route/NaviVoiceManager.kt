/*
 * Turns navigation events into spoken phrases and tracks which phrases the speech wrapper still
 * holds. queueVoice picks the text for a voice type and hands a NaviVoiceData to NaviStateManager.
 * Speaking happens only later, when update receives a RouteVoiceState and playVoice passes the
 * data through addVoice to the wrapper's speakPhrase. Each accepted phrase stays in pendingVoices
 * under the key the wrapper returned until an EndTimeNotifier reports that key, and each change to
 * the map is reported through NaviStateManager.updateSize. The time and distance observers are
 * added only when the wrapper's init callback runs, so start and end notifications arrive only
 * after that.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.route

import androidx.lifecycle.LifecycleOwner
import jp.co.weltalin.android.app.carnavi.engine.NaviEventHub
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys
import jp.co.weltalin.android.app.navi.lsp.fragments.CommonDialogFragment
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper
import app.state.NaviStateManager
import app.state.RouteVoiceState
import app.navi.notify.EndTimeNotifier
import app.navi.notify.StartTimeNotifier
import java.util.Observable
import java.util.Observer
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

class NaviVoiceManager(private val activity: MainActivity, private val lifecycleOwner: LifecycleOwner) : Observer {
    /**
     * Holds the phrases the wrapper accepted, keyed by the positive key speakPhrase returned.
     * Entries are added only in addVoice and removed only in onVoiceFinished, so cancelled phrases
     * stay here until their end notification. As a ConcurrentHashMap it can be iterated while
     * entries change without a ConcurrentModificationException.
     */
    private val pendingVoices = ConcurrentHashMap<Long, NaviVoiceData>()
    /**
     * Last value from setDistanceToGoal; read only when choosing GOAL and GOAL_TRANSIT phrases.
     */
    private var distanceToGoal = 0
    private var naviWrapper: YNNaviWrapper? = null
    private var soundEnabled = false

    /**
     * Last value from setSpeed; read only by the GOAL branch, where any value above 21 wins over
     * distance.
     */
    private var speed = 0

    val isSoundEnabled: Boolean
        get() = soundEnabled

    init {
        // If the native library can't be linked, naviWrapper stays null and a dialog is shown.
        // Every later wrapper call is then skipped through the safe calls.
        try {
            naviWrapper = YNNaviWrapper.getInstance(activity.applicationContext, NaviEventHub.getInstance())
        } catch (e: UnsatisfiedLinkError) {
            val dialog = CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.NAVI_WRAPPER_UNSATISFIED_LINK_ERROR)
            dialog.show(activity.supportFragmentManager, "")
        }

        // onNaviReady runs only when the wrapper reports it is ready, and it is the only place the
        // time and distance observers are added.
        naviWrapper?.setInitCallback { onNaviReady(this) }

        NaviStateManager.getInstance()?.addRouteVoiceObserver(this)
        // The stored value must be a Boolean; any other value, including null, makes this cast
        // throw during construction.
        soundEnabled = StorageManager.readValue(StorageKeys.Navigation.SOUND_VALUE) as Boolean

    }

    /**
     * Plays one voice item taken from RouteVoiceState. A non-NORMAL item first cancels every
     * pending NORMAL phrase, even when sound is disabled, and the cancelled entries stay in the
     * map. If the wrapper rejects the phrase, sound is made active and the phrase is tried once
     * more; the second result is ignored.
     */
    private fun playVoice(naviVoiceData: NaviVoiceData?) {
        naviVoiceData ?: return

        // 通常音声でない場合はすべての通常音声をキャンセルする
        if (naviVoiceData.naviVoiceType != NaviVoiceType.NORMAL) {
            val normalVoiceLists = pendingVoices.filterValues { it.naviVoiceType == NaviVoiceType.NORMAL }

            normalVoiceLists.forEach { entry ->
                naviWrapper?.cancelPhrase(entry.key)
                AppLogger2.logDebug("Stop [" + entry + ".key] " + entry.value.naviVoiceType.name + " = " + entry.value.message + " ")
            }
        }

        if (!soundEnabled) return
        if (!addVoice(naviVoiceData)) {
            AppLogger2.logInfo("Error " + naviVoiceData.naviVoiceType.name + " = " + naviVoiceData.message + " ")
            naviWrapper?.setSoundActive(true)
            addVoice(naviVoiceData)
        }
    }

    /**
     * Detaches from the route voice state and from both event hub observer lists, then cancels
     * playback.
     */
    fun unregisterListeners() {
        NaviStateManager.getInstance()?.deleteRouteVoiceObserver(this)
        NaviEventHub.getInstance()?.removeTimeObserver(this)
        NaviEventHub.getInstance()?.removeDistanceObserver(this)
        // Passes false to setSoundActive and cancels every pending phrase, but the map entries stay
        // until their end notification arrives.
        setMuted(false)
    }

    /**
     * Does nothing while sound is disabled; otherwise calls setSoundActive(true) and leaves
     * pending phrases alone.
     */
    fun muteIfSoundEnabled() {
        if (!soundEnabled) return
        naviWrapper?.setSoundActive(true)
    }

    /**
     * Receives the key from an EndTimeNotifier. An unknown key is ignored, but the map size is
     * reported either way.
     */
    private fun onVoiceFinished(key: Long) {
        val naviVoiceData = pendingVoices[key]

        if (naviVoiceData != null) {
            AppLogger2.logDebug("onFinish [" + key + "] " + naviVoiceData.naviVoiceType.name + " = " + naviVoiceData.message + " ")

            pendingVoices.remove(key)
        }
        NaviStateManager.getInstance()?.updateSize(pendingVoices.size)
    }

    /**
     * Only logs; the entry stays in pendingVoices until onVoiceFinished.
     */
    private fun onVoiceStarted(key: Long) {
        val naviVoiceData = pendingVoices[key]

        if (naviVoiceData != null) {
            AppLogger2.logDebug("onStart [" + key + "] " + naviVoiceData.naviVoiceType.name + " = " + naviVoiceData.message + " ")
        }
        NaviStateManager.getInstance()?.updateSize(pendingVoices.size)
    }

    /**
     * The flag goes to setSoundActive as given, and every pending phrase is cancelled whatever its
     * value.
     */
    private fun setMuted(isMuted: Boolean) {
        naviWrapper?.setSoundActive(isMuted)

        pendingVoices.forEach {
            naviWrapper?.cancelPhrase(it.key)
        }
    }

    fun setDistanceToGoal(distanceToGoal: Int) {
        this.distanceToGoal = distanceToGoal
    }


    fun setSpeed(speed: Int) {
        this.speed = speed
    }

    /**
     * Chooses the phrase for a voice type and queues it through enqueueVoice. Every non-NORMAL
     * type uses utterance mode 10001 and reads voiceText at fixed indexes, so START needs at least
     * one entry (Random.nextInt(0) throws), GOAL needs four and GOAL_TRANSIT three. NORMAL uses
     * mode 10000 and may queue nothing.
     */
    fun queueVoice(
        naviVoiceType: NaviVoiceType,
        sectionIndex: Int,
        isEndOfPath: Boolean = false,
        distance: Int = 0,
        nextTrafficType: Int = 0,
        message: String = ""
    ) {

        if (naviVoiceType == NaviVoiceType.START) {
            val voiceText = naviVoiceType.voiceText[Random.nextInt(naviVoiceType.voiceText.size)]
            enqueueVoice(NaviVoiceData(naviVoiceType, 10001, voiceText, sectionIndex))
            return
        }
        if (naviVoiceType == NaviVoiceType.GOAL) {
            val dist = distanceToGoal
            // Speed is checked first. At speed 30 with 100 m left this picks entry 0. At speed 10
            // it picks entry 1 with 100 m left, entry 2 with 500 m, and entry 3 with 1000 m.
            val voiceText = when {
                speed > 21 -> {
                    naviVoiceType.voiceText[0]
                }
                dist < 300 -> {
                    naviVoiceType.voiceText[1]
                }
                dist in 300..999 -> {
                    naviVoiceType.voiceText[2]
                }
                else -> {
                    naviVoiceType.voiceText[3]
                }
            }
            enqueueVoice(NaviVoiceData(naviVoiceType, 10001, voiceText, sectionIndex))
            return
        }
        if (naviVoiceType == NaviVoiceType.GOAL_TRANSIT) {
            val dist = distanceToGoal
            val voiceText = when {
                dist < 300 -> {
                    naviVoiceType.voiceText[0]
                }
                dist in 300..999 -> {
                    naviVoiceType.voiceText[1]
                }
                else -> {
                    naviVoiceType.voiceText[2]
                }
            }
            // The caller's message goes in front of the chosen text, separated by a space.
            enqueueVoice(NaviVoiceData(naviVoiceType, 10001, "$message $voiceText", sectionIndex))
            return
        }
        if (naviVoiceType == NaviVoiceType.VIRTUAL) {
            enqueueVoice(NaviVoiceData(naviVoiceType, 10001, naviVoiceType.voiceText[0], sectionIndex))
            return
        }
        if (naviVoiceType == NaviVoiceType.VIRTUAL_TRANSIT) {
            enqueueVoice(NaviVoiceData(naviVoiceType, 10001, "$message ${naviVoiceType.voiceText[0]}", sectionIndex))
            return
        }
        // Any other non-NORMAL type falls back to its first text.
        if (naviVoiceType != NaviVoiceType.NORMAL) {
            enqueueVoice(NaviVoiceData(naviVoiceType, 10001, naviVoiceType.voiceText[0], sectionIndex))
            return
        }

        // Branches are tried in order. Distance 15 gives the short immediate phrase. Distance 80
        // with nextTrafficType 100 gives the fixed 100 m phrase, whatever the actual distance.
        // Distance 250 with isEndOfPath gives "およそ 250 m先". Distance 80 with nextTrafficType 50,
        // not at the end of the path, queues nothing.
        val result = when {
            distance <= 20 -> {
                "まもなく $message"
            }
            distance <= 100 && nextTrafficType >= 100 -> {
                "およそ100m先、$message"
            }
            isEndOfPath -> {
                "およそ $distance m先、$message"
            }
            else -> {
                null
            }
        }

        if (result != null) {
            enqueueVoice(NaviVoiceData(naviVoiceType, 10000, result, sectionIndex))
        }
    }

    /**
     * Does not speak; it only publishes the data to NaviStateManager, and playback follows when a
     * RouteVoiceState reaches update.
     */
    private fun enqueueVoice(naviVoiceData: NaviVoiceData) {
        NaviStateManager.getInstance()?.updateCurrentVoiceData(naviVoiceData)
    }

    /**
     * @param naviVoiceData the voice data to play
     * @return true if the wrapper accepted the phrase with a positive key
     */
    private fun addVoice(naviVoiceData: NaviVoiceData): Boolean {
        // "\n" を除いてからキューに入れる
        val text = naviVoiceData.message.replace("\n", "")
        val key = naviWrapper?.speakPhrase(
                text,
                naviVoiceData.utteranceMode,
                naviVoiceData.naviVoiceType.isJingle)

        // A null key, which also results when naviWrapper is null, or a key of zero or less means
        // the phrase was rejected, and nothing is recorded.
        if (key != null && key > 0) {
            AppLogger2.logDebug("Add [" + key + "] " + naviVoiceData.naviVoiceType.name + " = " + naviVoiceData.message + " ")
            pendingVoices[key] = naviVoiceData
            NaviStateManager.getInstance()?.updateSize(pendingVoices.size)
            return true
        }

        return false
    }

    /**
     * Stores the flag, then passes the same value to setMuted, so both enabling and disabling
     * cancel all pending phrases.
     */
    fun setSoundEnabled(soundEnabled: Boolean) {
        this.soundEnabled = soundEnabled
        setMuted(soundEnabled)
    }

    override fun update(observable: Observable?, o: Any?) {

        // Notifications from any other Observable are ignored.
        when(observable){
            is StartTimeNotifier -> onVoiceStarted(observable.startTime)
            is EndTimeNotifier -> onVoiceFinished(observable.endTime)
            is RouteVoiceState -> {
                // pendingVoiceData takes precedence; currentVoiceData is played only when nothing
                // is pending.
                if (observable.pendingVoiceData != null) {
                    playVoice(observable.pendingVoiceData)
                } else {
                    playVoice(observable.currentVoiceData)
                }
            }
        }
    }

    companion object{
        /**
         * Being static, it receives the manager as an argument from the init callback. After
         * adding the observers it stops navigation on the wrapper and makes sound active.
         */
        private fun onNaviReady(naviVoiceManager: NaviVoiceManager) {

            NaviEventHub.getInstance()?.addTimeObserver(naviVoiceManager)
            NaviEventHub.getInstance()?.addDistanceObserver(naviVoiceManager)

            naviVoiceManager.naviWrapper?.stopNavi()
            naviVoiceManager.naviWrapper?.setSoundActive(true)
        }
    }
}
