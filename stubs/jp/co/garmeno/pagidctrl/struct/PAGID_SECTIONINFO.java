package jp.co.garmeno.pagidctrl.struct;

/*
 * Stand-in for the route-guidance engine library (PAGID_SECTIONINFO). The real one runs over native
 * libraries that can't be had; this plain stand-in keeps what the navigation wrapper sets and
 * hands it back, calculates no route and guides nowhere.
 */

public class PAGID_SECTIONINFO {
    public int index;
    public int startDistance;
    public int endDistance;
    public double startLatitude;
    public double startLongitude;
    public double endLatitude;
    public double endLongitude;
}
