package jp.co.weltalin.android.customlog;

/**
 * Stand-in for the log SDK's builder of one link module: a "sec" name with the links ("slk" and
 * "pos", plus optional values) shown under it.
 */
public class CustomLogLinkModuleCreator {
    private final String sec;
    private final CustomLogList<CustomLogMap> links = new CustomLogList<>();

    public CustomLogLinkModuleCreator(String sec) {
        this.sec = sec;
    }

    public void addLinks(String slk, String pos) {
        addLinks(slk, pos, null);
    }

    public void addLinks(String slk, String pos, CustomLogMap options) {
        CustomLogMap link = new CustomLogMap();
        if (options != null) {
            link.putAll(options);
        }
        link.put("slk", slk);
        link.put("pos", pos);
        links.add(link);
    }

    /** The module, or null when it has no sec name. */
    public CustomLogMap get() {
        if (sec == null || sec.isEmpty()) {
            return null;
        }
        CustomLogMap module = new CustomLogMap();
        module.put("sec", sec);
        module.put("links", links);
        return module;
    }
}
