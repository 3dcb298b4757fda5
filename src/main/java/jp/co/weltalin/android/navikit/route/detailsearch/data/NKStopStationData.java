/*
 * Copies one stop of a route section out of the TotalNaviResponse protocol message into plain
 * final fields. The stop can then be kept or passed on as a Serializable value without the message
 * itself.
 */
package jp.co.weltalin.android.navikit.route.detailsearch.data;

import java.io.Serializable;

import jp.co.weltalin.android.navikit.proto.TotalNaviResponse;

public class NKStopStationData implements Serializable {
    public final String name;
    public final int code;
    public final long arrival_time;
    public final long departure_time;
    public final boolean enable_geton;
    public final boolean enable_getoff;
    public final int congestion_level;
    public final boolean in_impact_range;

    public NKStopStationData(TotalNaviResponse.Result.Section.Stop stop) {
        name = stop.getName();
        code = stop.getCode();
        arrival_time = stop.getArrivalTime();
        departure_time = stop.getDepartureTime();
        enable_geton = stop.getEnableGeton();
        enable_getoff = stop.getEnableGetoff();
        if (stop.hasCongestion()) {
            congestion_level = stop.getCongestion().getLevel();

        } else {
            // -1 marks a stop whose message carries no congestion entry, keeping it apart from any
            // level the message does report.
            congestion_level = -1;
        }
        in_impact_range = stop.getInImpactRange();
    }
}
