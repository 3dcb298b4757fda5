package app.useragent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The process-wide set of library versions that UserAgentProvider adds to its fixed part on every call.
 */
public class PointInfo {
    private static volatile PointInfo instance;

    private final Set<LibraryInfo> infos = new HashSet<>();

    public static PointInfo getInstance() {
        PointInfo local = instance;
        if (local == null) {
            synchronized (PointInfo.class) {
                local = instance;
                if (local == null) {
                    instance = local = new PointInfo();
                }
            }
        }
        return local;
    }

    public Set<LibraryInfo> getLibraryInfos() {
        synchronized (infos) {
            return Collections.unmodifiableSet(new HashSet<>(infos));
        }
    }
}
