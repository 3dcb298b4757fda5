// Stand-in for the Flutter embedding's LocalizationChannel (io.flutter.embedding.engine.systemchannels),
// a library that no registry here serves. Written from the project's callers; the channel names and
// message shapes are this stand-in's own.
package io.flutter.embedding.engine.systemchannels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * Tells the UI side which locales the host supports and answers its requests for host strings. The
 * locales go out as a list of language tags; a request is a map with "key" and "locale" (a language
 * tag, or null for the host's own), answered with the string or null.
 */
public class LocalizationChannel {

    private final BasicMessageChannel<Object> localesChannel;
    private final BasicMessageChannel<Object> stringsChannel;

    public LocalizationChannel(BinaryMessenger messenger) {
        localesChannel = new BasicMessageChannel<>(messenger, "flutter/localization/locales", new StandardMessageCodec());
        stringsChannel = new BasicMessageChannel<>(messenger, "flutter/localization/strings", new StandardMessageCodec());
    }

    /** A null handler stops answering requests. */
    public void setLocalizationMessageHandler(final LocalizationMessageHandler handler) {
        if (handler == null) {
            stringsChannel.setMessageHandler(null);
            return;
        }
        stringsChannel.setMessageHandler((message, reply) -> {
            Map<?, ?> request = message instanceof Map ? (Map<?, ?>) message : new HashMap<>();
            Object key = request.get("key");
            Object locale = request.get("locale");
            reply.reply(key == null ? null
                    : handler.getStringResource(key.toString(), locale == null ? null : locale.toString()));
        });
    }

    public void sendLocales(List<Locale> locales) {
        ArrayList<Object> tags = new ArrayList<>();
        for (Locale locale : locales) {
            tags.add(locale.toLanguageTag());
        }
        localesChannel.send(tags, null);
    }

    public interface LocalizationMessageHandler {
        /** The host's string named key in the language lang (null for the host's own), or null. */
        String getStringResource(String key, String lang);
    }
}
