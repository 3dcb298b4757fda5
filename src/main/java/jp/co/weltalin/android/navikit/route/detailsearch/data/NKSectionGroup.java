/*
 * Summarises an inclusive run of sections from a list by index. Departure date, trafficBit and the
 * straight-coordinates flag come from the first section and the arrival date from the last. count
 * is endIndex - startIndex + 1, e.g. 3 to 5 gives 3. Both indices must lie within the list, or get
 * throws during construction.
 */
package jp.co.weltalin.android.navikit.route.detailsearch.data;

import app.navigation.route.RouteTypeText;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A range of consecutive sections, from startIndex to endIndex inclusive.
 */
public class NKSectionGroup implements Serializable {
    public int startIndex;
    public final Date departureDate;
    public final int endIndex;
    public final Date arrivalDate;
    public final int count;
    public final int trafficFlg;
    public final boolean isStraightCoordinates;

    public NKSectionGroup(final List<NKSectionData> sectionPack, final int startIndex, final int endIndex) {
        // startIndex is the only non-final field; changing it later does not update count or the
        // values read from the first section.
        this.startIndex = startIndex;
        this.departureDate = sectionPack.get(startIndex).departureDate;
        this.endIndex = endIndex;
        this.arrivalDate = sectionPack.get(endIndex).arrivalDate;
        this.count = endIndex - startIndex + 1;
        this.trafficFlg = sectionPack.get(startIndex).getTrafficBit();
        this.isStraightCoordinates = sectionPack.get(startIndex).isStraightCoordinates();
    }

    public boolean isTrain() {
        return RouteTypeText.hasAnyMask(trafficFlg);
    }

    public boolean isWalk() {
        return RouteTypeText.hasFlag0x200(trafficFlg);
    }
}
