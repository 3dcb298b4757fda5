package jp.co.garmeno.patrfsrvr.struct;

/*
 * Stand-in for the route-guidance engine library (PATRF_REQUEST). The real one runs over native
 * libraries that can't be had; this plain stand-in keeps what the navigation wrapper sets and
 * hands it back, calculates no route and guides nowhere.
 */

public class PATRF_REQUEST {
    public int requestType;
    public int requestArea;
    public int infoJam;
    public int intervalSec;
    public int holdSec;
}
