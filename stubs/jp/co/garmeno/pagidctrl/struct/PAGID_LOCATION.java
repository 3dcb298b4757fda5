package jp.co.garmeno.pagidctrl.struct;

/*
 * Stand-in for the route-guidance engine library (PAGID_LOCATION). The real one runs over native
 * libraries that can't be had; this plain stand-in keeps what the navigation wrapper sets and
 * hands it back, calculates no route and guides nowhere.
 */

public class PAGID_LOCATION {
    public double latitude;
    public double longitude;
    public double direction;
    public double speed;
    public double haccuracy;
    public int meshcode;
    public int linkStartOffset;
    public int linkEndOffset;
    public int linkKind;
    public int isToll;
    public int roadKind;
    public int matchingSts;
    public int gps_sts;
    public int mapver;
}
