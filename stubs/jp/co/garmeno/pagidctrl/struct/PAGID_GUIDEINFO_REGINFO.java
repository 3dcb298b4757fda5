package jp.co.garmeno.pagidctrl.struct;

/*
 * Stand-in for the route-guidance engine library (PAGID_GUIDEINFO_REGINFO). The real one runs over native
 * libraries that can't be had; this plain stand-in keeps what the navigation wrapper sets and
 * hands it back, calculates no route and guides nowhere.
 */

public class PAGID_GUIDEINFO_REGINFO {
    public int index;
    public int distance;
    public int regLength;
    public int regCode;
    public int regDetailCode;
    public int causeCode;
    public int causeDetailCode;
    public int regSource;
    public int roadType;
    public int timeKind;
    public int startMonth;
    public int startDay;
    public int startHour;
    public int startMin;
    public int endMonth;
    public int endDay;
    public int endHour;
    public int endMin;
    public double regStartLatitude;
    public double regStartLongitude;
    public double regEndLatitude;
    public double regEndLongitude;
}
