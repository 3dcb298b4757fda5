/*
 * Provides comparators that sort service-status entries first by the position of their code in
 * PRIORITY_LIST, then by time with the newest first. Both comparators follow the same steps on
 * different data types and read times through FeatureUtil.convertDiaInfoDate.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.util

import java.util.Comparator

import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTDiainfoTrainData
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature

class ComparatorUtil {
    companion object {
        /**
         * The order of this list is the sort order, so a lower index sorts earlier. Codes not
         * found here are mapped to the list's empty entry and share its rank, which is eighth,
         * ahead of only the last code.
         */
        val PRIORITY_LIST =
            listOf(
                "000200010001",
                "000200010003",
                "000200010002",
                "000200010004",
                "000200049001",
                "000200010006",
                "000200010099",
                "",
                "000200010005"
            )
    }

    /**
     * Ties are broken by publishTime. A null or unparsable time becomes the current time, so such
     * entries sort as newest among equal priorities.
     */
    class DiaInfoStatusComparator :
        Comparator<Feature.RouteInfo.Edge.Property.LineService.Info.Status> {
        override fun compare(
            item1: Feature.RouteInfo.Edge.Property.LineService.Info.Status,
            item2: Feature.RouteInfo.Edge.Property.LineService.Info.Status
        ): Int {
            // A code missing from the list becomes "", which is in the list, so indexOf never
            // returns -1 below.
            val comparKey1 = item1.code.takeIf { PRIORITY_LIST.contains(it) }.orEmpty()
            val comparKey2 = item2.code.takeIf { PRIORITY_LIST.contains(it) }.orEmpty()
            val index1 = PRIORITY_LIST.indexOf(comparKey1)
            val index2 = PRIORITY_LIST.indexOf(comparKey2)

            // same priority: newer publish time first
            return index1.compareTo(index2).takeIf { !it.equals(0) }
                ?: FeatureUtil.convertDiaInfoDate(item1.publishTime).let { date1 ->
                    FeatureUtil.convertDiaInfoDate(item2.publishTime).compareTo(date1)
                }
        }
    }

    /**
     * Same ordering as DiaInfoStatusComparator, keyed on statusCode with updateDate as the
     * tie-breaker.
     */
    class DiaInfoTrainDataStatusComparator : Comparator<YTDiainfoTrainData.Feature.RouteInfo.Property.DiaInfo> {
        override fun compare(
            item1: YTDiainfoTrainData.Feature.RouteInfo.Property.DiaInfo,
            item2: YTDiainfoTrainData.Feature.RouteInfo.Property.DiaInfo
        ): Int {
            val comparKey1 = item1.statusCode.takeIf { PRIORITY_LIST.contains(it) }.orEmpty()
            val comparKey2 = item2.statusCode.takeIf { PRIORITY_LIST.contains(it) }.orEmpty()
            val index1 = PRIORITY_LIST.indexOf(comparKey1)
            val index2 = PRIORITY_LIST.indexOf(comparKey2)

            // same priority: newer update date first
            return index1.compareTo(index2).takeIf { !it.equals(0) }
                ?: FeatureUtil.convertDiaInfoDate(item1.updateDate).let { date1 ->
                    FeatureUtil.convertDiaInfoDate(item2.updateDate).compareTo(date1)
                }
        }
    }
}
