package jp.co.weltalin.approach.data;

/**
 * The "deeplink" event of a deferred link: its link id alone.
 */
public class a_2 extends ApproachLogInfo {

    public a_2(String dlid) {
        super(AP_TYPES.DEFERRED, dlid);
    }
}
