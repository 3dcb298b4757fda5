/*
 * Tracks closed-place reporting events through StorageManager. Nested objects declare four keys,
 * each with a short fixed name and a zero default, and the functions read or update them. The mark
 * functions write the current time in seconds only while the stored value is still 0, so the first
 * time is kept. The increment function reads the count, adds one and writes it back.
 */
package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager

object ClosedPlaceStartSetEventStorage {

  object FirstClosedPlaceReportTime : StorageKey2<Long> {
    override val defaultValue: Long = 0L
    override val name: String = "clspst"
  }

  object ReportedClosedPlaceTotalCount : StorageKey2<Int> {
    override val defaultValue: Int = 0
    override val name: String = "clscnt"
  }

  object ReviewButtonTotalCount : StorageKey2<Int> {
    override val defaultValue: Int = 0
    override val name: String = "revcnt"
  }

  object FirstOpenClosedPlaceNotificationTime : StorageKey2<Long> {
    override val defaultValue: Long = 0L
    override val name: String = "clsfbtap"
  }

  fun markFirstClosedPlaceReportTime() {
    // A nonzero stored value means the time was already marked, so it is never overwritten.
    if (getFirstClosedPlaceReportTime() != 0L) return
    // The time is stored in whole seconds, so 5,999 ms is stored as 5.
    StorageManager.write(FirstClosedPlaceReportTime, System.currentTimeMillis() / 1000)
  }

  fun incrementReportedClosedPlaceCount() {
    // Example: a stored 3 is read and 4 is written back.
    val count = getReportedClosedPlaceTotalCount()
    StorageManager.write(ReportedClosedPlaceTotalCount, count + 1)
  }

  fun getFirstClosedPlaceReportTime(): Long {
    return StorageManager.readValue(FirstClosedPlaceReportTime).toLong()
  }

  fun getReportedClosedPlaceTotalCount(): Int {
    return StorageManager.readValue(ReportedClosedPlaceTotalCount).toInt()
  }

  /**
   * Only read here; nothing in this object writes this count.
   */
  fun getReviewButtonTotalCount(): Int {
    return StorageManager.readValue(ReviewButtonTotalCount).toInt()
  }

  fun markFirstOpenClosedPlaceNotificationTime() {
    if (getFirstOpenClosedPlaceNotificationTime() != 0L) return
    // Same rule as markFirstClosedPlaceReportTime: the write happens only while the stored value
    // is 0.
    StorageManager.write(FirstOpenClosedPlaceNotificationTime, System.currentTimeMillis() / 1000)
  }

  fun getFirstOpenClosedPlaceNotificationTime(): Long {
    return StorageManager.readValue(FirstOpenClosedPlaceNotificationTime).toLong()
  }

}
