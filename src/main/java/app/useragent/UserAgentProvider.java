package app.useragent;

import java.util.Iterator;
import java.util.Set;

import o6.d_2;
import o6.e_2;
import o6.q_2;

/**
 * Reports space-separated name/version tokens. The fixed part is built once at construction; the
 * heartbeat part is rebuilt on every call.
 */
public class UserAgentProvider implements VersionProvider {
    private final String userAgent;
    private final PointInfo heartBeatInfo;

    UserAgentProvider(Set<LibraryInfo> libraryInfos, PointInfo pointInfo) {
        this.userAgent = buildUserAgent(libraryInfos);
        this.heartBeatInfo = pointInfo;
    }

    public static d_2<VersionProvider> component() {
        return d_2.c(VersionProvider.class)
                .b(q_2.k(LibraryInfo.class))
                .f(container -> create(container))
                .d();
    }

    private static VersionProvider create(e_2 container) {
        return new UserAgentProvider(
                container.b(LibraryInfo.class),
                PointInfo.getInstance());
    }

    /**
     * Joins entries as "name/version" with single spaces, in the set's iteration order. An empty
     * set gives an empty string. Example: {a 1.0, b 2} gives "a/1.0 b/2".
     */
    private static String buildUserAgent(Set<LibraryInfo> infoSet) {
        StringBuilder sb = new StringBuilder();
        Iterator<LibraryInfo> iterator = infoSet.iterator();
        while (iterator.hasNext()) {
            LibraryInfo info = iterator.next();
            sb.append(info.getLibraryName());
            sb.append('/');
            sb.append(info.getVersion());
            if (iterator.hasNext())
                sb.append(' ');
        }
        return sb.toString();
    }

    @Override
    public String getUserAgent() {
        // Returning early avoids a trailing space when the heartbeat set is empty.
        if (heartBeatInfo.getLibraryInfos().isEmpty()) {
            return userAgent;
        }
        return userAgent + " " + buildUserAgent(heartBeatInfo.getLibraryInfos());
    }
}
