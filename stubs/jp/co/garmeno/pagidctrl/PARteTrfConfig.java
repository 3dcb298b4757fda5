package jp.co.garmeno.pagidctrl;

/*
 * Stand-in for the route-guidance engine library (PARteTrfConfig). The real one runs over native
 * libraries that can't be had; this plain stand-in keeps what the navigation wrapper sets and
 * hands it back, calculates no route and guides nowhere.
 */

public class PARteTrfConfig {
    public int reqInfo;
    public int requestSource;
    public int infoJam;
    public int intervalSec;
    public int holdSec;
    public String mapVer;
}
