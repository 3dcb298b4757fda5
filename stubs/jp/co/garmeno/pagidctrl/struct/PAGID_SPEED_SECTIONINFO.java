package jp.co.garmeno.pagidctrl.struct;

/*
 * Stand-in for the route-guidance engine library (PAGID_SPEED_SECTIONINFO). The real one runs over native
 * libraries that can't be had; this plain stand-in keeps what the navigation wrapper sets and
 * hands it back, calculates no route and guides nowhere.
 */

/** A section with a speed limit (filled by the engine). */
public class PAGID_SPEED_SECTIONINFO {
}
