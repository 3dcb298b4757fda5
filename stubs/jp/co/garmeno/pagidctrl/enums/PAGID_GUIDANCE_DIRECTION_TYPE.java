package jp.co.garmeno.pagidctrl.enums;

/*
 * Stand-in for the route-guidance engine library (PAGID_GUIDANCE_DIRECTION_TYPE). The real one runs over native
 * libraries that can't be had; this plain stand-in keeps what the navigation wrapper sets and
 * hands it back, calculates no route and guides nowhere.
 */

public enum PAGID_GUIDANCE_DIRECTION_TYPE {
    PAGID_GUIDANCE_DIR_STRAIGHT,
    PAGID_GUIDANCE_DIR_DIAG_RIGHT,
    PAGID_GUIDANCE_DIR_RIGHT,
    PAGID_GUIDANCE_DIR_DIAG_RIGHT_BACKWARD,
    PAGID_GUIDANCE_DIR_BACKWARD,
    PAGID_GUIDANCE_DIR_DIAG_LEFT_BACKWARD,
    PAGID_GUIDANCE_DIR_LEFT,
    PAGID_GUIDANCE_DIR_DIAG_LEFT
}
