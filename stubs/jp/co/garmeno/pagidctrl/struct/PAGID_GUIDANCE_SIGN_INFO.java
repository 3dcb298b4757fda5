package jp.co.garmeno.pagidctrl.struct;

/*
 * Stand-in for the route-guidance engine library (PAGID_GUIDANCE_SIGN_INFO). The real one runs over native
 * libraries that can't be had; this plain stand-in keeps what the navigation wrapper sets and
 * hands it back, calculates no route and guides nowhere.
 */

/** The direction sign of a guidance point, its names decoded. */
public class PAGID_GUIDANCE_SIGN_INFO {
    public String[] names;
}
