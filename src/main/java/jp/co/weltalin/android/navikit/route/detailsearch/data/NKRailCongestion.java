/*
 * Copies one rail congestion record from a route section into a serializable object whose fields
 * are all final. Its two text timestamps are parsed into Dates with CompactDateParser, and the
 * direction is kept only in its string form.
 */
package jp.co.weltalin.android.navikit.route.detailsearch.data;

import java.io.Serializable;
import java.util.Date;

import jp.co.weltalin.android.navikit.proto.TotalNaviResponse;
import jp.co.weltalin.android.navikit.route.detailsearch.CompactDateParser;

public class NKRailCongestion implements Serializable {
    private final float congestionRate;
    private final String direction;
    private final Date end;
    private final int level;
    private final float predictSearchNum;
    private final String railName;
    private final String recordId;
    private final String rescueId;
    private final Date start;
    private final int stationId;

    public NKRailCongestion(TotalNaviResponse.Result.Section.RailCongestion congestion) {
        this.railName = congestion.getRailName();
        this.recordId = congestion.getRecordId();
        this.rescueId = congestion.getRescueId();
        this.stationId = congestion.getStationId();
        // Direction is stored as the toString text of the response value, so callers compare it as
        // that string.
        this.direction = congestion.getDirection().toString();
        this.level = congestion.getLevel();
        this.predictSearchNum = congestion.getPredictSearchNum();
        this.congestionRate = congestion.getCongestionRate();
        // Start and end are parsed separately, and each getter returns its stored Date instance
        // directly.
        this.start = CompactDateParser.parse(congestion.getStart());
        this.end = CompactDateParser.parse(congestion.getEnd());
    }

    public float getCongestionRate() {
        return congestionRate;
    }

    public String getDirection() {
        return direction;
    }

    public Date getEnd() {
        return end;
    }

    public int getLevel() {
        return level;
    }

    public float getPredictSearchNum() {
        return predictSearchNum;
    }

    public String getRailName() {
        return railName;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getRescueId() {
        return rescueId;
    }

    public Date getStart() {
        return start;
    }

    public int getStationId() {
        return stationId;
    }
}
