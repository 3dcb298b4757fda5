package jp.co.garmeno.pagidctrl.struct;

/*
 * Stand-in for the route-guidance engine library (PAGID_GUIDEINFO_JAMINFO). The real one runs over native
 * libraries that can't be had; this plain stand-in keeps what the navigation wrapper sets and
 * hands it back, calculates no route and guides nowhere.
 */

public class PAGID_GUIDEINFO_JAMINFO {
    public int index;
    public int distance;
    public int jamLength;
    public int jamLevel;
    public int jamSource;
    public int roadType;
    public double jamStartLatitude;
    public double jamStartLongitude;
    public double jamEndLatitude;
    public double jamEndLongitude;
}
