/*
 * Decides whether on-device user-verifying FIDO authentication can be used and whether to show a
 * promotion for it. Both checks look at platform authenticator availability, login state and, for
 * the promotion, a FIDO log stored per yid with failure and promotion timestamps.
 * updateAndShareFidoLog writes those timestamps back and then shares the current tokens with the
 * log's string form through RoadPosition. The two checks suspend while awaiting the FIDO2 client's
 * availability task, so they must be called from a coroutine.
 */
package jp.co.weltalin.yconnect.sso.fido

import android.content.Context
import tools.AppInfoUtil
import data.DataManager
import app.fido.FidoResponseHelper
import jp.co.weltalin.yconnect.YJLoginManager
import jp.co.weltalin.yconnect.data.storage.FidoLogList
import jp.co.weltalin.yconnect.sdk.SharedData
import kotlinx.coroutines.tasks.await
import sharing.RoadPosition
import sharing.UpdateListener
import app.security.Logger2

object FidoUtil {

    private val TAG: String? = FidoUtil::class.java.simpleName

    /**
     * Returns true only when the platform authenticator is available and the user is logged in
     * with both an ID token and a login token; availability is checked first.
     */
    suspend fun mayVerifyAvailable(context: Context): Boolean {
        val loginManager = YJLoginManager.getInstance()
        val client = FidoResponseHelper.getFido2Client(context)
        val available = client.isUserVerifyingPlatformAuthenticatorAvailable.await()
        if (!available) {
            Logger2.log(TAG, "[isVerifyAvailable] authenticator not available ")
            return false
        }
        if (!YJLoginManager.isLoggedIn(context) ||
            null == loginManager.getIdToken(context) ||
            null == AppInfoUtil.getLoginToken(context)
        ) {
            Logger2.log(TAG, "[isVerifyAvailable] not login")
            return false
        }
        return true
    }

    /**
     * Checks run in order: promotion option, authenticator availability, login with a yid, then
     * the stored log; the first failing check returns false.
     */
    suspend fun shouldDisplayPromotion(context: Context): Boolean {
        val loginManager = YJLoginManager.getInstance()
        if (!loginManager.localAuthenticationPromotionOptions.promotionEnabled) {
            Logger2.log(TAG, "[isPromotionTarget] unable promotion.")
            return false
        }
        val client = FidoResponseHelper.getFido2Client(context)
        val available = client.isUserVerifyingPlatformAuthenticatorAvailable.await()
        if (!available) {
            Logger2.log(TAG, "[isPromotionTarget] authenticator not available.")
            return false
        }
        val yid: String? = loginManager.getCurrentYid(context)
        if (!YJLoginManager.isLoggedIn(context) || yid == null) {
            Logger2.log(TAG, "[isPromotionTarget] not login.")
            return false
        }
        val dataManager = DataManager.getInstance()
        val fidoLog = dataManager.loadFidoLog(context, yid)
        // With no stored log for this yid, FIDO has never been used, so the user is a promotion
        // target.
        if (null == fidoLog) {
            Logger2.log(TAG, "[isPromotionTarget] promotion target. never used fido.")
            return true
        }

        // A stored log whose lastFailureTime is 0 blocks the promotion, whatever its promotion
        // time.
        if (fidoLog.lastFailureTime == 0L) {
            Logger2.log(TAG, "[isPromotionTarget] lastFailureTime is 0.")
            return false
        }
        val now: Long = System.currentTimeMillis()
        // A non-positive displayInterval counts as 0. Example: lastPromotionTime 1000 and interval
        // 500 give 1500, so now 1400 returns false and now 1500 returns true.
        val interval =
            if (loginManager.localAuthenticationPromotionOptions.displayInterval > 0) {
                loginManager.localAuthenticationPromotionOptions.displayInterval
            } else {
                0L
            }
        val nextPromotionTime = fidoLog.lastPromotionTime + interval
        if (now < nextPromotionTime) {
            Logger2.log(TAG, "[isPromotionTarget] now:$now next promotion time:$nextPromotionTime.")
            return false
        }
        Logger2.log(TAG, "[isPromotionTarget] promotion target. next promotion time is satisfied.")
        return true
    }

    /**
     * A null argument leaves that field as stored; when both are null, nothing is loaded, saved or
     * shared.
     */
    fun updateAndShareFidoLog(
        applicationContext: Context,
        lastFailureTime: Long? = null,
        lastPromotionTime: Long? = null
    ) {
        if (lastFailureTime == null && lastPromotionTime == null) {
            return
        }
        val dataManager = DataManager.getInstance()
        // Returns without saving when there is no current yid.
        val yid = dataManager.getCurrentYid(applicationContext) ?: return
        val fidoLog = dataManager.loadFidoLog(applicationContext, yid)
        val now = System.currentTimeMillis()
        // Edits go to a copy of the loaded log, or to a new log built from the current time twice
        // when none is stored.
        val savingFidoLog = fidoLog?.copy()
            ?: FidoLogList.FidoLog(now, now)

        if (lastFailureTime != null) {
            savingFidoLog.apply {
                this.lastFailureTime = lastFailureTime
            }
        }
        if (lastPromotionTime != null) {
            savingFidoLog.apply {
                this.lastPromotionTime = lastPromotionTime
            }
        }
        // The log is saved under the yid before it is shared.
        dataManager.saveFidoLog(applicationContext, yid, savingFidoLog)

        // Access and refresh tokens are null when there is no current credential.
        val data = SharedData(
            dataManager.getCurrentCredential(applicationContext)?.accessToken,
            dataManager.getCurrentCredential(applicationContext)?.refreshToken,
            dataManager.getIdToken(applicationContext),
            savingFidoLog.toString()
        )
        RoadPosition(applicationContext).share(
            data,
            object : UpdateListener {
                // The callback only logs the saved log.
                override fun onUpdated() {
                    Logger2.log(TAG, "[updateAndShareFidoLog] updated:$savingFidoLog")
                }
            }
        )
    }
}
