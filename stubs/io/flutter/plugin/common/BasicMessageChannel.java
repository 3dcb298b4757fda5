// Stand-in for the Flutter embedding's BasicMessageChannel (io.flutter.plugin.common), a library that
// no registry here serves. Written from the project's callers.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/**
 * A named channel on a BinaryMessenger whose messages go through a codec: send encodes the message
 * and decodes the reply; the handler set here gets decoded messages and its reply is encoded.
 */
public class BasicMessageChannel<T> {

    private final BinaryMessenger messenger;
    private final String name;
    private final MessageCodec<T> codec;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /** The callback may be null when the reply is of no interest. */
    public void send(T message, final Reply<T> callback) {
        BinaryMessenger.BinaryReply binaryReply = null;
        if (callback != null) {
            binaryReply = reply -> callback.reply(codec.decodeMessage(reply));
        }
        messenger.send(name, codec.encodeMessage(message), binaryReply);
    }

    /** A null handler removes the one set on this channel. */
    public void setMessageHandler(final MessageHandler<T> handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (ByteBuffer message, BinaryMessenger.BinaryReply reply) ->
                handler.onMessage(codec.decodeMessage(message), answer -> {
                    if (reply != null) {
                        reply.reply(codec.encodeMessage(answer));
                    }
                }));
    }

    public interface Reply<T> {
        void reply(T reply);
    }

    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }
}
