package jp.co.weltalin.approach.data;

/**
 * The "deeplink" event of a deferred link: its link id alone.
 */
public class DeferredLogInfo extends ApproachLogInfo {

    public DeferredLogInfo(String dlid) {
        super(AP_TYPES.DEFERRED, dlid);
    }
}
