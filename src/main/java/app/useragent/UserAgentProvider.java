/*
 * Publishes a user-agent string built from registered LibraryInfo entries. The component factory
 * collects every LibraryInfo in the container along with the PointInfo singleton. The static part
 * is built once in the constructor, and the PointInfo entries are appended afresh on each
 * getUserAgent call.
 */
package app.useragent;

import java.util.Iterator;
import java.util.Set;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.UserAgentPublisher;

public class UserAgentProvider implements UserAgentPublisher {
    private final String userAgent;
    private final PointInfo heartBeatInfo;

    UserAgentProvider(Set<LibraryInfo> libraryInfos, PointInfo pointInfo) {
        this.userAgent = buildUserAgent(libraryInfos);
        this.heartBeatInfo = pointInfo;
    }

    public static Component<UserAgentPublisher> component() {
        return Component.builder(UserAgentPublisher.class)
                .add(Dependency.setOf(LibraryInfo.class))
                .factory(container -> create(container))
                .build();
    }

    private static UserAgentPublisher create(ComponentContainer container) {
        return new UserAgentProvider(
                container.setOf(LibraryInfo.class),
                PointInfo.getInstance());
    }

    private static String buildUserAgent(Set<LibraryInfo> infoSet) {
        StringBuilder sb = new StringBuilder();
        // Each entry becomes name/version, separated by single spaces; e.g. a 1 and b 2 give "a/1
        // b/2", and an empty set gives an empty string. Order follows the set's iteration.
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
        // With no extra entries, the string built at construction is returned unchanged.
        if (heartBeatInfo.getLibraryInfos().isEmpty()) {
            return userAgent;
        }
        return userAgent + " " + buildUserAgent(heartBeatInfo.getLibraryInfos());
    }
}
