// Stand-in for the Flutter embedding's MessageCodec (io.flutter.plugin.common), a library that no
// registry here serves. Written from the project's callers.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Turns the messages of a channel into bytes and back. */
public interface MessageCodec<T> {

    ByteBuffer encodeMessage(T message);

    T decodeMessage(ByteBuffer message);
}
