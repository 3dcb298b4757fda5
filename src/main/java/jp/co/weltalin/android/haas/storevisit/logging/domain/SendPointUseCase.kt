package jp.co.weltalin.android.haas.storevisit.logging.domain

import android.content.Context
import jp.co.weltalin.android.haas.core.domain.UseCase
import jp.co.weltalin.android.haas.core.logger.ReflectionLoggerEvent
import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.storevisit.common.util.SvSendStatusType
import jp.co.weltalin.android.haas.util.HaasSdkState
import jp.co.weltalin.android.haas.storevisit.logging.data.repository.LocalPointDataSource
import jp.co.weltalin.storevisit.SVHaasEncipher
import jp.co.weltalin.storevisit.entity.TrackingDataEntity
import jp.co.weltalin.storevisit.moment.grouping.GroupingMomentLogic
import jp.co.weltalin.storevisit.moment.vector.AverageMomentVec

/** The options of a send: the store-visit send options and the SDK version. */
data class SendPointUseCaseParameter(val options: MutableMap<String, String>)

/**
 * Sends the stored measurements: groups the unsent ones into moments, takes one averaged point per
 * moment, enciphers them into pieces and sends each piece as an event beacon with the options.
 * Once all pieces went out the measurements are marked sent and dropped.
 */
internal class SendPointUseCase(private val context: Context, private val state: HaasSdkState) :
    UseCase<SendPointUseCaseParameter, Unit>() {
    private val dataSource = LocalPointDataSource(context)
    private val logger = ReflectionLoggerEvent(context)

    override suspend fun execute(parameter: SendPointUseCaseParameter) {
        val to = System.currentTimeMillis()
        val points = dataSource.getUnsentData(0, to)
        val representatives = GroupingMomentLogic().generateMoment(points)
            .mapNotNull { AverageMomentVec().getRepPoint(it) }
        if (representatives.isEmpty()) {
            state.changeStatus(SvSendStatusType.DataEmpty)
            dataSource.updateSendTime(0, to)
            dataSource.deleteSentData()
            return
        }
        val sdkVersion = parameter.options["sdk_version"] ?: ""
        val pieces = try {
            SVHaasEncipher.encipher(TrackingDataEntity(TRACKING_DATA_VERSION, sdkVersion, representatives))
        } catch (e: Throwable) {
            SdkLog.warn(TAG, SdkLog.LOG_ENCODER_ERROR, e)
            return
        }
        val allSent = pieces.withIndex().all { (index, piece) ->
            logger.doEventBeacon(
                EVENT_NAME,
                parameter.options + mapOf("d" to piece, "i" to index.toString(), "n" to pieces.size.toString())
            )
        }
        if (allSent) {
            dataSource.updateSendTime(0, to)
            dataSource.deleteSentData()
            state.changeStatus(SvSendStatusType.EventSent)
        } else {
            state.changeStatus(SvSendStatusType.SendFailed)
        }
    }

    private companion object {
        const val TAG = "SendPointUseCase"
        const val EVENT_NAME = "storevisit_point"
        const val TRACKING_DATA_VERSION = 1
    }
}
