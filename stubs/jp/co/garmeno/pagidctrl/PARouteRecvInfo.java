package jp.co.garmeno.pagidctrl;

/*
 * Stand-in for the route-guidance engine library (PARouteRecvInfo). The real one runs over native
 * libraries that can't be had; this plain stand-in keeps what the navigation wrapper sets and
 * hands it back, calculates no route and guides nowhere.
 */

public class PARouteRecvInfo {
    public int rteCalcStatus;
    public int rteErrorSection;
    public int rteErrorInfomation;
}
