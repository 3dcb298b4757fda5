package jp.co.weltalin.approach.data;

import java.util.HashMap;

/**
 * The parameters of a "deeplink" event that SensorLogBridge sends: its type ("ap_type") and the link id
 * ("ap_dlid"), and the values that each type adds.
 */
public abstract class ApproachLogInfo {

    /** The values of "ap_type". */
    public static final class AP_TYPES {
        /** A link that reached the app directly. */
        public static final String LINK = "link";
        /** A link that reached the app after its install (deferred). */
        public static final String DEFERRED = "deferred";
        /** An event of the app's own; never held back as a repeat. */
        public static final String CUSTOM = "custom";

        private AP_TYPES() {
        }
    }

    private final String type;
    private final String dlid;

    protected ApproachLogInfo(String type, String dlid) {
        this.type = type;
        this.dlid = dlid;
    }

    /** The event parameters. */
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ap_type", type);
        params.put("ap_dlid", dlid);
        addParams(params);
        return params;
    }

    protected void addParams(HashMap<String, String> params) {
    }
}
