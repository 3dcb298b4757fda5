// Stand-in for the Flutter embedding's BinaryMessenger (io.flutter.plugin.common), a library that no
// registry here serves. Written from the project's callers; no Flutter engine runs behind it.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/**
 * Carries encoded messages between the host and the UI engine by channel name. A message sent on a
 * channel reaches the handler set on that channel; with no handler the reply is null.
 */
public interface BinaryMessenger {

    void send(String channel, ByteBuffer message, BinaryReply callback);

    /** A null handler removes the one set on the channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }
}
