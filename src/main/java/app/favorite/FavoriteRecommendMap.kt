/*
 * Counts how often each gid is incremented, keeping keys in insertion order and capping the map at
 * 100 entries by evicting the earliest inserted keys.
 */
package app.favorite

class FavoriteRecommendMap {
    private val counts = linkedMapOf<String, Int>()

    fun isAtLimit(gid: String, limitCount: Int): Boolean {
        // A gid that was never counted is never at the limit, whatever limitCount is.
        val count = counts[gid] ?: return false
        return count >= limitCount
    }

    fun remove(gid: String) {
        counts.remove(gid)
    }

    fun increment(gid: String) {
        counts[gid] = (counts[gid] ?: 0) + 1
        trimToLimit()
    }

    // Drops the oldest entries so that at most 100 remain.
    private fun trimToLimit() {
        if (counts.size <= 100) return
        // Incrementing an existing key does not move it, so eviction follows first insertion. With
        // 103 entries, the first 3 keys go. take copies them first, so removing them does not
        // touch the live key view.
        counts.keys.take(counts.size - 100).forEach(counts::remove)
    }

    companion object
}
