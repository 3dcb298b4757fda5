package jp.co.garmeno.pagidctrl.struct;

/*
 * Stand-in for PAGID_POIINFO of the route-guidance engine library. The real engine runs over native
 * libraries that can't be had; this plain stand-in keeps what the navigation wrapper sets and
 * hands it back, and calculates, matches, downloads and guides nothing.
 */

public class PAGID_POIINFO {
    public long POI_ID;
    public int meshCode;
    public double latitude;
    public double longitude;
    public int startNode;
    public int endNode;
}
