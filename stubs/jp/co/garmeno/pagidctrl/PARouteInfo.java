package jp.co.garmeno.pagidctrl;

/*
 * Stand-in for PARouteInfo of the route-guidance engine library: a route as the stand-in's
 * PARouteCalcConnection calculates it (its route points, totals and shape) and the data the wrapper
 * puts in it. It carries no jams, regulations or tunnels.
 */

import java.util.ArrayList;
import java.util.List;

import jp.co.garmeno.pagidctrl.struct.PAGID_GUIDEINFO_JAMINFO;
import jp.co.garmeno.pagidctrl.struct.PAGID_GUIDEINFO_REGINFO;
import jp.co.garmeno.pagidctrl.struct.PAGID_SECTIONINFO;

public class PARouteInfo {
    public byte[] routeData;
    public byte[] routeJam;
    public byte[] routeReg;
    public String routeJamInfoDetail;
    public String routeRegInfoDetail;
    public byte[] passInfo;
    public String routeVer;
    public int totalDistance;
    public int totalTime;
    public int tollEtc;
    public int tollFull;
    public String tollEntryName;
    public String tollExitName;

    private final List<PARoutePoint> points = new ArrayList<>();
    private final List<PAGID_GUIDEINFO_JAMINFO> jams = new ArrayList<>();
    private final List<PAGID_GUIDEINFO_REGINFO> regs = new ArrayList<>();
    private final List<PAGID_SECTIONINFO> tunnels = new ArrayList<>();
    private byte[] reCalcTime;
    private int carbonDioxide;
    private int fuelConsumption;

    /** A route point, in the order of the route (PARouteCalcConnection). */
    void addPoint(PARoutePoint point) {
        points.add(point);
    }

    public int getPointNum() {
        return points.size();
    }

    public PARoutePoint getPointAtIndex(int index) {
        return index >= 0 && index < points.size() ? points.get(index) : null;
    }

    public int getJamInfoNum() {
        return jams.size();
    }

    public PAGID_GUIDEINFO_JAMINFO getJamInfoAtIndex(int index) {
        return index >= 0 && index < jams.size() ? jams.get(index) : null;
    }

    public int getRegInfoNum() {
        return regs.size();
    }

    public PAGID_GUIDEINFO_REGINFO getRegInfoAtIndex(int index) {
        return index >= 0 && index < regs.size() ? regs.get(index) : null;
    }

    public int getTunnelInfoNum() {
        return tunnels.size();
    }

    public PAGID_SECTIONINFO getTunnelInfoAtIndex(int index) {
        return index >= 0 && index < tunnels.size() ? tunnels.get(index) : null;
    }

    public byte[] getPassPoints() {
        return passInfo;
    }

    public byte[] getReCalcTime() {
        return reCalcTime;
    }

    public int getCarbonDioxide() {
        return carbonDioxide;
    }

    public int getFuelConsumption() {
        return fuelConsumption;
    }
}
