package jp.co.garmeno.pagidctrl.struct;

/*
 * Stand-in for the route-guidance engine library (PAGID_SIM_LOCATION). The real one runs over native
 * libraries that can't be had; this plain stand-in keeps what the navigation wrapper sets and
 * hands it back, calculates no route and guides nowhere.
 */

public class PAGID_SIM_LOCATION {
    public double latitude;
    public double longitude;
    public double direction;
}
