package jp.co.garmeno.pagidctrl;

/*
 * Stand-in for the route-guidance engine library (PARoutePoint). The real one runs over native
 * libraries that can't be had; this plain stand-in keeps what the navigation wrapper sets and
 * hands it back, calculates no route and guides nowhere.
 */

import jp.co.garmeno.pagidctrl.enums.PAGID_GUIDANCE_DIRECTION_TYPE;

public class PARoutePoint {
    public double latitude;
    public double longitude;
    public int crossType;
    public PAGID_GUIDANCE_DIRECTION_TYPE directionType;
    public String crossName;
    public String crossKana;
    public String destinationName;
    public String destinationKana;
    public String routeName;
    public String routeKana;
    public String illustrationName;
    public String sapaDetail;
    public int sectionDistance;
    public int sectionTime;
}
