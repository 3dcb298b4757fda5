package jp.co.garmeno.pagidctrl;

/*
 * Stand-in for PAGuidanceInfo of the route-guidance engine library: the guidance toward the next
 * route point as the stand-in's PAGuidanceEngine gives it. Its lane info is there, with no lanes.
 */

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import jp.co.garmeno.pagidctrl.enums.PAGID_GUIDANCE_DIRECTION_TYPE;
import jp.co.garmeno.pagidctrl.struct.PAGID_ADF_LINK;
import jp.co.garmeno.pagidctrl.struct.PAGID_GUIDEINFO_JAMINFO;
import jp.co.garmeno.pagidctrl.struct.PAGID_GUIDEINFO_REGINFO;
import jp.co.garmeno.pagidctrl.struct.PAGID_NOWEXTINFO;
import jp.co.garmeno.pagidctrl.struct.PAGID_POIINFO;
import jp.co.garmeno.pagidctrl.struct.PAGID_POINTINFO;
import jp.co.garmeno.pagidctrl.struct.PAGID_SECTIONINFO;
import jp.co.garmeno.pagidctrl.struct.PAGID_SPEEDINFO;

public class PAGuidanceInfo {
    /** Lane of a guidance section. */
    public static class PAGID_LANEINFO {
        public int prLane;
        public int goDir;
    }

    /** Lanes at the next guidance point. */
    public static class PAGID_GUIDEINFO_LANEINFO {
        public int laneNum;
        public int leftIncreaseNum;
        public int rightIncreaseNum;
        public PAGID_LANEINFO[] laneDetail;
    }

    /** Distance to each pass point and to the destination. */
    public static class PAGID_TRAVEL_DISTANCE {
        public int passNum;
        public int[] passDistance;
        public int destinationDistance;
    }

    /** Time to each pass point and to the destination. */
    public static class PAGID_TRAVEL_TIME {
        public int passNum;
        public int[] passTime;
        public int destinationTime;
    }

    public int nextPointIndex = -1;
    public int nextPointDistance;
    public int nextPointTime;
    public int nextPointCrossType;
    public PAGID_GUIDANCE_DIRECTION_TYPE nextPointDirectionType;
    public double nextPointLatitude;
    public double nextPointLongitude;
    public String nextPointCrossName;
    public String nextPointCrossKana;
    public String nextPointDestinationName;
    public String nextPointDestinationKana;
    public String nextPointRouteName;
    public String nextPointRouteKana;
    public Bitmap nextPointDestinationSign;
    public Bitmap nextPointIllustrate;
    public String nextPointSapaDetail;
    public PAGID_GUIDEINFO_LANEINFO nextPointLaneInfo = new PAGID_GUIDEINFO_LANEINFO();
    public int nextPointLimitedLaneInfo;
    public boolean hwyFlag;
    public boolean lastGuidanceFlag;
    public PAGID_GUIDEINFO_JAMINFO nextJamInfo;
    public PAGID_GUIDEINFO_REGINFO nextRegInfo;
    public PAGID_SECTIONINFO nextTunnelInfo;
    public PAGID_SECTIONINFO nextRailwayInfo;
    public PAGID_SECTIONINFO nextStopInfo;
    public PAGID_POINTINFO nextZone30Info;
    public PAGID_SPEEDINFO nextSpeedInfo;
    public int nextPOIDistance = -1;
    public PAGID_POIINFO nextPOIInfo;
    public PAGID_NOWEXTINFO nowPosExtInfo;
    public PAGID_TRAVEL_DISTANCE travelDistance;
    public PAGID_TRAVEL_TIME travelTime;
    public int nowMeshCode = -1;
    public int startNode = -1;
    public int endNode = -1;
    public int tollEtc;
    public int tollFull;
    public String tollEntryName;
    public String tollExitName;

    private String adfDataVersion;
    private final List<PAGID_ADF_LINK> adfLinks = new ArrayList<>();

    public String getADFDataVersion() {
        return adfDataVersion;
    }

    public int getADFInfoNum() {
        return adfLinks.size();
    }

    public PAGID_ADF_LINK getADFInfoAtIndex(int index) {
        return index >= 0 && index < adfLinks.size() ? adfLinks.get(index) : null;
    }
}
