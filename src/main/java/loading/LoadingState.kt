/*
 * Describes a network load as a status plus paging numbers, where -1 means a number does not
 * apply. The companion hands out one shared running instance and builds success states with real
 * counts. Equality, hashing and toString cover all four fields.
 */
package loading

import jp.co.weltalin.android.app.navi.lsp.viewmodels.vo.thememap.NetworkStatus

class LoadingState(
    private val status: NetworkStatus,
    val total: Int = -1,
    private val itemCount: Int = -1,
    private val start: Int = -1
) {
    companion object {
        private val LOGOUT_STATE = LoadingState(NetworkStatus.LOGOUT)
        private val RUNNING_STATE = LoadingState(NetworkStatus.RUNNING)
        private val FAILED_STATE = LoadingState(NetworkStatus.FAILED)

        fun getRunningState(): LoadingState = RUNNING_STATE
        /**
         * Example: success(10, 5, 0) gives SUCCESS with total 10, itemCount 5 and start 0. It
         * equals any other success built from the same three numbers.
         */
        fun success(total: Int, itemCount: Int, start: Int) = LoadingState(NetworkStatus.SUCCESS, total, itemCount, start)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoadingState) return false
        if (status != other.status) return false
        if (total != other.total) return false
        if (itemCount != other.itemCount) return false
        return start == other.start
    }

    override fun hashCode(): Int {
        // Mixes the same four fields that equals compares, so equal states always hash alike.
        var result = status.hashCode()
        result = 31 * result + total
        result = 31 * result + itemCount
        result = 31 * result + start
        return result
    }

    override fun toString(): String =
        "LoadingState(status=$status, total=$total, itemCount=$itemCount, start=$start)"
}
