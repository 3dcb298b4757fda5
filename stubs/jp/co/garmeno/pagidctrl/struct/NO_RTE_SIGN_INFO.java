package jp.co.garmeno.pagidctrl.struct;

/*
 * Stand-in for the route-guidance engine library (NO_RTE_SIGN_INFO). The real one runs over native
 * libraries that can't be had; this plain stand-in keeps what the navigation wrapper sets and
 * hands it back, calculates no route and guides nowhere.
 */

import java.nio.charset.Charset;

/** The direction sign at the nearest intersection, its names as Shift-JIS bytes. */
public class NO_RTE_SIGN_INFO {
    public byte[][] names;

    /** The sign with its names decoded; a missing name stays null. */
    public PAGID_GUIDANCE_SIGN_INFO getSignInfo() {
        PAGID_GUIDANCE_SIGN_INFO info = new PAGID_GUIDANCE_SIGN_INFO();
        int count = names == null ? 0 : names.length;
        info.names = new String[count];
        for (int i = 0; i < count; i++) {
            info.names[i] = names[i] == null ? null : new String(names[i], Charset.forName("Shift_JIS"));
        }
        return info;
    }
}
