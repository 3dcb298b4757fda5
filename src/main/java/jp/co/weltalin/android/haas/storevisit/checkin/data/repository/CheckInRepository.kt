/*
 * Gives callers one entry point for check-in data. Reads of the latest PointData go to a
 * SurroundingPointDataSource built from the given context and state, and check-in posts go to a
 * NetworkPointDataSource.
 */
package jp.co.weltalin.android.haas.storevisit.checkin.data.repository

import android.content.Context
import jp.co.weltalin.android.haas.storevisit.checkin.model.CassetteType
import jp.co.weltalin.android.haas.storevisit.common.model.PointData
import jp.co.weltalin.android.haas.storevisit.common.util.HaasSdkSvState
import java.util.UUID

/**
 * This class handles data operations with [NetworkPointDataSource] and [SurroundingPointDataSource].
 * Pretty much reduces the complexity of the caller Logic.
 */
internal class CheckInRepository(context: Context, val state: HaasSdkSvState) {

    /**
     * Both sources are created once per repository and reused for every call.
     */
    private val surroundingDataSource: SurroundingPointDataSource = SurroundingPointDataSource(context, state)
    private val remoteDataSource: NetworkPointDataSource = NetworkPointDataSource()

    suspend fun addData(gid: String, accessToken: String, floor: Int, position: Int, data: PointData, cassette: CassetteType): UUID? = remoteDataSource.addData(gid, floor, position, data, cassette)

    suspend fun getData(): PointData? = surroundingDataSource.getData()
}
